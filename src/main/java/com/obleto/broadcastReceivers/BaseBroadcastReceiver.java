/*
 * Dispatches each received broadcast by its action, and each branch works through the activity
 * given at construction. Upload failures open dialogs that can hand the received intent back to
 * startActivity. A gardens change rebuilds the shared GardenHelper from cache and then
 * rebroadcasts a refresh. Video-poll actions stop the current poll before starting a new one or
 * marking a moment rendered. Request errors first close any progress dialog registered through
 * setProgressDialog, then show a message for the failure code. New-activity pushes offer to open
 * the moment.
 */
package com.obleto.broadcastReceivers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGApplication;
import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.activity.DashboardActivity;
import com.obleto.activity.GardenViewActivity;
import com.obleto.activity.LoginActivity;
import com.obleto.activity.MomentViewActivity;
import com.obleto.helpers.GardenHelper;

/**
 * Generic BroadcastReceiver that alerts the user of failed uploads and request errors,
 * and handles garden updates, video polling and push notifications
 */
public class BaseBroadcastReceiver extends BroadcastReceiver {
    /**
     * Used to build every dialog, to start activities and to reach MGApplication's shared
     * GardenHelper, so it must be an activity that can still show dialogs.
     */
    private Activity mActivity;
    /**
     * Set only through setProgressDialog and cleared only by the request-error branch, which
     * dismisses it once and nulls it.
     */
    private ProgressDialog mDialog;

    public BaseBroadcastReceiver(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each branch compares this action to one constant, and an action matching none of them is
        // ignored.
        String action = intent.getAction();

        if (action.equals(MGConstants.INTENT_ACTION_FAILED_UPLOAD)) {
            AlertDialog retryDialog = new AlertDialog.Builder(mActivity).create();
            retryDialog.setTitle("Failed uploading moment.");
            retryDialog.setMessage("We lost communication with our server while uploading your moment.  Would you like to retry?");

            // The negative "Retry" button passes the received broadcast intent itself to
            // startActivity. "Dismiss" and any other button do nothing further, since the dialog
            // closes on its own.
            DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch(which) {
                        case (AlertDialog.BUTTON_NEGATIVE):
                            mActivity.startActivity(intent);
                            break;
                        case (AlertDialog.BUTTON_NEUTRAL):
                            break;
                        default:
                            return;
                    }
                }
            };

            retryDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Retry", buttonListener);
            retryDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Dismiss", buttonListener);

