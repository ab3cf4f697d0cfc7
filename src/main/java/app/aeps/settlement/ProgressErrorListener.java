/*
 * Closes the loader on any request failure and shows nothing to the user.
 */
package app.aeps.settlement;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed micro ATM record call: closes the loader.
 */
public class ProgressErrorListener implements Response.ErrorListener {
    public ProgressDialog progressDialog;

    /**
     * The fragment argument is not kept; only the dialog is needed.
     */
    public ProgressErrorListener(MicroAtmFragment fragment, ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
    }
}
