/*
 * Logs a failed "Recharge" design settings request along with the Volley error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class RechargeErrorListener extends DesignErrorListener {
    public RechargeErrorListener(FirstActivity activity) {
        super(activity, "Recharge");
    }
}
