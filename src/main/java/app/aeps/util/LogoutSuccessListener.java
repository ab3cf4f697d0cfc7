package app.aeps.util;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;

/**
 * The server's answer to a logout, logged.
 */
public class LogoutSuccessListener implements Response.Listener<JSONArray> {
    @Override
    public void onResponse(JSONArray response) {
        Log.d("Logout", response.toString());
    }
}
