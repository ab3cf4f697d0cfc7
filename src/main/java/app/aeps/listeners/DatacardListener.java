/*
 * Stores the "Datacard" design settings when the first element's Status is True.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class DatacardListener extends DesignListener {
    public DatacardListener(FirstActivity activity) {
        super(activity, "Datacard");
    }
}
