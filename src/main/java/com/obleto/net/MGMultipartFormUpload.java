/*
 * Sends one moment's first file to the backend's contribute endpoint as a multipart/form-data POST
 * and returns an MGHTTPResponseObject holding a status code and the reply text. postRequest writes
 * the text fields built by addParam, streams the file while updating the ProgressUploader
 * notification, closes the body with the final boundary, and then reads the whole reply. Each
 * stage that can fail maps to its own MGConstants status and to a message shown on the uploader.
 */
package com.obleto.net;

import android.content.Context;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.obleto.MGApplication;
import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.data.AddMoment;
import com.obleto.remoteViews.ProgressUploader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class MGMultipartFormUpload {

    private static final String lineEnd = "\r\n";
    private static final String twoHyphens = "--";
    /**
     * Each part starts with two hyphens and this value on its own line, and the body ends with
     * that line plus two more hyphens.
     */
    private static final String boundary = "_____________________4252356234";
    private static final String TAGD = "TIMING";
    public static final int FIXEDSTREAMINGMODE = 0;
    public static final int CHUNKEDSTREAMINGMODE = 1;

    /**
     * Returns REQUEST_NO_FILE without contacting the server when the moment has no first path,
     * when that path contains "http", or when the file cannot be opened. A bad URL gives
     * REQUEST_HTTP_400, an I/O error while sending gives REQUEST_HTTP_500_1, an I/O error while
     * reading the reply gives REQUEST_HTTP_500_2, and any other exception gives
     * REQUEST_FAIL_UNKNOWN.
     */
    public static MGHTTPResponseObject postRequest(Context context,HttpURLConnection conn, OutputStream os, BufferedOutputStream bos , InputStream iS, BufferedInputStream bIS, int streamMode,ProgressUploader pU, String secretKey, AddMoment aM){
        String message   = null;
        Integer status = MGConstants.REQUEST_OK;
        pU.updateMessage(context,"Uploading your Moment...");
        File fileToUpload = null;
        int bufferSize;
        // Caps each read from the file and is also the chunk length used for chunked streaming.
        int maxBufferSize = 212144;
        byte[] buffer ;
        String fileUri;
        byte[] buff ;

        fileUri = aM.getFirstFilePath();
        if (fileUri != null) {
            if (!fileUri.contains("http"))
                fileToUpload = new File(fileUri);//Get file from uri
            else{
                return new MGHTTPResponseObject(MGConstants.REQUEST_NO_FILE,null);
            }
        }
        else {
            return new MGHTTPResponseObject(MGConstants.REQUEST_NO_FILE,null);
        }
        InputStream inputStream;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(fileToUpload));
        } catch (Exception e) {
            e.printStackTrace();
            return new MGHTTPResponseObject(MGConstants.REQUEST_NO_FILE,null);
        }
        try {
            // The count available before any read serves as the file size for the first buffer and
            // for the progress scale.
            bufferSize = inputStream.available();
            URL url = new URL(MGApplication.getResString(R.string.api_base_http_url) + "/api/contribute/");

            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // Allow Inputs & Outputs
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // In chunked mode the body can be sent without a Content-Length, because the parts are
            // written as they are produced.
            conn.setChunkedStreamingMode(maxBufferSize);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // This boundary must match the one written before each part, or the server cannot
            // split the fields.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            bos = new BufferedOutputStream(conn.getOutputStream());
            // Text fields go first in this order, and the description is sent as "data" only when
            // it is non-null.
            writeBytes(bos, addParam("token", secretKey));
            writeBytes(bos, addParam("gardens", aM.getGardenIds()));
            writeBytes(bos, addParam("date", aM.getDateFormatedForBackend()));
            writeBytes(bos, addParam("source", "android"));
            String description = aM.getDescription();
            if (description != null)
                writeBytes(bos, addParam("data", description));
            writeBytes(bos, twoHyphens + boundary + lineEnd);
            // The filename is the local path and the type is the moment's first MIME type. The
            // blank line written next separates these headers from the raw bytes.
            writeBytes(bos, "Content-Disposition: form-data; name=\"file\";filename=\"" + fileUri + "\"" + lineEnd + "Content-Type: " + aM.getFirstMimeType() + lineEnd + "Content-Transfer-Encoding: binary" + lineEnd);
            writeBytes(bos, lineEnd);

            // Bytes per percent of upload progress, at least one, so a file under 100 bytes
            // divides too
            int uploadProgress = Math.max(bufferSize / 100, 1);
            // Create a buffer of maximum size
            bufferSize = Math.min(bufferSize, maxBufferSize);
            // Example: a 500000-byte file gets a 212144-byte buffer that every later read reuses,
            // while a 300-byte file gets a 300-byte buffer.
            buffer = new byte[bufferSize];
            // Read file
            int bytesRead = inputStream.read(buffer, 0, bufferSize);
            // Each later read asks for the smaller of what remains and maxBufferSize. Once
            // available() reports 0, the zero-length read ends the loop.
            while (bytesRead > 0) {
                bos.write(buffer, 0, bytesRead);
                int availableBytes = inputStream.available();
                bufferSize = Math.min(availableBytes, maxBufferSize);
                // Example: for a 1000-byte file uploadProgress is 10, so with 400 bytes left this
                // gives 100 - 40 = 60, and 100 once nothing remains.
                pU.mProgressStatus = 100 - (availableBytes / uploadProgress);
                pU.refreshNotification(context);
                bytesRead = inputStream.read(buffer, 0, bufferSize);
            }
            // The CRLF ends the file part, and the boundary with trailing hyphens ends the whole
            // body.
            writeBytes(bos, lineEnd);
            writeBytes(bos, twoHyphens + boundary + twoHyphens + lineEnd);
            inputStream.close();
            bos.flush();
            bos.close();
            pU.updateMessage(context, "Processing your Moment...");

            try {
                // This blocks until the server answers. A 4xx or 5xx reply makes HttpURLConnection
                // throw here, so it ends up as REQUEST_HTTP_500_2.
                inputStream = new BufferedInputStream(conn.getInputStream());
                ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
                buff = new byte[1024];
                int responseLength = 0;
                try {
                    int read;
                    while ((read = inputStream.read(buff, 0, buff.length)) != -1) {
                        responseBuffer.write(buff, 0, read);
                        responseLength += read;
                    }
                }
                finally {
                    inputStream.close();
                }
                inputStream.close();
                responseBuffer.close();
                // responseLength counts every byte written to responseBuffer, so the whole reply
                // is decoded as UTF-8.
                message = new String(responseBuffer.toByteArray(), 0, responseLength, "UTF-8");
            }catch (IOException e) {
                message = null;
                status = MGConstants.REQUEST_HTTP_500_2;
                pU.updateMessage(context,"Failed getting response from server");
                Log.e("DEBUG","[IOException while waiting or receiving response from media upload]");
            } catch (Exception e) {
                message = null;
                pU.updateMessage(context,"Unknown Error Receiving.");
                status = MGConstants.REQUEST_FAIL_UNKNOWN;
            }
        }
        catch (MalformedURLException ex)
        {
            message = null;
            pU.updateMessage(context, "Problem connecting online...", "Click here to retry");
            status = MGConstants.REQUEST_HTTP_400;
        }
        catch (IOException e)
        {
            pU.updateMessage(context, "Problem connecting to server...", "Click here to retry");
            status = MGConstants.REQUEST_HTTP_500_1;
            // Unlike the other failures, this one keeps the exception text as the message.
            message = e.getMessage();
        }
        catch (Exception e)
        {
             message = null;
             pU.updateMessage(context, "Unknown Error Sending.");
             status = MGConstants.REQUEST_FAIL_UNKNOWN;
        }
        finally
        {
            // The connection and the stream are released on every path, including after an
            // exception.
            if (conn!=null) conn.disconnect();
            try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return new MGHTTPResponseObject(status, message);
    }


    /**
     * Encodes with the platform default charset, which is UTF-8 on Android.
     */
    private static void writeBytes(BufferedOutputStream bos, String in) throws IOException {
        bos.write(in.getBytes());
    }

    /**
     * Example: addParam("source", "android") gives two hyphens and the boundary, CRLF, then
     * Content-Disposition: form-data; name="source", two CRLFs, android, and a final CRLF.
     */
    private static String addParam(String field, String value){
        return twoHyphens+ boundary+ lineEnd+"Content-Disposition: form-data; name=\""+ field +"\""+ lineEnd+ lineEnd+ value+ lineEnd;
    }

}
