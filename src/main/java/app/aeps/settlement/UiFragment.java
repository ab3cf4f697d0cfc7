package app.aeps.settlement;

import androidx.fragment.app.Fragment;

public class UiFragment extends Fragment {
    public Listener listener;

    public interface Listener {
        void showLoginOrRegister(boolean isLogin, String phone);
    }

    public void setInputEnabled(boolean enabled) {
    }
}
