/*
 * Logs a failed "water" design settings request with its error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class WaterErrorListener extends DesignErrorListener {
    public WaterErrorListener(FirstActivity activity) {
        super(activity, "water");
    }
}
