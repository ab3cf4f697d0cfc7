/*
 * Does nothing on success. The fragment passed in is not kept, so no state changes here.
 */
package app.aeps.settlement;

import com.google.android.gms.tasks.OnSuccessListener;

/** SMS user consent has started: the next SMS arrives through SmsBroadcastReceiver. */
public class SmsConsentSuccessListener implements OnSuccessListener<Void> {
    public SmsConsentSuccessListener(AepsSettlementFragment fragment) {
    }

    @Override
    public void onSuccess(Void unused) {
    }
}
