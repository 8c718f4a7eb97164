/*
 * Creates a garden through "/api/new_garden/", posting the params as a plain form or, after
 * setFile, as multipart with a picture file. On success it builds an intent for DashboardActivity
 * with the NEW_GARDEN action, the new id, the sent nickname and the reply's picture URL. It then
 * tracks the creation in analytics and sends that intent as a local broadcast.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.activity.DashboardActivity;
import com.obleto.helpers.MGAnalytics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGarden extends MGAsyncRequest {

	private String mFileParamPostName;
	private String mFilePath;
	private String mFileMimeType;

	public CreateGarden(Context context, Map<String, String> params) {
		super(context, params);
	}

	/**
	 * Must be called before execute, since doInBackground reads these fields when the request
	 * runs.
	 */
	public void setFile(String fileParamPostName, String filePath, String mimeType) {
		mFileParamPostName = fileParamPostName;
		mFilePath = filePath;
		mFileMimeType = mimeType;
	}
	
	public void execute() {
		super.execute("/api/new_garden/");
	}

	@Override
	protected Integer doInBackground(String... param) {
		url = param[0];
		String serverResp = null;
		// A null mFilePath, the default, selects the plain form post.
		if (mFilePath != null) {
			serverResp = mgServer.postFileRequest(getContext(), url, getParms(), mFileParamPostName, mFilePath, mFileMimeType);
		} else {
			serverResp = mgServer.postRequest(getContext(), url, getParms());
		}
		return parseJSONResponse(serverResp);
	}
	
	@Override
	public void handleJSONResponse(JSONObject responseData) {
		try {
			
			// The reply gives the id as a string; it is parsed here and sent as the "kid_id"
			// extra.
			Integer kidId = Integer.parseInt(responseData.getString("garden"));

			Intent intent = new Intent(getContext(), DashboardActivity.class);
			intent.setAction("com.obleto.INTENT_ACTION_NEW_GARDEN");
			intent.putExtra("fromCreate", true);
			intent.putExtra("kid_id", kidId);
			// The nickname comes from the sent params, not from the reply.
			if (mParams.containsKey("nickname")) {
				intent.putExtra("nickname", mParams.get("nickname"));
			}
			if (!responseData.isNull("pic")) {
				intent.putExtra("pic", responseData.getString("pic"));
			}

			// track analytics
			MGAnalytics.Companion.getInstance().trackCreatedNewGarden();
			
            // broadcast intent
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		} catch (JSONException e) {
			// A missing "garden" or a failed read skips both analytics and the broadcast.
			e.printStackTrace();
		}
	}
	
}
