/*
 * Asks the backend to create a moment book through "/api/create_book/" and broadcasts the new
 * book, built from the whole reply as a BookshelfItem, under the BOOK_CREATED action addressed to
 * BookshelfActivity.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.activity.BookshelfActivity;
import com.obleto.data.BookshelfItem;

import java.util.Map;

import org.json.JSONObject;

public class CreateMomentBook extends MGAsyncRequest {

	public CreateMomentBook(Context context, Map<String, String> params) {
		super(context, params);
	}

	public void execute() {
		super.execute("/api/create_book/");
	}

	@Override
	protected Integer doInBackground(String... param) {
		url = param[0];
		// Always a plain form post; this request has no file part.
		return parseJSONResponse(mgServer.postRequest(getContext(), url, getParms()));
	}

	@Override
	public void handleJSONResponse(JSONObject responseData) {
		Intent intent = new Intent(getContext(), BookshelfActivity.class);
		intent.setAction("com.obleto.INTENT_ACTION_BOOK_CREATED");
		intent.putExtra("bookshelfItem", new BookshelfItem(responseData, true));

		// broadcast intent
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
}