            retryDialog.setIcon(R.drawable.tree_color);
            retryDialog.show();
        } else if (action.equals(MGConstants.INTENT_ACTION_FAILED_UPLOAD_NO_RETRY)) {
            // getString returns null for a missing key, so a broadcast without error_msg shows
            // "Error: null".
            Bundle extras = intent.getExtras();
            String errorMsg = extras.getString("error_msg");

            AlertDialog retryDialog = new AlertDialog.Builder(mActivity).create();
            retryDialog.setTitle("Couldn't save moment.");
            retryDialog.setMessage("Error: " + errorMsg);
            // Same handling as the retry listener, but here the negative button is labelled "Edit
            // Moment".
            DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch(which) {
                        case (AlertDialog.BUTTON_NEGATIVE):
                            mActivity.startActivity(intent);
                            break;
                        case (AlertDialog.BUTTON_NEUTRAL):
                            break;
                        default:
                            return;
                    }
                }
            };

            retryDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Edit Moment", buttonListener);
            retryDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Dismiss", buttonListener);

            retryDialog.setIcon(R.drawable.tree_color);
            retryDialog.show();
        } else if(intent.getAction().equals(MGConstants.INTENT_ACTION_GARDENS_CHANGED)) {
            // The rebuild runs before the refresh broadcast, so views reloading on refresh read
            // the updated gardens.
            MGApplication app = (MGApplication) mActivity.getApplication();
            GardenHelper gardenHelper = app.getGardenObject();

            // Update the garden object in memory.
            gardenHelper.rebuildGardensFromCache(mActivity.getApplication().getApplicationContext());

            // Send broadcast so all garden activities update their local gardens.
            Intent refreshIntent = new Intent(MGConstants.INTENT_ACTION_REFRESH_GARDENS_VIEWS);
            LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
        } else if (action.equals(MGConstants.INTENT_ACTION_POLL_VIDEO)) {
            MGApplication app = (MGApplication) mActivity.getApplication();
            GardenHelper gardenHelper = app.getGardenObject();
            // stopPolling runs before pollVideo, so each request starts only after the previous
            // poll is told to stop.
            gardenHelper.stopPolling();
            // A missing extra yields 0, which fails the > 0 check, so no poll starts.
            Integer momentId = intent.getIntExtra("moment_id", 0);

            if (momentId != null && momentId > 0) {
                gardenHelper.pollVideo(context, momentId);
            }
        } else if (action.equals(MGConstants.INTENT_ACTION_POLL_VIDEO_RENDERED)) {
            MGApplication app = (MGApplication) mActivity.getApplication();
            GardenHelper gardenHelper = app.getGardenObject();
            // Polling stops as soon as the rendered notice arrives. The garden update needs both a
            // positive moment id and a thumbnail URL.
            gardenHelper.stopPolling();
            Integer momentId = intent.getIntExtra("moment_id", 0);
            String thumbnailUrl = intent.getStringExtra("thumbnail");

            if (momentId != null && momentId > 0 && thumbnailUrl != null) {
                if (gardenHelper.updateVideoRendered(momentId, thumbnailUrl)) {
                    // Only send the broadcast if one of the gardens was affected (otherwise the garden wasn't loaded so no need to refresh)
                    Intent refreshIntent = new Intent(MGConstants.INTENT_ACTION_MOMENT_REFRESH);
                    // The refresh carries the moment id, so listeners can reload just that moment.
                    refreshIntent.putExtra("moment_id", momentId);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(refreshIntent);
                }
            }
        } else if (action.equals(MGConstants.INTENT_ACTION_POLL_VIDEO_STOP)) {
            MGApplication app = (MGApplication) mActivity.getApplication();
            GardenHelper gardenHelper = app.getGardenObject();
            gardenHelper.stopPolling();
        } else if (action.equals(MGConstants.INTENT_ACTION_REQUEST_ERROR)) {
            String errorDetails;

            // Closes the pending progress dialog before any alert appears. This also happens for
            // failure codes that match no branch below.
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }

            // A missing extra gives -1. Each branch compares one REQUEST_FAIL constant with equals
            // on the boxed code, and a code matching none shows nothing.
            Integer failureCode = intent.getIntExtra("failure_code", -1);

            if (MGConstants.REQUEST_FAIL_PARSE.equals(failureCode)) {
                AlertDialog loginFailure = new AlertDialog.Builder(mActivity).create();
                loginFailure.setMessage("Invalid format response from server.");

                loginFailure.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Do nothing
                    }
                });

                loginFailure.setIcon(R.drawable.tree_color);
                loginFailure.show();
            } else if (MGConstants.REQUEST_FAIL_PARSED.equals(failureCode)) {
                // For errors the server explained, its error_details text becomes the dialog
                // message.
                errorDetails = intent.getStringExtra("error_details");
                AlertDialog loginFailure = new AlertDialog.Builder(mActivity).create();
                loginFailure.setMessage(errorDetails);

                // Only this exact string switches to the login prompt, whose message replaces the
                // server text set above.
                if ("Invalid authentication".equals(errorDetails)) {
                    loginFailure.setTitle("Please Login");
                    loginFailure.setMessage("Your authentication has expired, or your password was changed from another device. Please contact support if you think this is an error.");
                    loginFailure.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Logs out, then starts LoginActivity with CLEAR_TASK and NEW_TASK so
                            // the existing back stack is dropped, and finishes this activity.
                            MGApplication app = (MGApplication) mActivity.getApplication();
                            app.logoutUser();
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(intent);
                            mActivity.finish();
                        }
                    });
                } else {
                    loginFailure.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Do nothing
                        }
                    });
                }

                loginFailure.setIcon(R.drawable.tree_color);
                loginFailure.show();
            } else if (MGConstants.REQUEST_FAIL_BACKEND.equals(failureCode)) {
                // Backend and connection failures show fixed messages with an OK button that only
                // closes the dialog.
                AlertDialog loginFailure = new AlertDialog.Builder(mActivity).create();
                loginFailure.setMessage("Error communicating with our server.  Please try again.");

                loginFailure.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Do nothing
                    }
                });

                loginFailure.setIcon(R.drawable.tree_color);
                loginFailure.show();
            } else if (MGConstants.REQUEST_FAIL_CONNECTION.equals(failureCode)) {
                AlertDialog loginFailure = new AlertDialog.Builder(mActivity).create();
                loginFailure.setMessage("No internet connection.  Check your internet connection and try again.");

                loginFailure.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //Do nothing
                    }
                });

                loginFailure.setIcon(R.drawable.tree_color);
                loginFailure.show();
            }
        } else if (action.equals(MGConstants.INTENT_ACTION_PUSH_NEW_ACTIVITY)) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            // Missing extras default to 0. The dialog appears only when both moment_id and
            // notification_id are nonzero, while kid_id may stay 0.
            int momentId = intent.getIntExtra("moment_id", 0);
            final int kidId = intent.getIntExtra("kid_id", 0);
            final int notificationId = intent.getIntExtra("notification_id", 0);

            if (momentId != 0 && notificationId != 0) {
                AlertDialog commentNotifier = new AlertDialog.Builder(mActivity).create();
                commentNotifier.setTitle(title);
                commentNotifier.setMessage(message + " Would you like to view it now?");

                final int finalMomentId = momentId;
                commentNotifier.setButton(AlertDialog.BUTTON_POSITIVE, "View", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // This intent allows us to navigate back past the garden to dashboard
                        Intent dashboard = new Intent(mActivity, DashboardActivity.class);
                        dashboard.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        mActivity.startActivity(dashboard);

                        // Started in the order dashboard, garden, moment, so backing out of the
                        // moment passes through the garden to the dashboard.
                        Intent garden = new Intent(context, GardenViewActivity.class);
                        garden.putExtra("kid_id", kidId);
                        mActivity.startActivity(garden);

                        Intent intent = new Intent(mActivity, MomentViewActivity.class);
                        intent.putExtra("moment_id", finalMomentId);
                        intent.putExtra("kid_id", kidId);
                        intent.putExtra("notification_id", notificationId);
                        // The moment view receives moment, kid and notification ids plus the
                        // INTENT_ACTION_MOMENT_SINGLETON action.
                        intent.setAction(MGConstants.INTENT_ACTION_MOMENT_SINGLETON);
                        mActivity.startActivity(intent);
                    }
                });
                commentNotifier.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing
                    }
                });

                commentNotifier.setIcon(R.drawable.tree_color);
                commentNotifier.show();
            }
        }
    }

    /**
     * Replaces any earlier dialog without dismissing it. Only the latest one is closed by the next
     * request-error broadcast.
     */
    public void setProgressDialog(ProgressDialog dialog) {
        mDialog = dialog;
    }
}
