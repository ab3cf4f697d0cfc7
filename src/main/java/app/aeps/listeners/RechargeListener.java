/*
 * Stores the "Recharge" design settings when the server's Status is True.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class RechargeListener extends DesignListener {
    public RechargeListener(FirstActivity activity) {
        super(activity, "Recharge");
    }
}
