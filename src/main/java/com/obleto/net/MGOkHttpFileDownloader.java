/*
 * Downloads the content behind a Uri into a new temp file and reports progress on a
 * ProgressUploader. getFile first picks the temp file's type from the name MGFileHelper reports
 * for the Uri. It then fetches the URL string that FileUtils.getPath gives for the Uri through
 * OkHttp and copies the body to the file in 1024-byte reads. On success the result's message is
 * the file path and the file is attached.
 */
package com.obleto.net;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.obleto.MGConstants;
import com.obleto.remoteViews.ProgressUploader;
import com.obleto.utils.FileUtils;
import com.obleto.utils.MGFileHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class MGOkHttpFileDownloader {

    public static MGHTTPResponseObject getFile(OkHttpClient okHttpClient, Context context, Uri uri, ProgressUploader pU) {
        String message = null;
        Integer status = MGConstants.REQUEST_OK;
        File file = null;
        pU.updateMessage(context,"Creating temp file...");
        try {
            MGFileHelper fileHelper = new MGFileHelper();
            // The extension is the text after the last dot, so "photo.png" gives "png" and
            // "a.tar.gz" gives "gz". The literal "null" falls back to jpg. A name with no dot, or
            // no name at all, leaves file null for the image fallback below.
            HashMap<Integer, String> uriDetails = MGFileHelper.getUriDetails(context,uri);
            if (uriDetails.containsKey(MGFileHelper.FILE_NAME)){
                String fileName = uriDetails.get(MGFileHelper.FILE_NAME);
                if(fileName.contains(".")){
                    String[] res = fileName.split("\\.");
                    if(res.length > 0){
                        String fileExt = res[res.length-1];
                        if(fileExt!=null && !fileExt.equals("null"))
                            file = fileHelper.createTempFileBasedOnType(context, fileExt);
                        else
                            file = fileHelper.createTempFileBasedOnType(context, "jpg");
                    }
                }
            }
            if(file==null)
                file = fileHelper.createTempImageFile(context);
        } catch (IOException e) {
            e.printStackTrace();
            // A temp file that cannot be created ends the call before any network request is made.
            status = MGConstants.REQUEST_FAILED_WRITE;
            pU.updateMessage(context,"Failed creating a temp file");
            Log.e("DEBUG","[IOException creating a temp file]");
            return new MGHTTPResponseObject(status, message);
        }

        pU.updateMessage(context,"Downloading Moment...");

        try {
            String path = FileUtils.getPath(context, uri);

            Request r = new Request.Builder()
                    .url(path)
                    .build();

            Response response = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(r));
            // A non-success HTTP reply returns REQUEST_FAILED_DOWNLOAD, with the response text as
            // the message and no file attached.
            if (!response.isSuccessful()) {
                response.close();
                return new MGHTTPResponseObject(MGConstants.REQUEST_FAILED_DOWNLOAD, response.toString());
            }
            // contentLength is -1 when the server sends no length, which the total > 0 check below
            // allows for.
            long total = response.body().contentLength();

            long downloadedAmount = 0;

            BufferedInputStream input = new BufferedInputStream(response.body().byteStream());
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file));
            byte data[] = new byte[1024];
            int read;
            while ((read = input.read(data)) != -1) {
                downloadedAmount += read;

                if (total > 0) {
                    // Example: 2048 of 8192 bytes gives 2048*100/8192 = 25. The product is a long,
                    // so large files do not overflow. With no known total, the notification is
                    // refreshed without changing the percent.
                    int progress = (int) ((downloadedAmount * 100) / total);
                    pU.mProgressStatus = progress;
                }
                pU.refreshNotification(context);

                output.write(data, 0, read);
            }
            if(file!=null) message = file.getPath();
            output.flush();
            output.close();
            input.close();
            // Setting the bar to 100 after the copy also covers downloads whose length was
            // unknown.
            pU.mProgressStatus = 100;
            pU.refreshNotification(context);
        } catch (Exception e) {
            // Any failure during the request or the copy returns REQUEST_FAILED_DOWNLOAD, and the
            // file is not attached.
            status = MGConstants.REQUEST_FAILED_DOWNLOAD;
            pU.updateMessage(context,"Failed downloading file");
            Log.e("DEBUG","[IOException downloading a temp file]");
            e.printStackTrace();
            return new MGHTTPResponseObject(status, message);
        }
        MGHTTPResponseObject result = new MGHTTPResponseObject(status, message);
        if(file!=null) result.setFile(file);
        return result;
    }
}
