/*
 * Starts a new ApkDownloadTask, an inner class of FirstActivity created on the held activity, each
 * time Update is clicked.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;

/**
 * "Update" on the update dialog: downloads the new APK and offers it for install.
 */
public class UpdateConfirmListener implements FancyAlertDialogListener {
    public final FirstActivity activity;

    public UpdateConfirmListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnClick() {
        activity.new ApkDownloadTask().execute();
    }
}
