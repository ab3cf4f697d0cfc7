/*
 * Logs a failed "ladline" design settings request along with the Volley error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class LandlineErrorListener extends DesignErrorListener {
    public LandlineErrorListener(FirstActivity activity) {
        super(activity, "ladline");
    }
}
