/*
 * Stores the "ladline" design settings under that key on success.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class LandlineListener extends DesignListener {
    public LandlineListener(FirstActivity activity) {
        super(activity, "ladline");
    }
}
