package app.matm.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with an OK button; an error shows in red, and finishActivity closes the screen on OK.
 */
public class MessageDialog extends Dialog {
    public final TextView messageText;

    public MessageDialog(final Activity activity, String message, boolean error, final boolean finishActivity, boolean isShowHomeButton) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        messageText = new TextView(activity);
        messageText.setText(message);
        messageText.setTextColor(error ? Color.RED : Color.BLACK);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            dismiss();
            if (finishActivity) {
                activity.finish();
            }
        });
        layout.addView(messageText);
        layout.addView(ok);
        setContentView(layout);
    }
}
