/*
 * Logs a failed "navigation" design settings request; the AppSession menu colours stay unchanged.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class NavigationErrorListener extends DesignErrorListener {
    public NavigationErrorListener(FirstActivity activity) {
        super(activity, "navigation");
    }
}
