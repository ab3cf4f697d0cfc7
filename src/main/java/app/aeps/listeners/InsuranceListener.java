/*
 * Stores the "insurance" design settings when Status is True.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class InsuranceListener extends DesignListener {
    public InsuranceListener(FirstActivity activity) {
        super(activity, "insurance");
    }
}
