/*
 * Describes one file chosen for upload: its URI, a file path resolved from that URI and a MIME
 * type, all worked out once at construction using the given context. isVideo reads the stored MIME
 * type. As a Parcelable, the object writes and reads the path, type and URI in the same order.
 */
package com.obleto.data;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.obleto.utils.FileUtils;
import com.obleto.utils.MGFileHelper;

public class MGUploadFile implements Parcelable {
    private String mFilePath;
    private String mMimeType;
    private Uri mUri;

    /**
     * Passes null as the path argument, so the URI is the only source given for the MIME type.
     */
    public MGUploadFile(Context context, Uri uri) {
        mFilePath = FileUtils.getPath(context, uri);
        mMimeType = MGFileHelper.getMimeTypeFromUriOrPathGuaranteed(context, uri, null);
        mUri = uri;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        this.mUri = uri;
    }

    /**
     * A MIME type containing "video" or "movie" counts as video, e.g. "video/mp4"; a null type
     * gives false.
     */
    public boolean isVideo() {
        return getMimeType() != null && (getMimeType().contains("video") || getMimeType().contains("movie"));
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFilePath);
        dest.writeString(mMimeType);
        dest.writeString(mUri.toString());
    }

    public static final Parcelable.Creator<MGUploadFile> CREATOR = new Parcelable.Creator<MGUploadFile>() {
        @Override
        public MGUploadFile createFromParcel(Parcel source) {
            return new MGUploadFile(source);
        }

        @Override
        public MGUploadFile[] newArray(int size) {
            return new MGUploadFile[size];
        }
    };

    private MGUploadFile(Parcel in) {
        mFilePath = in.readString();
        mMimeType = in.readString();
        mUri = Uri.parse(in.readString());
    }
}
