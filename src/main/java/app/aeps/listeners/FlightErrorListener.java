/*
 * Logs a failed "flight" design settings request along with the Volley error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class FlightErrorListener extends DesignErrorListener {
    public FlightErrorListener(FirstActivity activity) {
        super(activity, "flight");
    }
}
