/*
 * Edits a garden through "/api/edit_garden", as a plain form or, after setFile, as multipart with
 * a new picture. The GARDEN_EDITED broadcast echoes the sent garden id, names and gender, plus the
 * birthday given to the constructor. It adds the picture URL only when the reply holds a non-empty
 * one.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.utils.MGTime;

import java.util.Map;

import org.joda.time.LocalDateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class EditGarden extends MGAsyncRequest {

	private String mFileParamPostName;
	private String mFilePath;
	private String mFileMimeType;
	/**
	 * Kept apart from the params so the broadcast can format it with MGTime the same way the
	 * backend dates are formatted.
	 */
	private LocalDateTime mBirthday;

	public EditGarden(Context context, Map<String, String> params, LocalDateTime birthday) {
		super(context, params);
		mBirthday = birthday;
	}

	public void setFile(String fileParamPostName, String filePath, String mimeType) {
		mFileParamPostName = fileParamPostName;
		mFilePath = filePath;
		mFileMimeType = mimeType;
	}

	public void execute() {
		super.execute("/api/edit_garden");
	}

	@Override
	protected Integer doInBackground(String... param) {
		url = param[0];
		String serverResp = null;
		if (mFilePath != null) {
			serverResp = mgServer.postFileRequest(getContext(), url, getParms(), mFileParamPostName, mFilePath, mFileMimeType);
		} else {
			serverResp = mgServer.postRequest(getContext(), url, getParms());
		}
		return parseJSONResponse(serverResp);
	}

	@Override
	public void handleJSONResponse(JSONObject responseData) {
		Intent intent = new Intent("com.obleto.INTENT_ACTION_GARDEN_EDITED");

        try {
            // isNull is checked first so a missing or JSON-null "pic" adds no extra, and the
            // equals check drops an empty string as well.
            if (!responseData.isNull("pic") && !responseData.getString("pic").equals("")) {
                intent.putExtra("picture_url",responseData.getString("pic"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		// Runs whether or not the picture check failed, so the edited fields are broadcast either
		// way.
		intent.putExtra("gardenId", Integer.parseInt(getParms().get("garden")));
        intent.putExtra("first_name", getParms().get("first_name"));
        intent.putExtra("last_name", getParms().get("last_name"));
        intent.putExtra("gender", getParms().get("gender"));
		intent.putExtra("date", MGTime.formatDateForBackend(mBirthday));

        intent.putExtra("fromEdit", true);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

}
