/*
 * Fetches the loves of one moment from /api/loves/ and passes the raw array, with the moment id,
 * to the MomentViewActivity that asked for it.
 */
package com.obleto.net;

import com.obleto.activity.MomentViewActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLoves extends MGAsyncRequest {


    private Integer mMomentId;
    /**
     * Held weakly so a pending request does not keep the activity reachable. If the activity has
     * been collected by the time the reply arrives, the loves are dropped.
     */
    private WeakReference<MomentViewActivity> mMomentActivity;


    public GetLoves(MomentViewActivity context, Map<String, String> params, Integer momentId) {
        super(context, params);
        params.put("moment", momentId.toString());
        mMomentId = momentId;
        mMomentActivity = new WeakReference<MomentViewActivity>(context);
    }

    @Override
    public void execute() {
        super.execute("/api/loves/");
    }

    @Override
    public void handleJSONResponse(JSONObject response) {
        /*
            {"status": 1, "details": "", "loves" : [{
                "like_id": "52",
                "contributor_id": "1",
                "added": "2014-08-13 01:16:22",
                "comment": "like!1"
            }]
            }

        */

        try {
            // Unlike the comments request, an empty array is still passed on, so the activity is
            // called for every successful reply that has a "loves" array.
            JSONArray loves = getJSONResponse().getJSONArray("loves");
            MomentViewActivity ma = mMomentActivity.get();
            if (ma != null) {
                ma.renderLoves(mMomentId, loves);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            backendErrorResonse = e.toString();
        }
    }
}
