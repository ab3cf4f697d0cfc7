/*
 * Stores the "Dth" design settings; nothing else in AppSession changes.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class DthListener extends DesignListener {
    public DthListener(FirstActivity activity) {
        super(activity, "Dth");
    }
}
