/*
 * Logs a failed "fingerprint" design settings request along with the Volley error.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class FingerprintErrorListener extends DesignErrorListener {
    public FingerprintErrorListener(FirstActivity activity) {
        super(activity, "fingerprint");
    }
}
