/*
 * Stores the "Singup" design settings under that key on success.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class SignupListener extends DesignListener {
    public SignupListener(FirstActivity activity) {
        super(activity, "Singup");
    }
}
