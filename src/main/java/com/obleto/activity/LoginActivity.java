/*
 * Signs a user in with email and password, offers a password reset, and opens the dashboard once
 * the user's gardens are loaded. UserHelper and GardenHelper start the work, and one receiver
 * handles local broadcasts for each step. A login broadcast starts a garden refresh with its
 * token, the gardens broadcast opens the dashboard, and the reset broadcast confirms by alert. The
 * receiver is registered only between onResume and onPause, and a progress dialog shown before
 * each step is dismissed when its broadcast arrives.
 */
package com.obleto.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGApplication;
import com.obleto.R;
import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.UserHelper;
import com.obleto.widget.listeners.LoginActivitySubMenuListener;

public class LoginActivity extends BaseActivity {
    public static final String LOGIN_MODE_INVITED = "login_invited";
    private static final String TAG = "LoginActivity";
    private UserHelper mUserHelper;
    private GardenHelper mGardenHelper;
    private String mEmailAddress;
    /**
     * Set from the LOGIN_MODE_INVITED extra; it only changes the email hint and the help text
     * below the form.
     */
    private Boolean mAlreadyInvited;
    private final String termsUrl = "https://app.example/terms";
    private final String privacyUrl = "https://app.example/privacy";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Login");

        mAlreadyInvited = getIntent().getBooleanExtra(LOGIN_MODE_INVITED, false);

        setContentView(R.layout.activity_login);

        mUserHelper = ((MGApplication) getApplication()).getUserObject();

        String usernameExtra = getIntent().getStringExtra("email");

        EditText username = (EditText) findViewById(R.id.email_field);

        // The email field is prefilled from the email extra first, then from the email UserHelper
        // returns; with neither it stays empty.
        if (usernameExtra != null) {
            username.setText(usernameExtra);
        } else if (mUserHelper.getEmail(this) != null) {
            username.setText(mUserHelper.getEmail(this));
        }
        TextView groundText = (TextView) findViewById(R.id.ground_text);

        if (mAlreadyInvited) {
            username.setHint("Email Address Invited");
            groundText.setText(R.string.resetHelpTextInvited);
        } else {
            username.setHint("Email Address");
            groundText.setText(R.string.resetHelpText);
        }

        final Button loginButton = (Button) findViewById(R.id.btnLogin);

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                String email_address = ((EditText) findViewById(R.id.email_field)).getText().toString();


                // A loose check: the text needs an @ and a dot anywhere, so a@b fails while a.b@c
                // passes.
                if (!email_address.contains("@") || !email_address.contains(".")) {

                    AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
                    alertDialog.setTitle("Invalid email address");
                    alertDialog.setMessage("Please check your email address");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    alertDialog.setIcon(R.drawable.ic_launcher);
                    alertDialog.show();

                    return;
                }

