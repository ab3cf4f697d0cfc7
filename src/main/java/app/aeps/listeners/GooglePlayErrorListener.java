/*
 * Logs a failed "googleplay" design settings request along with the Volley error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class GooglePlayErrorListener extends DesignErrorListener {
    public GooglePlayErrorListener(FirstActivity activity) {
        super(activity, "googleplay");
    }
}
