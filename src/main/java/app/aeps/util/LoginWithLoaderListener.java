package app.aeps.util;

import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.dralatro.fingerpaysolutions.activity.FirstActivity;

import org.json.JSONArray;

public class LoginWithLoaderListener implements Response.Listener<JSONArray> {
    public final ProgressDialog dialog;
    public final String uname, pwd;
    public final SharedPreferences prefs;
    public final FirstActivity activity;

    public LoginWithLoaderListener(ProgressDialog dialog, String uname, SharedPreferences prefs, FirstActivity activity, String pwd) {
        this.dialog = dialog;
        this.uname = uname;
        this.prefs = prefs;
        this.activity = activity;
        this.pwd = pwd;
    }

    @Override
    public void onResponse(JSONArray response) {
        dialog.dismiss();
        new LoginListener(uname, prefs, activity, pwd).onResponse(response);
    }
}
