package app.aeps.util;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.Response;
import com.dralatro.fingerpaysolutions.activity.FirstActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Loginapi.aspx answer: keeps the member in prefs and the session, starts location tracking and
 * opens the home screen of the member's role; a refused login shows the server's message.
 */
public class LoginListener implements Response.Listener<JSONArray> {
    public final String uname, pwd;
    public final SharedPreferences prefs;
    public final FirstActivity activity;

    public LoginListener(String uname, SharedPreferences prefs, FirstActivity activity, String pwd) {
        this.uname = uname;
        this.prefs = prefs;
        this.activity = activity;
        this.pwd = pwd;
    }

    @Override
    public void onResponse(JSONArray response) {
        try {
            JSONObject c = response.getJSONObject(0);
            if (!c.getString("Status").equalsIgnoreCase("True")) {
                Toast.makeText(activity, c.getString("Message"), Toast.LENGTH_SHORT).show();
                activity.notifyUiFragment(true);
                return;
            }
            prefs.edit().putString("name", c.getString("Name")).putString("id", c.getString("MemberId"))
                    .putString("email", c.getString("Email")).putString("phone", uname).putString("password", pwd)
                    .putBoolean("isLogged", true).apply();
            AppSession.memberId = c.getString("MemberId");
            AppSession.agentName = c.getString("Name");
            AppSession.mobileNumber = uname;
            AppSession.transactionPassword = c.getString("Tpass");
            AppSession.tpassCode = c.getString("Tpass");
            if (!prefs.getBoolean("currentlyTracking", false)) {
                activity.toggleTracking();
            }
            activity.openHomeByRole(c.getString("Role"));
        } catch (JSONException e) {
            Toast.makeText(activity, "Server Error... Please try again some time later.", Toast.LENGTH_SHORT).show();
            activity.notifyUiFragment(true);
        }
    }
}
