/*
 * Stateless static helpers for the star subscription screens. One classifies a garden selection by
 * each garden's premium flag. Two overloads build EditStarActivity intents, one carrying a
 * landing-page enum and one a URL. Another builds the settings-menu row (icon, label, action) as
 * JSON from the subscription state and the count of admin star gardens. The last assembles the
 * star webview URL from the user's token and the screen width.
 */
package com.obleto.helpers;

import android.content.Context;
import android.content.Intent;

import com.obleto.MGApplication;
import com.obleto.R;
import com.obleto.Util;
import com.obleto.activity.EditStarActivity;
import com.obleto.data.Garden;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StarHelper {

    private static final int PAGE_PROMO = 0;
    private static final int PAGE_UPGRADE = 1;
    private static final int PAGE_UPDATE_STARS = 2;
    private static final int PAGE_CC_UPDATE = 3;

    public enum StarLandingPages {PAGE_PROMO, PAGE_UPGRADE, PAGE_UPDATE_STARS, PAGE_CC_UPDATE}

    public enum StarStatus {
        STAR_OK,
        ALL_STARS,
        NO_STARS,
        NO_STARS_SELECTED,
        SOME_STARS_SELECTED
    }

    /**
     * selectedCount counts the premium gardens in the selection and unselectedCount counts the
     * rest. If nothing is selected, the result is STAR_OK or NO_STARS depending on whether any
     * garden is premium. For example, 3 selected with 2 premium gives SOME_STARS_SELECTED, 3 of 3
     * gives ALL_STARS, and 0 of 3 gives NO_STARS_SELECTED.
     */
    public static StarStatus getGardenSelectStatus(GardenHelper gardenObj, ArrayList<Garden> selectedGardens) {
        int selectedGardensLength = selectedGardens.size();

        if (selectedGardensLength == 0) { // No gardens selected
            if (gardenObj.isAnyGardenPremium()) return StarStatus.STAR_OK;
            else return StarStatus.NO_STARS;
        } else {
            int selectedCount = 0;
            int unselectedCount = 0;

            for (int i = 0; i < selectedGardensLength; i++) {
                if (selectedGardens.get(i).premium) {
                    selectedCount++;
                } else {
                    unselectedCount++;
                }
            }

            if (unselectedCount == 0) {
                return StarStatus.ALL_STARS;
            } else if (selectedCount == 0) {
                return StarStatus.NO_STARS_SELECTED;
            } else {
                return StarStatus.SOME_STARS_SELECTED;
            }
        }
    }

    /**
     * The enum is added as a Serializable extra under this exact key. The URL overload uses a
     * different key, so the activity can tell which form it received.
     */
    public static Intent getEditStarIntent(Context context, StarLandingPages initialPage) {
        Intent newIntent = new Intent(context, EditStarActivity.class);
        newIntent.putExtra("intialPage", initialPage);
        return newIntent;
    }

    public static Intent getEditStarIntent(Context context, String url) {
        Intent newIntent = new Intent(context, EditStarActivity.class);
        newIntent.putExtra("initialURL", url);
        return newIntent;
    }

    /**
     * An active subscription gets the star icon and uses the state string as its action, and an
     * unpaid one gets the error icon. Any other state depends on the admin star gardens: with one
     * or more, the label takes a trailing "s" only when there are two or more and the action is
     * view_stars; with none, a generic label is used and the state string is the action.
     */
    public static JSONObject getSettingsJSONObject(Context ctx, UserHelper userObj, GardenHelper gardenObj) {

        JSONObject mJSONObject = new JSONObject();
        String first_name, action_intent;
        int pic;

        String subState = userObj.getSubscriptionState();
        if (subState.equals("com.obleto.subscription.active")) {
            pic = R.drawable.menu_subscription_star;
            first_name = "Your Moment Garden Stars";
            action_intent = subState;
        } else if (subState.equals("com.obleto.subscription.unpaid")) {
            pic = R.drawable.menu_subscription_error;
            first_name = "Error with your Star Subscription";
            action_intent = subState;
        } else {
            pic = R.drawable.menu_subscription_star;
            ArrayList<Garden> starGardens = gardenObj.getAdminStarGardens(ctx);
            int gardenCount = starGardens.size();
            if (gardenCount > 0) {
                first_name = "Your Moment Garden Star" + ((gardenCount > 1) ? "s" : "");
                action_intent = "com.obleto.settings.action.view_stars";
            } else {
                pic = R.drawable.menu_subscription_star;
                first_name = "Moment Garden Star";
                action_intent = subState;
            }
        }

        try {
            mJSONObject.put("pic", pic);
            mJSONObject.put("first_name", first_name);
            mJSONObject.put("action_intent", action_intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mJSONObject;
    }

    /**
     * user is the token text before the first ':' and access is its last 25 characters, the same
     * rule getWebviewAccess uses. The precondition is a token that contains ':' and has at least
     * 25 characters, or substring throws.
     */
    public static String getInitialPageUrl(Context context, String mToken, String urlPage) {
        // Retrieving user, access and w
        String user = mToken.substring(0, mToken.indexOf(":"));
        String access = mToken.substring(mToken.length() - 25);
        String w = String.valueOf(Util.getScreenWidth(context));

        // Build url
        String initURL = MGApplication.getResString(R.string.api_base_url) + "/star/webview/" + urlPage;

        // The query begins with "?&" and its values are appended without URL encoding.
        initURL = initURL + "?&user=" + user;
        initURL = initURL + "&access=" + access;
        initURL = initURL + "&device_controlled=android&w=" + w;

        return initURL;
    }
}
