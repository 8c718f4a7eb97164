package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obleto.activity.DashboardActivity;
import com.obleto.helpers.MGAnalytics;
import com.obleto.helpers.UserHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUser extends MGAsyncRequest {

    public RegisterUser(Context context, Map<String, String> parms) {
        super(context, parms);
    }

    public void execute() {
        super.execute("/api/register/");
    }

    @Override
    public void handleJSONResponse(JSONObject response) {
        try {
            // Process Response
            String serverToken = response.getString("token");
            // The server token must contain ':'; the client token is the part before the first
            // colon, e.g. "ab:cd" gives "ab". With no colon, substring throws
            // StringIndexOutOfBoundsException, which the JSONException handler does not catch.
            String clientToken = serverToken.substring(0, serverToken.indexOf(":"));
            // Defaults to 20 when the backend does not send a value
            long free_video = 20;
            if (response.has("free_video")) {
                free_video = response.getLong("free_video");
            }
            // The backend data is handed to UserHelper before any receiver is notified.
            UserHelper.getInstance().saveUserBackendData(serverToken, clientToken, free_video);

            // Notify the dashboard that registration finished
            Intent dashIntent = new Intent(getContext(), DashboardActivity.class);
            dashIntent.setAction("com.obleto.INTENT_ACTION_REGISTERED");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(dashIntent);

            // Track Create Account and set user properties
            // Analytics run only after the token parsed; a missing "token" skips all of them
            // through the JSONException.
            MGAnalytics.Companion.getInstance().trackCreateAccount();
            FirebaseAnalytics.getInstance(this.getContext()).setUserProperty("first_platform", "android");
            MGAnalytics.Companion.getInstance().updateUserProperties();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
