/*
 * Stores the "deshboard" design settings, then copies the header and container entries into
 * AppSession fields.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

import org.json.JSONObject;

import app.aeps.util.AppSession;

/**
 * The home screen's header: MainActivity themes its bar and container from these.
 */
public class DashboardListener extends DesignListener {
    public DashboardListener(FirstActivity activity) {
        super(activity, "deshboard");
    }

    @Override
    public void apply(JSONObject settings) {
        // optString yields an empty string for a missing key, so an absent entry overwrites an
        // earlier value with empty text instead of leaving it.
        AppSession.headerThemeEnabled = settings.optString("Header_Theme");
        AppSession.headerTitle = settings.optString("Header_Title");
        AppSession.headerBackgroundColor = settings.optString("Header_Bg_Color");
        AppSession.headerTextColor = settings.optString("Header_Text_Color");
        AppSession.containerBackgroundColor = settings.optString("Container_Bg_Color");
    }
}
