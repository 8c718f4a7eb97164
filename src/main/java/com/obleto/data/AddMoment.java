/*
 * Holds a moment being composed for upload: target gardens as a comma-separated id string, a
 * description, the moment's date, the files to upload and a privacy flag. Adding or removing files
 * changes the moment type (story, single photo or video, multi-photo), and the first file resets
 * the moment date from the file's metadata. The class is Parcelable so it can be handed between
 * Android components, and writeToParcel and the Parcel constructor must handle the same fields in
 * the same order.
 */
package com.obleto.data;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obleto.Util;
import com.obleto.utils.ExifUtils;
import com.obleto.utils.MGFileHelper;
import com.obleto.utils.MGTime;

import java.util.ArrayList;

import org.joda.time.LocalDateTime;

public class AddMoment implements Parcelable {

	public static final Creator<AddMoment> CREATOR = new Creator<AddMoment>() {
		@Override
		public AddMoment createFromParcel(Parcel source) {
			return new AddMoment(source);
		}

		@Override
		public AddMoment[] newArray(int size) {
			return new AddMoment[size];
		}
	};

	private String firstFilePath;
	/**
	 * Defaults to the contribution time in epoch milliseconds.
	 */
	private long mId;
	private String mGardenIds;
	private String mDescription;
	private LocalDateTime mMomentDate;
	private LocalDateTime mContribDate;
	private ArrayList<MGUploadFile> mFilesToUpload;
	private int mNotificationId;
	/**
	 * This is boxed and is unboxed in writeToParcel and isPrivate, so it must not be null. Both
	 * public constructors set it to false.
	 */
	private Boolean mPrivate;

	public AddMoment(String gardenIds){
		mGardenIds = gardenIds;
		mDescription =  "";
		mMomentDate = new LocalDateTime();
		mFilesToUpload = new ArrayList<MGUploadFile>(Moment.MAX_MULTI_PHOTO);
		mContribDate = new LocalDateTime();
		mId = mContribDate.toDate().getTime();
		// Math.round of 100 * random() gives 0 to 100 inclusive. For example, 0.994 becomes 99.4
		// and rounds to 99, while 0.996 rounds to 100.
		mNotificationId = (int)Math.round(100 * Math.random());
		mPrivate = false;

	}

	public AddMoment(String gardenIds, String description, LocalDateTime momentDate){
		mGardenIds = gardenIds;
		mDescription = description;
		mMomentDate = momentDate;
		mFilesToUpload = new ArrayList<MGUploadFile>(Moment.MAX_MULTI_PHOTO);
		mContribDate = new LocalDateTime();
		mId = mContribDate.toDate().getTime();
		mNotificationId = (int)Math.round(100 * Math.random());
		mPrivate = false;
	}

	public LocalDateTime getMomentDate() {
		return mMomentDate;
	}

	public String getDateFormatedForBackend(){
		return MGTime.formatDateForBackend(mMomentDate);
	}

	public LocalDateTime getmContribDate() {
		return mContribDate;
	}

	public void setContribDate(LocalDateTime contribDate) {
		this.mContribDate = contribDate;
	}

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public String getGardenIds() {
		return mGardenIds;
	}

	public int getNotificationId() {
		return mNotificationId;
	}

	//-- GardenId ---//
	public void setGardenIds(String gardenIds) {
		mGardenIds = gardenIds;
	}

	public void setMomentDate(LocalDateTime momentDate) {
		mMomentDate = momentDate;
	}

	public void setNotificationId(int notificationId) {
		mNotificationId = notificationId;
	}


	//-- Description ---//
	public String getDescription() {
		return mDescription;
	}

	/**
	 * Like getDescription, but null becomes an empty string.
	 */
	public String getDescriptionString() {
		String description = "";
		if (mDescription != null) description = mDescription;
		return description;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	// 1 = story (no files), 2 = several files, otherwise derived from the single file's mime type
	public int getMomentType(){
		int mediaCount = 0;
		if (mFilesToUpload != null) mediaCount = mFilesToUpload.size();
		if (mediaCount == 0)
			return Moment.STORY;
		else if (mediaCount > 1)
			return Moment.PICTURE;
		else
			return MGFileHelper.getMomentTypeFromMimeType(mFilesToUpload.get(0).getMimeType());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mId);
		dest.writeString(mGardenIds);
		dest.writeString(mDescription);
		// Dates travel as text formatted with MGTime.DATE_TIME_FORMAT and are parsed back with the
		// same formatter.
		dest.writeString(MGTime.DATE_TIME_FORMAT.print(mMomentDate));
		dest.writeString(MGTime.DATE_TIME_FORMAT.print(mContribDate));
		dest.writeInt(mNotificationId);
		dest.writeByte((byte) (mPrivate ? 1 : 0));

		// The file count is written before the files so the reader knows how many MGUploadFile
		// records follow. An empty list writes 0.
		if (mFilesToUpload.size() > 0){
			dest.writeInt(mFilesToUpload.size());
			for (int i=0;i<mFilesToUpload.size();i++){
				mFilesToUpload.get(i).writeToParcel(dest, flags);
			}
		}
		else {
			dest.writeInt(0);
		}
	}

