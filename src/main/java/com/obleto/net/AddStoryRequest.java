/*
 * Posts a new moment to "/api/contribute/" and announces the result through a local broadcast. The
 * constructor writes the moment's description, garden ids, backend-formatted date and privacy flag
 * into the params map. On a JSON reply the original AddMoment and the server's "moment_ids" go out
 * together under the STORY_SAVED action.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.data.AddMoment;
import com.obleto.utils.MGTime;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddStoryRequest extends MGAsyncRequest {

    private AddMoment mMoment;

    public AddStoryRequest(Context context, Map<String, String> params, AddMoment addMoment) {
        super(context, params);
        mMoment = addMoment;
        // The caller's map is changed in place, so reusing that map for another request carries
        // these four fields along.
        params.put("data", addMoment.getDescriptionString());
        params.put("gardens", addMoment.getGardenIds());
        params.put("date", MGTime.formatDateForBackend(addMoment.getMomentDate()));
        params.put("private", addMoment.getPrivateSerializer());
    }

    @Override
    public void execute() {
        super.execute("/api/contribute/");
    }

    @Override
    public void handleJSONResponse(JSONObject responseData) {
        Intent intent = new Intent("com.obleto.INTENT_ACTION_STORY_SAVED");
        // add the moment and the ids from the response
        intent.putExtra("addMoment", mMoment);
        // A missing "moment_ids" is only logged; the broadcast is still sent, without the ids.
        try {
            intent.putExtra("moment_ids", responseData.getString("moment_ids"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // send
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

}
