/*
 * Logs a failed "Datacard" design settings request along with the Volley error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class DatacardErrorListener extends DesignErrorListener {
    public DatacardErrorListener(FirstActivity activity) {
        super(activity, "Datacard");
    }
}
