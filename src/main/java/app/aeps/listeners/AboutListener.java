/*
 * Stores the "about" design settings when the server reports Status True.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class AboutListener extends DesignListener {
    public AboutListener(FirstActivity activity) {
        super(activity, "about");
    }
}
