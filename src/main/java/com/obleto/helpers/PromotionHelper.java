/*
 * Keeps one app-wide promotion that arrives as a JSON string, stores it in shared preferences with
 * a show flag, and turns a click on it into navigation. initialize must run first, because it
 * stores the context that getSettings needs and restores any saved promotion. refreshPromotion
 * compares new JSON with the held promotion and then replaces it, merges it or leaves it alone
 * before saving. getCurrentPromotion filters by existence, dismissal and expiry, and
 * setCurrentPromotionHiddenForGood stores a dismissal. The inner GeneralPromotion parses the
 * fields and reads and writes preferences through the outer singleton's getSettings.
 */
package com.obleto.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obleto.MGApplication;
import com.obleto.R;
import com.obleto.activity.BaseActivity;
import com.obleto.activity.BookshelfActivity;
import com.obleto.activity.DashboardActivity;
import com.obleto.data.Garden;
import com.obleto.ui.PromptDialogFragment;
import com.obleto.utils.MGTime;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionHelper {

    private static final String TAG = "PromotionHelper";
    /**
     * Both keys are written together by saveToSettings and removed together by
     * removePromotionFromSettings, while doNotShowAgain writes only the show flag.
     */
    public static final String SETTINGS_PROMO_JSON_STRING = "general_promotion_json";
    public static final String SETTINGS_PROMO_SHOW_BOOLEAN = "general_promotion_show";
    private SharedPreferences mSettings;
    private Context mApplicationContext;
    /**
     * Created eagerly, and the private constructor makes getInstance the only way to reach it. It
     * cannot be used until initialize has set the context.
     */
    private static PromotionHelper ourInstance = new PromotionHelper();
    /**
     * Stays null until initialize runs, so refreshPromotion, getCurrentPromotion and the click
     * methods need initialize to have been called first.
     */
    private static GeneralPromotion mGeneralPromotion;

    /**
     * While parsing, the cta_action value "star" maps to STAR and any other value maps to
     * BOOKSHELF.
     */
    public enum CTA_ACTIONS { BOOKSHELF, STAR }

    public static PromotionHelper getInstance() {
        return ourInstance;
    }

    /**
     * Must run before any other method: getSettings reads this context, and mGeneralPromotion is
     * first created here. Loading restores the saved JSON and show flag, so a "do not show again"
     * choice survives restarts.
     */
    public void initialize(Context applicationContext) {
        mApplicationContext = applicationContext;

        // Restoring any saved promotion
        mGeneralPromotion = new GeneralPromotion();
        mGeneralPromotion.loadSettings();
    }

    /**
     * Opens "MGUserPrefFile" in mode 0, which is Context.MODE_PRIVATE; UserHelper opens the same
     * file. The lazy open depends on mApplicationContext, so initialize must come first.
     */
    public SharedPreferences getSettings() {
        if(mSettings == null) {
            mSettings = mApplicationContext.getSharedPreferences("MGUserPrefFile", 0);
        }
        return mSettings;
    }

    private PromotionHelper() {
    }

    /**
     * Returns true only when it saved something. If no valid promotion is held, it parses a fresh
     * object. If the JSON text differs from the held text, it merges into the held object when the
     * slug matches, which keeps its show flag, or otherwise replaces it with a new visible one.
     * Identical text does nothing and returns false. For example, a held promotion with slug "a"
     * that the user dismissed, updated with slug "a" and a new title, stays hidden; with slug "b"
     * it becomes visible.
     */
    public boolean refreshPromotion(String jsonString) {
        boolean doSaveToSharedSettings = false;
        if(!mGeneralPromotion.promotionExists()) { // New Promotion, no previous promo exists
            // A fresh object, so an expired promotion's dismissal does not hide the new one.
            mGeneralPromotion = new GeneralPromotion();
            mGeneralPromotion.updateGeneralPromotion(jsonString);

            doSaveToSharedSettings = true;
        }
        else if(!jsonString.equals(mGeneralPromotion.mJSONString)) {// New promotion, replace old one
            GeneralPromotion newPromo = new GeneralPromotion();
            newPromo.updateGeneralPromotion(jsonString);

            // If new promotion is from the same promotion, the old one shouldn't be deleted (If the user previously decided not to show again)
            if(mGeneralPromotion.samePromotion(newPromo)) {
                // A held promotion without a slug counts as the same as any incoming one, so its
                // show flag carries over.
                mGeneralPromotion.updateGeneralPromotionSettings(newPromo);
            }
            else {
                mGeneralPromotion = newPromo;
            }
            doSaveToSharedSettings = true;
        }

        // If the resulting promotion is expired or did not parse, mJSONString is null and
        // saveToSettings removes both keys instead of writing them.
        if(doSaveToSharedSettings) {
            mGeneralPromotion.saveToSettings();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Visible only if it exists, was not dismissed, and dateTimeNow is strictly before mExpires (a
     * promotion without "expires" has no end). Returns null otherwise.
     */
    public GeneralPromotion getCurrentPromotion(LocalDateTime dateTimeNow) {
        if(mGeneralPromotion.promotionExists() && mGeneralPromotion.mShowPromotion && (mGeneralPromotion.mExpires == null || dateTimeNow.isBefore(mGeneralPromotion.mExpires))) {
            return mGeneralPromotion;
        }
        return null;
    }

    /**
     * The dismissal is committed at once and the slug is logged as a "promotion"/"close" event.
     * The JSON stays saved, so if the identical text arrives again refreshPromotion returns false
     * and the promotion stays hidden.
     */
    public void setCurrentPromotionHiddenForGood(BaseActivity trackingContext) {
        if(mGeneralPromotion != null) {
            mGeneralPromotion.doNotShowAgain();
        }
        trackingContext.trackEvent(trackingContext, "promotion", "close", mGeneralPromotion.mSlug);
    }


    /**
     * Non-static inner class, so its getSettings calls reach the outer singleton's preferences. A
     * non-null mJSONString is what marks a promotion as valid and unexpired.
     */
    public class GeneralPromotion {

        private static final String TAG = "GeneralPromotion";
        /**
         * Null means the promotion has no end date.
         */
        private LocalDateTime mExpires;
        public String mTitle, mMessage, mCta_title;
        public CTA_ACTIONS mCta_action;
        /**
         * The click handler reads mCta_item_ids as empty, as a single garden id, or as
         * comma-separated garden ids.
         */
        private String mJSONString, mSlug, mCta_item_ids = "";
        /**
         * Only doNotShowAgain sets this to false, and parsing never resets it.
         */
        private Boolean mShowPromotion = true;

        public GeneralPromotion() {

        }

        /**
         * Reads the show flag before parsing and parsing leaves the flag alone. A saved promotion
         * that has since expired therefore comes back with no JSON but still carries its saved
         * flag. With no saved JSON, getString returns null and nothing is parsed.
         */
        private void loadSettings() {
            String jsonString = getSettings().getString(SETTINGS_PROMO_JSON_STRING, null);
            mShowPromotion = getSettings().getBoolean(SETTINGS_PROMO_SHOW_BOOLEAN, true);
            updateGeneralPromotion(jsonString);
        }

        /**
         * Null or empty input is ignored, and a key that is absent leaves its field unchanged.
         * After parsing, the expiry is checked against the device's local time: a past expiry
         * clears every field, otherwise the raw string is kept for saving and comparing. On a
         * JSONException, fields parsed before the failure stay set, but mJSONString is not
         * assigned in this call.
         */
        private void updateGeneralPromotion(String jsonString) {
            if(jsonString != null && !jsonString.equals("")) {
                try {
                    JSONObject parser = new JSONObject(jsonString);
                    if(parser.has("slug")) mSlug = parser.getString("slug");
                    if(parser.has("title")) mTitle = parser.getString("title");
                    if(parser.has("message")) mMessage = parser.getString("message");
                    if(parser.has("cta_title")) mCta_title = parser.getString("cta_title");
                    if(parser.has("cta_action")) {
                        if(parser.getString("cta_action").equals("star")) mCta_action = CTA_ACTIONS.STAR;
                        else mCta_action = CTA_ACTIONS.BOOKSHELF;
                    }
                    // Converted to a day-based LocalDateTime by MGTime and checked right below.
                    if(parser.has("expires")) mExpires = MGTime.getLocalDateTimeFromDayString(parser.getString("expires"));
                    if(parser.has("cta_item_ids")) mCta_item_ids = parser.getString("cta_item_ids");

                    LocalDateTime nowTime = new LocalDateTime();
                    // isAfter is strict, so an expiry equal to now still counts as valid here.
                    // getCurrentPromotion, however, needs now to be strictly before mExpires.
                    if(mExpires != null && nowTime.isAfter(mExpires)) {
                        // mExpires exists and date is in the past. Promotion is no longer valid
                        clearLocalProperties();
                    } else {
                        // Promotion is valid
                        this.mJSONString = jsonString;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Commits synchronously and writes only the flag. The JSON stays saved, so the dismissal
         * survives a restart.
         */
        public void doNotShowAgain() {
            mShowPromotion = false;
            SharedPreferences.Editor editor = getSettings().edit();
            editor.putBoolean(SETTINGS_PROMO_SHOW_BOOLEAN, mShowPromotion);
            editor.commit();
        }

        public boolean promotionExists() {
            return mJSONString != null;
        }

        /**
         * When there is no valid JSON, both keys are removed, and this also discards any dismissal
         * saved earlier.
         */
        public void saveToSettings() {
            if(mJSONString == null) {
                removePromotionFromSettings();
            } else {
                SharedPreferences.Editor editor = getSettings().edit();
                editor.putString(SETTINGS_PROMO_JSON_STRING, mJSONString);
                editor.putBoolean(SETTINGS_PROMO_SHOW_BOOLEAN, mShowPromotion);
                editor.commit();
            }
        }

        public void removePromotionFromSettings() {
            SharedPreferences.Editor editor = getSettings().edit();
            editor.remove(SETTINGS_PROMO_JSON_STRING);
            editor.remove(SETTINGS_PROMO_SHOW_BOOLEAN);
            editor.commit();
        }

        /**
         * A held slug of null matches anything. A non-null held slug compared with a null new slug
         * gives false through String.equals, so that new promotion replaces the held one.
         */
        public boolean samePromotion(GeneralPromotion compareGP) {
            if(this.mSlug == null) return true;
            return this.mSlug.equals(compareGP.mSlug);
        }

        /**
         * Copies every parsed field except mShowPromotion, so a revised version of a dismissed
         * promotion stays dismissed.
         */
        public void updateGeneralPromotionSettings(GeneralPromotion updateGP) {
            mJSONString = updateGP.mJSONString;
            mSlug = updateGP.mSlug;
            mTitle = updateGP.mTitle;
            mMessage = updateGP.mMessage;
            mCta_title = updateGP.mCta_title;
            mCta_action = updateGP.mCta_action;
            mExpires = updateGP.mExpires;
            mCta_item_ids = updateGP.mCta_item_ids;
        }

        /**
         * Also sets mCta_item_ids to null rather than back to its default "", and leaves
         * mShowPromotion unchanged.
         */
        private void clearLocalProperties() {
            mJSONString = null;
            mSlug = null;
            mTitle = null;
            mMessage = null;
            mCta_title = null;
            mCta_action = null;
            mExpires = null;
            mCta_item_ids = null;
        }



        /**
         * Any action other than STAR, null included, gets the book image.
         */
        public int getResourceImage() {
            if(mCta_action == CTA_ACTIONS.STAR) {
                return R.drawable.promo_star;
            } else {
                return R.drawable.promo_book;
            }
        }

    }


    /**
     * For non-STAR actions the precondition is that mCta_item_ids holds a single integer;
     * Integer.parseInt throws NumberFormatException for anything else.
     */
    public Intent getGeneralPromotionIntent(Context context) {
        Intent newIntent;
        if(mGeneralPromotion.mCta_action == CTA_ACTIONS.STAR) {
            newIntent = StarHelper.getEditStarIntent(context, StarHelper.StarLandingPages.PAGE_PROMO);
        } else {
            newIntent = new Intent(context, BookshelfActivity.class);
            newIntent.putExtra("kid_id", Integer.parseInt(mGeneralPromotion.mCta_item_ids));
        }

        return newIntent;
    }

    /**
     * Logs "cta_clicked" first. STAR opens the star editor on PAGE_PROMO, a single id opens that
     * garden's bookshelf, and empty or comma-separated ids open a chooser dialog.
     */
    public void handleGneralPromotionClick(final DashboardActivity activityContext) {
        activityContext.trackEvent(activityContext, "promotion", "cta_clicked", mGeneralPromotion.mSlug);
        Intent newIntent;
        if(mGeneralPromotion.mCta_action == CTA_ACTIONS.STAR) {
            newIntent = StarHelper.getEditStarIntent(activityContext, StarHelper.StarLandingPages.PAGE_PROMO);

        } else {
            // For example, "12" opens the bookshelf with kid_id 12, "12,15" shows those two
            // gardens in the dialog, and "" shows every admin garden.
            if(mGeneralPromotion.mCta_item_ids.equals("") || mGeneralPromotion.mCta_item_ids.contains(",")) {
                newIntent = null;
            } else {
                newIntent = new Intent(activityContext, BookshelfActivity.class);
                newIntent.putExtra("kid_id", Integer.parseInt(mGeneralPromotion.mCta_item_ids));
            }
        }
        if(newIntent != null) {
            activityContext.startActivity(newIntent);
        } else {// No specific garden exists. Let the user choose which garden to display
            GardenHelper gardenListObject = ((MGApplication) activityContext.getApplicationContext()).getGardenObject();
            ArrayList<Garden> gardenArrayList = new ArrayList<Garden>();

            // Ids for which getGardenBasedOnId returns null are skipped, so the dialog can list
            // fewer gardens than there are ids.
            if(mGeneralPromotion.mCta_item_ids.contains(",")) {
                String[] gardenIds = mGeneralPromotion.mCta_item_ids.split(",");
                Garden newGarden;
                for(int i=0; i < gardenIds.length; i++) {
                    newGarden = gardenListObject.getGardenBasedOnId(activityContext, Integer.parseInt(gardenIds[i]));
                    if(newGarden != null) gardenArrayList.add(newGarden);
                }
            } else {
                gardenArrayList = gardenListObject.getAdminGardens(activityContext);
            }

            ArrayList<String> gardenNames = new ArrayList<String>();
            // Filled in the same order as gardenNames, so the dialog's which index maps back to
            // the right garden id. It is final so the anonymous listener can read it.
            final List<String> allGardenIdsList = new ArrayList<String>();
            for(Garden garden: gardenArrayList) {
                allGardenIdsList.add(String.valueOf(garden.id));
                gardenNames.add(garden.first_name);
            }
            String title = activityContext.getString(R.string.promo_bookshelf_which_gardens);
            final PromptDialogFragment mLastPromptDialogFragment = new PromptDialogFragment();
            mLastPromptDialogFragment.setCustomDetails(title, gardenNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    // Closes the dialog before the bookshelf activity starts.
                    mLastPromptDialogFragment.getDialog().cancel();
                    String kid_id = allGardenIdsList.get(which);
                    Intent mIntent = new Intent(activityContext, BookshelfActivity.class);
                    mIntent.putExtra("kid_id", Integer.parseInt(kid_id));
                    activityContext.startActivity(mIntent);
                }
            });
            mLastPromptDialogFragment.show(activityContext.getFragmentManager(), "tag");

        }
    }
}
