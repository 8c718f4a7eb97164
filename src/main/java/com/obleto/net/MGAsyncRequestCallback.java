/*
 * Contract for requests: execute() starts the call, and handleJSONResponse receives the parsed
 * reply on success.
 */
package com.obleto.net;

import org.json.JSONObject;

public interface MGAsyncRequestCallback {

    public void execute();
    public void handleJSONResponse(JSONObject response);


}
