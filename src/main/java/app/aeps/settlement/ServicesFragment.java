/*
 * Lists the agent's services and opens one by replacing the fragment in R.id.uiContainer. The
 * transaction is pushed on the back stack under the same tag, so Back returns here. The host sets
 * serviceListener and gets the new header title. isActive is true only between onResume and
 * onPause, so other code can tell whether this page is in front.
 */
package app.aeps.settlement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dralatro.fingerpaysolutions.R;

/**
 * The home page: the services the agent offers, each opening its screen in the home screen's container.
 */
public class ServicesFragment extends Fragment {
    public boolean isActive;
    public ServiceListener serviceListener;

    public interface ServiceListener {
        void setHeaderTitle(String title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services, container, false);
        // Each click makes a new fragment instance, so reopening a service starts it fresh.
        view.findViewById(R.id.btn_micro_atm).setOnClickListener(v -> open(new MicroAtmFragment(), "MicroAtm", getString(R.string.micro_atm)));
        view.findViewById(R.id.btn_aeps_settlement).setOnClickListener(v -> open(new AepsSettlementFragment(), "AepsSettlement", getString(R.string.aeps_settlement)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    /**
     * The tag is used both to find the fragment and as the back stack entry name, so one string
     * identifies both.
     */
    public void open(Fragment service, String tag, String title) {
        getFragmentManager().beginTransaction().replace(R.id.uiContainer, service, tag).addToBackStack(tag).commit();
        // The title is set after commit is queued; serviceListener must be set before any click.
        serviceListener.setHeaderTitle(title);
    }
}
