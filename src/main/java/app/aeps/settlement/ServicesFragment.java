package app.aeps.settlement;

import androidx.fragment.app.Fragment;

public class ServicesFragment extends Fragment {
    public boolean isActive;
    public ServiceListener serviceListener;

    public interface ServiceListener {
        void setHeaderTitle(String title);
    }
}
