package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.utils.MGTime;

import java.util.Map;

import org.joda.time.LocalDateTime;
import org.json.JSONObject;

/**
 * Edits a moment through "/api/edit_moment/" and broadcasts MOMENT_UPDATED with the changed
 * fields, read back from the sent params and from the date given to the constructor.
 */
public class EditMoment extends MGAsyncRequest {

	private LocalDateTime mDate;

	public EditMoment(Context context, Map<String, String> params, LocalDateTime date) {
		super(context, params);
		mDate = date;
	}

	public void execute() {
		super.execute("/api/edit_moment/");
	}

	@Override
	public void handleJSONResponse(JSONObject responseData) {
		Intent intent = new Intent("com.obleto.INTENT_ACTION_MOMENT_UPDATED");
		// get params for easy access
		Map<String, String> params = getParms();
		int index = Integer.parseInt(params.get("moment_index"));
		int momentId = Integer.parseInt(params.get("moment"));
		// send intent
		intent.putExtra("moment_index", index - 1);
		intent.putExtra("moment_id", momentId);
		// Description, date and privacy are added only when present, so a listener can tell which
		// fields were edited.
		if (params.containsKey("data")) {
			intent.putExtra("description", params.get("data"));
		}
		if (mDate != null) {
			intent.putExtra("date", MGTime.formatDateForBackend(mDate));
		}
		// The new privacy, only when it was changed.
		if (params.containsKey("private")) {
			// "1" becomes true; any other value, including "0", becomes false.
			intent.putExtra("private", "1".equals(params.get("private")));
		}
		intent.putExtra("fromEdit", true);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
}
