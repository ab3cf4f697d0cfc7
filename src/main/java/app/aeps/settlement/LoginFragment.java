/*
 * Collects the password for the number passed in the "Phone" argument. It hands both to the host
 * through Listener as a Play services Credential. The forgot-password link is routed through the
 * same Listener. The host must set listener before any click.
 */
package app.aeps.settlement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dralatro.fingerpaysolutions.R;
import com.google.android.gms.auth.api.credentials.Credential;

/**
 * Password screen for the number given on the welcome screen.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {
    public Listener listener;
    public EditText passwordEdit;

    public interface Listener {
        void showForgotPassword();

        /**
         * Receives the number as the credential id and the typed password; the sign-in itself
         * happens in the implementer.
         */
        void processRetrievedCredential(Credential credential);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        passwordEdit = v.findViewById(R.id.edt_password);
        v.findViewById(R.id.btn_login).setOnClickListener(this);
        v.findViewById(R.id.txt_forgot_password).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        String password = passwordEdit.getText().toString();
        // The forgot-password check comes before the empty-password check, so the link works with
        // the field blank.
        if (view.getId() == R.id.txt_forgot_password) {
            listener.showForgotPassword();
        } else if (password.isEmpty()) {
            passwordEdit.setError(getString(R.string.login_enter_password));
        } else {
            // The password is not trimmed, so leading or trailing spaces are sent as typed.
            listener.processRetrievedCredential(new Credential.Builder(getArguments().getString("Phone")).setPassword(password).build());
        }
    }
}
