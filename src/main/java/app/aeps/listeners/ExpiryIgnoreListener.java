/*
 * Gives the expiry dialog's Ignore button an empty handler, so clicking it changes no app state.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;

/**
 * "Ignore" on the expiry dialog: the dialog closes and the user stays on the splash, since an
 * expired app goes no further.
 */
public class ExpiryIgnoreListener implements FancyAlertDialogListener {
    public final FirstActivity activity;

    public ExpiryIgnoreListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnClick() {
    }
}
