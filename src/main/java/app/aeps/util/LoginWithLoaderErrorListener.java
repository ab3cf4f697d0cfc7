package app.aeps.util;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class LoginWithLoaderErrorListener implements Response.ErrorListener {
    public final ProgressDialog dialog;
    public final FirstActivity activity;

    public LoginWithLoaderErrorListener(ProgressDialog dialog, FirstActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dialog.dismiss();
        new LoginErrorListener(activity).onErrorResponse(error);
    }
}
