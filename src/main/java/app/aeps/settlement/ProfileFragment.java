/*
 * Shows the member's dashboard record as five labelled lines in one TextView. The view is returned
 * at once and filled in when the backend answers.
 */
package app.aeps.settlement;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatro.fingerpaysolutions.R;

import app.aeps.util.AppSession;

/**
 * The member's profile as the server keeps it.
 */
public class ProfileFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_text, container, false);
        // optString gives "" for missing keys, so an absent field shows as an empty label such as
        // "Email: ". The text is set only after the answer arrives, so the view is empty until
        // then.
        AppSession.fetch(getActivity(), "dashboardapi.aspx?MemberId=" + Uri.encode(AppSession.memberId), profile -> view.setText(
                "Member Id: " + profile.optString("MemberId") + "\nName: " + profile.optString("Name") + "\nMobile: "
                        + profile.optString("Mobile") + "\nEmail: " + profile.optString("Email") + "\nRole: " + profile.optString("Role")));
        return view;
    }
}
