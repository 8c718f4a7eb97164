/*
 * Deletes a moment through "/api/delete_moment/" and broadcasts MOMENT_DELETED with the moment id,
 * its list index and a fromDelete flag, all taken from the sent params instead of the reply.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

import org.json.JSONObject;

public class DeleteMoment extends MGAsyncRequest {

	public DeleteMoment(Context context, Map<String, String> params) {
		super(context, params);
	}

	public void execute() {
		super.execute("/api/delete_moment/");
	}

	public void handleJSONResponse(JSONObject responseData) {
		Intent intent = new Intent("com.obleto.INTENT_ACTION_MOMENT_DELETED");
		// get params for easy access
		Map<String, String> params = getParms();
		// "moment_index" and "moment" must be numeric strings in the params; both are parsed here
		// into int extras.
		int index = Integer.parseInt(params.get("moment_index"));
		intent.putExtra("moment_id", Integer.parseInt(params.get("moment")));
		intent.putExtra("moment_index", index);
		intent.putExtra("fromDelete", true);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
}
