/*
 * Passes the consent intent from SmsBroadcastReceiver on to the fragment.
 */
package app.aeps.settlement;

import android.content.Intent;

import com.dralatro.fingerpaysolutions.service.SmsBroadcastReceiver;

/** Shows the SMS consent prompt; its result comes back to the fragment's onActivityResult. */
public class SmsReceivedListener implements SmsBroadcastReceiver.Listener {
    private final AepsSettlementFragment fragment;

    public SmsReceivedListener(AepsSettlementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Intent consentIntent) {
        // Request code 200 is what the fragment's onActivityResult must check to pick up this
        // result.
        fragment.startActivityForResult(consentIntent, 200);
    }
}
