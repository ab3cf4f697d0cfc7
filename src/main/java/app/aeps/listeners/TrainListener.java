/*
 * Stores the "Train" design settings under that key on success.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class TrainListener extends DesignListener {
    public TrainListener(FirstActivity activity) {
        super(activity, "Train");
    }
}
