/*
 * Stores the "Splashlogin" design settings when the server's Status reads True.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class SplashLoginListener extends DesignListener {
    public SplashLoginListener(FirstActivity activity) {
        super(activity, "Splashlogin");
    }
}
