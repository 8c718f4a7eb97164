/*
 * Wraps Firebase Analytics in one shared instance that logs app events and sets user properties. A
 * session counter lives in the default shared preferences: trackStartSession increments it and
 * sessionCount reads it back. firstStartTime, userLifetime and cohort all come from the package
 * manager's first-install time. Each event-logging method builds an optional Bundle and passes it
 * to logEvent, which can also send a one-time "first_" event guarded by a preference flag.
 * updateUserProperties sets or clears the user ID and profile properties by login state, then
 * records permission statuses.
 */
package com.obleto.helpers

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.format.DateFormat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.obleto.MGApplication
import java.util.Date

class MGAnalytics private constructor() {

    companion object {
        /**
         * Built once, when the companion is first used, so context and preferences are captured at
         * that moment.
         */
        val instance: MGAnalytics = MGAnalytics()
    }

    var context = MGApplication.getInstance()
    var preferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * trackStartSession writes this key and the sessionCount getter reads it.
     */
    val KEY_PREF_SESSION_COUNT = "pref_session_count"


    // Always reports the app's first install time
    var firstStartTime = Date()
        get() {
            // Read fresh from the package info on every access, as epoch milliseconds.
            return Date(context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime)
        }
        set(value) {
            field = value
        }


    var sessionCount: Int = 0
        get() {
            // Returns the persisted count, which is 0 until trackStartSession has run once.
            return preferences.getInt(KEY_PREF_SESSION_COUNT, 0)
        }
        set(value) {
            field = value
        }


    // Whole days since the app was installed
    var userLifetime: Long = 0
        get() {
            // Integer division truncates, e.g. 36 hours since install is 129,600,000 / 86,400,000
            // = 1 day.
            return (Date().time - firstStartTime.time) / (1000 * 60 * 60 * 24)
        }
        set(value) {
            field = value
        }

    /**
     * Computed once at construction, so a year, month and day become eight digits with no
     * separators.
     */
    var cohort: String = DateFormat.format("yyyyMMdd", firstStartTime).toString()



    fun trackStartSession() {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read sees the new count.
        val count = preferences.getInt(KEY_PREF_SESSION_COUNT, 0)
        preferences.edit()
            .putInt(KEY_PREF_SESSION_COUNT, count + 1)
            .apply()
    }

    // With withFirst, also logs a one-time "first_" event the first time this name is tracked
    fun logEvent(name: String, params: Bundle?, withFirst: Boolean = false){

        // The preference flag uses the same "first_" string as the event, so each name gets its
        // own flag and sends its first event at most once until preferences are cleared.
        if (withFirst) {
            val firstName = "first_$name"
            val isFirstEvent = preferences.getBoolean(firstName, false)
            if (!isFirstEvent) {
                preferences.edit().putBoolean(firstName, true).apply()
                FirebaseAnalytics.getInstance(context).logEvent(firstName,params)
            }
        }

        // Always sent, including on the call that also sent the "first_" event, with the same
        // params.
        FirebaseAnalytics.getInstance(context).logEvent(name,params)
    }


    // user account creatied
    fun trackCreateAccount(){
        logEvent("create_account_completed", null)
    }
    // user logged in
    fun trackLogin(){
        logEvent("login_completed", null)
    }
    fun trackPaywallShown(source: String, product: String, screen: String){
        var params = Bundle()
        // The platform value is fixed, whatever the caller passes.
        params.putString("platform","android")
        params.putString("source", source)
        params.putString("product", product)
        params.putString("screen", screen)

        logEvent("paywall_shown", params)
    }

    fun trackMediaAdded(type: String, lifetime: Long){
        val params = Bundle()
        params.putString("media_type", type)
        params.putLong("lifetime", lifetime)
        // Passing true also sends first_media_added on the first media add.
        logEvent("media_added",params ,true)
    }

    fun trackContentEngagement(type: String){
        val params = Bundle()
        params.putString("type", type)
        logEvent("content_engagement",params)
    }

    fun trackSharedGarden(){
        // should check first one
        logEvent("shared_garden", null,  true)
    }

    fun trackCreatedNewGarden(){
        logEvent("new_garden_created", null)
    }

    fun trackNewBookStarted(id:Long, by: String){
        val params = Bundle()
        params.putLong("id", id)
        params.putString("by", by)
        // Both values are taken at call time: cohort from the install date, lifetime in whole days
        // since install.
        params.putString("cohort", cohort)
        params.putLong("lifetime", userLifetime)
        logEvent("f0new_book_started",params)
    }

    fun trackBookViewing(id:Long){
        val params = Bundle()
        params.putLong("id", id)
        params.putString("cohort", cohort)
        params.putLong("lifetime", userLifetime)
        logEvent("f1viewing",params)
    }

    fun trackBookSelection(id:Long){
        val params = Bundle()
        params.putLong("id", id)
        logEvent("f3selection",params)
    }

    fun trackBookShipping(id:Long){
        val params = Bundle()
        params.putLong("id", id)
        logEvent("f4shipping",params)
    }

    fun trackSuccessfulOrder(){
        logEvent("successful_oder",null)
    }

    fun updateUserProperties() {
        val instance = FirebaseAnalytics.getInstance(context)


        if (UserHelper.getInstance().isUserLoggedIn()) {



            instance.setUserId(UserHelper.getInstance().getUserId())
            // User properties are strings, so the count is concatenated onto an empty string.
            instance.setUserProperty("garden_count", "" + GardenHelper.getInstance().getGardensCount(context))
            // Any admin garden, even one, makes the user "admin".
            val user_type = if (GardenHelper.getInstance().getAdminGardenCount(context) > 0) "admin" else "guest"
            instance.setUserProperty("user_type", user_type)
            // Reports "1" only when the subscription state equals this exact string. Any other
            // state reports "0".
            instance.setUserProperty("is_premium", if (UserHelper.getInstance().getSubscriptionState() == "com.obleto.subscription.active") "1" else "0")
        }
        else {
            // Passing null clears the ID and each property, so later events are not tied to the
            // previous user.
            instance.setUserId(null)
            instance.setUserProperty("garden_count", null)
            instance.setUserProperty("user_type", null)
            instance.setUserProperty("is_premium", null)
        }


        // These checks run whether or not a user is logged in. Any permission not granted is
        // reported as "pending".
        val photo_permission = if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) "full" else "pending"
        val camera_permission = if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) "full" else "pending"
        val not_permission = if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) "pending" else "full"

        instance.setUserProperty("photo_permission_status", photo_permission)
        instance.setUserProperty("camera_permission_status", camera_permission)
        instance.setUserProperty("not_permission_status", not_permission)
    }




}
