package app.aeps.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed server logout: the app has already forgotten the session, so it is only logged.
 */
public class LogoutErrorListener implements Response.ErrorListener {
    public final Context context;

    public LogoutErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Logout", "server logout failed", error);
    }
}
