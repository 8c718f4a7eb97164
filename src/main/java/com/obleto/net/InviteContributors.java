/*
 * Posts a contributor invitation to /api/add_contributors/ with the user's token added to the
 * params, and on success broadcasts NEW_CONTRIBUTORS for the first garden in the given list.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.helpers.UserHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InviteContributors extends MGAsyncRequest {

    protected List<String> mGardenIds;

    public InviteContributors(Context context, Map<String, String> params, List<String> gardenIds) {
        super(context, params);
        params.put("token", UserHelper.getInstance().getToken());
        mGardenIds = gardenIds;
    }

    @Override
    public void execute()
    {
        super.execute("/api/add_contributors/");
    }



    @Override
    public void handleJSONResponse(JSONObject response) {

        Intent intent = new Intent("com.obleto.INTENT_ACTION_NEW_CONTRIBUTORS");
        // Only the first garden id is reported, so the list must be non-empty and its first entry
        // must be decimal text.
        intent.putExtra("kid_id", Integer.parseInt(mGardenIds.get(0)));

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

    }

}
