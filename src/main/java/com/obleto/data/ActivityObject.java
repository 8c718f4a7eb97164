/*
 * Builds one activity-feed entry from backend JSON and answers display and permission questions
 * about it. initWithJson must run first, because every method that reads mMoment needs it to have
 * got at least as far as the "moment" object. Permission checks parse the moment's kid_id as a
 * garden id and ask GardenHelper.
 */
package com.obleto.data;

import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.UserHelper;
import com.obleto.utils.MGTime;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityObject {
    private static final int TYPE_MOMENT = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_LOVE = 2;

    /**
     * Holds one of the TYPE_ constants. Its default 0 equals TYPE_MOMENT, so an entry whose
     * parsing failed early still reads as a moment.
     */
    public int mType;
    private String mLabelString;
    private DateTime mDate;
    private Contributor mContributor;
    private Moment mMoment;

    /**
     * Reads the keys in order. A JSONException stops at the failing key and is only printed, so
     * fields assigned before it are kept and later ones stay unset.
     */
    public void initWithJson(JSONObject json){
        try {
            String typeString = json.getString("type");
            mLabelString = json.getString("label");
            mDate = MGTime.getUTCDateFromBackend(json.getString("date"));
            JSONObject data = json.getJSONObject("data");
            JSONObject momentData = data.getJSONObject("moment");
            mMoment = new Moment(momentData, null);

            // The user object is optional, so mContributor may stay null.
            if (data.has("user") && !data.isNull("user")){
                JSONObject userData = data.getJSONObject("user");
                mContributor = new Contributor(userData);
            }

            if (typeString.equals("moment")){
                mType = TYPE_MOMENT;
            }
            else if (typeString.equals("comment")) {
                mType = TYPE_COMMENT;
            }
            else if (typeString.equals("love")) {
                mType = TYPE_LOVE;
            }
            else {
                // Any unrecognised type string is treated as a moment.
                mType = TYPE_MOMENT;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean isTypeMoment(){
        return mType == TYPE_MOMENT;
    }

    public boolean isTypeComment() {
        return mType == TYPE_COMMENT;
    }

    public boolean isTypeLove() {
        return mType == TYPE_LOVE;
    }

    public String getComment() {
        return mLabelString;
    }

    public DateTime getDate(){
        return mDate;
    }

    public Moment getMoment(){
        return mMoment;
    }

    /**
     * Returns null when the entry had no user object or the user had no pic.
     */
    public String getContributorPath() {
        String path = null;
        if (mContributor != null)
            path = mContributor.pic;
        return path;
    }

    public boolean isAuthor(){
        return UserHelper.getInstance().getUserId() == mMoment.contributor_id;
    }

    /**
     * An empty or null kid_id means not an admin, while a non-numeric one throws
     * NumberFormatException.
     */
    public boolean isMomentAdmin() {
        if (mMoment.kid_id != null && !mMoment.kid_id.equals("")){
            int gardenId = Integer.parseInt(mMoment.kid_id);
            return GardenHelper.getInstance().isAdminOfGarden(gardenId);
        }
        else
            return false;
    }

    /**
     * Commenting is allowed by default and only restricted when the moment names a garden. The
     * result is stored on the moment itself.
     */
    public void refreshCommentAbility(){
        Boolean canComment = true;
        if (mMoment.kid_id != null && !mMoment.kid_id.equals("")){
            int gardenId = Integer.parseInt(mMoment.kid_id);
            canComment = GardenHelper.getInstance().canComment(gardenId);
        }

        setCommentAbility(canComment);
    }

    public void setCommentAbility(boolean canComment){
        mMoment.setCommentAbility(canComment);
    }
}
