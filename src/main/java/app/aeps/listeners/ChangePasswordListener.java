/*
 * Stores the "ChangePassword" design settings in AppSession.designSettings when Status is True.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class ChangePasswordListener extends DesignListener {
    public ChangePasswordListener(FirstActivity activity) {
        super(activity, "ChangePassword");
    }
}
