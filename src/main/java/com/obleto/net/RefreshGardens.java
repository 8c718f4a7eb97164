/*
 * Fetches the user's gardens, caches the raw "gardens" JSON text in the private MGUserPrefFile
 * preferences, and announces the arrival with a GARDENS_RECEIVED local broadcast.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshGardens extends MGAsyncRequest {

    public RefreshGardens(Context context, Map<String, String> params) {
        super(context, params);
    }

    public void execute() {
        super.execute("/api/gardens/");
    }

    @Override
    public void handleJSONResponse(JSONObject JSONResponse) {
        SharedPreferences prefs = getContext().getSharedPreferences("MGUserPrefFile",
        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        try {
            // If the key is missing, getString throws before the broadcast, so nothing is stored
            // or sent.
            editor.putString("gardens", JSONResponse.getString("gardens"));
            Intent intent = new Intent("com.obleto.GARDENS_RECEIVED");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // commit writes synchronously and runs on both paths. After a JSONException the editor
        // holds no change.
        editor.commit();
    }
}
