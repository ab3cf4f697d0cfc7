/*
 * Shows the Text entry of the "about" settings in a single TextView, the inflated root of
 * fragment_text.
 */
package app.aeps.settlement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatro.fingerpaysolutions.R;

import app.aeps.util.AppSession;

/**
 * About Us: the text of the about design settings.
 */
public class AboutFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_text, container, false);
        // Needs the about settings to have been stored already by AboutListener; optString gives
        // an empty string if Text is absent.
        view.setText(AppSession.designSettings.get("about").optString("Text"));
        return view;
    }
}
