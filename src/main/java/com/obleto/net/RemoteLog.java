/*
 * Posts a report made of a garden id and a message to the report endpoint, with no response
 * handling of its own.
 */
package com.obleto.net;

import android.content.Context;

import java.util.Map;

public class RemoteLog extends MGAsyncRequest {

    public RemoteLog(Context context, Map<String, String> parms, int gardenId, String message) {
        super(context, parms);

        parms.put("garden", String.valueOf(gardenId));
        parms.put("message", message);
    }

    public void execute() {
        super.execute("/api/report");
    }

}
