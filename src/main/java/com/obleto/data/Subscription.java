/*
 * Stores the user's subscription status under one key in the shared preferences file
 * "MGUserPrefFile" and reads it back as one of three state constants. refreshSubscription stores a
 * state for the backend values "unpaid" and "active", and removeSubscription deletes the key.
 * getState reports SUBSCRIPTION_STATE_NONE whenever no value is stored.
 */
package com.obleto.data;

import android.content.Context;
import android.content.SharedPreferences;

public class Subscription {
    public static final String SUBSCRIPTION_STATE_ACTIVE = "com.obleto.subscription.active";
    public static final String SUBSCRIPTION_STATE_UNPAID = "com.obleto.subscription.unpaid";
    public static final String SUBSCRIPTION_STATE_NONE = "com.obleto.subscription.none";

    public static final String S_KEY_STATUS = "com.obleto.key.subscription.status";
    private String state;
    protected SharedPreferences settings;
    private Context mApplicationContext;

    public Subscription(Context applicationContext) {
        this.mApplicationContext = applicationContext;
    }

    /**
     * Opens the preferences file on first use with mode 0, private to the app, and reuses the same
     * object on later calls.
     */
    public SharedPreferences getSettings() {
        if(settings == null) {
            settings = mApplicationContext.getSharedPreferences("MGUserPrefFile", 0);
        }
        return settings;
    }

    /**
     * Any status other than "unpaid" or "active" returns early and leaves the stored state as it
     * was. commit writes synchronously before the method returns.
     */
    public void refreshSubscription(String subscription_status) {
        String state = null;
        if(subscription_status.equals("unpaid")) {
            state = SUBSCRIPTION_STATE_UNPAID;
        } else if(subscription_status.equals("active")) {
            state = SUBSCRIPTION_STATE_ACTIVE;
        }

        if(state == null) {
            return;
        }
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(S_KEY_STATUS, state);
        editor.commit();
    }


    public void removeSubscription() {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.remove(S_KEY_STATUS);
        editor.commit();
    }

    public String getState() {
        String status = getSettings().getString(S_KEY_STATUS, null);
        if(status != null)
            return status;

        return SUBSCRIPTION_STATE_NONE;
    }
}
