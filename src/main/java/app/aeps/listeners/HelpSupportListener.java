/*
 * Stores the "Helpandsupport" design settings when the server's Status reads True.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class HelpSupportListener extends DesignListener {
    public HelpSupportListener(FirstActivity activity) {
        super(activity, "Helpandsupport");
    }
}
