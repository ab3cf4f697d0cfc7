/*
 * Base success callback for the design settings requests, with one subclass per type. onResponse
 * takes the first array element and stores it only when its Status is True. It then calls apply,
 * which subclasses override to copy entries into AppSession.
 */
package app.aeps.listeners;

import android.util.Log;

import com.android.volley.Response;
import com.dralatro.fingerpaysolutions.activity.FirstActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.aeps.util.AppSession;

/**
 * Keeps the design settings of one designapi.aspx type in AppSession.designSettings.
 */
public class DesignListener implements Response.Listener<JSONArray> {
    public final FirstActivity activity;
    public final String type;

    public DesignListener(FirstActivity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onResponse(JSONArray response) {
        try {
            // getJSONObject throws JSONException on an empty array; that is logged and nothing is
            // stored.
            JSONObject settings = response.getJSONObject(0);
            // optString returns an empty string when Status is absent, so such a reply is ignored.
            if (settings.optString("Status").equalsIgnoreCase("True")) {
                AppSession.designSettings.put(type, settings);
                // apply runs after the put, so an override runs only for settings that were
                // stored.
                apply(settings);
            }
        } catch (JSONException e) {
            Log.e("Design", type, e);
        }
    }

    /** Copies settings that a screen reads from its own AppSession fields. */
    public void apply(JSONObject settings) {
    }
}
