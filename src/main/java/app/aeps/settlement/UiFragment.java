/*
 * Reads a mobile number and, on Login or Register, passes it to the host's Listener with a flag
 * for which button was pressed. An empty number gets a field error and stops there. The action bar
 * is shown whenever the view is built. setInputEnabled lets the host lock all three controls while
 * a saved-credential sign-in runs.
 */
package app.aeps.settlement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dralatro.fingerpaysolutions.R;

/**
 * Welcome screen: the mobile number, then Login or Register.
 */
public class UiFragment extends Fragment implements View.OnClickListener {
    public Listener listener;
    public EditText mobileEdit;
    public Button loginButton, registerButton;

    public interface Listener {
        void showLoginOrRegister(boolean isLogin, String phone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ui, container, false);
        mobileEdit = v.findViewById(R.id.edt_mobile);
        loginButton = v.findViewById(R.id.btn_login);
        registerButton = v.findViewById(R.id.btn_register);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().show();
        return v;
    }

    @Override
    public void onClick(View view) {
        String phone = mobileEdit.getText().toString().trim();
        // The trimmed number must be non-empty; its format is not checked.
        if (phone.isEmpty()) {
            mobileEdit.setError(getString(R.string.login_enter_mobile_number));
        } else {
            // Any button other than btn_login means register, so the flag is true only for Login.
            listener.showLoginOrRegister(view.getId() == R.id.btn_login, phone);
        }
    }

    /** Off while a saved-credential sign-in runs. */
    public void setInputEnabled(boolean enabled) {
        mobileEdit.setEnabled(enabled);
        loginButton.setEnabled(enabled);
        registerButton.setEnabled(enabled);
    }
}