                // The receiver dismisses this dialog when the login broadcast arrives and replaces
                // it with the fetch dialog.
                LoginActivity.this.showProgressDialog(LoginActivity.this, "Authenticating...");
                mUserHelper.loginUser(LoginActivity.this, email_address, ((EditText)
                        findViewById(R.id.password_field)).getText().toString());
            }
        });
    }

    public void resetPasswordClicked() {

        // Stored in a field so the confirmed reset uses the exact address shown in the
        // confirmation message.
        mEmailAddress = ((EditText) findViewById(R.id.email_field)).getText().toString();
        // Uses the same @-and-dot check as login; failing it shows an alert instead of asking for
        // confirmation.
        if (!mEmailAddress.contains("@") || !mEmailAddress.contains(".")) {

            AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
            alertDialog.setTitle("Invalid email address");
            alertDialog.setMessage(getResources().getString(R.string.resetPasswordAlertMessage));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alertDialog.setIcon(R.drawable.ic_launcher);
            alertDialog.show();

        } else {

            AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
            alertDialog.setTitle("Please confirm");
            alertDialog.setMessage("Are you sure you want to reset " + mEmailAddress + "?");
            // YES sits on the negative slot and Cancel on the neutral one; only YES starts the
            // reset.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            resetPassword();
                        }
                    });

            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alertDialog.setIcon(R.drawable.tree_color);
            alertDialog.show();

        }

    }

    private void resetPassword() {

        // The receiver dismisses this dialog when the password-reset broadcast arrives.
        LoginActivity.this.showProgressDialog(LoginActivity.this, "Resetting your password...");
        mUserHelper.resetPassword(LoginActivity.this, mEmailAddress);

    }

    /**
     * Fetched lazily from the application on first use, since onCreate does not set it.
     */
    private GardenHelper getGardenHelper() {
        if (mGardenHelper == null) {
            mGardenHelper = ((MGApplication) getApplication()).getGardenObject();
        }
        return mGardenHelper;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login_menu, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Handle item selection
        switch (item.getItemId()) {

            // Anchors a popup of the login overflow items to the action-bar item's view;
            // LoginActivitySubMenuListener handles their clicks.
            case R.id.login_options:

                View menuItemView = findViewById(R.id.login_options);
                PopupMenu popup = new PopupMenu(this, menuItemView);
                popup.setOnMenuItemClickListener(new LoginActivitySubMenuListener(this));
                MenuInflater menuInflater = popup.getMenuInflater();
                menuInflater.inflate(R.menu.login_overflow, popup.getMenu());
                popup.show();

                return true;

            case android.R.id.home:

                // The action-bar up button just closes the screen.
                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // LocalBroadcastManager removes the receiver for all three filters registered in onResume
        // with this one call.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    ;

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered once per action, so onReceive tells them apart by
        // comparing the action string.
        LocalBroadcastManager.getInstance(this).registerReceiver((mMessageReceiver),
                new IntentFilter("com.obleto.LOGGED_IN")
        );
        LocalBroadcastManager.getInstance(this).registerReceiver((mMessageReceiver),
                new IntentFilter("com.obleto.GARDENS_RECEIVED")
        );
        LocalBroadcastManager.getInstance(this).registerReceiver((mMessageReceiver),
                new IntentFilter("com.obleto.INTENT_ACTION_PASSWORD_RESET")
        );
    }

    ;

    // Handles the login, gardens-received and password-reset broadcasts.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obleto.LOGGED_IN")) {

                LoginActivity.this.dismissDialog();

                LoginActivity.this.showProgressDialog(LoginActivity.this, "Fetching your moments...");

                // The login broadcast's token is what refreshGardens is called with; the fetch
                // dialog stays until the gardens broadcast dismisses it.
                String token = intent.getStringExtra("token");
                String parentId = token.split(":")[0];

                getGardenHelper().refreshGardens(context, token);

            } else if (intent.getAction().equals("com.obleto.GARDENS_RECEIVED")) {

                Intent dashboardIntent;

                // Both branches open the dashboard; with no gardens it also gets
                // AUTO_CREATE_GARDEN set to true.
                if (getGardenHelper().getGardensCount(LoginActivity.this) > 0) {
                    dashboardIntent = new Intent(LoginActivity.this, DashboardActivity.class);
                } else {
                    dashboardIntent = new Intent(LoginActivity.this, DashboardActivity.class);
                    dashboardIntent.putExtra("AUTO_CREATE_GARDEN", true);
                }
                // NEW_TASK with CLEAR_TASK starts the dashboard in a fresh task, clearing this
                // login screen from the back stack.
                dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                LoginActivity.this.dismissDialog();
                LoginActivity.this.startActivity(dashboardIntent);

            } else if (intent.getAction().equals("com.obleto.INTENT_ACTION_PASSWORD_RESET")) {

                AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
                alertDialog.setTitle("Password Reset!");
                alertDialog.setMessage("Please check your email for a new password.");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                alertDialog.setIcon(R.drawable.ic_launcher);
                alertDialog.show();

                // Dismissed after the alert is shown, so the progress dialog from resetPassword
                // closes while the alert remains.
                LoginActivity.this.dismissDialog();

            } else {
                // Any other action is only recorded as an error event with the intent's text.
                trackEvent(context, "l_error", "unhandled_action", intent.toString());
            }
        }
    };

    /**
     * Opens the terms page in whatever app handles ACTION_VIEW for that address.
     */
    public void openTerms(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(termsUrl));
        startActivity(i);
    }

    /**
     * Same as openTerms but for the privacy page.
     */
    public void openPrivacy(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(privacyUrl));
        startActivity(i);
    }
}
