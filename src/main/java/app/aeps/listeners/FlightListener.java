/*
 * Stores the "flight" design settings when Status is True, ignoring case.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class FlightListener extends DesignListener {
    public FlightListener(FirstActivity activity) {
        super(activity, "flight");
    }
}
