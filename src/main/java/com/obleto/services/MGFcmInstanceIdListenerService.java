/*
 * Receives each new Firebase messaging token, logs it and passes it to
 * UserHelper.refreshTokenIfNeeded with this service as the context.
 */
package com.obleto.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.obleto.helpers.UserHelper;

public class MGFcmInstanceIdListenerService extends FirebaseMessagingService {
    private static final String TAG = "MGFCMListenerService";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);
        UserHelper.getInstance().refreshTokenIfNeeded(this, token);
    }
}
