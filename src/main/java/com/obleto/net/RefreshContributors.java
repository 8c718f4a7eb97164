/*
 * Fetches a garden's contributors from the backend and hands the "contributors" object either to
 * the supplied callback or to the garden itself.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.adapters.ContributorsAdapter;
import com.obleto.data.Garden;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshContributors extends MGAsyncRequest {

    private Garden mGarden;
    private ContributorsAdapter contribAdapter;
    private MGCallbackInterface callback;

    public RefreshContributors(Context context, Map<String, String> params, Garden garden, ContributorsAdapter contribAdapter, MGCallbackInterface callback) {
        super(context, params);
        // garden.id must be non-null. The garden id is added to the caller's params map.
        params.put("garden", garden.id.toString());
        this.callback = callback;
        this.mGarden = garden;
        this.contribAdapter = contribAdapter;
    }

    public void execute() {
        super.execute("/api/contributors/");
    }

    @Override
    public void handleJSONResponse(JSONObject JSONResponse) {
        try {
            // A missing or JSON-null contributors key leaves the garden unchanged and sends
            // nothing.
            if (!JSONResponse.isNull("contributors")) {
                JSONObject contributors = JSONResponse.getJSONObject("contributors");
                // When a callback is present, only the callback runs: the garden is not updated
                // and no broadcast is sent.
                if(callback!=null){
                    callback.callback(contributors);
                }
                else {
                    // The garden stores the contributors through the adapter first, and only then
                    // are listeners told by the REFRESH_CONTRIBUTORS broadcast.
                    mGarden.setContributors(contributors, contribAdapter);
                    Intent intent = new Intent("com.obleto.INTENT_ACTION_REFRESH_CONTRIBUTORS");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }

            }
        } catch (JSONException e) {
            // A contributors value that is not a JSON object is only logged.
            e.printStackTrace();
        }
    }


}
