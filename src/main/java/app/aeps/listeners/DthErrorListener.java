/*
 * Logs a failed "Dth" design settings request, with the type in asterisks.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class DthErrorListener extends DesignErrorListener {
    public DthErrorListener(FirstActivity activity) {
        super(activity, "Dth");
    }
}
