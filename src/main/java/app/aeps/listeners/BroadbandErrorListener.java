/*
 * Logs a failed "Broadband" design settings request under the Design tag only.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class BroadbandErrorListener extends DesignErrorListener {
    public BroadbandErrorListener(FirstActivity activity) {
        super(activity, "Broadband");
    }
}
