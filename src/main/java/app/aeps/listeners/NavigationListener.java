/*
 * Stores the "navigation" design settings, then copies the menu, profile and divider entries into
 * AppSession fields.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

import org.json.JSONObject;

import app.aeps.util.AppSession;

/**
 * The home screen's menu: MainActivity colours its menu, profile and dividers from these.
 */
public class NavigationListener extends DesignListener {
    public NavigationListener(FirstActivity activity) {
        super(activity, "navigation");
    }

    @Override
    public void apply(JSONObject settings) {
        // optString turns each missing key into an empty string, which replaces any earlier value.
        // The colours are copied as text and are not parsed here.
        AppSession.menuThemeEnabled = settings.optString("Menu_Theme");
        AppSession.menuBackgroundColor = settings.optString("Menu_Bg_Color");
        AppSession.menuItemBackgroundColor = settings.optString("Menu_Item_Bg_Color");
        AppSession.profileNameColor = settings.optString("Profile_Name_Color");
        AppSession.profileMailColor = settings.optString("Profile_Mail_Color");
        AppSession.horizontalDividerColor = settings.optString("Horizontal_Divider_Color");
        AppSession.verticalDividerColor = settings.optString("Vertical_Divider_Color");
    }
}
