/*
 * Success callback for adding a beneficiary, paired with AddBeneficiaryErrorListener over the same
 * progress dialog.
 */
package app.aeps.settlement;

import android.app.ProgressDialog;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.aeps.util.AppSession;

/** The reply of paytmaddbenificery.aspx: once added, back to the list, which reloads. */
public class AddBeneficiaryResponseListener implements Response.Listener<String> {
    private final AepsSettlementFragment fragment;
    private final ProgressDialog pd;

    public AddBeneficiaryResponseListener(AepsSettlementFragment fragment, ProgressDialog pd) {
        this.fragment = fragment;
        this.pd = pd;
    }

    @Override
    public void onResponse(String response) {
        // Dismissed before parsing, so a malformed reply still clears the spinner.
        pd.dismiss();
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getString("Error_Code").equalsIgnoreCase("200")) {
                // Simulates a press on the beneficiary list button through the fragment's own
                // click handler, so the switch to the list and its reload follow the same path as
                // a user tap.
                fragment.onClick(fragment.beneficiaryListButton);
            }
            // The server's Message shows on success and failure alike.
            AppSession.showMessage(fragment.getActivity(), obj.getString("Message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
