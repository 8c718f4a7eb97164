/*
 * Fetches the current user and compares the whole response JSON with the copy saved under
 * userJson, doing this in the parsing step rather than in handleJSONResponse. On a difference the
 * user helper is updated and the new copy is saved; otherwise a local broadcast reports that the
 * user was already handled.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGConstants;
import com.obleto.helpers.UserHelper;

import java.util.Map;

import org.json.JSONObject;

public class RefreshUserSilent extends MGAsyncRequest {
    private static final String TAG = "RefreshUserSilent";

    public RefreshUserSilent(Context context, Map<String, String> parms) {
        super(context, parms);
    }

    public void execute() {
        super.execute("/api/user/");
    }

    @Override
    protected Integer parseJSONResponse(String tempJson) {
        Integer result = super.parseJSONResponse(tempJson);

        try {
            if (result == MGConstants.REQUEST_OK) {
                JSONObject jsonObj = super.getJSONResponse();
                String currentUserJson = jsonObj.toString();

                SharedPreferences settings = getContext().getSharedPreferences("MGUserPrefFile", Context.MODE_PRIVATE);
                // Defaults to an empty string, so a first fetch always counts as changed.
                String savedUserJson = settings.getString("userJson", "");

                if (!currentUserJson.equals(savedUserJson)) {
                    // The copy is saved only after updateUser returns; if it throws, the catch
                    // below skips the save and the next refresh tries again.
                    UserHelper.getInstance().updateUser(mContext, jsonObj);

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("userJson", currentUserJson);
                    editor.commit();
                } else {
                    Intent intent = new Intent("com.obleto.INTENT_ACTION_USER_HANDLED");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void handleJSONResponse(JSONObject response) {

    }
}
