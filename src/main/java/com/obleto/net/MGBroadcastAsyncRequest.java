/*
 * Generic request that starts itself in the constructor against a given endpoint and, on success,
 * broadcasts the given action with no extras; failures go through the base error broadcast.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

import org.json.JSONObject;

//
// request that broadcasts the given action on success
//
public class MGBroadcastAsyncRequest extends MGAsyncRequest {
    private static final String TAG = "MGBroadcastAsyncRequest";

    private String mBroadcastAction;

    public MGBroadcastAsyncRequest(Context context,
                                   Map<String, String> params,
                                   String endpoint,
                                   String broadcastAction)
    {
        super(context, params);
        // Assigned before the task starts because handleJSONResponse reads it later. An AsyncTask
        // cannot run twice, so callers must not start this one again.
        mBroadcastAction = broadcastAction;
        super.execute(endpoint);

    }

    @Override
    public void handleJSONResponse(JSONObject response) {
        Intent intent = new Intent(mBroadcastAction);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


}
