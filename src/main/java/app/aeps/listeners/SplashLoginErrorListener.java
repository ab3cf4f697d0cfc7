/*
 * Logs a failed "Splashlogin" design settings request along with the Volley error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class SplashLoginErrorListener extends DesignErrorListener {
    public SplashLoginErrorListener(FirstActivity activity) {
        super(activity, "Splashlogin");
    }
}
