/*
 * Stores the "Electricity" design settings when the server's Status reads True.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class ElectricityListener extends DesignListener {
    public ElectricityListener(FirstActivity activity) {
        super(activity, "Electricity");
    }
}
