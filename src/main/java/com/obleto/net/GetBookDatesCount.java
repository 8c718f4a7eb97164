/*
 * Asks /api/book_dates/ for a count and an eligibility flag, and on success broadcasts both
 * locally as integers in a DATE_COUNT_RECEIVED intent; failures are reported through the base
 * request's error broadcast instead.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBookDatesCount extends MGAsyncRequest {


    public GetBookDatesCount(Context context, Map<String, String> params) {
        super(context, params);
    }

    @Override
    public void execute()
    {
        super.execute("/api/book_dates/");
    }

    @Override
    public void handleJSONResponse(JSONObject response) {
       /** {"eligible" : $BOOL,
        *    "count" : $COUNT
        *    }
        */
        Intent intent = new Intent("com.obleto.INTENT_ACTION_DATE_COUNT_RECEIVED");

        String eligible;
        try {
            // Both values are read as strings and then parsed with Integer.parseInt, so the server
            // must send decimal integer text, e.g. "12" becomes the int 12; a missing key returns
            // before any broadcast.
            eligible = getJSONResponse().getString("eligible");
            String numMoments = getJSONResponse().getString("count");
            intent.putExtra("count", Integer.parseInt(numMoments));
            intent.putExtra("eligible", Integer.parseInt(eligible));
        } catch (JSONException e) {
            e.printStackTrace();
            backendErrorResonse = e.toString();
            return;
        }
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

}
