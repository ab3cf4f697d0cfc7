/*
 * Handles the reply to a stored-credential request on FirstActivity and clears its requesting flag
 * first. A successful result goes to processRetrievedCredential. A resolvable result starts the
 * picker once, guarded by the resolving flag. Any other outcome calls notifyUiFragment(true).
 */
package app.aeps.listeners;

import android.content.IntentSender;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * The Smart Lock answer: a saved credential logs in, a choice between several opens the picker
 * (RC_READ), anything else leaves the manual login to the user.
 */
public class CredentialRequestCallback implements ResultCallback<CredentialRequestResult> {
    public final FirstActivity activity;

    public CredentialRequestCallback(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(CredentialRequestResult result) {
        // Cleared before branching, so every outcome, failures included, ends the pending request.
        activity.requesting = false;
        Status status = result.getStatus();
        if (status.isSuccess()) {
            activity.processRetrievedCredential(result.getCredential());
        } else if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED && !activity.resolving) {
            try {
                status.startResolutionForResult(activity, FirstActivity.RC_READ);
                // Set only after startResolutionForResult returns, so a launch that fails leaves
                // the flag false.
                activity.resolving = true;
            } catch (IntentSender.SendIntentException e) {
                // A picker that cannot start falls back the same way as an unresolvable status.
                activity.notifyUiFragment(true);
            }
        } else {
            activity.notifyUiFragment(true);
        }
    }
}
