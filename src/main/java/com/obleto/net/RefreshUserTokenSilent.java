/*
 * Sends a push token to the backend and, once the request reports success, records it on the user
 * helper as the last saved token.
 */
package com.obleto.net;

import android.content.Context;

import com.obleto.MGConstants;
import com.obleto.helpers.UserHelper;

import java.util.Map;

import org.json.JSONObject;

public class RefreshUserTokenSilent extends MGAsyncRequest {
    private static final String TAG = "RefreshUserTokenSilent";
    private String push_token = null;

    public RefreshUserTokenSilent(Context context, Map<String, String> parms) {
        super(context, parms);

        // Read once here; it is null when the map has no pushToken entry, and then null is what
        // gets cached.
        push_token = parms.get("pushToken");
    }

    public void execute() {
        super.execute("/api/update_push_token/");
    }

    @Override
    protected Integer parseJSONResponse(String tempJson) {
        Integer result = super.parseJSONResponse(tempJson);

        try {
            // Any other result leaves the cached token unchanged.
            if (result == MGConstants.REQUEST_OK) {
                // Update cache
                UserHelper.getInstance().lastSavedToken = push_token;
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
