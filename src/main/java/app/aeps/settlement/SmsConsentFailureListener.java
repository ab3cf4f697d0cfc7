/*
 * Reports a failed SMS consent start with a fixed toast. The exception's message is not shown.
 */
package app.aeps.settlement;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/** SMS user consent could not start: a toast, and the OTP is typed by hand. */
public class SmsConsentFailureListener implements OnFailureListener {
    private final AepsSettlementFragment fragment;

    public SmsConsentFailureListener(AepsSettlementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Toast.makeText(fragment.getContext(), "**startSmsUserConsent**", Toast.LENGTH_SHORT).show();
    }
}
