/*
 * Updates the user's profile through "/api/update_profile", sent as a plain form or, after
 * setFile, as multipart with a new picture. On a JSON reply it broadcasts PROFILE_EDITED with the
 * sent email and names. When the reply holds a non-empty "pic", its URL is added as "picture_url".
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfile extends MGAsyncRequest {

	private String mFileParamPostName;
	private String mFilePath;
	private String mFileMimeType;

	public EditProfile(Context context, Map<String, String> params) {
		super(context, params);
	}

	/**
	 * The post name, path and MIME type go to postFileRequest unchanged; leaving the path null
	 * keeps the request a plain form.
	 */
	public void setFile(String fileParamPostName, String filePath, String mimeType) {
		mFileParamPostName = fileParamPostName;
		mFilePath = filePath;
		mFileMimeType = mimeType;
	}

	public void execute() {
		super.execute("/api/update_profile");
	}

	@Override
	protected Integer doInBackground(String... param) {
		url = param[0];
		String serverResp = null;
		if (mFilePath != null) {
			serverResp = mgServer.postFileRequest(getContext(), url, getParms(), mFileParamPostName, mFilePath, mFileMimeType);
		} else {
			serverResp = mgServer.postRequest(getContext(), url, getParms() );
		}
		return parseJSONResponse(serverResp);
	}

	@Override
	public void handleJSONResponse(JSONObject responseData) {
		Intent intent = new Intent("com.obleto.INTENT_ACTION_PROFILE_EDITED");

        try {
            // Missing, null and empty "pic" values add no extra, and a read failure is only logged
            // before the remaining extras are set.
            if (!responseData.isNull("pic") && !responseData.getString("pic").equals("")) {
                intent.putExtra("picture_url",responseData.getString("pic"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		// The sent "email" param is broadcast under the key "emailDecoded".
		intent.putExtra("emailDecoded", getParms().get("email"));
        intent.putExtra("first_name", getParms().get("first_name"));
        intent.putExtra("last_name", getParms().get("last_name"));
        // send
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

}
