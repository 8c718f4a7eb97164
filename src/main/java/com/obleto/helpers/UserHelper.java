/*
 * Holds the signed-in user's state as an enum singleton, mostly in the "MGUserPrefFile" shared
 * preferences. initialize must run first: it stores the application context that getSettings,
 * logoutUser and saveUserBackendData use, and it creates the Subscription object. Login and
 * registration commit the email, and registration also the names, before starting their network
 * requests. saveUserBackendData and updateUser write the token, id, limits and profile from server
 * data, and a user counts as logged in whenever a token is stored. Logout removes the identity
 * keys, sends a local LOGOUT broadcast and resets analytics properties. Push tokens are sent only
 * for a logged-in user when the token differs from lastSavedToken.
 */
package com.obleto.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obleto.data.Subscription;
import com.obleto.net.AuthenticateUser;
import com.obleto.net.MGBroadcastAsyncRequest;
import com.obleto.net.RefreshUserSilent;
import com.obleto.net.RefreshUserTokenSilent;
import com.obleto.net.RegisterUser;
import com.obleto.utils.MGTime;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public enum UserHelper {
    SINGLETON; // Enum singleton

    /**
     * Keys inside the shared preferences file that PromotionHelper also uses; the two classes use
     * different keys.
     */
    public static final String S_KEY_EMAIL = "email";
    public static final String S_KEY_FIRST_NAME = "firstName";
    public static final String S_KEY_GARDENS = "gardens";
    public static final String S_KEY_KID_USER_HASH = "kidUserHash";
    public static final String S_KEY_LAST_NAME = "lastName";
    public static final String S_KEY_PIC = "pic";
    public static final String S_KEY_STRIPE_CUSTOMER_ID = "stripeCustId";
    public static final String S_KEY_TOKEN = "token";
    public static final String S_KEY_USER_ID = "uid";
    public static final String S_KEY_USER_JSON = "userJson";
    public static final String S_KEY_VIDEO_LIMIT = "videoLimit";

    public static UserHelper getInstance() {
        return SINGLETON;
    }

    /**
     * Cached by getSettings. cleanUp sets it to null, so the next call reopens the file.
     */
    protected SharedPreferences settings;
    private String email;
    /**
     * Compared by refreshTokenIfNeeded. initialize resets it to null, so the first check after
     * start sends whatever push token it is given.
     */
    public String lastSavedToken;
    private String subscriptionState;  //Not currently being used


    protected Subscription mSubscription;

    private Context mApplicationContext;

    /**
     * Every preference-based method needs this to have run. Calling it again replaces the
     * Subscription and clears lastSavedToken but keeps the cached settings.
     */
    public void initialize(Context applicationContext) {
        mApplicationContext = applicationContext;
        mSubscription = new Subscription(mApplicationContext);
        lastSavedToken = null;
    }

    /**
     * The email is committed before the request starts, so it is stored whatever the outcome. The
     * password goes only into the request parameters and is never saved.
     */
    public void loginUser(Activity callback, String email, String password) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("email", email);
        mParams.put("password", password);
        mParams.put("timezone", MGTime.getLocalTimeZoneString());

        // Saving email for later
        this.email = email;
        SharedPreferences.Editor editor = callback.getSharedPreferences("MGUserPrefFile", Context.MODE_PRIVATE).edit();
        editor.putString(S_KEY_EMAIL, this.email);
        editor.commit();
        AuthenticateUser sendReq = new AuthenticateUser(callback, mParams);
        sendReq.execute();
    }

    /**
     * Same flow as loginUser, except that the first and last names are also committed locally
     * before the request.
     */
    public void registerUser(Activity callback, String first_name, String last_name, String email, String password) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("first_name", first_name);
        mParams.put("last_name", last_name);
        mParams.put("email", email);
        mParams.put("password", password);
        mParams.put("timezone", MGTime.getLocalTimeZoneString());

        // Saving email for later
        this.email = email;
        SharedPreferences.Editor editor = callback.getSharedPreferences("MGUserPrefFile", Context.MODE_PRIVATE).edit();
        editor.putString(S_KEY_EMAIL, this.email);
        editor.putString(S_KEY_FIRST_NAME, first_name);
        editor.putString(S_KEY_LAST_NAME, last_name);
        editor.commit();
        RegisterUser sendReq = new RegisterUser(callback, mParams);
        sendReq.execute();
    }

    /**
     * Only the presence of a token is checked, so any stored value, even an empty string, counts
     * as logged in.
     */
    public boolean isUserLoggedIn() {
        SharedPreferences settings = getSettings();
        String tempToken = settings.getString(S_KEY_TOKEN, null);
        return tempToken != null;
    }

    /**
     * Removes identity, profile, gardens, token and user JSON, but keeps email, video limit and
     * customer id, and always returns true. The broadcast goes through LocalBroadcastManager, so
     * only receivers in this app get it. The "first_platform" property is set to the text "null",
     * not to a null value.
     */
    public boolean logoutUser() {

        SharedPreferences.Editor editor = getSettings().edit();
        editor.remove(S_KEY_USER_ID);
        editor.remove(S_KEY_FIRST_NAME);
        editor.remove(S_KEY_LAST_NAME);
        editor.remove(S_KEY_PIC);
        editor.remove(S_KEY_GARDENS);
        editor.remove(S_KEY_TOKEN);
        editor.remove(S_KEY_USER_JSON);
        editor.commit();

        LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(new Intent("com.obleto.LOGOUT"));

        MGAnalytics.Companion.getInstance().updateUserProperties();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mApplicationContext);
        mFirebaseAnalytics.setUserProperty("first_platform", "null");

        return true;
    }

    public String getUserId() {
        SharedPreferences settings = getSettings();
        return settings.getString(S_KEY_USER_ID, null);
    }

    /**
     * Relies on mApplicationContext, so it fails if called before initialize.
     */
    public SharedPreferences getSettings() {

        //Grab current saved/previously logged in settings object
        if (settings == null) {
            settings = mApplicationContext.getSharedPreferences("MGUserPrefFile", Context.MODE_PRIVATE);
        }
        return settings;
    }

    public String getPic(Context context) {
        SharedPreferences settings = getSettings();
        return settings.getString(S_KEY_PIC, null);
    }

    public String getFirstName(Context context) {
        SharedPreferences settings = getSettings();
        return settings.getString(S_KEY_FIRST_NAME, null);
    }

    public String getLastName(Context context) {
        SharedPreferences settings = getSettings();
        return settings.getString(S_KEY_LAST_NAME, null);
    }

    /**
     * A missing name defaults to "" and the space is always added: with only the first name "Sam"
     * the result is "Sam ", and with neither name it is " ".
     */
    public String getFullName(Context context) {
        SharedPreferences settings = getSettings();
        return settings.getString(UserHelper.S_KEY_FIRST_NAME, "") + " " + settings.getString(UserHelper.S_KEY_LAST_NAME, "");
    }

    public String getEmail(Context context) {
        SharedPreferences settings = getSettings();
        return settings.getString(S_KEY_EMAIL, null);
    }

    public void setPic(Context context, String pic) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(S_KEY_PIC, pic);
        editor.commit();
    }

    /**
     * Changes only the local copy and sends no request.
     */
    public void updateProfile(Context context, String first_name, String last_name, String email) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(S_KEY_FIRST_NAME, first_name);
        editor.putString(S_KEY_LAST_NAME, last_name);
        editor.putString(S_KEY_EMAIL, email);
        editor.commit();
    }

    public void resetPassword(Activity activity, String email) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("email", email);

        MGBroadcastAsyncRequest sendReq = new MGBroadcastAsyncRequest(activity, mParams, "/api/resetpw", "com.obleto.INTENT_ACTION_PASSWORD_RESET");
    }

    /**
     * Clears only the cached handle and the in-memory email; the stored values stay in place.
     */
    public void cleanUp() {
        settings = null;
        email = null;
    }

    /**
     * email and free_video are read first and are required. If either fails, the JSONException
     * skips the rest, but the commit at the end still writes whatever was put before the failure.
     * org.json isNull is true for both missing and JSON-null fields, and in either case the
     * matching key is removed. The subscription is handed to the Subscription object and not
     * stored here.
     */
    public void updateUser(Context context, JSONObject userData) {
        SharedPreferences.Editor editor = getSettings().edit();
        try {
            editor.putString(S_KEY_EMAIL, userData.getString("email"));
            editor.putLong(S_KEY_VIDEO_LIMIT, userData.getLong("free_video"));
            if (!userData.isNull("first_name")) {
                editor.putString(S_KEY_FIRST_NAME, userData.getString("first_name"));
            } else {
                editor.remove(S_KEY_FIRST_NAME);
            }
            if (!userData.isNull("last_name")) {
                editor.putString(S_KEY_LAST_NAME, userData.getString("last_name"));
            } else {
                editor.remove(S_KEY_LAST_NAME);
            }
            if (!userData.isNull("pic")) {
                editor.putString(S_KEY_PIC, userData.getString("pic"));
            } else {
                editor.remove(S_KEY_PIC);
            }
            if (!userData.isNull("subscription")) {
                String subscriptionRes = userData.getString("subscription");
                UserHelper.getInstance().mSubscription.refreshSubscription(subscriptionRes);
            } else {
                UserHelper.getInstance().mSubscription.removeSubscription();
            }
            if (!userData.isNull("customer")) {
                editor.putString(S_KEY_STRIPE_CUSTOMER_ID, userData.getString("customer"));
            } else {
                editor.remove(S_KEY_STRIPE_CUSTOMER_ID);
            }
            // The "changed" broadcast is sent only when a context is given.
            if (context != null) {
                Intent mIntent = new Intent("com.obleto.INTENT_ACTION_USER_HANDLED");
                mIntent.putExtra("changed", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        editor.commit();
    }


    /**
     * A refresh is requested only when no user JSON is stored or it is empty.
     */
    public void initUser(Context context) {
        SharedPreferences settings = getSettings();
        //if no userData, get userData
        if (settings.getString(S_KEY_USER_JSON, "").equals("")) {
            refreshUser(context);
        }

    }

    /**
     * Sends the stored token, which is null when logged out, to RefreshUserSilent.
     */
    public void refreshUser(Context context) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("token", getToken());

        RefreshUserSilent sendReq = new RefreshUserSilent(context, mParams);
        sendReq.execute();
    }

    public String getToken() {
        SharedPreferences settings = getSettings();
        return settings.getString(S_KEY_TOKEN, null);
    }

    public String getSubscriptionState() {
        return mSubscription.getState();
    }

    public long getVideoLimit() {
        SharedPreferences settings = getSettings();
        long videoLimit = settings.getLong(UserHelper.S_KEY_VIDEO_LIMIT, 20);    // Defaulting to 20 videos

        return videoLimit;
    }

    /**
     * Opens the file directly from the application context instead of the cached handle. It is the
     * same file, so getSettings sees these values, and the email is left unchanged.
     */
    public void saveUserBackendData(String tempToken, String tempUserId, long tempVideoLimit) {
        SharedPreferences settings = mApplicationContext.getSharedPreferences("MGUserPrefFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(S_KEY_TOKEN, tempToken);
        editor.putString(S_KEY_USER_ID, tempUserId);
        editor.putLong(S_KEY_VIDEO_LIMIT, tempVideoLimit);
        editor.commit();
    }


    /**
     * Sends the auth token together with the push token, the platform and the device model from
     * Build.MODEL.
     */
    private void sendTokenToServer(Context context, String pushToken) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", getToken());
        mParams.put("pushToken", pushToken);
        mParams.put("platform", "Android");
        mParams.put("device", Build.MODEL);

        RefreshUserTokenSilent sendReq = new RefreshUserTokenSilent(context, mParams);
        sendReq.execute();
    }

    /**
     * For example, with a user logged in and pushToken "x", a lastSavedToken of null or "y"
     * triggers a send, while "x" does nothing. A null pushToken or a logged-out user returns at
     * once.
     */
    public void refreshTokenIfNeeded(Context context, String pushToken) {
        if (pushToken == null || !isUserLoggedIn()) {
            return;
        } else if (lastSavedToken == null || !lastSavedToken.equals(pushToken)) {
            sendTokenToServer(context, pushToken);
        }
    }

    /**
     * The precondition is a stored token of at least 25 characters; the result matches the access
     * value that StarHelper.getInitialPageUrl builds.
     */
    public String getWebviewAccess() {
        String mToken = getToken();
        return mToken.substring(mToken.length() - 25);
    }
}
