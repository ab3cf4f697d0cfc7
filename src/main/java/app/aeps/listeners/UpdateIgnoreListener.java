/*
 * Decides where the launch goes when the update is declined, reading updateType, the isLogged
 * preference and AppSession.isSetupDone.
 */
package app.aeps.listeners;

import app.aeps.util.AppSession;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;

/**
 * "Ignore" on the update dialog: a forced update closes the app; otherwise the launch goes on as with
 * an up-to-date version.
 */
public class UpdateIgnoreListener implements FancyAlertDialogListener {
    public final FirstActivity activity;

    public UpdateIgnoreListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnClick() {
        // Compared ignoring case, so "Force" also closes the app; updateType must not be null
        // here.
        if (activity.updateType.equalsIgnoreCase("force")) {
            activity.finish();
        } else if (!activity.prefs.getBoolean("isLogged", false) && AppSession.isSetupDone) {
            activity.showUiFragment();
        } else {
            activity.showSplash();
        }
    }
}
