/*
 * Does nothing on click. The fragment handed to the constructor is not kept, so no screen state
 * changes.
 */
package app.aeps.settlement;

import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;

/** "Cancel" on the "Customer not Register." dialog: the dialog closes and the error view stays. */
public class CancelRegisterClickListener implements FancyAlertDialogListener {
    public CancelRegisterClickListener(AepsSettlementFragment fragment) {
    }

    @Override
    public void OnClick() {
    }
}
