/*
 * Logs a failed "insurance" design settings request along with the Volley error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class InsuranceErrorListener extends DesignErrorListener {
    public InsuranceErrorListener(FirstActivity activity) {
        super(activity, "insurance");
    }
}
