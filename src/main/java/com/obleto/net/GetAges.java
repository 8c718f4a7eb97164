/*
 * Requests the list of age choices from /api/book_ages/ and, on a successful reply, rebroadcasts
 * it locally as an AGES_RECEIVED intent. The base request posts the params and parses the reply,
 * then handleJSONResponse copies "eligible" as a string and the "data" array as JSON text into the
 * intent.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAges extends MGAsyncRequest {


    public GetAges(Context context, Map<String, String> params) {
        super(context, params);
    }

    @Override
    public void execute()
    {
        super.execute("/api/book_ages/");
    }

    @Override
    public void handleJSONResponse(JSONObject response) {
       /** {"eligible" : $BOOL,
        *     "data" : [ {"label" : "1 and 2" , "value" : "0_2"}, ...
        *               ]
        *    }
        */
        Intent intent = new Intent("com.obleto.INTENT_ACTION_AGES_RECEIVED");

        String eligible;
        try {
            // Both keys must be present. If either lookup throws, the method returns before
            // sendBroadcast, so listeners get no AGES_RECEIVED intent for that reply.
            eligible = getJSONResponse().getString("eligible");
            intent.putExtra("select_data", getJSONResponse().getJSONArray("data").toString());
            intent.putExtra("eligible", eligible);
        } catch (JSONException e) {
            e.printStackTrace();
            backendErrorResonse = e.toString();
            return;
        }
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

}
