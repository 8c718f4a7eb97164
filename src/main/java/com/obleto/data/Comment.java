/*
 * Holds one comment's author alias, picture path and text, and carries them through a Parcel.
 */
package com.obleto.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Comment implements Parcelable {

	public static final Creator<Comment> CREATOR = new Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel source) {
			return new Comment(source);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};

	private String mAlias;
	private String mComment;
	private String mPic;
	
	public Comment(String alias, String pic, String comment){
		this.mAlias = alias;
		this.mPic = pic;
		this.mComment = comment;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAlias);
		dest.writeString(mComment);
		// A single space is written in place of a null pic, and the Parcel constructor turns it
		// back into null.
		if (mPic != null){
			dest.writeString(mPic);
		}
		else {
			dest.writeString(" ");
		}
	}

	/**
	 * Reads alias, comment and pic in the order they were written. A pic of a single space leaves
	 * mPic null.
	 */
	private Comment(Parcel in){
		mAlias = in.readString();
		mComment = in.readString();
		String pic = in.readString();
		if (!pic.equals(" ")){
			mPic = pic;
		}
	}

	public String getAlias(){
		return mAlias;
	}
	
	public String getComment(){
		return mComment;
	}
	
	public String getPic(){
		return mPic;
	}
}
