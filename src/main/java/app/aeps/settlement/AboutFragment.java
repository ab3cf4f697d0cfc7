package app.aeps.settlement;

import androidx.fragment.app.Fragment;

public class AboutFragment extends Fragment {
}
