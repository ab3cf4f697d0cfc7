/*
 * Logs a failed "Singup" design settings request along with the Volley error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class SignupErrorListener extends DesignErrorListener {
    public SignupErrorListener(FirstActivity activity) {
        super(activity, "Singup");
    }
}
