/*
 * Uploads one moment as a multipart form POST from a background intent. It reads the AddMoment and
 * token from the intent, adds form fields and one file part per upload file, then posts to the
 * contribute endpoint with up to three tries. A ProgressUploader notification, created per intent
 * with the moment's notification id, shows each stage and outcome. Results leave through local
 * broadcasts: a refresh broadcast with moment ids by garden on success, or the AddMomentActivity
 * retry intent with a failure action when the user must edit or retry. Errors are also collected
 * through addError.
 */
package com.obleto.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.obleto.MGApplication;
import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.activity.AddMomentActivity;
import com.obleto.data.AddMoment;
import com.obleto.data.MGUploadFile;
import com.obleto.helpers.GardenHelper;
import com.obleto.net.CountingFileRequestBody;
import com.obleto.net.CountingStreamRequestBody;
import com.obleto.net.MGHTTPResponseObject;
import com.obleto.remoteViews.ProgressUploader;
import com.obleto.utils.MGFileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * IntentService runs each intent on its worker thread, so the blocking network call and the sleeps
 * below stay off the main thread.
 */
public class MGMomentUploader extends IntentService {

    private static final String TAG = "MGMomentUploader";
    /**
     * Read once in the constructor; every request goes to this base plus /api/contribute/.
     */
    private String API_BASE_URL;

    /**
     * Created on the first addError call and only appended to; each entry pairs an MGConstants
     * request code with a message.
     */
    private List<MGHTTPResponseObject> mResponseErrors;
    private ProgressUploader mProgressUploader;
    /**
     * Notification id of the current moment, taken from the AddMoment so each upload gets its own
     * progress notification.
     */
    private int mId;

    public MGMomentUploader() {
        super("Moment Garden Upload Service");
        API_BASE_URL = MGApplication.getResString(R.string.api_base_url);
    }

    protected void onHandleIntent(Intent intent) {
        // The intent must carry an AddMoment parcel under "addMoment"; without one the next line
        // throws NullPointerException.
        AddMoment addMoment = intent.getParcelableExtra("addMoment");
        mId = addMoment.getNotificationId();

        String token = intent.getStringExtra("token");

        // Built before the upload so the failure paths can reuse it: it reopens AddMomentActivity
        // in retry mode with the same moment, is passed to the notification, and is later
        // broadcast with a failure action.
        Intent mainIntent = new Intent(this, AddMomentActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("retryMoment", true);
        mainIntent.putExtra("addMoment", addMoment);

        mProgressUploader = new ProgressUploader();
        mProgressUploader.initNotification(this,mId,mainIntent);

        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // Add Form data from AddMoment Form Object
        requestBodyBuilder.addFormDataPart("token", token);
        requestBodyBuilder.addFormDataPart("gardens",addMoment.getGardenIds());
        requestBodyBuilder.addFormDataPart("date",addMoment.getDateFormatedForBackend());
        requestBodyBuilder.addFormDataPart("source", "android");
        requestBodyBuilder.addFormDataPart("private",addMoment.getPrivateSerializer());

        String description = addMoment.getDescription();
        // The data part is added only when a description exists.
        if(description != null) {
            requestBodyBuilder.addFormDataPart("data",description);
        }

        mProgressUploader.updateMessage(this, "Uploading your moment...");

        ArrayList<MGUploadFile> filesToUpload = addMoment.getFilesToUpload();
        int totalFilesToUpload = filesToUpload.size();
        // Records each file's transfer mode in order: two path files and then one content URI give
        // "ChunkedChunkedStream". A path whose file does not exist adds neither a word nor a part,
        // so the file[i] indices can skip.
        String chunkedString = "";
        for(int i=0;i<totalFilesToUpload; i++) {
            MGUploadFile mgUploadFile = filesToUpload.get(i);
            MediaType mediaType = MediaType.parse(mgUploadFile.getMimeType());
            String filePath = mgUploadFile.getFilePath();

            // A file path means a local file of known size, so progress can be counted; a null
            // path means content behind a URI, read as a stream.
            if(filePath != null) {
                File fileObj = new File(filePath);

                if(fileObj.exists()) {
                    final long totalSize = fileObj.length();
                    // The final local copy lets the anonymous listener reach this upload's
                    // notification.
                    final ProgressUploader thisProgressUploader = mProgressUploader;

                    chunkedString += "Chunked";
                    // Each part is named file[i] after its position in the list, with the path as
                    // the file name and its 1-based index and the total count passed to the
                    // counting body.
                    requestBodyBuilder.addFormDataPart("file[" + i +"]", filePath, new CountingFileRequestBody(fileObj, mediaType.toString(), i + 1, totalFilesToUpload, new CountingFileRequestBody.ProgressListener() {
                        @Override
                        public void transferred(long num) {

                            // Float division turns bytes sent into a percentage: 512 of 2048 bytes
                            // gives 0.25 × 100 = 25, where integer division would stay 0 until the
                            // end.
                            int percentage = Math.round(((num / (float)totalSize) * 100));
                            thisProgressUploader.updateProgress(percentage);
                        }

                        @Override
                        public void updateMessage(String text) {
                            thisProgressUploader.updateMessage(text);
                        }

                    }));
                }
            }
            else {
                chunkedString += "Stream";

                // Streamed content has no length known here, so the notification says progress is
                // unavailable instead of showing a bar.
                mProgressUploader.updateMessage(this, "Uploading...","Progress not available for this media...");

                try {

                    // The MIME subtype picks the temp file name's extension, falling back to jpg
                    // when it is null or the text "null".
                    String fileExtension = mediaType.subtype();
                    if(fileExtension == null || fileExtension.equals("null")) {
                        fileExtension = "jpg";
                    }

                    String fileName = MGFileHelper.getTempFileNameBasedOnType(fileExtension);
                    requestBodyBuilder.addFormDataPart("file[" + i +"]", fileName, new CountingStreamRequestBody(mediaType.toString(), getContentResolver().openInputStream(mgUploadFile.getUri()), new CountingStreamRequestBody.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                            // progress is not reported for streamed media
                        }
                    }));
                }
                catch (FileNotFoundException e) {
                    // A URI that cannot be opened skips only this part, though "Stream" was
                    // already added to the mode string; the upload goes ahead with the other
                    // parts.
                    e.printStackTrace();

                    mProgressUploader.updateMessage(this, "Error...","Error reading file...");
                }
            }

        }

