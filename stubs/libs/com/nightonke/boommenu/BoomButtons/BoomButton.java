// Stand-in for the BoomMenu library (served by no registry): one button of the menu.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.widget.Button;

public class BoomButton extends Button {
    public BoomButton(Context context) {
        super(context);
    }
}
