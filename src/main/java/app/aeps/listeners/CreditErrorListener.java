/*
 * Logs a failed "credit" design settings request along with its error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class CreditErrorListener extends DesignErrorListener {
    public CreditErrorListener(FirstActivity activity) {
        super(activity, "credit");
    }
}
