/*
 * Stores the "water" design settings under that key on success.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class WaterListener extends DesignListener {
    public WaterListener(FirstActivity activity) {
        super(activity, "water");
    }
}
