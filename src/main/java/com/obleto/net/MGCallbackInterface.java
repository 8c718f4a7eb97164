/*
 * Single-method callback that receives a JSONObject of results.
 */
package com.obleto.net;

import org.json.JSONObject;

public interface MGCallbackInterface {
    public void callback(JSONObject results);
}
