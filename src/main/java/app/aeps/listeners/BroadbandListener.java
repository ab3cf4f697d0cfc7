/*
 * Stores the "Broadband" design settings under that exact key on success.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class BroadbandListener extends DesignListener {
    public BroadbandListener(FirstActivity activity) {
        super(activity, "Broadband");
    }
}
