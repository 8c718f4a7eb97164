/*
 * Loads one page of a garden's moments from /api/garden/ and broadcasts the raw moments JSON
 * together with the garden id and page number. onPreExecute works out the next page from how many
 * moments the garden has already loaded, and the broadcast echoes the same page number so
 * receivers can place the results.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGConstants;
import com.obleto.data.Garden;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMoments extends MGAsyncRequest {


    private Garden garden;
    private int cur_page;


    public GetMoments(Context context, Map<String, String> params, Garden garden) {
        super(context, params);

        params.put("garden", garden.id.toString());
        this.garden = garden;
        this.cur_page = 1;
    }

    @Override
    public void execute()
    {

        super.execute("/api/garden/");

    }

    @Override
    protected void onPreExecute() {
        // moments are loaded in pages of 50
        if ( garden.getMomentsLoaded() != 0 &&
             garden.getMomentsLoaded() % MGConstants.PAGE_COUNT == 0)
        {
            cur_page = (garden.getMomentsLoaded() / MGConstants.PAGE_COUNT) + 1;
            getParms().put("page", String.valueOf(cur_page));
        }

        // This is called after the page is set, so the base class adds source and version to the
        // same params map.
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
         return super.doInBackground(params);

    }

    @Override
    public void handleJSONResponse(JSONObject response) {

        try {
            // support multiple requests running at the same time by setting garden to what it was when process started
            Intent intent = new Intent("com.obleto.INTENT_ACTION_MOMENTS_RECEIVED");
            intent.putExtra("gardenId", garden.id.intValue());
            // The moments value is passed on as text without parsing; a missing key skips the
            // broadcast.
            intent.putExtra("moments_json", response.getString("moments"));
            intent.putExtra("page", cur_page);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        } catch (JSONException e) {
            e.printStackTrace();
            backendErrorResonse = e.toString();
            return;
        }

    }
}
