/*
 * Sends a remote log through RemoteLog, with the saved token, while a static per-process counter
 * is positive. Each send lowers the counter by one.
 */
package com.obleto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obleto.net.RemoteLog;

import java.util.HashMap;
import java.util.Map;

public class RemoteLogger {
    private static int mRemoteLogsLeft;

    public static void sendRemoteLog(Context context, int type, String message) {
        if (mRemoteLogsLeft > 0) {
            Map<String, String> params = new HashMap<String, String>();
            SharedPreferences sharedPrefs = context.getSharedPreferences("MGUserPrefFile", Context.MODE_PRIVATE);
            // A missing token is sent as the string "null".
            params.put("token", sharedPrefs.getString("token", "null"));
            new RemoteLog(context, params, type, message).execute();
            mRemoteLogsLeft--;
        }
    }
}
