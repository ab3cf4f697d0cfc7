/*
 * Logs a failed "Challan" design settings request, with the type in asterisks.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class ChallanErrorListener extends DesignErrorListener {
    public ChallanErrorListener(FirstActivity activity) {
        super(activity, "Challan");
    }
}
