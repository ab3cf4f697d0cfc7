/*
 * Stores the "bus" design settings, with no extra fields copied.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class BusListener extends DesignListener {
    public BusListener(FirstActivity activity) {
        super(activity, "bus");
    }
}
