/*
 * Sends a GET with AppSession's member id and mobile number to the customer registration service,
 * not to the fragment's own fields. The answer is read as one JSON object. Error_Code "200"
 * reloads the fragment through refreshData. The server's Message is shown in a dialog whatever the
 * code.
 */
package app.aeps.settlement;

import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.aeps.util.AppSession;

/** "Register" on the "Customer not Register." dialog: registers the session's customer, then reloads. */
public class RegisterCustomerClickListener implements FancyAlertDialogListener {
    private final AepsSettlementFragment fragment;

    public RegisterCustomerClickListener(AepsSettlementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnClick() {
        String url = "https://service.example/api/paytmregistercoustomer.aspx?Member_Id=" + AppSession.memberId
                + "&Mobile_Number=" + AppSession.mobileNumber;
        // The body is a plain string parsed into a JSONObject, unlike the array answers used
        // elsewhere.
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("Error_Code").equalsIgnoreCase("200")) {
                    // refreshData runs before the dialog, so the reloaded screen sits behind the
                    // message.
                    fragment.refreshData();
                }
                AppSession.showMessage(fragment.getActivity(), obj.getString("Message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Toast.makeText(fragment.getContext(), "**register_customer**", Toast.LENGTH_SHORT).show());
        Volley.newRequestQueue(fragment.getContext()).add(request);
    }
}
