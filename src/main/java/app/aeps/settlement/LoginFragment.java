package app.aeps.settlement;

import androidx.fragment.app.Fragment;

public class LoginFragment extends Fragment {
    public Listener listener;

    public interface Listener {
        void showForgotPassword();
    }
}
