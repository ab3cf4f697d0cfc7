// Stand-in for the FancyAlertDialog library: how the dialog enters.
package com.shashank.sony.fancydialoglib;

public enum Animation {
    POP(android.R.style.Animation_Dialog), SIDE(android.R.style.Animation_Translucent), SLIDE(android.R.style.Animation_InputMethod);

    final int style;

    Animation(int style) {
        this.style = style;
    }
}
