/*
 * Posts a comment on a moment, stamped with the current local time, and then shows it in the
 * moment view with the id the server returns.
 */
package com.obleto.net;

import com.obleto.activity.MomentViewActivity;
import com.obleto.data.Moment;
import com.obleto.helpers.MGAnalytics;
import com.obleto.utils.MGTime;

import java.util.Map;

import org.joda.time.LocalDateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class SendComment extends MGAsyncRequest {
    private MomentViewActivity activity;
    private String comment;

    public SendComment(MomentViewActivity activity, Map<String, String> parms, Moment moment, String comment) {
        // The activity is both the request's context and, later, the target that displays the
        // comment.
        super(activity, parms);

        parms.put("moment", moment.id.toString());
        parms.put("comment", comment);
        parms.put("date", MGTime.formatDateForBackend(new LocalDateTime()));
        this.activity = activity;
        this.comment = comment;
    }

    public void execute() {
        super.execute("/api/comment/");
    }

    @Override
    public void handleJSONResponse(JSONObject response) {
        // Stays null if the response lacks comment or its id, and addComment still runs with that
        // null id.
        String commentId = null;

        try {
            // Read the id of the new comment from the response
            JSONObject momentComment = response.getJSONObject("comment");
            commentId = momentComment.getString("id");

            // Update analytics
            MGAnalytics.Companion.getInstance().trackContentEngagement("comment");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Show the comment on the MomentViewActivity
        activity.addComment(comment, commentId);
    }
}
