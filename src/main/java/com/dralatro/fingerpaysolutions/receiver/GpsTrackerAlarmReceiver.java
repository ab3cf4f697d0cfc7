/*
 * On each broadcast it reads the GPS provider's last known fix and, only while the
 * currentlyTracking pref is true, sends it as query parameters to the URL kept in prefs. Each
 * reply's sessionID is written back, so the next broadcast sends the id the server last issued.
 */
package com.dralatro.fingerpaysolutions.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Fires every 30 s while tracking is on: sends the last known position to the `url` pref with the
 * client and session ids, and keeps the session id and distance that the server answers.
 */
public class GpsTrackerAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final SharedPreferences prefs = context.getSharedPreferences("com.example.wallet.gpstracker.prefs", Context.MODE_PRIVATE);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // This returns a cached fix and is null when the provider has none yet. The receiver then
        // sends nothing.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (!prefs.getBoolean("currentlyTracking", false) || location == null) {
            return;
        }
        // The parameters are appended straight onto the stored url, so that value must already end
        // in "?" or "&". For example, "u?" with no session yet gives
        // "u?clint_id=7&sessionid=&latitude=...". Missing prefs become "".
        String url = prefs.getString("url", "") + "clint_id=" + prefs.getString("clint_id", "") + "&sessionid=" + prefs.getString("sessionID", "")
                + "&latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude();
        Volley.newRequestQueue(context).add(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optString gives "" and optDouble gives NaN for an absent key, and those are
                // stored as they are. The error listener is null, so a failed request leaves the
                // prefs unchanged.
                prefs.edit().putString("sessionID", response.optString("sessionID"))
                        .putFloat("totalDistanceInMeters", (float) response.optDouble("totalDistanceInMeters"))
                        .putBoolean("firstTimeGettingPosition", false).apply();
            }
        }, null));
    }
}
