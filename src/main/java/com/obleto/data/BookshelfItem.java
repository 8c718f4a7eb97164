/*
 * Represents one photobook on a bookshelf, read from backend JSON and passed between components as
 * a Parcelable. Besides the book's fields, it keeps a local archive state that is not read from
 * JSON and moves from default to archiving to archived through setArchiving and archive. The
 * background string selects the cover drawable and title colour, and the id goes into backend URLs
 * built from the api_base_url string resource.
 */
package com.obleto.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obleto.MGApplication;
import com.obleto.R;
import com.obleto.Util;
import com.obleto.utils.MGTime;

import org.joda.time.LocalDateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class BookshelfItem implements Parcelable {

    private static final int STATE_DEFAULT = 0;
    private static final int STATE_ARCHIVING = 1;
    private static final int STATE_ARCHIVED = 2;

    private Long mId;
    private boolean mOwner;
    private String mType;
    private String mTitle;
    private String mCaption;
    private String mBackground;
    private String mStatus;
    private String mCoverPath;
    private LocalDateTime mDateTime;
    /**
     * Holds one of the STATE_ constants. It starts at STATE_DEFAULT after JSON parsing and is
     * carried through the Parcel.
     */
    private int mState;
    private int bookTitleColor;

    /**
     * When isOwner is true, is_owner is not read; otherwise ownership needs is_owner equal to 1. A
     * JSONException is printed and leaves the remaining fields unset, so a missing created key
     * leaves mDateTime null.
     */
    public BookshelfItem(JSONObject json, boolean isOwner) {
        try {
            mId = json.getLong("id");
            if (isOwner){
                mOwner = true;
            }
            else {
                mOwner = json.getInt("is_owner") == 1;
            }
            mType = json.getString("type");
            mTitle = json.getString("title");
            mCaption = json.getString("caption");
            if (mCaption == null)
                mCaption = " ";
            mBackground = json.getString("background");
            mStatus = json.getString("status");
            mCoverPath = json.getString("cover");
            mDateTime = MGTime.getCommentFormatLocalDateFromBackend(json.getString("created"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Long getId() {
        return mId;
    }

    public boolean isOwner() {
        return mOwner;
    }

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCaption() {
        return mCaption;
    }

    public String getBackground() {
        return mBackground;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public LocalDateTime getDateTime() {
        return mDateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mId is a Long and is unboxed here, so it must be set. Fields are written in the order
        // the Parcel constructor reads them, and ownership travels as 1 or 0.
        dest.writeLong(mId);
        if (mOwner){
            dest.writeInt(1);
        }
        else {
            dest.writeInt(0);
        }
        dest.writeString(mType);
        dest.writeString(mTitle);
        dest.writeString(mCaption);
        dest.writeString(mBackground);
        dest.writeString(mStatus);
        dest.writeString(mCoverPath);
        // The date travels as text in MGTime.DATE_TIME_FORMAT and is parsed back with the same
        // formatter.
        dest.writeString(MGTime.DATE_TIME_FORMAT.print(mDateTime));
        dest.writeInt(mState);
    }

    private BookshelfItem(Parcel in) {
        mId = in.readLong();
        mOwner = in.readInt() == 1;
        mType = in.readString();
        mTitle = in.readString();
        mCaption = in.readString();
        mBackground = in.readString();
        mStatus = in.readString();
        mCoverPath = in.readString();
        mDateTime = MGTime.DATE_TIME_FORMAT.parseLocalDateTime(in.readString());
        mState = in.readInt();
    }

    public static final Creator<BookshelfItem> CREATOR = new Creator<BookshelfItem>() {
        @Override
        public BookshelfItem createFromParcel(Parcel in) {
            return new BookshelfItem(in);
        }

        @Override
        public BookshelfItem[] newArray(int size) {
            return new BookshelfItem[size];
        }
    };

    /**
     * Only the exact strings "spring" and "white" are matched. Any other background, including a
     * differently cased one, falls back to the black cover. The background must be non-null.
     */
    public int getbackgroundResource() {
        if (getBackground().equals("spring"))
            return R.drawable.mb_cover_spring;
        else if (getBackground().equals("white"))
            return R.drawable.mb_cover_white;
        else
            return R.drawable.mb_cover_black;
    }

    /**
     * Uses the same background matching to pick a colour resource id: the spring title colour,
     * black on a white cover, and white otherwise.
     */
    public int getBookTitleColor(){
        if (getBackground().equals("spring"))
            return R.color.mb_spring_cover_title;
        if (getBackground().equals("white"))
            return R.color.black;
        else
            return R.color.white;
    }

    /**
     * userAndKey must contain a colon. The user id is the text before the first colon and the
     * access value is its last 25 characters, so for "42:" followed by a key the user is "42". The
     * screen width from Util is sent as w.
     */
    public String getDisplayUrl(Context context, String userAndKey) {
        int index = userAndKey.indexOf(":");
        String uidString = userAndKey.substring(0, index);
        String chunk = "&";
        String keyString = userAndKey.substring(userAndKey.length() -25);
        int screenWidth = Util.getScreenWidth(context);
        String width = String.valueOf(screenWidth);


        return MGApplication.getResString(R.string.api_base_url) +
                "/photobooks/webview/" + mId +
                "?" + chunk +
                "user=" + uidString + "&" +
                "access=" + keyString + "&" +
                "device_controlled=android&" +
                "w=" + width;
    }

    /**
     * Uses the same base and width as getDisplayUrl but leaves out the user and access parameters.
     */
    public String getAuthenticatedTypeUrl(Context context) {
        String chunk = "&";

        int screenWidth = Util.getScreenWidth(context);
        String width = String.valueOf(screenWidth);

        return MGApplication.getResString(R.string.api_base_url) +
                "/photobooks/type/" + mId +
                "?" + chunk +
                "device_controlled=android&" +
                "w=" + width;
    }

    public String getOrderUrl(Context context) {
        return MGApplication.getResString(R.string.api_base_url) +
                "/photobooks/order/" + mId;
    }

    public void setArchiving(){
        mState = STATE_ARCHIVING;
    }

    public boolean isArchiving() {
        return mState == STATE_ARCHIVING;
    }


    public void archive(){
        mState = STATE_ARCHIVED;
    }

    public void setBookTitle(String bookTitle) {
        mTitle = bookTitle;
    }

    public boolean isArchived() {
        return mState == STATE_ARCHIVED;
    }
}
