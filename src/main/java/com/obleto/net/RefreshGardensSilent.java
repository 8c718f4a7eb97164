/*
 * Fetches the gardens list and the current promotion in the background, then mirrors the gardens
 * JSON into the private preference file and sends a local broadcast saying whether it changed. The
 * server string is compared verbatim with the stored one, so any textual difference counts as a
 * change. The promo value goes to the application's promotion helper, and a broadcast follows only
 * when that helper reports an update.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshGardensSilent extends MGAsyncRequest {
    private static final String TAG = "RefreshGardensSilent";

    public RefreshGardensSilent(Context context, Map<String, String> parms) {
        super(context, parms);
    }

    public void execute() {
        super.execute("/api/gardens/");
    }

    @Override
    public void handleJSONResponse(JSONObject response) {
        SharedPreferences settings;
        settings = getContext().getSharedPreferences("MGUserPrefFile",
                Context.MODE_PRIVATE);

        // Null when nothing has been stored yet, so the first successful response always takes the
        // changed branch.
        String currentGardenJson = settings.getString("gardens", null);

        try {
            if (!response.isNull("gardens")) {
                String gardensJson = response.getString("gardens");

                if (!gardensJson.equals(currentGardenJson)) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("gardens", gardensJson);
                    // commit writes synchronously, so receivers of the broadcast below already
                    // read the new value.
                    editor.commit();

                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.obleto.INTENT_ACTION_GARDENS_CHANGED"));
                } else {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.obleto.INTENT_ACTION_GARDENS_NO_CHANGE"));
                }
            }

            if (!response.isNull("promo")) {
                String r = response.getString("promo");

                if (!r.equals("") && ((MGApplication) getContext().getApplicationContext()).getPromotionHelper().refreshPromotion(r)) {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.obleto.INTENT_ACTION_PROMO_UPDATED"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