        // Added once, after the loop, so it carries the full sequence of modes.
        requestBodyBuilder.addFormDataPart("uploadType", chunkedString);

        MultipartBody requestBody = requestBodyBuilder.build();

        // Built once and reused for every try of the loop below.
        Request request = new Request.Builder()
                .url(API_BASE_URL + "/api/contribute/")
                .post(requestBody)
                .build();

        Response response;

        Boolean connectionError = false;

        // retry with a growing delay; i = 99 ends the loop once the server has answered
        final int MAX_TRIES = 3;
        for(int i = 1; i<= MAX_TRIES; i++) {

            if(i>1) {
                // Waits i*i*500 ms before a retry: 2000 ms before the second try and 4500 ms
                // before the third.
                SystemClock.sleep(i*i*500);
            }

            // Reset on each try so a failure in an earlier try does not block handling of a later
            // answer.
            connectionError = false;
            long uploadStartTime = SystemClock.elapsedRealtime();

            try {
                // Blocks on the shared OkHttp client from MGApplication, through the Firebase
                // Performance wrapper that records the call; only an IOException here leads to
                // another try.
                response = FirebasePerfOkHttpClient.execute(((MGApplication)getApplicationContext()).getHttpClient().newCall(request));
            }
            catch (IOException e) {

                // Only the last try (i = 3) reports the failure to the user and broadcasts the
                // retry intent; earlier failures wait and try again.
                if(i>MAX_TRIES-1) {
                    mProgressUploader.updateMessage(this, "Internet Connection Lost","Click to edit or retry...");
                    mainIntent.setAction("com.obleto.FAILED_UPLOAD_NO_RETRY");
                    mainIntent.putExtra("error_msg","Internet Connection Lost");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(mainIntent);
                }

                connectionError = true;
                response = null;
                // Each failed try is recorded, so three lost connections add three entries.
                addError(MGConstants.REQUEST_FAIL_CONNECTION, e.getMessage());
            }

            if(connectionError == false) {

                // A non-2xx status closes the response and shows an error; like every answer from
                // the server, it ends the loop with no retry.
                if (!response.isSuccessful()) {

                    response.close();
                    mProgressUploader.updateMessage(this, "Internal Server Error","Please let us know: help@app.example");
                }
                else {

                    String responseStringContent = null;
                    try {
                        // string() reads the whole body; if that read fails after a 2xx status,
                        // the message says success is unknown.
                        responseStringContent = response.body().string();
                    } catch (IOException e) {

                        String exceptionMessage = e.getMessage();

                        mProgressUploader.updateMessage(this, exceptionMessage,"Success unknown. Click to retry..");
                        mainIntent.setAction("com.obleto.FAILED_UPLOAD_NO_RETRY");
                        mainIntent.putExtra("error_msg","Internet Connection Lost");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(mainIntent);

                        connectionError = true;
                        response = null;

                        addError(MGConstants.REQUEST_HTTP_500_2, e.getMessage());
                    }

                    if(connectionError == false) {

                        Boolean parsingError = false;

                        JsonElement responseElement = null;
                        JsonParser parser = new JsonParser();

                        try {
                            // responseElement stays null when the text is not valid JSON, which
                            // the check below reports as error #1.
                            responseElement = parser.parse(responseStringContent);
                        }
                        catch (JsonSyntaxException e) {
                            parsingError = true;

                            e.printStackTrace();
                        }

                        if(responseElement == null) {
                            parsingError = true;
                            addError(MGConstants.REQUEST_NO_RESPONSE, "Error receiving response (#1)");

                            mProgressUploader.updateMessage(this, "Error receiving response (#1)","Success unknown. Click to retry..");
                        }
                        else if(responseElement.isJsonNull()) {
                            parsingError = true;
                            addError(MGConstants.REQUEST_NO_RESPONSE, "Error receiving response (#2)");

                            mProgressUploader.updateMessage(this, "Error receiving response (#2)","Success unknown. Click to retry..");
                        }


                        if(parsingError == false) {

                            // The top-level value must be a JSON object; any other kind makes
                            // getAsJsonObject throw.
                            JsonObject responseObject = responseElement.getAsJsonObject();

                            // Both keys are required before the status can be judged.
                            if(!responseObject.has("status") || !responseObject.has("details")) {
                                parsingError = true;
                                addError(MGConstants.REQUEST_BAD_RESPONSE, "Error in response (0x1)");

                                mProgressUploader.updateMessage(this,"Error in response (0x1)","Success unknown. Click to retry.");
                            }

                            if(parsingError == false) {

                                int status = 0;
                                JsonElement jeStatus = responseObject.get("status");
                                JsonElement jeDetails = responseObject.get("details");

                                // Keys that are present but set to JSON null fail the same way,
                                // with code 0x2.
                                if(jeStatus.isJsonNull() || jeDetails.isJsonNull()) {
                                    parsingError = true;
                                    addError(MGConstants.REQUEST_BAD_RESPONSE, "Error in response (0x2)");

                                    mProgressUploader.updateMessage(this,"Error in response (0x2)","Success unknown. Click to retry.");

                                }

                                if(parsingError == false) {

                                    // A status of 1 means saved; any other value is a failure
                                    // whose details string is shown to the user.
                                    status = jeStatus.getAsInt();
                                    if(status == 1) {

                                        mProgressUploader.updateMessage(this,"Yah! Your moment has been saved successfully.");

                                        SparseArray<String> momentIdsByGardenIds = new SparseArray<>();

                                        JsonObject momentIdsObj;

                                        // Success also needs moment_ids: an object that maps each
                                        // garden id to the new moment's id in that garden.
                                        if(responseObject.has("moment_ids") && !responseObject.get("moment_ids").isJsonNull()) {

                                            // The progress notification is cleaned up once the
                                            // moment ids are in; without them it asks to retry.
                                            mProgressUploader.cleanUp(this);

                                            momentIdsObj = responseObject.get("moment_ids").getAsJsonObject();
                                            Set<Map.Entry<String, JsonElement>> entrySet = momentIdsObj.entrySet();

                                            for(Map.Entry<String, JsonElement> entry: entrySet){
                                                // Keys are parsed as int for the SparseArray, so
                                                // each garden id key must be decimal integer text.
                                                momentIdsByGardenIds.append(Integer.parseInt(entry.getKey()), entry.getValue().getAsString());
                                            }

                                            // Serialised with Gson so the map can travel as a
                                            // string extra.
                                            String momentIdsJson = new Gson().toJson(momentIdsByGardenIds);

                                            Intent refreshIntent = new Intent("com.obleto.INTENT_ACTION_MOMENT_REFRESH");
                                            refreshIntent.putExtra("addMoment", addMoment);
                                            refreshIntent.putExtra("momentIdsByGardenIds", momentIdsJson);

                                            GardenHelper gardenHelper = GardenHelper.getInstance();
                                            // Marks the local moment as saved with its ids before
                                            // the refresh broadcast goes out.
                                            gardenHelper.markSavedOnBackend(addMoment, momentIdsByGardenIds);

                                            LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent);
                                        }
                                        else{
                                            // A status of 1 without moment ids leaves the moment
                                            // unmarked and sends no refresh.
                                            addError(MGConstants.REQUEST_BAD_RESPONSE, "Error in response (0x3)");

                                            mProgressUploader.updateMessage(this,"Error in response (0x3)","Success unknown. Click to retry.");
                                        }
                                    }
                                    else {
                                        // FAILED
                                        // if details is a string then this is just an error message that is displayed to user
                                        String error_msg = jeDetails.getAsString();

                                        mProgressUploader.updateMessage(this,"Error: " + error_msg,"Click to edit...");
                                        mainIntent.setAction("com.obleto.FAILED_UPLOAD_NO_RETRY");
                                        // Unlike the connection cases above, this carries the
                                        // server's own message as error_msg.
                                        mainIntent.putExtra("error_msg",error_msg);
                                        LocalBroadcastManager.getInstance(this).sendBroadcast(mainIntent);
                                    }
                                }
                            }
                        }
                    }
                }

                // Any answer from the server, whatever its outcome, sets i past MAX_TRIES so the
                // loop ends; only a failed execute call reaches the next try.
                i = 99;
            }
        }
    }

    /**
     * Appends one error record, creating the list on first use.
     */
    private void addError(int status, String details) {

        if(mResponseErrors == null) {
            mResponseErrors = new ArrayList<MGHTTPResponseObject>();
        }

        mResponseErrors.add(new MGHTTPResponseObject(status, details));
    }
}
