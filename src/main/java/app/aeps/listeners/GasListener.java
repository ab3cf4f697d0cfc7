/*
 * Stores the "gas" design settings when Status is True.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class GasListener extends DesignListener {
    public GasListener(FirstActivity activity) {
        super(activity, "gas");
    }
}
