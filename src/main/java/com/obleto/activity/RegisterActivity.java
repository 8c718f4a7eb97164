/*
 * Collects a new user's name, email and password, checks the email and password locally, and
 * passes them to the application's user helper to create the account while a progress dialog
 * shows. Results come back as local broadcasts. A receiver registered in onResume and removed in
 * onPause handles them: it dismisses the dialog and then moves on after success, offers a password
 * reset when the email is already taken, or sends the user to login after a reset. The reset
 * request uses the same receiver, and it reads the email field again when its broadcast arrives.
 * Two view handlers open the terms and privacy pages in an external viewer.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGApplication;
import com.obleto.R;
import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.UserHelper;

public class RegisterActivity extends BaseActivity {
    private static final String TAG = "RegisterActivity";

    /**
     * Built once in the constructor. This one instance is registered three times in onResume and
     * unregistered in onPause.
     */
    private BroadcastReceiver mMessageReceiver;
    private final String termsUrl = "https://photoapp.example/terms";
    private final String privacyUrl = "https://photoapp.example/privacy";


    public RegisterActivity() {
        // As an inner class the receiver calls this activity's dismissDialog, findViewById and
        // startActivity directly. It only receives between onResume and onPause.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.obleto.INTENT_ACTION_REGISTERED")) {
                    // The received broadcast intent itself is reused as the launch intent and
                    // gains an AUTO_CREATE_GARDEN extra. CLEAR_TASK with NEW_TASK empties the
                    // current task, so back cannot return to registration.
                    dismissDialog();
                    intent.putExtra("AUTO_CREATE_GARDEN", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (intent.getAction().equals("com.obleto.INTENT_ACTION_REGISTER_FAIL_EXISTING_E")) {
                    // The email is read back from the field, not from the broadcast. It is shown
                    // in the message and passed to resetPassword if the user taps YES.
                    dismissDialog();
                    final String emailVal = ((EditText) findViewById(R.id.reg_email)).getText().toString();

                    AlertDialog alertDialog = new AlertDialog.Builder(RegisterActivity.this).create();
                    alertDialog.setTitle("Email address exists");
                    alertDialog.setMessage(emailVal + " already exists.  You might have been invited to a garden already.  Would you like to reset your password?");
                    // YES sits in the negative button slot and No in the neutral slot. No only
                    // closes the dialog, because its listener is empty.
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            resetPassword(emailVal);
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.setIcon(R.drawable.tree_color);
                    alertDialog.show();
                } else if (intent.getAction().equals("com.obleto.INTENT_ACTION_PASSWORD_RESET")) {
                    // After a reset, OK opens the login screen with the field's email as the email
                    // extra. This activity stays on the back stack.
                    dismissDialog();
                    final String emailVal = ((EditText) findViewById(R.id.reg_email)).getText().toString();
                    AlertDialog alertDialog = new AlertDialog.Builder(RegisterActivity.this).create();
                    alertDialog.setTitle("Password Reset!");
                    alertDialog.setMessage("Please check your email for a new password.");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent loginIntent = new Intent(RegisterActivity.this, LoginActivity.class);
                            loginIntent.putExtra("email", emailVal);
                            startActivity(loginIntent);
                        }
                    });
                    alertDialog.setIcon(R.drawable.tree_color);
                    alertDialog.show();
                } else {
                    // Any other action is only reported through trackEvent with the intent's
                    // string form, and no dialog is dismissed in this branch.
                    trackEvent(context, "r_error", "unhandled_action", intent.toString());
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.register_title));
        Button registerBtn = (Button) findViewById(R.id.btnRegister);

        registerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checks run in order: email format first, then a non-empty password. Registration
                // starts only when both pass.
                String emailVal = ((EditText) findViewById(R.id.reg_email)).getText().toString();
                if (emailVal.contains("@") && emailVal.contains(".")) {
                    String passwordVal = ((EditText) findViewById(R.id.reg_password)).getText().toString();
                    // An empty password field gives the empty string, which shows the
                    // password-required dialog and stops here.
                    if (passwordVal == null || passwordVal.equals("")) {
                        AlertDialog alertDialog = new AlertDialog.Builder(RegisterActivity.this).create();
                        alertDialog.setTitle("Password required");
                        alertDialog.setMessage("Please enter a password");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.setIcon(R.drawable.tree_color);
                        alertDialog.show();
                    } else {
                        UserHelper userHelper = ((MGApplication) getApplication()).getUserObject();
                        // The progress dialog stays up until the receiver calls dismissDialog on a
                        // result broadcast.
                        showProgressDialog(RegisterActivity.this, "Creating your account...");
                        userHelper.registerUser(RegisterActivity.this, ((EditText) findViewById(R.id.reg_first_name)).getText().toString(),
                                ((EditText) findViewById(R.id.reg_last_name)).getText().toString(), emailVal, passwordVal);
                        // The garden helper's account setup runs straight after registerUser is
                        // called, without waiting for the registered broadcast.
                        GardenHelper gardenHelper = GardenHelper.getInstance();
                        gardenHelper.initAccount();
                    }
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(RegisterActivity.this).create();
                    alertDialog.setTitle("Invalid email address");
                    alertDialog.setMessage("Please check your email address");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.setIcon(R.drawable.tree_color);
                    alertDialog.show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar Up button is handled, by finishing. Returning false leaves every
        // other item unconsumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }

    }

    /**
     * starts a password reset for the given email address
     */
    private void resetPassword(String emailVal) {
        // The receiver dismisses this dialog when the password-reset broadcast arrives and then
        // offers the way to login.
        showProgressDialog(RegisterActivity.this, "Resetting your password...");
        UserHelper userHelper = ((MGApplication) getApplication()).getUserObject();
        userHelper.resetPassword(RegisterActivity.this, emailVal);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering the receiver removes every filter it was given in onResume, so no dialog
        // or navigation runs while paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver gets one filter per action. Pairing this with onPause keeps registrations
        // from piling up over repeated resumes.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.obleto.INTENT_ACTION_REGISTERED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.obleto.INTENT_ACTION_REGISTER_FAIL_EXISTING_E"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.obleto.INTENT_ACTION_PASSWORD_RESET"));
    }

    /**
     * The View parameter fits a layout onClick handler. The terms page opens in whatever app
     * handles ACTION_VIEW for it.
     */
    public void openTerms(View view){
        Intent openTerms = new Intent(Intent.ACTION_VIEW, Uri.parse(this.termsUrl));
        startActivity(openTerms);
    }

    /**
     * Works the same way as openTerms, but for the privacy page.
     */
    public void openPrivacy(View view){
        Intent openPrivacy = new Intent(Intent.ACTION_VIEW, Uri.parse(this.privacyUrl));
        startActivity(openPrivacy);
    }
}
