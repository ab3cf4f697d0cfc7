// Stand-in for the BoomMenu library (served by no registry): a button that opens a menu of buttons.
package com.nightonke.boommenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;

import java.util.ArrayList;

public class BoomMenuButton extends FrameLayout {
    private final ArrayList<BoomButtonBuilder> builders = new ArrayList<>();
    private OnBoomListener listener;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PiecePlaceEnum getPiecePlaceEnum() {
        return PiecePlaceEnum.DOT_8;
    }

    public void addBuilder(BoomButtonBuilder builder) {
        builders.add(builder);
    }

    public void setOnBoomListener(OnBoomListener listener) {
        this.listener = listener;
    }
}
