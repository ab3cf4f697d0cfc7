// Stand-in for the FancyAlertDialog library: a click on one of the dialog's buttons.
package com.shashank.sony.fancydialoglib;

public interface FancyAlertDialogListener {
    void OnClick();
}
