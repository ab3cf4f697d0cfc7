package app.aeps.util;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class LoginErrorListener implements Response.ErrorListener {
    public final FirstActivity activity;

    public LoginErrorListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(activity, "**" + "Login_verify" + "**", Toast.LENGTH_SHORT).show();
        activity.notifyUiFragment(true);
    }
}
