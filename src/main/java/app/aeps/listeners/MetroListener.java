/*
 * Stores the "metro" design settings under that key on success.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class MetroListener extends DesignListener {
    public MetroListener(FirstActivity activity) {
        super(activity, "metro");
    }
}
