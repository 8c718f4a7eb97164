/*
 * Deletes a comment through "/api/delete_comment/" and, on a JSON reply, broadcasts
 * COMMENT_DELETED; the "comment_id" echoed is the one that was sent, not one read from the reply.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

import org.json.JSONObject;

public class DeleteComment extends MGAsyncRequest {

	public DeleteComment(Context context, Map<String, String> params) {
		super(context, params);
	}

	public void execute() {
		super.execute("/api/delete_comment/");
	}

	@Override
	public void handleJSONResponse(JSONObject responseData) {
		Intent intent = new Intent("com.obleto.INTENT_ACTION_COMMENT_DELETED");
		intent.putExtra("comment_id", getParms().get("comment_id"));
		// send
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
}
