/*
 * Logs a failed "Helpandsupport" design settings request along with the Volley error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class HelpSupportErrorListener extends DesignErrorListener {
    public HelpSupportErrorListener(FirstActivity activity) {
        super(activity, "Helpandsupport");
    }
}
