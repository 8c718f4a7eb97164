/*
 * Downloads the content behind a Uri into a new local temp file while reporting progress through a
 * ProgressUploader notification. It first picks a temp file whose extension matches the Uri's file
 * name, falling back to a generic image temp file, then streams the remote bytes into it in
 * 1024-byte chunks. The result is an MGHTTPResponseObject whose code marks success, write failure
 * or download failure, with the temp file path as its string and the file attached on success.
 */
package com.obleto.net;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.obleto.MGConstants;
import com.obleto.remoteViews.ProgressUploader;
import com.obleto.utils.FileUtils;
import com.obleto.utils.MGFileHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public final class MGFileDownloader {

    public static MGHTTPResponseObject getFile(Context c, Uri uri, ProgressUploader progressUploader) {
        Integer response_code = MGConstants.REQUEST_OK;
        File temp_file = null;

        //first, create a temp file
        progressUploader.updateMessage(c, "Creating temp file...");
        try {
            //Create a MG File helper object
            MGFileHelper helper = new MGFileHelper();

            HashMap<Integer, String> uri_details = MGFileHelper.getUriDetails(c, uri);

            //if we found a file name extension from the uri, create a temp file based on it
            if (uri_details.containsKey(MGFileHelper.FILE_NAME)) {
                String file_name = uri_details.get(MGFileHelper.FILE_NAME);
                // Only names containing a dot get a typed temp file. "photo.png" splits to
                // ["photo","png"] and gives "png", while "." splits to an empty array and falls
                // through to the image temp file.
                if (file_name.contains(".")) {
                    String[] split = file_name.split("\\.");
                    if (split.length > 0) {
                        // e.g file.jpg
                        String ext = split[split.length - 1];
                        // An extension that is the literal text "null" is treated as jpg.
                        if (ext == null || ext.equals("null")) {
                            ext = "jpg";
                        }
                        temp_file = helper.createTempFileBasedOnType(c, ext);
                    }
                }
            }

            //if no temp file, then create temp_file based on image.jpg
            if (temp_file == null) {
                temp_file = helper.createTempImageFile(c);
            }
        }
        catch (IOException e) {
            // A failed temp file returns early with REQUEST_FAILED_WRITE and no path, before any
            // network access.
            e.printStackTrace();
            response_code = MGConstants.REQUEST_FAILED_WRITE;
            progressUploader.updateMessage(c, "Failed creating a temp file");
            Log.e("DEBUG", "[IOException creating a temp file]");
            return new MGHTTPResponseObject(response_code, null);
        }

        //now use this temp file on which to store the contents of the server temp file
        progressUploader.updateMessage(c, "Downloading Moment...");
        String server_file_path = null;

        try {
            //initialize streams
            String file_path = FileUtils.getPath(c, uri);
            // The path from FileUtils must be a full URL with a protocol; otherwise the URL
            // constructor throws and the download fails below.
            URL url = new URL(file_path);
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(connection.getInputStream());
            OutputStream output = new BufferedOutputStream(new FileOutputStream(temp_file));

            byte data[] = new byte[1024];
            long total = 0;
            int count;

            while ((count = input.read(data)) != -1) {
                total += count;
                // content length is unknown (-1) or zero for some responses
                if (fileLength > 0) {
                    // Because total is a long, total * 100 cannot overflow; e.g. 512 of 2048 bytes
                    // gives 25 percent.
                    int curr_percent = (int) ((total * 100) / fileLength);

                    progressUploader.mProgressStatus = curr_percent;
                    progressUploader.refreshNotification(c);
                }

                output.write(data, 0, count);
            }
            // The path is recorded before the streams are closed, so a failure while closing still
            // returns it, with a failure code.
            server_file_path = temp_file.getPath();

            //close streams
            output.flush();
            output.close();
            input.close();

        } catch (Exception e) {
            e.printStackTrace();
            response_code = MGConstants.REQUEST_FAILED_DOWNLOAD;
            progressUploader.updateMessage(c, "Failed downloading file");
            Log.e("DEBUG", "[IOException downloading a temp file]");
            return new MGHTTPResponseObject(response_code, server_file_path);
        }

        // Progress is forced to 100 on success, even when the length was unknown and no
        // percentages were shown.
        progressUploader.mProgressStatus = 100;
        progressUploader.refreshNotification(c);

        MGHTTPResponseObject response = new MGHTTPResponseObject(response_code, server_file_path);
        if (temp_file != null) {
            response.setFile(temp_file);
        }
        return response;
    }
}
