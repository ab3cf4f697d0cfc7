/*
 * Logs a failed "metro" design settings request with its error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class MetroErrorListener extends DesignErrorListener {
    public MetroErrorListener(FirstActivity activity) {
        super(activity, "metro");
    }
}
