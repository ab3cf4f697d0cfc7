/*
 * Inflates the splash layout and nothing more. It holds no state and starts no calls, so the
 * screen changes only when other code replaces this fragment.
 */
package app.aeps.settlement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dralatro.fingerpaysolutions.R;

/**
 * The logo shown while the launch decides between the saved session and the welcome screen.
 */
public class SplashFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }
}
