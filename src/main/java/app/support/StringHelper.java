package app.support;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

/**
 * The screens' toast and back-stack calls.
 */
public class StringHelper {

    /** Shows the string resId of stringContext as a toast on toastContext. */
    public static void showToast(Context stringContext, int resId, Context toastContext, int duration) {
        Toast.makeText(toastContext, stringContext.getString(resId), duration).show();
    }

    /** Pops the back stack down to the entry named name (id -1: by name). */
    public static void popBackStack(FragmentManager fragmentManager, String name, int id, int flags, boolean allowStateLoss) {
        fragmentManager.popBackStack(name, flags);
    }
}
