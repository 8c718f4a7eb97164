/*
 * Requests a download path for a moment from /api/download_link/ and broadcasts a DOWNLOAD_LINK
 * intent carrying the moment id and, when present, the path as "url".
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

import org.json.JSONObject;

public class GetDownloadLink extends MGAsyncRequest {


    public GetDownloadLink(Context context, Map<String, String> params) {
        super(context, params);
    }

    @Override
    public void execute() {
        super.execute("/api/download_link/");
    }

    @Override
    public void handleJSONResponse(JSONObject response) {

                /*
            {"status": 1, "details": "", "moment": "112",
            "path" : "..."}

        */
        Intent intent = new Intent("com.obleto.INTENT_ACTION_DOWNLOAD_LINK");
        // The moment id is read back from the request params, which the caller must have filled
        // under "moment"; the reply's own moment field is not used.
        String momentId = getParms().get("moment");
        String link = null;
        if (response.has("path")) {
            try {
                link = response.getString("path");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        intent.putExtra("moment_id", momentId);
        // A missing, unreadable or empty path leaves out the "url" extra but still broadcasts, so
        // receivers detect failure by its absence.
        if (link != null && !"".equals(link))
        {
            intent.putExtra("url", link);
        }

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }
}
