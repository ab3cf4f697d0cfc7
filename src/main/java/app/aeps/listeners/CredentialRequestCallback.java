package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.ResultCallback;

public class CredentialRequestCallback implements ResultCallback<CredentialRequestResult> {
    public final FirstActivity activity;

    public CredentialRequestCallback(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(CredentialRequestResult result) {
    }
}