	private AddMoment(Parcel in) {
		mId = in.readLong();
		mGardenIds = in.readString();
		mDescription = in.readString();
		// Must read fields in exactly the order writeToParcel wrote them.
		mMomentDate = MGTime.DATE_TIME_FORMAT.parseLocalDateTime(in.readString());
		mContribDate = MGTime.DATE_TIME_FORMAT.parseLocalDateTime(in.readString());
		mNotificationId = in.readInt();
		mPrivate = in.readByte() != 0;

		int uploadSize = in.readInt();
		mFilesToUpload = new ArrayList<MGUploadFile>(Moment.MAX_MULTI_PHOTO);
		if (uploadSize > 0){
			for (int i=0;i<uploadSize;i++){
				mFilesToUpload.add(i, MGUploadFile.CREATOR.createFromParcel(in));
			}
		}
	}

	/**
	 * Takes the text before the first comma, so "12,34" returns 12. A non-numeric or empty id
	 * string throws NumberFormatException.
	 */
	public Integer getFirstGardenId() {
		return Integer.valueOf(getGardenIds().split(",")[0]);
	}

	public void removeFiles() {
		mFilesToUpload.clear();
	}

	/**
	 * Accepts at most Moment.MAX_MULTI_PHOTO files and returns false when full. A file whose mime
	 * type contains "video" is refused once any file is already present. Only the first accepted
	 * file updates the moment date.
	 */
	public boolean addFile(Context context, MGUploadFile file) {
		int mediaCount = mFilesToUpload.size();
		if (mediaCount < Moment.MAX_MULTI_PHOTO){
			if (mediaCount > 0 &&
					file.getMimeType() != null &&
					file.getMimeType().contains("video")){
				return false; //can't be mixed media
			}
			mFilesToUpload.add(file);
			if (mediaCount == 0){
				updateMomentTimeFromExif(context, file);
			}
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Runs after the file is in the list, so getMomentType already reflects it. A photo takes its
	 * EXIF date and a video takes its date from Util. A date before 1 January 1971 01:01, or a
	 * missing one, is replaced by the current time.
	 */
	private void updateMomentTimeFromExif(Context context, MGUploadFile file) {
		String filePath = file.getFilePath();
		if (filePath != null){
			if (isPhotoMoment()) {
				mMomentDate = ExifUtils.getExifDate(filePath);
			} else if (isVideoMoment()) {
				mMomentDate = Util.getDateTimeOfVideo(context, filePath);
			}
			if (mMomentDate != null &&
					mMomentDate.isBefore(new LocalDateTime(1971, 1, 1, 1, 1))) {
				mMomentDate = new LocalDateTime();
			}
		}
		if (mMomentDate == null)
			mMomentDate = new LocalDateTime();
	}
	
	public boolean isPhotoMoment() {
		return getMomentType() == Moment.PICTURE;
	}
	
	public boolean isVideoMoment() {
		return getMomentType() == Moment.VIDEO;
	}
	
	public boolean isStoryMoment() {
		return getMomentType() == Moment.STORY;
	}

    public boolean isMultiPhotoMoment() {
        return (mFilesToUpload != null && mFilesToUpload.size() > 1);
    }

	public Uri getFirstFileUri() {
		if (mFilesToUpload.size() > 0)
			return mFilesToUpload.get(0).getUri();
		else
			return null;
	}

	public String getFirstFilePath(){
		if (mFilesToUpload.size() > 0)
			return mFilesToUpload.get(0).getFilePath();
		else
			return null;
	}

	public String getFirstMimeType() {
		if (mFilesToUpload.size() > 0)
			return mFilesToUpload.get(0).getMimeType();
		else
			return null;
	}

	/**
	 * After removing the last file, the moment date is re-derived from the file that is now last,
	 * or reset to now when no files remain.
	 */
	public void removeLastMedia(Context context) {
		if (mFilesToUpload.size() > 0){
			mFilesToUpload.remove(mFilesToUpload.size() - 1 );
			int mediaCount = mFilesToUpload.size();
			if (mediaCount > 0) {
				updateMomentTimeFromExif(context, mFilesToUpload.get(mediaCount - 1));
			}
			else {
				mMomentDate = new LocalDateTime();
			}
		}
	}

	//if add moment type is photo, video or photobook
	public boolean isMediaMoment() {
		return isPhotoMoment() || isVideoMoment();
	}

	public ArrayList<MGUploadFile> getFilesToUpload() {
		return mFilesToUpload;
	}

	/**
	 * Joins the ids with commas, so [12, 34] becomes "12,34", the form getFirstGardenId splits.
	 */
	public void setGardenIds(ArrayList<Integer> gardenIds) {
		mGardenIds = TextUtils.join(",", gardenIds);
	}

	public void togglePrivate() {
		mPrivate = !mPrivate;
	}

	public boolean isPrivate() {
		return mPrivate;
	}

	/**
	 * Returns the privacy flag as the string "1" or "0".
	 */
	public String getPrivateSerializer(){
		return isPrivate() ? "1" : "0";
	}
}
