/*
 * Represents one moment in a garden feed. A moment can be built from a backend JSON object, copied
 * into another garden, or created locally from an AddMoment while it uploads. The JSON constructor
 * gets the contributor signature and comment rights from the Garden passed in, and compares the
 * timestamp with a cutoff to decide whether to keep the created text. Counters are kept as strings
 * and updated in place, an id of "0" marks a moment the backend has not saved, and parceling sends
 * the whole object as one Gson JSON string.
 */
package com.obleto.data;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.obleto.MGApplication;
import com.obleto.R;
import com.obleto.Util;
import com.obleto.helpers.UserHelper;
import com.obleto.serializers.LocalDateTimeSerializer;
import com.obleto.utils.MGFileHelper;
import com.obleto.utils.MGTime;

import java.util.ArrayList;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class Moment implements Parcelable {
    public String id;
    public String contributor_id;
    public String contributor_sig;
    public String data;
    /**
     * Compared with the STORY, PICTURE, FILE, VIDEO and EVENT constants below.
     */
    public Integer type;
    public String kid_id;
    public String thumb;
    public JSONObject meta;
    public String m_size;
    /**
     * Counts are stored as decimal strings; love, addComment and removeComment parse them and
     * write them back.
     */
    public String comment_cnt;
    public String love_cnt;
    public LocalDateTime date;
    private LocalDateTime contrib_date;
    public Uri uri;
    public String path;
    public String created;
    /**
     * Changed only through setRendered and the copying constructors; the JSON constructor leaves
     * it false.
     */
    private boolean rendered;
    public Boolean private_moment;
    /**
     * UNKNOWN when no garden was given, and canComment treats UNKNOWN the same as YES.
     */
    public CommentStatus commentStatus;
    public Boolean montageMoment;
    public double aspect_ratio;
    public Boolean multiKid;
    /**
     * Set by the AddMoment constructor; getLocalFiles and getAddMomentId read it.
     */
    public AddMoment mAddMoment;

    public boolean isMontageMoment() {
        return montageMoment;
    }

    public enum CommentStatus {
        UNKNOWN, YES, NO
    }

    public static final int STORY = 1;
    public static final int PICTURE = 2;
    public static final int FILE = 3;
    public static final int VIDEO = 4;
    public static final int EVENT = 5;
    public static final int MAX_MULTI_PHOTO = 4;

    //Requires ALL required fields
    public Moment(JSONObject data, Garden garden) throws JSONException {
        // Passes a cutoff eight days before the current local time.
        this(data, garden, new LocalDateTime().minusDays(8));
    }

    public Moment(JSONObject data, Garden garden, LocalDateTime createdAfterDate) throws JSONException {
        // Required keys such as type, kid_id, thumb, path, m_size, the counters, parent_id,
        // created and unix_timestamp throw JSONException when missing; optional keys are checked
        // with isNull first.
        this.id = data.getString("id");
        this.contributor_sig = "";
        // A null contributor_id becomes "0" and leaves the signature empty. Otherwise the garden's
        // roster supplies the nickname, and an empty lookup result also leaves the signature
        // empty.
        if(!data.isNull("contributor_id")) {
            this.contributor_id = data.getString("contributor_id");
            if (garden != null) {
                final String nickname = garden.getContributorNickname(Integer.valueOf(contributor_id));
                if (nickname != null && !"".equals(nickname)) {
                    this.contributor_sig = "From " + nickname;
                }
            }
        } else {
            this.contributor_id = "0";
        }

        this.type = Integer.parseInt(data.getString("type"));
        this.data = data.isNull("data") ? null : data.getString("data") ;
        this.kid_id = data.getString("kid_id");
        this.thumb = data.getString("thumb");
        this.path = data.getString("path");
        // A path starting with "/" gets the API base URL in front of it, e.g. "/m/1.jpg" becomes
        // the base URL followed by "/m/1.jpg". The length check keeps charAt from failing on an
        // empty path.
        if(this.path.length() > 0 && this.path.charAt(0) == '/') {
            this.path = MGApplication.getResString(R.string.api_base_url) + this.path;
        }


        this.aspect_ratio = !data.isNull("aspect_ratio") ? data.getDouble("aspect_ratio") : 0;
        // private may arrive as any number, and only exactly 1 marks the moment private; 0 or 2
        // both give false.
        double priv = !data.isNull("private") ? data.getDouble("private") : 0;
        this.private_moment = priv == 1.0;

        this.montageMoment = false;
        JSONObject meta = null;
        // An HD thumbnail in meta replaces the path set above, including any base URL prefix. The
        // presence of a montage key alone marks a montage. Errors while reading meta are ignored,
        // and meta is kept whenever it parsed as an object.
        if(!data.isNull("meta")) {
            try {
                meta = data.getJSONObject("meta");
                if(meta.has("thumbnail_hd") && !meta.isNull("thumbnail_hd")) {
                    this.path = meta.getString("thumbnail_hd");
                }

                if(meta.has("montage"))
                    this.montageMoment = true;
            } catch (Exception e) {

            }
        }

        this.meta = meta;
        this.m_size = data.getString("m_size");

        this.comment_cnt = data.getString("comment_cnt");
        this.love_cnt = data.getString("love_cnt");
        // true when the moment's id differs from its parent_id.
        this.multiKid = !this.id.equals(data.getString("parent_id"));

        String created = data.getString("created");
        // unix_timestamp is in seconds, so it is scaled to milliseconds and read as UTC; e.g. "90"
        // gives 90000 ms.
        LocalDateTime date = new LocalDateTime(Long.parseLong(data.getString("unix_timestamp"))*1000, DateTimeZone.UTC);

        // only moments not newer than createdAfterDate keep the "created" string
        if(date.isAfter(createdAfterDate)) {
            created = null;
        }
        this.date = date;
        this.created = created;
        // Comment rights follow the garden role. Without a garden they stay UNKNOWN, which
        // canComment still allows.
        if(garden != null) {
            setCommentAbility(garden.canComment());
        } else {
            commentStatus = CommentStatus.UNKNOWN;
        }
    }

    public boolean isPhotoOrVideoMoment() {
        return type == Moment.PICTURE || type == Moment.VIDEO;
    }

    /**
     * Only NO blocks commenting.
     */
    public boolean canComment() {
        return this.commentStatus.equals(CommentStatus.UNKNOWN) || this.commentStatus.equals(CommentStatus.YES);
    }

    public void setCommentAbility(boolean commentAbility) {
        if(commentAbility) {
            commentStatus = CommentStatus.YES;
        } else {
            commentStatus = CommentStatus.NO;
        }
    }

    public boolean isRendered() {
        return rendered;
    }

    public boolean isVideoRendered() {
        // hasPath is checked first because isLocalPath reads the first character and would fail on
        // an empty path.
        return hasPath() && !isLocalPath() && this.meta != null;
    }

    public boolean hasPath() {
        return (this.path != null && !this.path.equals(""));
    }

    public boolean isLocalPath() {
        // Precondition: path is non-null and non-empty, since its first character is read
        // directly.
        return this.path.charAt(0) == '/';
    }
    public boolean isPrivate() {
        return private_moment;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }


    // Copies a moment, assigning it to the given garden
    public Moment(Moment moment, String garden_id) {
        // aspect_ratio is reset to 0, and uri and mAddMoment are not carried over. meta refers to
        // the same JSONObject as the source moment.
        this.id = moment.id;
        this.contributor_id = moment.contributor_id;
        this.contributor_sig = moment.contributor_sig;
        this.type = moment.type;
        this.data = moment.data;
        this.kid_id = garden_id;
        this.thumb = moment.thumb;
        this.path = moment.path;
        this.meta = moment.meta;
        this.m_size = moment.m_size;
        this.aspect_ratio = 0;
        this.comment_cnt = moment.comment_cnt;
        this.love_cnt = moment.love_cnt;
        this.date = moment.date;
        this.created = moment.created;
        this.private_moment = moment.private_moment;
        this.montageMoment = moment.montageMoment;
        this.multiKid = moment.multiKid;
        this.contrib_date = moment.contrib_date;
        this.rendered = moment.rendered;
        this.commentStatus = moment.commentStatus;
    }


    // Called on locally added moments (added by user but not API)
    public Moment(AddMoment addMoment, String kidId) {
        mAddMoment = addMoment;

        String data = null;
        // The description is stored only when its string form is non-empty, so data stays null for
        // an empty description.
        if(!addMoment.getDescriptionString().equals("")) {
            data = addMoment.getDescription();
        }
        // An id of "0" marks the moment as not yet saved, which isBackend_saved reports.
        this.id = "0";
        this.contributor_id = UserHelper.getInstance().getUserId();
        this.contributor_sig = "Uploading...";
        this.data = data;
        this.kid_id = kidId;

        this.thumb = null;
        this.aspect_ratio = 1; // width / height
        this.meta = null;
        this.m_size = "0";

        this.comment_cnt = "0";
        this.love_cnt = "0";
        this.date = addMoment.getMomentDate();
        this.type = addMoment.getMomentType();
        this.contrib_date = addMoment.getmContribDate();
        this.private_moment = addMoment.isPrivate();
        // A comma in the garden id list means the moment goes to more than one garden.
        this.multiKid = addMoment.getGardenIds().contains(",");

        // Multi-photo moments keep uri and path null; single-file moments take the uri and path of
        // the first file.
        if(addMoment.isMultiPhotoMoment()) {
            this.montageMoment = true;
        } else {
            this.montageMoment = false;
            this.uri = addMoment.getFirstFileUri();
            this.path = addMoment.getFirstFilePath();
        }

        // Locally added moments get a relative created text only when dated within the last eight
        // days; older ones get null.
        LocalDateTime minDate = new LocalDateTime().minusDays(8);

        if(this.date.isAfter(minDate)) {
            this.created = MGTime.getMomentRelativeDate(this.date);
        } else {
            this.created = null;
        }
        this.rendered = false;
        // Comment rights are set to YES directly, without checking any garden role.
        commentStatus = CommentStatus.YES;
    }

    public void setContributor_sig(String contributor_sig) {
        this.contributor_sig = contributor_sig;
    }

    public LocalDateTime getContrib_date() {
        return contrib_date;
    }

    public void setContrib_date(LocalDateTime contrib_date) {
        this.contrib_date = contrib_date;
    }

    public boolean isBackend_saved() {
        return !this.id.equals("0");
    }

    /**
     * Parses the string count, adds one and stores it back, e.g. "4" becomes "5".
     */
    public void love() {
        this.love_cnt = String.valueOf(Integer.parseInt(this.love_cnt)+1);
    }

    public void addComment() {
        this.comment_cnt = String.valueOf(Integer.parseInt(this.comment_cnt)+1);
    }

    public void removeComment() {
        // Clamped at zero, so "0" stays "0".
        this.comment_cnt = String.valueOf(Math.max(Integer.parseInt(this.comment_cnt) - 1, 0));
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMimeType(Context context) {
        // With neither a path nor a uri there is no file, and the moment is treated as plain text.
        if(path == null && uri == null) {
            return "text/plain";
        }
        return MGFileHelper.getMimeTypeFromUriOrPathGuaranteed(context, uri, path);
    }

    /**
     * Text containing any "<" is treated as HTML. Newlines are first turned into <br /> so that
     * line breaks are expressed as HTML breaks before the Util.fromHtml conversion. Text without
     * "<" is returned unchanged.
     */
    public static String screenData(String data) {
        if(data.contains("<")) {
            data = Util.fromHtml(data.replace("\n", "<br />")).toString();
            return data;
        }

        return data;
    }

    public long getAddMomentId() {
        // Stays 0 when the moment did not come from an AddMoment.
        long addMomentId = 0;
        if(null != mAddMoment) {
            addMomentId = mAddMoment.getId();
        }
        return addMomentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole moment is written as one Gson JSON string, its dates as date strings.
        dest.writeString(new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new LocalDateTimeSerializer()).create().toJson(this));
    }

    public static final Parcelable.Creator<Moment> CREATOR = new Parcelable.Creator<Moment>() {
        public Moment createFromParcel(Parcel in) {
            return new Moment(in);
        }

        public Moment[] newArray(int size) {
            return new Moment[size];
        }
    };

    private Moment(Parcel in) {
        // Reads the single string written by writeToParcel. The same LocalDateTime adapter is
        // registered so that the dates parse back.
        String json = in.readString();
        // Gson fills this moment itself, so the parsed fields are kept.
        new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new LocalDateTimeSerializer())
                .registerTypeAdapter(Moment.class, (InstanceCreator<Moment>) type -> this).create().fromJson(json, Moment.class);
    }

    /**
     * Precondition: mAddMoment is set, as it is for moments built from an AddMoment.
     */
    public ArrayList<MGUploadFile> getLocalFiles() {
        return mAddMoment.getFilesToUpload();
    }
}
