/*
 * Polls the backend about one moment's video and turns the reply into a local broadcast. Status -1
 * sends POLL_VIDEO_STOP with no extras. Status 1 sends POLL_VIDEO_RENDERED with the moment id and
 * the returned details as "thumbnail". Any other value sends POLL_VIDEO with the moment id.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PollVideo extends MGAsyncRequest {

    private Integer moment_id;
    private Context context;

    public PollVideo(Context context, Map<String, String> params, final Integer moment_id) {
        super(context, params);
        // The moment id is added to the caller's params map after the superclass constructor has
        // already received that map.
        params.put("moment_id", String.valueOf(moment_id));
        this.context = context;
        this.moment_id = moment_id;
    }

    public void execute() {
        super.execute("/api/poll_video");
    }

    @Override
    public void handleJSONResponse(JSONObject JSONResponse) {

    }

    @Override
    protected Integer parseJSONResponse(String JSONData){
        JSONObject responseObject = null;
        try {
            responseObject = new JSONObject(JSONData);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
            // Text that is not a JSON object yields REQUEST_FAIL_BACKEND and sends no broadcast.
            return MGConstants.REQUEST_FAIL_BACKEND;
        }

        try {
            // A missing or non-numeric status, or a missing details value when status is 1, throws
            // here and yields REQUEST_FAIL_PARSE with the error text kept in backendErrorResonse.
            int status = responseObject.getInt("status");
            if (status == -1) {
                Intent intent = new Intent("com.obleto.INTENT_ACTION_POLL_VIDEO_STOP");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
            else if(status == 1){
                String details = responseObject.getString("details");

                Intent intent = new Intent("com.obleto.INTENT_ACTION_POLL_VIDEO_RENDERED");
                intent.putExtra("moment_id", moment_id);
                intent.putExtra("thumbnail", details);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
            else {
                Intent intent = new Intent("com.obleto.INTENT_ACTION_POLL_VIDEO");
                intent.putExtra("moment_id", moment_id);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
            // Each of the three status branches counts as a successful request.
            return MGConstants.REQUEST_OK;
        } catch (JSONException e) {
            e.printStackTrace();
            backendErrorResonse = e.toString();
            return MGConstants.REQUEST_FAIL_PARSE;
        }
    }
}
