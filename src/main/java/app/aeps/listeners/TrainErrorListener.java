/*
 * Logs a failed "Train" design settings request with its error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class TrainErrorListener extends DesignErrorListener {
    public TrainErrorListener(FirstActivity activity) {
        super(activity, "Train");
    }
}
