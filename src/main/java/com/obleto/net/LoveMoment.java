/*
 * Posts a love for one moment to /api/love/, with its id added to the params. A successful reply
 * only records a "love" engagement event in analytics and broadcasts nothing.
 */
package com.obleto.net;

import android.content.Context;

import com.obleto.data.Moment;
import com.obleto.helpers.MGAnalytics;

import java.util.Map;

import org.json.JSONObject;

public class LoveMoment extends MGAsyncRequest {


    private Moment moment;


    public LoveMoment(Context context, Map<String, String> params, final Moment moment) {
        super(context, params);
        params.put("moment", moment.id.toString());
        this.moment = moment;
    }

    @Override
    public void execute() {
        super.execute("/api/love/");
    }

    @Override
    public void handleJSONResponse(JSONObject response) {

        MGAnalytics.Companion.getInstance().trackContentEngagement("love");
    }


}
