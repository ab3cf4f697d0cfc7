/*
 * Stores the "Challan" design settings; apply keeps its empty default.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class ChallanListener extends DesignListener {
    public ChallanListener(FirstActivity activity) {
        super(activity, "Challan");
    }
}
