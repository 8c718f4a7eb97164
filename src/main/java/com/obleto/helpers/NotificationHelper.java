/*
 * Posts system notifications for new activity on a moment and mirrors each one as an in-app local
 * broadcast. sendNewActivityNotification builds the notification with a random ID and a tap intent
 * that opens the moment with the garden and dashboard screens behind it. It then posts the
 * notification and calls sendNewActivityBroadcast with the same ID. On API 26 and up,
 * createNotificationChannel must run before any posting, because the builder uses that channel's
 * ID. requestNotificationPermission asks for the notification permission where the platform needs
 * it.
 */
package com.obleto.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.R;
import com.obleto.activity.DashboardActivity;
import com.obleto.activity.GardenViewActivity;
import com.obleto.activity.MomentViewActivity;

public enum NotificationHelper {
    /**
     * SINGLETON is the only instance. createNotificationChannel is called on it, while the other
     * methods are static.
     */
    SINGLETON;

    private static final String TAG = "GardenHelper";

    /**
     * momentIdText and kidIdText must be decimal integers. Otherwise parseInt throws
     * NumberFormatException before anything is posted or broadcast.
     */
    public static void sendNewActivityNotification(final Context context,
                                                   final String title, final String text,
                                                   final String momentIdText,
                                                   final String kidIdText) {
        Notification.Builder mBuilder =
                new Notification.Builder(context)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setContentText(text);

        // Sets an ID for the notification, so it can be updated
        int notifyID = (int) Math.round(Math.random()*10000) + 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Post to the default channel
            mBuilder.setChannelId(context.getString(R.string.notification_channel_default));
        }

        Integer kidId = Integer.parseInt(kidIdText);

        Intent dashboardIntent = new Intent(context, DashboardActivity.class);

        Intent gardenIntent = new Intent(context, GardenViewActivity.class);
        gardenIntent.putExtra("kid_id", kidId);

        Intent momentIntent = new Intent(context, MomentViewActivity.class);
        momentIntent.putExtra("moment_id", Integer.parseInt(momentIdText));
        momentIntent.putExtra("kid_id", kidId);
        // The ID runs from 1 to 10001: Math.random()*10000 lies in [0, 10000), rounding gives 0 to
        // 10000, and adding 1 shifts it. For example, 0.42317 gives 4231.7, which rounds to 4232,
        // so the ID is 4233.
        momentIntent.putExtra("notification_id", notifyID);
        momentIntent.putExtra("single_view", true);
        momentIntent.setAction("com.obleto.INTENT_ACTION_MOMENT_SINGLETON");

        // Because of the stack order, a tap opens MomentViewActivity with GardenViewActivity and
        // then DashboardActivity behind it for back navigation.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(dashboardIntent);
        stackBuilder.addNextIntent(gardenIntent);
        stackBuilder.addNextIntent(momentIntent);

        PendingIntent resultPendingIntent;
        // Using notifyID as the request code keeps a separate PendingIntent, with its own extras,
        // for each notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT
            // alone. That flag replaces the extras of an existing PendingIntent that has the same
            // request code.
            resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            notifyID,
                            PendingIntent.FLAG_UPDATE_CURRENT |
                                    PendingIntent.FLAG_IMMUTABLE

                    );
        } else {
            resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            notifyID,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

        }
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // notifyID allows you to update the notification later on.
        mNotificationManager.notify(notifyID, mBuilder.build());

        // The broadcast carries the same ID as the notification that was just posted.
        sendNewActivityBroadcast(context, title, text, momentIdText, kidIdText, notifyID);
    }


    /**
     * Delivers the moment details through LocalBroadcastManager only to receivers in this process
     * that are registered for the push action. Both ID texts are parsed again here, so this method
     * also throws NumberFormatException on non-numeric input.
     */
    public static void sendNewActivityBroadcast(Context context,
                                                   String title, String text,
                                                   String momentIdText,
                                                String kidIdText,
                                                int notifyId) {
        Intent intent = new Intent(context, MomentViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("message", text);
        intent.putExtra("moment_id", Integer.parseInt(momentIdText));
        intent.putExtra("notification_id", notifyId);
        intent.putExtra("kid_id", Integer.parseInt(kidIdText));
        intent.putExtra("single_view", true);
        intent.setAction("com.obleto.INTENT_ACTION_PUSH_NEW_ACTIVITY");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }



    /**
     * Calling this again with the same channel ID does not create a second channel. Below API 26
     * it does nothing.
     */
    public void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_default_name);
            String description = context.getString(R.string.channel_default_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(
                    context.getString(R.string.notification_channel_default), name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void requestNotificationPermission(Activity act) {
        // requesting notification permission on API 33 and up
        if (ActivityCompat.checkSelfPermission(act, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            // Below API 33 nothing is requested. From API 33 a missing grant is asked for with
            // request code 1001, and the result goes to the activity's onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.POST_NOTIFICATIONS
                }, 1001);
            }
        }
    }


}
