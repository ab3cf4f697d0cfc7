/*
 * Logs a failed "deshboard" design settings request; the AppSession header fields stay unchanged.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class DashboardErrorListener extends DesignErrorListener {
    public DashboardErrorListener(FirstActivity activity) {
        super(activity, "deshboard");
    }
}
