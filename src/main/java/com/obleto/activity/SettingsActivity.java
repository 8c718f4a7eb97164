/*
 * Shows the settings screen as one list of JSON rows in three sections: the user's profile, a
 * subscription row built by the star helper, and fixed app actions. Each row carries an
 * action_intent string, and the click handler switches on it to open profile editing, garden
 * creation, the store page, support mail, FAQ, subscription pages or notifications, or to sign
 * out. Screens opened for a result report back through onActivityResult, which shows a progress
 * dialog and refreshes the user for the subscription codes. It also records the last request code
 * that returned OK. The user-handled broadcast, received only between onResume and onPause, then
 * rebuilds the list if the user changed, closes the dialog and may refresh gardens.
 */
package com.obleto.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.JSONMGArrayAdapter;
import com.obleto.MGApplication;
import com.obleto.R;
import com.obleto.SeparatedListAdapter;
import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.MGAnalytics;
import com.obleto.helpers.StarHelper;
import com.obleto.helpers.UserHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the settings page.  List with settings for the moment garden user.
 */
public class SettingsActivity extends BaseActivity {

    private static final String TAG = "SettingsActivity";
    private static final int PLUS_ONE_REQUEST_CODE = 10;
    private SeparatedListAdapter mAdapter;
    /**
     * These action strings are stored in each row's action_intent and matched in
     * mSettingsClickedHandler. The subscription and view-stars cases match literal strings
     * instead.
     */
    public static final String PROFILE_EDIT = "com.obleto.settings.action.edit_profile";
    public static final String ADD_GARDEN = "com.obleto.settings.action.add_garden";
    public static final String GOOGLE_PLUS = "com.obleto.settings.action.google_plus";
    public static final String EMAIL_SUPPORT = "com.obleto.settings.action.email_support";
    public static final String FAQ = "com.obleto.settings.action.faq";
    public static final String SIGN_OUT = "com.obleto.settings.action.signout";
    public static final String NOTIFICATION = "com.obleto.settings.action.notification";
    /**
     * Request code for the profile editor. The subscription screens use the literal codes 700, 702
     * and 703.
     */
    public static final int ACTIVITY_RESULT_EDIT_PROFILE = 999;
    private UserHelper mUserHelper;
    /**
     * Each new instance starts with this false, so every created activity requests one user
     * refresh in onCreate.
     */
    private boolean mRefreshedUser = false;
    /**
     * Holds the request code of the latest screen that returned RESULT_OK, with 0 meaning none
     * yet. The receiver reads it: 703 adds a success alert, and any positive value refreshes
     * gardens.
     */
    private int mLastSuccessfullActionRequestCode = 0;

    ListView mListView;

