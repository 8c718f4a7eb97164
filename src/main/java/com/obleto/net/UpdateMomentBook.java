/*
 * Sends a book update as a POST request and sends a local broadcast once the response is handled.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.activity.BookshelfActivity;

import java.util.Map;

import org.json.JSONObject;

public class UpdateMomentBook extends MGAsyncRequest {

    public UpdateMomentBook(Context context, Map<String, String> parms) {
        super(context, parms);
    }

    public void execute() {
        super.execute("/api/update_book/");
    }

    @Override
    protected Integer doInBackground(String... urls) {
        // urls[0] is the path passed by execute; it is kept in url and posted with the current
        // parameters, and the server's reply goes through the normal parsing.
        url = urls[0];
        return parseJSONResponse(mgServer.postRequest(this.getContext(), url, getParms()));
    }

    @Override
    public void handleJSONResponse(JSONObject response) {
        Intent intent = new Intent(this.getContext(), BookshelfActivity.class);
        intent.setAction("com.obleto.INTENT_ACTION_BOOK_UPDATED");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
