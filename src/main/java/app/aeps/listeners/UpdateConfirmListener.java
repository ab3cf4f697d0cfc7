package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;

public class UpdateConfirmListener implements FancyAlertDialogListener {
    public final FirstActivity activity;

    public UpdateConfirmListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnClick() {
    }
}
