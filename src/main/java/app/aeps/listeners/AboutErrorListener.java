/*
 * Logs a failed "about" design settings request and changes nothing else.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class AboutErrorListener extends DesignErrorListener {
    public AboutErrorListener(FirstActivity activity) {
        super(activity, "about");
    }
}
