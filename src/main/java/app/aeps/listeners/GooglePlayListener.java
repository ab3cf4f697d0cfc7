/*
 * Stores the "googleplay" design settings when the server's Status is True.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class GooglePlayListener extends DesignListener {
    public GooglePlayListener(FirstActivity activity) {
        super(activity, "googleplay");
    }
}
