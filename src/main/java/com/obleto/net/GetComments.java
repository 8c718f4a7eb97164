/*
 * Loads the comments of one moment from /api/comments/ and hands them straight to the
 * MomentViewActivity that started the request, together with the moment they belong to. The
 * constructor adds the moment id to the params.
 */
package com.obleto.net;

import com.obleto.activity.MomentViewActivity;
import com.obleto.data.Moment;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetComments extends MGAsyncRequest {


    private MomentViewActivity activity;
    private Moment moment;



    public GetComments(MomentViewActivity context, Map<String, String> params, Moment moment) {
        super(context, params);
        params.put("moment", moment.id.toString());
        activity = context;
        this.moment = moment;
    }

    @Override
    public void execute()
    {
        super.execute("/api/comments/");
    }

    @Override
    public void handleJSONResponse(JSONObject response) {
        /*
            {"status": 1, "details": "", "comments" : [{
                "comment_id": "50",
                "contributor_id": "1",
                "added": "2014-08-13 01:16:22",
                "comment": "come here!"
            }]
            }

        */



        try
        {
            JSONArray comments =  getJSONResponse().getJSONArray("comments");

            // An empty "comments" array calls nothing, so the activity only renders when at least
            // one comment came back.
            if (comments.length() > 0 )
            {
               activity.renderComments(moment,comments);
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
            backendErrorResonse = e.toString();
            return;
        }



    }
}
