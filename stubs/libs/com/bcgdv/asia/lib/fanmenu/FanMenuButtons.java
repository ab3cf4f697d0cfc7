// Stand-in for the fan menu library (com.bcgdv.asia.lib.fanmenu, served by no registry): a column of
// menu buttons (its child views) that opens and closes; a click on a button reports the button's index.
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

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(v -> clickListener.onFanButtonClicked(index));
        }
    }

    public void setOnFanButtonClickListener(OnFanClickListener listener) {
        clickListener = listener;
    }

    public void setOnFanAnimationListener(OnFanAnimationListener listener) {
        animationListener = listener;
    }

    public void animateIn() {
        animationListener.onAnimateInStarted();
        setVisibility(VISIBLE);
        animationListener.onAnimateInFinished();
    }

    public void animateOut() {
        animationListener.onAnimateOutStarted();
        setVisibility(GONE);
        animationListener.onAnimateOutFinished();
    }
}
