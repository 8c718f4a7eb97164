/*
 * Logs the user in through "/api/login/" and stores the reply in the "MGUserPrefFile" preferences:
 * names and picture when present, the free-video limit, the token and the user id cut from it. It
 * then broadcasts LOGGED_IN with the token and records the login and user properties in analytics.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.helpers.MGAnalytics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateUser extends MGAsyncRequest {

    public AuthenticateUser(Context context, Map<String, String> params) {
        super(context, params);
    }

    public void execute() {
        super.execute("/api/login/");
    }

    public void handleJSONResponse(JSONObject responseData) {
        SharedPreferences prefs = mContext.getSharedPreferences("MGUserPrefFile", Context.MODE_PRIVATE);
        // All values go through one editor that is committed after the try block, so fields
        // written before a JSON failure are still saved.
        SharedPreferences.Editor editor = prefs.edit();

        try {
            if (!responseData.isNull("first_name"))
                editor.putString("firstName", responseData.getString("first_name"));
            if (!responseData.isNull("last_name"))
                editor.putString("lastName", responseData.getString("last_name"));
            if (!responseData.isNull("pic"))
                editor.putString("pic", responseData.getString("pic"));

            // Falls back to 20 when the reply has no "free_video" field.
            long free_videos = 20;
            if (responseData.has("free_video")) {
                free_videos = responseData.getLong("free_video");
            }
            editor.putLong("videoLimit", free_videos);

            // A missing token throws here and skips the uid, the broadcast and analytics, yet the
            // names, picture and video limit written above are still committed.
            String token = responseData.getString("token");
            editor.putString("token", token);

            // the user id is the part of the token before the colon
            int index = token.indexOf(":");
            // For a token "42:abc", indexOf gives 2 and the saved uid is "42".
            editor.putString("uid", token.substring(0  , index));

            Intent intent = new Intent("com.obleto.LOGGED_IN");
            intent.putExtra("token", token);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            // track analytics
            MGAnalytics.Companion.getInstance().trackLogin();
            MGAnalytics.Companion.getInstance().updateUserProperties();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.commit();
    }

}
