/*
 * Failure callback for adding a beneficiary. It dismisses the progress dialog it shares with the
 * response listener, then shows a short toast on the fragment's context.
 */
package app.aeps.settlement;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AddBeneficiaryErrorListener implements Response.ErrorListener {
    private final AepsSettlementFragment fragment;
    private final ProgressDialog pd;

    public AddBeneficiaryErrorListener(AepsSettlementFragment fragment, ProgressDialog pd) {
        this.fragment = fragment;
        this.pd = pd;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissed first, so the spinner never outlives a failed request.
        pd.dismiss();
        Toast.makeText(fragment.getContext(), "**add_beneficiary**", Toast.LENGTH_SHORT).show();
    }
}
