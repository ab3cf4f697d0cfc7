package app.aeps.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralatro.fingerpaysolutions.activity.MainActivity;

public class LogoutErrorListener implements Response.ErrorListener {
    public final MainActivity activity;

    public LogoutErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
