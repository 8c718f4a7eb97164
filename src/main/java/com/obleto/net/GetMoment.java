/*
 * Loads a single moment by id from /api/moment/, builds a Moment tied to its garden, stores it as
 * GardenHelper's cached moment and then broadcasts MOMENT_RECEIVED with the ids receivers need to
 * find it. The cache write comes before the broadcast, so a receiver can read the cached moment as
 * soon as the intent arrives.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.data.Garden;
import com.obleto.data.Moment;
import com.obleto.helpers.GardenHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMoment extends MGAsyncRequest {


    public GetMoment(Context context, Map<String, String> params, String momentId) {
        super(context, params);
        params.put("moment", momentId);
    }

    @Override
    public void execute()
    {
        super.execute("/api/moment/");
    }



    @Override
    public void handleJSONResponse(JSONObject response) {


        GardenHelper gh = GardenHelper.getInstance();
        try {
            /* {"status": 1, "details": "", "moment": {"moment_id": "68",
             *                                          "kid_id": "1",
             *                                          "contributor_id": "1",
             *                                          "child_status": "1",
             *                                          "added": "2014-08-11 11:42:20",
             *                                          "date": "2006-12-20",
             *                                          "thumb_name": "20141107133113_twin_towers_0.jpg",
             *                                          "type": "image",
             *                                          "first_name": null}}
             *
             */
            JSONObject moment_params = getJSONResponse().getJSONObject("moment");
            String kid_id_str;
            String kid_ids_csv_str;

            // The inner catch takes any exception, such as a non-numeric "kid_id" or a failure
            // building the Moment. It only logs, so no broadcast is sent and no error text is
            // recorded.
            try{
                kid_id_str = moment_params.getString("kid_id");
                int kid_id_int = Integer.parseInt(kid_id_str);
                // The garden is looked up by the numeric kid id, e.g. "kid_id": "1" gives 1.
                Garden g = gh.getGardenBasedOnId(null, kid_id_int);

                Moment m = new Moment(moment_params, g);
                gh.setCachedMoment(m);

                // Replies without "kid_ids_csv" fall back to the single kid id, so receivers
                // always get a csv string; for kid_id "1" the extra is "1".
                if (moment_params.has("kid_ids_csv")) {
                    kid_ids_csv_str = moment_params.getString("kid_ids_csv");
                } else {
                    kid_ids_csv_str = kid_id_str;
                }

                Intent intent = new Intent("com.obleto.INTENT_ACTION_MOMENT_RECEIVED");
                // The moment id is sent as an int, so it must be decimal text.
                intent.putExtra("moment_id", Integer.parseInt(m.id));
                intent.putExtra("kid_ids_csv", kid_ids_csv_str);
                intent.putExtra("kid_id", kid_id_int);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);


            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            // Reached when the reply has no "moment" object; the message is kept in
            // backendErrorResonse.
            e.printStackTrace();
            backendErrorResonse = e.toString();
            return;
        }

    }

}
