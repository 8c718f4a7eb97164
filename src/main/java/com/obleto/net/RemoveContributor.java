/*
 * Asks the backend to remove a contributor from a garden and, once the response is handled,
 * removes that contributor from the local Garden object as well.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.data.Garden;

import java.util.Map;

import org.json.JSONObject;

public class RemoveContributor extends MGAsyncRequest {
    private int mContributorId;
    private Garden mGarden;

    public RemoveContributor(Context context, Map<String, String> parms, Garden garden, int contributorId) {
        super(context, parms);
        mGarden = garden;
        mContributorId = contributorId;
    }

    public void execute() {
        super.execute("/api/remove_contributor/");
    }

    @Override
    public void handleJSONResponse(JSONObject response) {
        // The local removal comes before the broadcast, so receivers see the garden without the
        // contributor.
        mGarden.removeContributorById(mContributorId);

        // Tell interested activities when contributor event has occurred
        Intent intent = new Intent("com.obleto.INTENT_ACTION_CONTRIBUTOR_REMOVED");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
