/*
 * Runs the launcher with its permissions granted until its first dialog shows, then reports what
 * the screen displays. It prints the activity's class, title and fragments, and the text of every
 * visible TextView in the window and in any showing dialog. It then renders the window, with a
 * showing dialog dimmed and centred over it, into target/screen.png. Native graphics mode lets the
 * views actually draw into the bitmap.
 */
package com.dralatro.fingerpaysolutions.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fingpay.microatmsdk.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start command (see README): runs the launcher, FirstActivity, against the server stand-in until
 * its replies are in, prints what the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FirstActivityTest.PERMISSIONS);
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // A dialog appearing is taken as the sign that the launcher's replies have arrived.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);

        System.out.println("== Screen: " + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle() + "\"");
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("fragment: " + f.getClass().getSimpleName() + " (" + f.getTag() + ")");
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogView = null;
        if (dialog != null && dialog.isShowing()) {
            dialogView = dialog.getWindow().getDecorView();
            System.out.println("== Dialog");
            print(dialogView);
        }

        // The bitmap matches the decor view's laid-out size, which setup() produced.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        if (dialogView != null) {
            // Black at alpha 120 of 255 dims the screen under the dialog.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            // Centres the dialog: a 1080-wide root with an 800-wide dialog, for example, shifts it
            // by 140 horizontally.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the pixels.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Wrote target/screen.png");
    }

    /** Prints the text of each shown TextView (buttons too). */
    static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons extend TextView, so their labels print too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
