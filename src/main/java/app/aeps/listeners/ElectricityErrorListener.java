/*
 * Logs a failed "Electricity" design settings request along with the Volley error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class ElectricityErrorListener extends DesignErrorListener {
    public ElectricityErrorListener(FirstActivity activity) {
        super(activity, "Electricity");
    }
}
