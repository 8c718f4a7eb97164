/*
 * Drives one upload progress notification. initNotification must run first, because it builds
 * mBuilder, stores the id and context and posts the notification. Every other method changes or
 * reposts that builder under the same id. The context is cached and replaced whenever a non-null
 * one is passed, and the notification manager is fetched from it once and reused. cleanUp cancels
 * the notification and clears the builder, context and manager.
 */
package com.obleto.remoteViews;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obleto.R;

public class ProgressUploader {
    private static final int PROGRESS = 0x1;
    /**
     * Progress is shown out of 100, so updateProgress(45) draws a bar that is 45% full.
     */
    private static final int MAX_PROGRESS = 100;
    public int mProgressStatus = 0;
    private int mId;
    private Notification.Builder mBuilder;
    private Context mContext;
    private NotificationManager mNotificationManager;

    public void updateMessage(Context ctx, String title, String message) {
        this.mContext = ctx;
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        refreshNotification(ctx);
    }

    public void updateMessage(Context ctx, String message) {
        if (ctx != null) this.mContext = ctx;

        mBuilder.setContentText(message);
        refreshNotification(ctx);
    }

    public void cleanUpNotification(Context ctx) {
        getNotificationManager(ctx).cancel(mId);
    }

    private NotificationManager getNotificationManager(Context ctx) {
        if (ctx != null) this.mContext = ctx;

        // Fetched lazily from whichever context is cached at the time of the first call.
        if (mNotificationManager == null)
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        return mNotificationManager;
    }

    public void initNotification(Context ctx, int id, Intent intent) {
        this.mId = id;
        this.mProgressStatus = 0;
        this.mContext = ctx;

        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
        // Adds the Intent to the back stack
        stackBuilder.addNextIntent(intent);

        // Ensure uniqueness of intent by appending time
        intent.setAction(Long.toString(System.currentTimeMillis()));

        PendingIntent resultPendingIntent = null;
        // FLAG_IMMUTABLE exists only from API 23 and newer Android versions require it, so older
        // devices get FLAG_UPDATE_CURRENT alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        mBuilder = new Notification.Builder(ctx).setSmallIcon(R.drawable.ic_status)
                .setContentTitle("Moment Upload").setContentText("Uploading in progress")
                .setContentIntent(resultPendingIntent);
        // From O a notification needs a channel: the app's default one (NotificationHelper).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(ctx.getString(R.string.notification_channel_default));
        }
        // The notification is posted here with the default text, then updateMessage and
        // refreshNotification post it again under the same id with the upload message.
        getNotificationManager(this.mContext).notify(id, mBuilder.build());
        updateMessage(ctx, "Uploading your Moment...");
        refreshNotification(ctx);
    }

    public void refreshProgress() {
        // Only changes the builder; nothing is shown until the notification is posted again.
        mBuilder.setProgress(MAX_PROGRESS, mProgressStatus, false);
    }

    public void refreshNotification(Context ctx) {
        getNotificationManager(ctx).notify(mId, mBuilder.build());
    }

    public void cleanUp(Context ctx) {
        cleanUpNotification(ctx);
        this.mBuilder = null;
        this.mContext = null;
        this.mNotificationManager = null;
    }

    public void updateProgress(int newProgress) {
        this.mProgressStatus = newProgress;
        refreshProgress();
        // Uses the manager field directly, so it relies on initNotification having created it and
        // on cleanUp not having run.
        mNotificationManager.notify(mId, mBuilder.build());
    }

    public void updateMessage(String message) {
        mBuilder.setContentText(message);
        // Without a cached context, the text is stored on the builder and appears with the next
        // post.
        if (mContext != null) {
            refreshNotification(mContext);
        }
    }
}
