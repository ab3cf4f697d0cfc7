/*
 * Stores the "fingerprint" design settings when the server's Status reads True.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class FingerprintListener extends DesignListener {
    public FingerprintListener(FirstActivity activity) {
        super(activity, "fingerprint");
    }
}
