/*
 * Logs a failed "ChangePassword" design settings request along with the Volley error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class ChangePasswordErrorListener extends DesignErrorListener {
    public ChangePasswordErrorListener(FirstActivity activity) {
        super(activity, "ChangePassword");
    }
}
