// Stand-in for the fan menu library (com.bcgdv.asia.lib.fanmenu, served by no registry): a row of
// menu buttons that opens and closes.
package com.bcgdv.asia.lib.fanmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FanMenuButtons extends LinearLayout {
    private OnFanClickListener clickListener;
    private OnFanAnimationListener animationListener;

    public interface OnFanClickListener {
        void onFanButtonClicked(int index);
    }

    public interface OnFanAnimationListener {
        void onAnimateInStarted();

        void onAnimateOutStarted();

        void onAnimateInFinished();

        void onAnimateOutFinished();
    }

    public FanMenuButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFanButtonClickListener(OnFanClickListener listener) {
        clickListener = listener;
    }

    public void setOnFanAnimationListener(OnFanAnimationListener listener) {
        animationListener = listener;
    }

    public void animateIn() {
        setVisibility(VISIBLE);
    }

    public void animateOut() {
        setVisibility(GONE);
    }
}
