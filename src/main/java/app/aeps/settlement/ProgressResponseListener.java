/*
 * Dismisses the loader first, then toasts the answer's Message.
 */
package app.aeps.settlement;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The answer of the micro ATM record call: closes the loader and shows the server's message.
 */
public class ProgressResponseListener implements Response.Listener<JSONObject> {
    public MicroAtmFragment fragment;
    public ProgressDialog progressDialog;

    public ProgressResponseListener(MicroAtmFragment fragment, ProgressDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        progressDialog.dismiss();
        // Uses the fragment's context field, not getContext(). A missing "Message" key gives an
        // empty toast through optString.
        Toast.makeText(fragment.context, response.optString("Message"), Toast.LENGTH_SHORT).show();
    }
}
