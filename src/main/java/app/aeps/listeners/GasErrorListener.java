/*
 * Logs a failed "gas" design settings request with its error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class GasErrorListener extends DesignErrorListener {
    public GasErrorListener(FirstActivity activity) {
        super(activity, "gas");
    }
}
