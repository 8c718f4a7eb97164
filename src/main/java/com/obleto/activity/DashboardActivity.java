/*
 * Shows the home screen: one tappable icon per garden, plus buttons to add a story, photo or video
 * moment. onCreate loads the gardens from the application's GardenHelper, picks a layout by garden
 * count, builds the icons and wires the buttons. It also registers a receiver that lives until
 * onDestroy and rebuilds icons, refreshes the promotion or finishes the screen. It then branches
 * on the launch intent. Picked media returns through onActivityResult; content-provider URIs go to
 * FileFromUriTask, and mMessageReceiver, registered only between onResume and onPause, handles the
 * file-created broadcast. The camera URI, user-init flag and pending invite garden id are saved in
 * onSaveInstanceState and restored at the start of onCreate.
 */
package com.obleto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obleto.MGApplication;
import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.Util;
import com.obleto.asyncTasks.FileFromUriTask;
import com.obleto.data.Garden;
import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.MGAnalytics;
import com.obleto.helpers.NotificationHelper;
import com.obleto.helpers.PromotionHelper;
import com.obleto.helpers.UserHelper;
import com.obleto.intents.IntentHelper;
import com.obleto.ui.PromptDialogFragment;
import com.obleto.ui.RoundedTransformation;
import com.obleto.utils.AppRater;
import com.obleto.utils.FileUtils;
import com.obleto.utils.MGFileHelper;
import com.obleto.utils.ViewIdGenerator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;

/**
 * Calls inherited trackEvent, showProgressDialog and dismissDialog helpers, so any change to the
 * base class must keep those methods.
 */
public class DashboardActivity extends BaseActivity {

    private static final String TAG = "DashboardActivity";
    private View mPromoView;
    private ArrayList<Garden> mGardens;
    /**
     * Read back when a CAMERA_ACTION result arrives. It is saved with instance state because the
     * activity may be recreated while another app is in front.
     */
    protected Uri cur_media_path;

    private MGFileHelper mgFileHelper;
    private GardenHelper mGardenHelper;
    /**
     * Guards user.initUser. Because the flag is saved in instance state, a recreated activity does
     * not initialise the user a second time.
     */
    private boolean mUserInited = false;
    private LocalDateTime mDateTime;
    private PromotionHelper mPromotionHelper;
    private DisplayMetrics mDisplayMatrics;
    private LinearLayout mIcon_holder;
    /**
     * Zero means no invite prompt is pending. It is set from the "kid_id" extra when the screen is
     * opened with fromCreate, and reset to 0 once GARDENS_RECEIVED has opened that garden.
     */
    private int mPromptInviteGardenId = 0;

    /**
     * Boolean extra key. When it is true and fromCreate is not set, onCreate opens
     * CreateGardenActivity straight away.
     */
    public static final String AUTO_CREATE_GARDEN = "AUTO_CREATE_GARDEN";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            // State is restored before anything below reads these fields.
            cur_media_path = savedInstanceState.getParcelable("cur_media_path");

