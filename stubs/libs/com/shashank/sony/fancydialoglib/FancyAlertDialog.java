// Stand-in for the FancyAlertDialog library (its 0.1 API, which no registry serves): an alert with an
// icon, a title, a message and two coloured buttons, shown by build().
package com.shashank.sony.fancydialoglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * The dialog here is the platform's stock AlertDialog, with the colours and icon applied to its
 * own views, not the library's custom dialog layout.
 */
public class FancyAlertDialog {

    public static class Builder {
        private final Activity activity;
        private String title, message, positiveBtnText, negativeBtnText;
        private int icon, bgColor, pBtnColor, nBtnColor;
        private Icon visibility = Icon.Gone;
        private Animation animation = Animation.POP;
        private FancyAlertDialogListener pListener, nListener;
        private boolean cancel = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setBackgroundColor(int bgColor) { this.bgColor = bgColor; return this; }
        public Builder setPositiveBtnText(String text) { this.positiveBtnText = text; return this; }
        public Builder setPositiveBtnBackground(int color) { this.pBtnColor = color; return this; }
        public Builder setNegativeBtnText(String text) { this.negativeBtnText = text; return this; }
        public Builder setNegativeBtnBackground(int color) { this.nBtnColor = color; return this; }
        public Builder setAnimation(Animation animation) { this.animation = animation; return this; }
        public Builder isCancellable(boolean cancel) { this.cancel = cancel; return this; }
        public Builder setIcon(int icon, Icon visibility) { this.icon = icon; this.visibility = visibility; return this; }
        public Builder OnPositiveClicked(FancyAlertDialogListener listener) { this.pListener = listener; return this; }
        public Builder OnNegativeClicked(FancyAlertDialogListener listener) { this.nListener = listener; return this; }

        /** Creates the dialog and shows it. */
        public FancyAlertDialog build() {
            AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancel);
            if (visibility == Icon.Visible) b.setIcon(icon);
            if (positiveBtnText != null) b.setPositiveButton(positiveBtnText, click(pListener));
            if (negativeBtnText != null) b.setNegativeButton(negativeBtnText, click(nListener));
            AlertDialog dialog = b.create();
            dialog.getWindow().getAttributes().windowAnimations = animation.style;
            dialog.show();
            if (bgColor != 0) dialog.getWindow().getDecorView().setBackgroundColor(bgColor);
            color(dialog.getButton(DialogInterface.BUTTON_POSITIVE), pBtnColor);
            color(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), nBtnColor);
            return new FancyAlertDialog();
        }

        private static DialogInterface.OnClickListener click(FancyAlertDialogListener listener) {
            return (dialog, which) -> {
                dialog.dismiss();
                if (listener != null) listener.OnClick();
            };
        }

        private static void color(Button button, int color) {
            if (button != null && color != 0) button.setBackgroundColor(color);
        }
    }
}
