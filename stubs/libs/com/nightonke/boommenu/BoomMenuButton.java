// Stand-in for the BoomMenu library (served by no registry): a button that opens a menu of buttons,
// one per added builder; a click on one closes the menu and reports its index.
package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;

import java.util.ArrayList;

public class BoomMenuButton extends FrameLayout {
    private final ArrayList<BoomButtonBuilder> builders = new ArrayList<>();
    private OnBoomListener listener;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> boom());
    }

    /**
     * Always DOT_8 in this stub, whatever placement the layout or code sets, unlike BoomMenu,
     * where this getter returns the placement set on the button.
     */
    public PiecePlaceEnum getPiecePlaceEnum() {
        return PiecePlaceEnum.DOT_8;
    }

    public void addBuilder(BoomButtonBuilder builder) {
        builders.add(builder);
    }

    public void setOnBoomListener(OnBoomListener listener) {
        this.listener = listener;
    }

    public void boom() {
        Dialog menu = new Dialog(getContext());
        menu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < builders.size(); i++) {
            final int index = i;
            BoomButton button = builders.get(i).build(getContext());
            button.setOnClickListener(v -> {
                listener.onBoomWillHide();
                menu.dismiss();
                listener.onClicked(index, button);
            });
            buttons.addView(button);
        }
        menu.setContentView(buttons);
        menu.setOnCancelListener(d -> listener.onBackgroundClick());
        menu.setOnDismissListener(d -> listener.onBoomDidHide());
        listener.onBoomWillShow();
        menu.show();
        listener.onBoomDidShow();
    }
}
