/*
 * Counts app launches in a private preferences file and shows a three-button rating dialog once
 * both the launch count and the time since the first counted launch reach their thresholds.
 * app_launched has to be called on every launch: it updates the count and the first-launch time,
 * then decides whether to prompt. The dialog's button handlers write to the same preference keys,
 * either to stop the countdown for good or to restart it.
 */
package com.obleto.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.obleto.R;

/**
 * Asks for a store rating once the app has been launched LAUNCHES_UNTIL_PROMPT times over at
 * least DAYS_UNTIL_PROMPT days. "No thanks" and "Rate" stop the prompt for good; "Remind me
 * later" starts the count again.
 */
public class AppRater {
    /**
     * app_launched and the three button handlers both read and write these keys, so they must stay
     * identical in both places.
     */
    private static final String PREFS = "apprater";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String FIRST_LAUNCH = "date_firstlaunch";

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    private AppRater() {
    }

    /**
     * Each call counts one launch, so the thresholds only mean "launches" if this runs exactly
     * once per app start.
     */
    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Both "Rate" and "No thanks" set this flag, and once it is set nothing is counted or
        // shown again.
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        // A missing count reads as 0, so the very first launch stores 1.
        long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        editor.putLong(LAUNCH_COUNT, launchCount);

        long firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
        // 0 means no first launch has been recorded yet; this branch stores it only once, and
        // "Remind me later" later overwrites it with the time of the click.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong(FIRST_LAUNCH, firstLaunch);
        }
        // apply() writes asynchronously, which is fine because the check below uses the local
        // variables rather than reading the preferences back.
        editor.apply();

        // Both conditions must hold. For example, a 7th launch on the first day shows nothing, and
        // the dialog waits for the first launch at least 3 × 86,400,000 = 259,200,000 ms after the
        // first one. The 24L keeps the product in long arithmetic. If the dialog is dismissed
        // without a button, nothing changes, so every later launch shows it again.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        String appName = context.getString(R.string.app_name);
        new AlertDialog.Builder(context)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setIcon(R.drawable.tree_color)
                .setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is stored before the store is opened, so the prompt stays off
                        // whichever way the store opens.
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                        String appId = context.getPackageName();
                        try {
                            // Tries the store app's market: scheme first; if no activity handles
                            // it, the store's web page for the same package id is opened instead.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                        }
                    }
                })
                .setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Restarts both thresholds from this click: the count becomes 0, so seven
                        // more launches and three more days are needed.
                        prefs.edit().putLong(LAUNCH_COUNT, 0).putLong(FIRST_LAUNCH, System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}
