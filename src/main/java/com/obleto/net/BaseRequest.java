/*
 * Sends form-encoded or multipart POST requests to the backend and returns the response body as a
 * string. Each URL is the base URL from the app's string resources followed by the given path.
 * Each call runs synchronously on the HTTP client held by the application object. Both methods
 * return null instead of throwing when the call fails or the server answers with a non-success
 * status.
 */
package com.obleto.net;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.obleto.MGApplication;
import com.obleto.R;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseRequest {

    /**
     * Read once per instance from resources; the path is appended directly with no separator
     * added, as in base + "/api/login/".
     */
    private String API_BASE_URL;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public BaseRequest() {
        API_BASE_URL = MGApplication.getResString(R.string.api_base_url);
    }

    /**
     * Blocks the calling thread until the reply arrives, so it must run off the main thread; the
     * context must belong to an MGApplication for the client cast to succeed.
     */
    public String postRequest(Context context, String path, Map<String,String> params) {
        String returnString = null;

        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String name : params.keySet()) {
            String value = params.get(name);
            // Null names or values are left out of the form and reported as a "base_request_error"
            // event tagged with the path and name, instead of failing the whole request.
            if (value == null || name == null) {
                MGApplication.getInstance().trackEvent("base_request_error", "null_param", path + " " + name);
            } else {
                formBuilder.add(name, params.get(name));
            }
        }
        RequestBody body = formBuilder.build();

        Request request = new Request.Builder()
            .url(API_BASE_URL + path )
            .post(body)
            .build();

        // The Firebase wrapper times the call for performance monitoring; the client comes
        // from the application object. The response is closed on every path.
        try (Response response = FirebasePerfOkHttpClient.execute (((MGApplication) context.getApplicationContext()).getHttpClient().newCall(request))) {
            // A non-2xx status leaves returnString null, the same as a network failure, so callers
            // cannot tell the two apart.
            if (response != null && response.isSuccessful()) {
                returnString = response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnString;
    }

    /**
     * Each non-null param becomes its own form-data part, followed by the file at filePath under
     * postName with the given MIME type.
     */
    public String postFileRequest(Context context, String path, Map<String,String> params, String postName, String filePath, String mimeType) {
        String returnString = null;
        MediaType mediaType = MediaType.parse(mimeType);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
            .setType(MultipartBody.FORM);

        // Entries with a null value are left out, as in postRequest.
        for (String name : params.keySet()) {
            if (params.get(name) == null) continue;
            RequestBody requestBody = RequestBody.create(null, params.get(name));
            multipartBuilder.addPart(Headers.of(
                "Content-Disposition", "form-data; name=\"" + name + "\""), requestBody);
        }

        // The file is read from disk only when the body is written during the call, so a missing
        // file ends in the catch below and a null return.
        RequestBody requestBody = RequestBody.create(mediaType, new File(filePath));
        // The filename sent in the header is the full local path, not just the file's name.
        multipartBuilder.addPart(Headers.of(
            "Content-Disposition", "form-data; name=\"" + postName + "\";filename=\"" + filePath + "\""), requestBody);
        MultipartBody multipartBody = multipartBuilder.build();
        Request request = new Request.Builder()
            .url(API_BASE_URL + path)
            .post(multipartBody)
            .build();

        // Same handling as postRequest: the response is closed and any failure gives null.
        try (Response response = FirebasePerfOkHttpClient.execute(((MGApplication) context.getApplicationContext()).getHttpClient().newCall(request))) {
            if (response != null && response.isSuccessful()) {
                returnString = response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnString;
    }
}