            mUserInited = savedInstanceState.getBoolean("mUserInited");
            mPromptInviteGardenId = savedInstanceState.getInt("mPromptInviteGardenId");

        }

        mGardenHelper = ((MGApplication) getApplication()).getGardenObject();
        mDisplayMatrics = getResources().getDisplayMetrics();

        mGardens = mGardenHelper.getGardensArrayList(this);
        // A null list becomes empty so the size check and renderGardenIcons can iterate without a
        // null check.
        if (mGardens == null) {
            mGardens = new ArrayList<Garden>();
        }
        UserHelper user = ((MGApplication) getApplication()).getUserObject();

        if (!mUserInited) {
            user.initUser(this);
            mUserInited = true;
        }

        // Three gardens use the compact layout and four or more use the full one. Both layouts
        // must define every id looked up below, including garden_icon_holder and the three
        // buttons.
        if (mGardens.size() < 4) {
            setContentView(R.layout.activity_dashboard_few);
        } else {
            setContentView(R.layout.activity_dashboard);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Moment Garden");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);

        if (mgFileHelper == null) {
            mgFileHelper = new MGFileHelper();
        }
        // Must run after setContentView, because it looks up garden_icon_holder in the inflated
        // layout.
        renderGardenIcons();

        RelativeLayout btnStory = (RelativeLayout) findViewById(R.id.btnStory);
        btnStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this returns false it has already shown the create-garden dialog, so the
                // click does nothing more.
                boolean canContribute = hasGardenToContributeTo();
                if(canContribute) {
                    Intent intent = new Intent(DashboardActivity.this, AddMomentActivity.class);
                    startActivity(intent);
                }


            }
        });

        RelativeLayout btnPhoto = (RelativeLayout) findViewById(R.id.btnPhoto);
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean canContribute = hasGardenToContributeTo();
                if(canContribute) {
                    // The multi-select picker is offered only when at least one garden is premium;
                    // otherwise a single-photo picker is used.
                    if (mGardenHelper.isAnyGardenPremium()) {
                        startActivityForResult(IntentHelper.getMultiplePhotoIntent(DashboardActivity.this), MGConstants.IMAGE_PICKER);
                    } else
                    {
                        startActivityForResult(IntentHelper.getPhotoIntent(DashboardActivity.this), MGConstants.IMAGE_PICKER);
                    }
                }
            }
        });

        RelativeLayout btnVideo = (RelativeLayout) findViewById(R.id.btnVideo);

        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canContribute = hasGardenToContributeTo();
                if(canContribute) {
                    startActivityForResult(IntentHelper.getVideoIntent(DashboardActivity.this), MGConstants.VIDEO_PICKER);
                }
            }
        });


        // One receiver handles all four actions. It is registered here and unregistered only in
        // onDestroy, so icons keep updating while other screens are on top.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLogoutBroadcasListener,
                new IntentFilter("com.obleto.LOGOUT"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mLogoutBroadcasListener,
                new IntentFilter("com.obleto.INTENT_ACTION_REFRESH_GARDENS_VIEWS"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mLogoutBroadcasListener,
                new IntentFilter("com.obleto.GARDENS_RECEIVED"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mLogoutBroadcasListener,
                new IntentFilter("com.obleto.INTENT_ACTION_PROMO_UPDATED"));

        Intent intent = getIntent();

        //if they come from create the Garden then prompt to invite people
        if (intent.getBooleanExtra("fromCreate", false) && mPromptInviteGardenId == 0) {
            // Zero is the fallback when "kid_id" is absent, and means no prompt. The invite screen
            // is not opened here; it waits for the GARDENS_RECEIVED broadcast handled by
            // mLogoutBroadcasListener.
            mPromptInviteGardenId = intent.getIntExtra("kid_id", 0);
            mGardenHelper.refreshGardens(this);
        } else if (intent.getBooleanExtra(AUTO_CREATE_GARDEN, false)) {
            Intent createGardenIntent = new Intent(this, CreateGardenActivity.class);
            startActivity(createGardenIntent);
        } else {
            // Normal launch path: rating prompt, notification setup, push token refresh and the
            // periodic paywall check.
            AppRater.app_launched(this);

            NotificationHelper.SINGLETON.createNotificationChannel(this);
            NotificationHelper.requestNotificationPermission(this);

            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // On failure the token is only logged, and refreshTokenIfNeeded is
                            // skipped for this launch.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "getInstanceId failed", task.getException());
                                return;
                            }

                            String token = task.getResult();
                            UserHelper.getInstance().refreshTokenIfNeeded(DashboardActivity.this, token);
                        }
                    });
            int sessionCount = MGAnalytics.Companion.getInstance().getSessionCount();
            // The remote-config long is narrowed to int and used as a session interval.
            int thirdKidInterval = (int)FirebaseRemoteConfig.getInstance().getLong("open_app_paywall");

            // The paywall appears only for users with no subscription, on sessions that are
            // positive multiples of the interval. With interval 5, sessions 5 and 10 show it and
            // session 7 does not. An interval of 0 disables it and also prevents a modulo by zero.
            if ("com.obleto.subscription.none".equals(UserHelper.getInstance().getSubscriptionState())  &&
                    sessionCount > 0 && thirdKidInterval > 0 && sessionCount % thirdKidInterval == 0) {
                Intent subscribeActivityIntent = new Intent(this, IABActivityOnboardingPCA.class);
                startActivity(subscribeActivityIntent);
            }

        }

        // Runs on every launch path, including fromCreate and auto-create.
        checkForPromotion();

    }

    /**
     * Counts the gardens the user administers and returns true if there is at least one. Otherwise
     * it shows a one-option dialog offering to create a garden and returns false, so callers only
     * need to check the result.
     */
    private boolean hasGardenToContributeTo() {
        int gardenCount = GardenHelper.getInstance().getAdminGardenCount(this);
        if (gardenCount > 0) {
            return true;
        } else {
            List<String> options = new ArrayList<>();
            options.add("Create a Garden");
            PromptDialogFragment promptDialog = new PromptDialogFragment();

            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(DashboardActivity.this, CreateGardenActivity.class);
                    startActivity(intent);
                    // The dialog is cancelled after CreateGardenActivity starts, so it is gone
                    // when the user comes back.
                    promptDialog.getDialog().cancel();
                }
            };
            promptDialog.setCustomDetails("Currently you don't have any gardens you can add moments to. Would you like to create one?", options, clickListener );
            promptDialog.show(getFragmentManager(), String.valueOf(0));

        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so file-created broadcasts are handled only
        // while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

    }

    // action icons hidden while no garden exists
    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume because gardens may have been created or removed on other
        // screens. INVISIBLE keeps the holder's space in the layout.
        LinearLayout iconHolder = (LinearLayout) findViewById(R.id.action_icon_holder);
        if (mGardenHelper.getGardensCount(this) == 0) {
            iconHolder.setVisibility(View.INVISIBLE);
        } else {
            iconHolder.setVisibility(View.VISIBLE);
        }

        // Registered on each resume to match the unregister in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("com.obleto.INTENT_ACTION_LOCAL_FILE_CREATED"));
        // Analytics user properties are pushed again each time the screen returns to the
        // foreground.
        MGAnalytics.Companion.getInstance().updateUserProperties();

    }

    /**
     * mDateTime is created on the first call only, so later calls, such as those from
     * PROMO_UPDATED, look up the promotion for that same moment.
     */
    private void checkForPromotion() {

        if (mDateTime == null) {
            mDateTime = new LocalDateTime();
        }

        if (mPromotionHelper == null) {
            mPromotionHelper = ((MGApplication) getApplication()).getPromotionHelper();
        }

        PromotionHelper.GeneralPromotion mGeneralPromotion = mPromotionHelper.getCurrentPromotion(mDateTime);

        // A promotion fills in and shows the promo block. Otherwise the block is hidden only if an
        // earlier call found it; if no promotion was ever shown, it keeps the layout's own
        // visibility.
        if (mGeneralPromotion != null) {

            mPromoView = findViewById(R.id.promo_dashboard);
            mPromoView.setVisibility(View.VISIBLE);
            ((ImageView) mPromoView.findViewById(R.id.imageTitlePromo)).setImageResource(mGeneralPromotion.getResourceImage());
            ((TextView) mPromoView.findViewById(R.id.promoTitle)).setText(mGeneralPromotion.mTitle);
            ((TextView) mPromoView.findViewById(R.id.promoMessage)).setText(mGeneralPromotion.mMessage);
            ((Button) mPromoView.findViewById(R.id.btnPromoCTA)).setText(mGeneralPromotion.mCta_title);

        } else if (mPromoView != null) {
            mPromoView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one RelativeLayout per garden, holding the sign background, a 72dp picture, the name
     * and an optional premium star, and adds it to garden_icon_holder. It does not remove existing
     * icons, so callers clear the holder before rendering again.
     */
    private void renderGardenIcons() {
        mIcon_holder = (LinearLayout) findViewById(R.id.garden_icon_holder);


        // Counts the admin gardens placed so far; it is the insertion index for the next admin
        // garden.
        int adminCount = 0;

        Drawable garden_sign = getResources().getDrawable(R.drawable.garden_sign);

        for (Garden garden : mGardens) {

            RelativeLayout holder = new RelativeLayout(this);
            holder.setBackgroundDrawable(garden_sign);
            // The click listener casts the tag back to Integer, so the garden id must be stored as
            // an Integer.
            holder.setTag(garden.id);

            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DashboardActivity.this, GardenViewActivity.class);
                    intent.putExtra("kid_id", (Integer) v.getTag());
                    startActivity(intent);
                }
            });


            final ImageView image = new ImageView(this);
            // Converts dp to pixels. At density 2.0 the image is 144px square with a 16px top
            // margin.
            final int size = Math.round(72 * mDisplayMatrics.density);
            final int size_small = Math.round(8 * mDisplayMatrics.density);

            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(size, size);
            rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl.setMargins(0, size_small, 0, 0);
            image.setLayoutParams(rl);

            // A generated id is needed so the name label can ALIGN_BOTTOM against this image.
            int imageId = ViewIdGenerator.generateViewId();
            image.setId(imageId);

            holder.addView(image);

            if (garden.hasPic()) {

                // The placeholder shows until the load completes. The picture is resized to the
                // same pixel size as the view, centre-cropped and given rounded corners.
                RoundedTransformation transformation = new RoundedTransformation(10, 0);
                Picasso
                        .get()
                        .load(garden.pic)
                        .placeholder(R.drawable.dashboard_default_icon)

                        .resize(size, size)
                        .centerCrop()
                        .transform(transformation)
                        .into(image);

            } else {

                image.setImageResource(R.drawable.dashboard_default_icon);

            }

            final TextView text = new TextView(this);
            text.setText(garden.first_name);
            RelativeLayout.LayoutParams trl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            trl.addRule(RelativeLayout.ALIGN_BOTTOM, imageId);
            trl.addRule(RelativeLayout.CENTER_HORIZONTAL);
            text.setLayoutParams(trl);
            text.setEllipsize(TextUtils.TruncateAt.END);
            // At 66dp the label is narrower than the 72dp picture; longer names are cut to one
            // line with a trailing ellipsis.
            text.setMaxWidth(Math.round(66 * mDisplayMatrics.density));
            text.setSingleLine();
            // White text with a dark shadow stays readable over a photo; the default icon gets
            // plain dark text.
            if (garden.hasPic()) {
                text.setTextColor(getResources().getColor(R.color.white));
                text.setShadowLayer(1, 1, 1, getResources().getColor(R.color.text_very_dark));
            } else {
                text.setTextColor(getResources().getColor(R.color.text_very_dark));
            }

            holder.addView(text);

            if (garden.premium) {
                final ImageView star = new ImageView(this);
                star.setImageResource(R.drawable.craft_star_shadow);
                // At density 3.0 the star is 66px square, placed with no margins.
                final int star_size = Math.round(22 * mDisplayMatrics.density);
                RelativeLayout.LayoutParams srl = new RelativeLayout.LayoutParams(star_size, star_size);
                srl.addRule(RelativeLayout.ALIGN_LEFT);
                srl.setMargins(0, 0, 0, 0);
                star.setLayoutParams(srl);
                holder.addView(star);
            }


            // admin gardens are kept in front of the others
            if (garden.isAdmin()) {
                // With gardens A (not admin), B (admin) and C (admin), B goes to index 0 giving
                // [B, A], then C goes to index 1 giving [B, C, A]. Admin gardens keep their list
                // order.
                mIcon_holder.addView(holder, adminCount);
                adminCount = adminCount + 1;

            } else {
                mIcon_holder.addView(holder);
            }

        } // eof for loop


    }

    /**
     * Used before each re-render so icons are not added twice.
     */
    private void clearGardenIcons() {
        mIcon_holder.removeAllViews();
    }

    /**
     * Registered for four actions in onCreate. It rebuilds icons, reloads gardens, refreshes the
     * promotion or finishes, depending on the action.
     */
    private BroadcastReceiver mLogoutBroadcasListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Redraws from the mGardens already in memory without reloading the list.
            if (action.equals("com.obleto.INTENT_ACTION_REFRESH_GARDENS_VIEWS")) {
                clearGardenIcons();
                renderGardenIcons();

            } else if (action.equals("com.obleto.GARDENS_RECEIVED")) {
                clearGardenIcons();

                // Reloads the list from the helper, again replacing null with an empty list.
                mGardens = mGardenHelper.getGardensArrayList(DashboardActivity.this);
                if (mGardens == null) {
                    mGardens = new ArrayList<Garden>();
                }
                renderGardenIcons();
                // Opens the newly created garden with prompt_invite set. The id is then reset to 0
                // so later GARDENS_RECEIVED broadcasts do not open it again.
                if (mPromptInviteGardenId > 0) {
                    Intent gardenIntent = new Intent(DashboardActivity.this, GardenViewActivity.class);
                    gardenIntent.putExtra("kid_id", mPromptInviteGardenId);
                    gardenIntent.putExtra("prompt_invite", true);
                    startActivity(gardenIntent);


                    mPromptInviteGardenId = 0;
                }

            } else if (action.equals("com.obleto.INTENT_ACTION_PROMO_UPDATED")) {
                checkForPromotion();
            } else if (action.equals("com.obleto.LOGOUT")) {
                // the signed-out user's gardens must not stay on screen
                finish();
            } else {
                // Any other action is recorded as an analytics event instead of being silently
                // dropped.
                trackEvent(DashboardActivity.this, "da_error", "unhandled_action",
                        action.toString());
            }
        }
    };

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.obleto.INTENT_ACTION_LOCAL_FILE_CREATED")) {

                // A "uris" extra means the files are ready and the add-moment screen opens with
                // them. Without it the user sees an alert and an analytics error is logged.
                if (intent.hasExtra("uris")) {
                    ArrayList<Uri> urisList = intent.getParcelableArrayListExtra("uris");

                    Intent addMomentIntent = IntentHelper.getAddMomentIntentWithUris(DashboardActivity.this, urisList);

                    startActivity(addMomentIntent);

                } else {
                    Util.showAlert(DashboardActivity.this, "Photo error",
                            "There was an error downloading or processing a file. Please try again, or contact support to report the problem.", null);
                    trackEvent(DashboardActivity.this, "db_error", "local_file_creation",
                            "no_uris");
                }
                // Dismisses the progress dialog shown in onActivityResult before FileFromUriTask
                // started, on both the success and the error branch.
                dismissDialog();

            }  else {
                trackEvent(DashboardActivity.this, "db_error", "unhandled_action", intent.getAction());
            }

        }
    };

    /**
     * Handles the results of the camera, image picker and video picker requests; other request
     * codes and non-OK results do nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case MGConstants.CAMERA_ACTION:
                if (RESULT_OK == resultCode) {
                    // The captured file is added to the gallery before AddMomentActivity receives
                    // the same URI under "supliedUri".
                    mgFileHelper.galleryAddPic(cur_media_path, this);

                    Intent addMomentIntent = new Intent(this, AddMomentActivity.class);
                    addMomentIntent.putExtra("supliedUri", cur_media_path);
                    startActivity(addMomentIntent);
                }
                break;
            // Image and video results share one path because both return URIs in the result data.
            case MGConstants.IMAGE_PICKER:
            case MGConstants.VIDEO_PICKER:

                if (RESULT_OK == resultCode) {
                    ArrayList<Uri> uriList = IntentHelper.getUrisFromResultData(data);
                    // An empty URI list is ignored.
                    if (uriList.size() > 0) {

                        // When FileUtils.hasContentProvider reports true, the list goes to
                        // FileFromUriTask behind a progress dialog, and mMessageReceiver finishes
                        // the flow. Otherwise the URIs go straight into the add-moment intent.
                        if (FileUtils.hasContentProvider(uriList)) {
                            showProgressDialog(this, "Preparing Media...");
                            FileFromUriTask uploadTask = new FileFromUriTask(uriList, this);
                            uploadTask.execute();

                        } else {
                            Intent addMomentIntent = IntentHelper.getAddMomentIntentWithUris(DashboardActivity.this,uriList);
                            startActivity(addMomentIntent);
                        }
                    }
                }
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.dashboard_option_menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the settings item is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {

            case R.id.settings_option:

                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);

                // Called right after startActivity so the slide animation applies to that
                // transition.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the onCreate registration, so this receiver stays active for the whole life of
        // the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLogoutBroadcasListener);
        // A cache deletion failure is only printed, so destruction continues.
        try {
            MGFileHelper.deleteCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // These three values are read back at the start of onCreate under the same keys.
        savedInstanceState.putParcelable("cur_media_path", cur_media_path);

        savedInstanceState.putBoolean("mUserInited", mUserInited);
        savedInstanceState.putInt("mPromptInviteGardenId", mPromptInviteGardenId);


    }

    /**
     * Hides the promo block and tells PromotionHelper to keep this promotion hidden for good. It
     * relies on mPromoView, which is set only when checkForPromotion found a promotion.
     */
    public void closePromotion(View view) {

        mPromoView.setVisibility(View.GONE);
        mPromotionHelper.setCurrentPromotionHiddenForGood(DashboardActivity.this);

    }

    /**
     * The action taken on a promotion click is decided entirely by PromotionHelper.
     */
    public void promotionClicked(View view) {
        mPromotionHelper.handleGneralPromotionClick(DashboardActivity.this);
    }

    public void viewActivityFeed(View view) {
        Intent intent = new Intent(this, ActivityFeedActivity.class);
        // With default_admin set, the activity feed opens with a slide-up transition.
        intent.putExtra("default_admin", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
    }
}