    private AdapterView.OnItemClickListener mSettingsClickedHandler = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView parent, View v, int position, long id)
        {
            // getItem returns the row's JSONObject. A row without action_intent throws
            // JSONException, which is only printed, so the tap does nothing.
            JSONObject selectedSetting = (JSONObject)mAdapter.getItem(position);
            try {
                String action_intent = selectedSetting.getString("action_intent");
                switch(action_intent) {
                    // Profile editing starts for a result so that onActivityResult can rebuild the
                    // list when the editor reports an update.
                    case PROFILE_EDIT:
                        Intent editProfileIntent = new Intent(SettingsActivity.this, EditProfileActivity.class);
                        startActivityForResult(editProfileIntent, ACTIVITY_RESULT_EDIT_PROFILE);
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        break;
                    // Garden creation replaces this screen. Settings finishes right after starting
                    // it, so no result comes back here.
                    case ADD_GARDEN:
                        Intent addGardenIntent = new Intent(SettingsActivity.this, CreateGardenActivity.class);
                        SettingsActivity.this.startActivity(addGardenIntent);
                        SettingsActivity.this.finish();
                        SettingsActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        break;
                    case GOOGLE_PLUS:
                        // The market: scheme for this package is tried first. If no app handles
                        // it, the web store page for the same package id opens instead.
                        String app_url = getPackageName();
                        try {
                            Intent market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_url));
                            startActivity(market_intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent browser_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_url));
                            startActivity(browser_intent);
                        }
                        break;
                    case EMAIL_SUPPORT:
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        // The message/rfc822 type is shown through a chooser. If no app can take
                        // it, a toast appears instead.
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"help@photoapp.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Moment Garden Help (Android)");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                        try {
                            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(SettingsActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case FAQ:
                        Intent faqIntent = new Intent(SettingsActivity.this, FAQActivity.class);
                        SettingsActivity.this.startActivity(faqIntent);
                        SettingsActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        break;
                    case "com.obleto.subscription.unpaid":
                        // An unpaid subscription opens the card-update page with code 703, the
                        // only code that later adds a success alert. Every subscription case also
                        // sends one trackEvent call and one paywall event.
                        Intent editUnpaidStarIntent = StarHelper.getEditStarIntent(SettingsActivity.this, StarHelper.StarLandingPages.PAGE_CC_UPDATE);
                        SettingsActivity.this.startActivityForResult(editUnpaidStarIntent, 703);
                        SettingsActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        trackEvent(SettingsActivity.this, "star_view", "settings", "unpaid");
                        MGAnalytics.Companion.getInstance().trackPaywallShown("unpaid","null", "settings");
                        break;
                    case "com.obleto.subscription.active":
                        // The active and none cases both use code 700 and share its handling in
                        // onActivityResult. They differ only in landing page and tracked label.
                        Intent editStarIntent = StarHelper.getEditStarIntent(SettingsActivity.this, StarHelper.StarLandingPages.PAGE_UPDATE_STARS);
                        SettingsActivity.this.startActivityForResult(editStarIntent, 700);
                        SettingsActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        trackEvent(SettingsActivity.this, "star_view", "settings", "active");
                        MGAnalytics.Companion.getInstance().trackPaywallShown("active","null", "settings");
                        break;
                    case "com.obleto.subscription.none":
                        Intent upgradeIntent = StarHelper.getEditStarIntent(SettingsActivity.this, StarHelper.StarLandingPages.PAGE_PROMO);
                        SettingsActivity.this.startActivityForResult(upgradeIntent, 700);
                        SettingsActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        trackEvent(SettingsActivity.this, "star_view", "settings", "none");
                        MGAnalytics.Companion.getInstance().trackPaywallShown("none","null", "settings");
                        break;
                    case "com.obleto.settings.action.view_stars":
                        // View stars uses code 702 with the same landing page as an active
                        // subscription.
                        Intent viewStarIntent = StarHelper.getEditStarIntent(SettingsActivity.this, StarHelper.StarLandingPages.PAGE_UPDATE_STARS);
                        SettingsActivity.this.startActivityForResult(viewStarIntent, 702);
                        SettingsActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        trackEvent(SettingsActivity.this, "star_view", "settings", "stars");
                        MGAnalytics.Companion.getInstance().trackPaywallShown("stars","null", "settings");
                        break;
                    case NOTIFICATION:
                        Intent notificationIntent = new Intent(SettingsActivity.this, NotificationsActivity.class);
                        SettingsActivity.this.startActivity(notificationIntent);
                        SettingsActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        break;
                    case SIGN_OUT:
                        // Sign-out clears the application's user state and restarts at the first
                        // screen; logoutUser does the work.
                        SettingsActivity.this.logoutUser();
                        break;

                    // Unknown action strings are ignored.
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is registered in onResume, so the else branch just logs anything
            // unexpected.
            if (intent.getAction().equals("com.obleto.INTENT_ACTION_USER_HANDLED")) {
                // The list is rebuilt only when the sender sets changed to true. The progress
                // dialog is dismissed either way.
                if(intent.getBooleanExtra("changed", false)) {
                    refreshAdapterData();
                }
                dismissDialog();

                // For example, when the card-update page returns OK the stored code is 703. This
                // broadcast then shows the success alert, and because 703 is above 0 it also
                // refreshes gardens.
                if(mLastSuccessfullActionRequestCode == 703){
                    showAlert(SettingsActivity.this,"Success!", "Your Subscription has been updated");
                }
                // if there was a successfull action, refresh the gardens
                if(mLastSuccessfullActionRequestCode > 0){
                    GardenHelper.getInstance().refreshGardensSilently(SettingsActivity.this);
                }
            } else {
                trackEvent(context, "s_error", "unhandled_action", intent.toString());
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Settings");
        mUserHelper = UserHelper.getInstance();
        if (!mRefreshedUser) {
            mUserHelper.refreshUser(this);
            mRefreshedUser = true;
        }
        // The adapter must exist before refreshAdapterData fills it, and it is attached to the
        // list afterwards.
        mAdapter = new SeparatedListAdapter(this);

        refreshAdapterData();

        mListView = (ListView) findViewById(R.id.setting_list);
        mListView.setAdapter(mAdapter);

        String footerText = "Made by parents for parents. Version ";
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the package lookup throws, the exception is swallowed and the footer ends with
            // "Version" and no number.
            footerText += pInfo.versionName;
        }catch (Exception e){

        }
        TextView footer = (TextView) getLayoutInflater().inflate(R.layout.settings_footer, null);
        footer.setText(footerText);
        // Because the footer is added as not selectable, taps on it never reach the settings click
        // handler.
        mListView.addFooterView(footer, null, false);
        mListView.setOnItemClickListener(mSettingsClickedHandler);
    }

    /**
     * Rebuilds all three sections from scratch. The adapter is cleared first so repeated calls
     * from onCreate, the broadcast and the profile result do not duplicate rows. A JSONException
     * stops the rebuild partway, keeps only the sections already added and skips
     * notifyDataSetChanged.
     */
    private void refreshAdapterData(){
        GardenHelper gardenHelper = GardenHelper.getInstance();
        mAdapter.clearAdapter();
        try {
            JSONArray profileSettings = new JSONArray();
            JSONObject userRetObj = new JSONObject();

            String userNameStr = mUserHelper.getFullName(SettingsActivity.this);
            // A blank or whitespace-only name is replaced with a prompt, so the profile row's top
            // line is never empty.
            if(userNameStr.trim().equals("")){
                userNameStr = "Tap here to set your name and picture";
            }
            String userPicStr = mUserHelper.getPic(SettingsActivity.this);
            // pic holds the picture string when one exists and otherwise the integer id of the
            // default profile drawable. The other rows also store drawable ids here.
            if (userPicStr != null) {
                userRetObj.put("pic", userPicStr);
            } else {
                userRetObj.put("pic", R.drawable.settings_profile);
            }
            userRetObj.put("first_name", userNameStr);
            userRetObj.put("email", mUserHelper.getEmail(SettingsActivity.this));
            userRetObj.put("action_intent", PROFILE_EDIT);
            profileSettings.put(userRetObj);
            // Only the profile section binds three fields, putting the email on the bottom line.
            // Its last argument is true, while the other sections pass false.
            mAdapter.addSection(" ", new JSONMGArrayAdapter(this, profileSettings, R.layout.settings_garden_item,
                    new String[]{ "pic", "first_name", "email" }, new int[]{ R.id.settings_icon, R.id.settings_top_line, R.id.settings_bottom_line }, true));

            JSONArray subScriptionSettings = new JSONArray();
            // StarHelper builds the subscription row, including its action_intent, from the user
            // and garden helpers.
            subScriptionSettings.put(StarHelper.getSettingsJSONObject(SettingsActivity.this, mUserHelper, gardenHelper));
            mAdapter.addSection("  ", new JSONMGArrayAdapter(this, subScriptionSettings, R.layout.settings_list_item,
                    new String[]{"pic", "first_name"}, new int[]{R.id.settings_icon, R.id.settings_top_line}, false));

            JSONArray appSettings = new JSONArray();
            // The fixed rows appear in this order: New Garden, Notifications, Support, FAQ, Sign
            // out. New Garden's email text is not displayed, because this section binds only pic
            // and first_name.
            JSONObject newGarden = new JSONObject();
            newGarden.put("pic", R.drawable.settings_new_garden);
            newGarden.put("first_name", "New Garden");
            newGarden.put("email", "Click here to create a new garden");
            newGarden.put("action_intent", ADD_GARDEN);
            appSettings.put(newGarden);

            JSONObject notificationSettings = new JSONObject();
            notificationSettings.put("pic", R.drawable.settings_notifications);
            notificationSettings.put("first_name", "Notifications");
            notificationSettings.put("action_intent", NOTIFICATION);
            appSettings.put(notificationSettings);

            JSONObject emailSettings = new JSONObject();
            emailSettings.put("pic", R.drawable.settings_support);
            emailSettings.put("first_name", "Support");
            emailSettings.put("action_intent", EMAIL_SUPPORT);
            appSettings.put(emailSettings);

            JSONObject faqSettings = new JSONObject();
            faqSettings.put("pic", R.drawable.settings_support);
            faqSettings.put("first_name", "FAQ");
            faqSettings.put("action_intent", FAQ);
            appSettings.put(faqSettings);

            JSONObject signOutSettings = new JSONObject();
            signOutSettings.put("pic", R.drawable.settings_signout);
            signOutSettings.put("first_name", "Sign out");
            signOutSettings.put("action_intent", SIGN_OUT);
            appSettings.put(signOutSettings);
            mAdapter.addSection("   ", new JSONMGArrayAdapter(this, appSettings, R.layout.settings_list_item,
                    new String[]{ "pic", "first_name" }, new int[]{ R.id.settings_icon, R.id.settings_top_line }, false));
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logoutUser() {
        // Re-direct to the login screen.
        MGApplication mgApplication = (MGApplication) getApplication();
        // The application logs out before navigating. The first screen then starts with
        // AUTO_LAUNCH_LOGIN set to the string "true", in a cleared new task, so back cannot return
        // to settings.
        mgApplication.logoutUser();
        Intent gettingStartedIntent = new Intent(this, FirstActivity.class);
        gettingStartedIntent.putExtra(FirstActivity.AUTO_LAUNCH_LOGIN, "true");
        gettingStartedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(gettingStartedIntent);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every item of this menu is handled by onOptionsItemSelected below.
        getMenuInflater().inflate(R.menu.dashboard_back_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including Up, finishes with the slide-right animation before the item is
        // passed to the base class.
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        // Back matches the menu handler: it finishes with the same slide-right animation and does
        // not call the base implementation.
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The three subscription codes act only on RESULT_OK. Each shows a progress dialog and
        // refreshes the user, and the later user-handled broadcast closes that dialog. They differ
        // only in the tracked event name.
        switch (requestCode) {
            case 703:
                if(resultCode == RESULT_OK) {
                    showProgressDialog(this, "Refreshing your account...");
                    mUserHelper.refreshUser(this);
                    trackEvent(this, "star_update_card", "complete", "settings");
                }
                break;
            case 702:
                if(resultCode == RESULT_OK) {
                    showProgressDialog(this, "Refreshing your account...");
                    mUserHelper.refreshUser(this);
                    trackEvent(this, "star_view", "complete", "settings");
                }
                break;
            case 700:
                if(resultCode == RESULT_OK) {
                    showProgressDialog(this, "Refreshing your account...");
                    mUserHelper.refreshUser(this);
                    trackEvent(this, "star_upgrade", "complete", "settings");
                }
                break;
            case ACTIVITY_RESULT_EDIT_PROFILE:
                if(resultCode == RESULT_OK) {
                    // After a profile edit the list is rebuilt directly when the editor returns
                    // updated as true, with no user refresh.
                    if (data.getBooleanExtra("updated", false)) {
                        refreshAdapterData();
                    }
                }
                break;

            default:
                break;
        }



        // The code is recorded after the switch for every OK result, profile edits included.
        // onActivityResult runs before onResume, while the receiver is unregistered, so the value
        // is ready once the receiver is back.
        if(resultCode == RESULT_OK) {
            mLastSuccessfullActionRequestCode = requestCode;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is registered only while this screen is resumed. Broadcasts sent while
        // another screen is in front are not seen here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.obleto.INTENT_ACTION_USER_HANDLED"));
    }
}
