/*
 * Turns a Firebase data message into a new-activity notification for the signed-in user.
 * onMessageReceived reads title, message, user_id and a JSON moments array from the payload, and
 * stops unless a user is logged in and user_id matches that user. It then takes the first moment's
 * garden_id and id and passes them, with the title and message, to NotificationHelper. onNewToken
 * logs a new token and hands it to UserHelper.
 */
package com.obleto.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obleto.helpers.NotificationHelper;
import com.obleto.helpers.UserHelper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MGFcmListenerService extends FirebaseMessagingService {
    private static final String TAG = "MGFCMListenerService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();

            String category = data.get("category");
            String title = data.get("title");
            String message = data.get("message");

            String userId = data.get("user_id");
            // Holds JSON array text, which is parsed inside the try below.
            String jsonMomentsData = data.get("moments");

            JSONArray momentsJsonArray;
            JSONObject momentObj;

            // make sure the user is still logged in and that the notification is targeted at the correct user
            UserHelper userHelper = UserHelper.getInstance();
            if(!userHelper.isUserLoggedIn()) return;
            // The payload must include user_id, since equals is called on it.
            if(!userId.equals(userHelper.getUserId())) return;

            try {
                momentsJsonArray = new JSONArray(jsonMomentsData);
                // Only the first moment is used; an empty array ends handling with no
                // notification.
                if(momentsJsonArray.length() > 0) {
                    momentObj = momentsJsonArray.getJSONObject(0);
                }
                else {
                    return;
                }

                boolean hasRequiredInfo = momentObj.has("garden_id");

                if(!hasRequiredInfo) {
                    return;
                }

                String gardenId = momentObj.getString("garden_id");
                String momentId = momentObj.getString("id");

                // Both ids must be non-empty text; a missing id key makes getString throw, and the
                // catch ends handling with no notification.
                if(gardenId.equals("") || momentId.equals("")) {
                    return;
                }

                NotificationHelper.sendNewActivityNotification(this,title,message,momentId,gardenId);

            }
            catch (Exception e) {

            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        UserHelper.getInstance().refreshTokenIfNeeded(this, token);
    }
}
