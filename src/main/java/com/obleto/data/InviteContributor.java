/*
 * Describes one pending invitation: an email, a nickname, a digest frequency and a garden role,
 * which Gson maps to the backend's field names through the SerializedName keys. New invites start
 * as daily-digest commenters. setSpouse raises an invite to an admin with immediate notifications,
 * and updateWithInvitee overwrites all four fields from another invite. The object also travels
 * between Android components as a Parcelable, with the role flattened to its backend string.
 */
package com.obleto.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InviteContributor implements Parcelable {

    /**
     * Values stored in mNotificationFrequency. getNotificationFrequencyString gives each one its
     * label and returns an empty string for any other value.
     */
    public static final int NOTIFY_IMMEDIATE = -1;
    public static final int NOTIFY_NONE = 0;
    public static final int NOTIFY_DAILY = 1;
    public static final int NOTIFY_WEEKLY = 7;

    public static final int ROLE_ADMIN = 1;
    public static final int ROLE_NOT_ADMIN = 0;

    @SerializedName("email")
    private String mEmail;
    @SerializedName("nickname")
    private String mNickname;
    @SerializedName("frequency")
    private int mNotificationFrequency;
    @SerializedName("role")
    private Garden.Role mRole;

    /**
     * Starts with an empty nickname, a daily digest and the COMMENT role.
     */
    public InviteContributor(String email) {
        mEmail = email;
        mNickname = "";
        mNotificationFrequency = NOTIFY_DAILY;
        mRole = Garden.Role.COMMENT;
    }

    /**
     * Switches to immediate notifications and the ADMIN role together.
     */
    public void setSpouse() {
        mNotificationFrequency = NOTIFY_IMMEDIATE;
        mRole = Garden.Role.ADMIN;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    public int getNotificationFrequency() {
        return mNotificationFrequency;
    }

    public void setNotificationFrequency(int notificationFrequency) {
        this.mNotificationFrequency = notificationFrequency;
    }

    public boolean isAdmin() {
        return Garden.Role.ADMIN.equals(mRole);
    }

    public void setRole(Garden.Role role) {
        this.mRole = role;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mEmail);
        dest.writeString(this.mNickname);
        dest.writeInt(this.mNotificationFrequency);
        dest.writeString(Garden.getRoleBackendString(this.mRole));
    }

    public static final Parcelable.Creator<InviteContributor> CREATOR = new Parcelable.Creator<InviteContributor>() {
        @Override
        public InviteContributor createFromParcel(Parcel source) {
            return new InviteContributor(source);
        }

        @Override
        public InviteContributor[] newArray(int size) {
            return new InviteContributor[size];
        }
    };

    private InviteContributor(Parcel in) {
        mEmail = in.readString();
        mNickname = in.readString();
        mNotificationFrequency = in.readInt();
        mRole = Garden.getRoleFromString(in.readString());
    }

    /**
     * Copies all four fields, so this object takes on the other invite's values in place.
     */
    public void updateWithInvitee(InviteContributor invitedContributor) {
        mEmail = invitedContributor.getEmail();
        mNickname = invitedContributor.getNickname();
        mNotificationFrequency = invitedContributor.getNotificationFrequency();
        mRole = invitedContributor.mRole;
    }

    public String getNotificationFrequencyString() {
        String notificationString = "";
        switch (mNotificationFrequency) {
            case NOTIFY_IMMEDIATE:
                notificationString = "Immediate Notifications";
                break;
            case NOTIFY_NONE:
                notificationString = "No Emails";
                break;
            case NOTIFY_DAILY:
                notificationString = "Daily Digest";
                break;
            case NOTIFY_WEEKLY:
                notificationString = "Weekly Digest";
                break;
            default:
                notificationString = "";
                break;
        }
        return notificationString;
    }

    public Garden.Role getRole() {
        return mRole;
    }
}
