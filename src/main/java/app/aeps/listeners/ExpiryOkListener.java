/*
 * Closes FirstActivity when the expiry dialog's Ok button is clicked, by calling finish on the
 * activity it was built with.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;

/**
 * "Ok" on the expiry dialog: an expired app closes.
 */
public class ExpiryOkListener implements FancyAlertDialogListener {
    public final FirstActivity activity;

    public ExpiryOkListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnClick() {
        activity.finish();
    }
}
