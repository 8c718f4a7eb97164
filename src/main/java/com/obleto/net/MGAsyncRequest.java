/*
 * Base AsyncTask for the backend calls here. A subclass's execute() starts the task with an
 * endpoint path, and onPreExecute adds fixed params. doInBackground posts them through BaseRequest
 * and parses the reply. onPostExecute then either hands the parsed JSON to the subclass's
 * handleJSONResponse or broadcasts an error intent. The parsed object, the endpoint and any
 * backend error text live in fields shared between the worker step and the main-thread steps.
 */
package com.obleto.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MGAsyncRequest extends AsyncTask<String, Integer, Integer>
                                implements MGAsyncRequestCallback {

    //strings passed in from activities (e.g. login page would have username and password)
    protected Map<String, String> mParams;

    protected Context mContext;
    private ProgressDialog dialog;
    /**
     * Holds error text from the backend's "details" or from a subclass's parse failure, and is
     * sent as error_details when the request fails.
     */
    protected String backendErrorResonse;

    protected BaseRequest mgServer = new BaseRequest();
    private JSONObject json_response;
    protected String loadingMessage = "";

    /**
     * Set on the worker thread in doInBackground and read in onPostExecute to pick the
     * register-specific failure.
     */
    protected String url;

    public MGAsyncRequest(Context c, Map<String, String> params)
    {
        mContext = c;
        // The params map is kept, not copied, and both subclasses and onPreExecute write to it, so
        // it must be mutable.
        mParams = params;
    }

    @Override
    protected void onPreExecute() {
        // base class should append the following to the request parameters
        mParams.put("source", "android");
        mParams.put("version", "1");

    }

    @Override
    protected Integer doInBackground(String... params) {

        String responseString = "";
        url = params[0];
        // The poll-video endpoint pauses 5000 ms before posting. An interrupt only logs, and the
        // post still happens.
        if (url == "/api/poll_video") {

            try {
                Log.d("POLLING", "going to sleep");
                Thread.sleep(5000L);
                Log.d("POLLING", "checking video");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        responseString = mgServer.postRequest(getContext(), params[0], mParams);

        if (responseString == null || "".equals(responseString))
        {
            //retry once
            responseString = mgServer.postRequest(getContext(), params[0], mParams);

        }

        // After two null or empty replies the request gives up with REQUEST_FAIL_CONNECTION, and
        // json_response stays unset.
        if (responseString == null || "".equals(responseString))
        {
            //woops! failed!
            return MGConstants.REQUEST_FAIL_CONNECTION;
        }

        return parseJSONResponse(responseString);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Only REQUEST_OK reaches the subclass handler; every other code, including parse
        // failures, ends in one of the two broadcasts below.
        if (MGConstants.REQUEST_OK.equals(result))
        {
            this.handleJSONResponse(json_response);
        }
        else
        {
            //special case for register workflow:
            // if backend says reg failed because user exists, send that message
            if (url != null && url == "/api/register/"
                    && backendErrorResonse != null && backendErrorResonse.equals("Email already exists") ) {

                Intent intent = new Intent("com.obleto.INTENT_ACTION_REGISTER_FAIL_EXISTING_E");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);


            } else {
                Intent intent = new Intent("com.obleto.INTENT_ACTION_REQUEST_ERROR");
                // error_details is null when the failure came before any "details" was read, e.g.
                // a connection failure.
                intent.putExtra("failure_code", result.intValue());
                intent.putExtra("error_details", backendErrorResonse);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }
    }

    protected Integer parseJSONResponse(String responseString)
    {
        JSONObject jObj = null;

        if (responseString != null && !"".equals(responseString)) {
            try {
                jObj = new JSONObject(responseString);

            } catch (JSONException e) {
                Log.e("JSON Parser", "Error parsing data " + e.toString());
                return MGConstants.REQUEST_FAIL_PARSE;
            }

            json_response = jObj;
            try {
                // A positive status means success. {"status":0,"details":"Email already exists"}
                // gives REQUEST_FAIL_PARSED with that text. A reply lacking "status", or a failing
                // reply lacking "details", gives REQUEST_FAIL_PARSE.
                int status_code = jObj.getInt("status");
                if (status_code > 0) {
                    return MGConstants.REQUEST_OK;
                }
                else {
                    backendErrorResonse = jObj.getString("details");
                    return MGConstants.REQUEST_FAIL_PARSED;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return MGConstants.REQUEST_FAIL_PARSE;
            }
        }

        return MGConstants.REQUEST_FAIL_CONNECTION;
    }

    @Override
    public void execute()
    {

    }

    @Override
    public void handleJSONResponse(JSONObject response)
    {

    }

    public JSONObject getJSONResponse()
    {
        return json_response;
    }

    protected Map<String, String> getParms()
    {
        return mParams;
    }

    protected Context getContext()
    {
        return mContext;
    }

}
