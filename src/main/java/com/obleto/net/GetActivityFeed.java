/*
 * Fetches an activity feed from "/api/activity/others" or "/api/activity/mine" and broadcasts
 * FEED_RECEIVED with the feed type and the raw "items" JSON text, left for the receiver to parse.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActivityFeed extends MGAsyncRequest {

	private int mActivityFeedType;
	private String mApiTypeString;

	public GetActivityFeed(Context context, Map<String, String> params, int activityFeedType) {
		super(context, params);
		// Any value other than 1 selects "mine"; the int itself is broadcast unchanged as
		// "feedType".
		mActivityFeedType = activityFeedType;
		// feed type 1 is the feed of other users' activity
		mApiTypeString = (activityFeedType == 1) ? "others" : "mine";
	}

	public void execute() {
		super.execute("/api/activity/" + mApiTypeString);
	}


	@Override
	public void handleJSONResponse(JSONObject responseData) {
		try {
			Intent intent = new Intent("com.obleto.INTENT_ACTION_FEED_RECEIVED");
			String itemsJsonArray = responseData.getString("items");
			intent.putExtra("feedType", mActivityFeedType);
			intent.putExtra("itemsJsonArray", itemsJsonArray);
			// send it
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		} catch (JSONException e) {
			e.printStackTrace();
            // A missing "items" sends no broadcast; the error text is kept in backendErrorResonse
            // instead.
            backendErrorResonse = e.toString();
		}
	}
}
