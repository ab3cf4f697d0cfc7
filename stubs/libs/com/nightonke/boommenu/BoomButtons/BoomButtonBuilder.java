// Stand-in for the BoomMenu library (served by no registry): how one menu button looks.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;

public abstract class BoomButtonBuilder {
    int normalImageRes, normalTextRes, normalColor;

    public BoomButton build(Context context) {
        BoomButton button = new BoomButton(context);
        button.setText(normalTextRes);
        button.setCompoundDrawablesWithIntrinsicBounds(0, normalImageRes, 0, 0);
        button.setBackgroundColor(normalColor);
        return button;
    }
}
