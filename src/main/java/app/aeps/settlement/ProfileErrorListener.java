/*
 * Reports any Volley failure with a short fixed toast. The error's details are not shown, and the
 * fragment is used only for its context.
 */
package app.aeps.settlement;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ProfileErrorListener implements Response.ErrorListener {
    private final AepsSettlementFragment fragment;

    public ProfileErrorListener(AepsSettlementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(fragment.getContext(), "**profile**", Toast.LENGTH_SHORT).show();
    }
}
