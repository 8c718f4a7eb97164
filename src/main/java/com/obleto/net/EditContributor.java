/*
 * Changes a contributor's role in a garden through "/api/edit_contributor/", then broadcasts
 * CONTRIBUTOR_UPDATED, addressed to ContributorsActivity. The broadcast echoes the garden id,
 * contributor id, role and nickname from the sent params.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.activity.ContributorsActivity;

import java.util.Map;

import org.json.JSONObject;

public class EditContributor extends MGAsyncRequest {

	public EditContributor(Context context, Map<String, String> params) {
		super(context, params);
	}

	public void execute() {
		super.execute("/api/edit_contributor/");
	}

	@Override
	public void handleJSONResponse(JSONObject responseData) {
		Intent intent = new Intent(getContext(), ContributorsActivity.class);
		intent.setAction("com.obleto.INTENT_ACTION_CONTRIBUTOR_UPDATED");
		// get params for easy access
        Map<String, String> params = getParms();
        // "garden" and "contributor_id" are parsed to ints, so both must be present as numeric
        // strings; role and nickname pass through as strings and may be null.
        int gardenId = Integer.parseInt(params.get("garden"));
        int contributorId = Integer.parseInt(params.get("contributor_id"));
        String newRoleString = params.get("role");
        // send intent
        intent.putExtra("garden", gardenId);
        intent.putExtra("contributor_id", contributorId);
        intent.putExtra("role", newRoleString);
        intent.putExtra("nickname", params.get("nickname"));
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
}
