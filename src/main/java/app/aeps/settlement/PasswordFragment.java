/*
 * Changes the member's password through the backend page changepassword.aspx, using
 * AppSession.memberId. Both fields must be filled. Whatever the server answers, its Message is
 * shown. On success the new password is saved locally and the fields are cleared.
 */
package app.aeps.settlement;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dralatro.fingerpaysolutions.R;

import app.aeps.util.AppSession;

/**
 * Change Password: the server checks the old password and keeps the new one.
 */
public class PasswordFragment extends Fragment {
    public EditText oldPasswordEdit, newPasswordEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        oldPasswordEdit = view.findViewById(R.id.edt_old_password);
        newPasswordEdit = view.findViewById(R.id.edt_new_password);
        view.findViewById(R.id.btn_change_password).setOnClickListener(v -> changePassword());
        return view;
    }

    public void changePassword() {
        String oldPassword = oldPasswordEdit.getText().toString(), newPassword = newPasswordEdit.getText().toString();
        // The activity is taken once here, so the callback uses the same one for the dialog and
        // the preferences.
        Activity activity = getActivity();
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            Toast.makeText(activity, R.string.fill_passwords, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both passwords are Uri.encoded, so characters like '&' or '=' in them do not split the
        // query.
        AppSession.fetch(activity, "changepassword.aspx?MemberId=" + Uri.encode(AppSession.memberId) + "&OldPassword="
                + Uri.encode(oldPassword) + "&NewPassword=" + Uri.encode(newPassword), answer -> {
            AppSession.showMessage(activity, answer.optString("Message"));
            // Status is compared without case, so "True" and "true" both count as success.
            if (answer.optString("Status").equalsIgnoreCase("True")) {
                // Stores the new password under the key "password", the key
                // AppSession.restoreSession reads from the preferences it is given.
                activity.getSharedPreferences("com.example.wallet.gpstracker.prefs", Activity.MODE_PRIVATE).edit().putString("password", newPassword).apply();
                // The fields are cleared only on success; after a refusal they keep their text to
                // correct.
                oldPasswordEdit.setText("");
                newPasswordEdit.setText("");
            }
        });
    }
}
