/*
 * Logs a failed "bus" design settings request; no settings are stored.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class BusErrorListener extends DesignErrorListener {
    public BusErrorListener(FirstActivity activity) {
        super(activity, "bus");
    }
}
