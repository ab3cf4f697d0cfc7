package app.aeps.util;

import com.android.volley.Response;

import org.json.JSONArray;

public class LogoutSuccessListener implements Response.Listener<JSONArray> {
    @Override
    public void onResponse(JSONArray response) {
    }
}
