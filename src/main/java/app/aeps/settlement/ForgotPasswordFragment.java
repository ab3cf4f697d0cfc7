/*
 * Takes a mobile number, prefilled from the "Phone" argument, and sends it as a GET to the
 * forgot-password page. The first record's Message is shown as a toast. Nothing is stored locally;
 * the screen stays open whatever the answer.
 */
package app.aeps.settlement;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.dralatro.fingerpaysolutions.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Asks the server to send the password of a registered number by SMS.
 */
public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {
    public EditText mobileEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        mobileEdit = v.findViewById(R.id.edt_mobile);
        // The fragment must be created with arguments holding "Phone", since getArguments() is
        // read without a check.
        mobileEdit.setText(getArguments().getString("Phone"));
        v.findViewById(R.id.btn_send_password).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        // Trimming makes a number of only spaces count as empty, so the request is not sent.
        String phone = mobileEdit.getText().toString().trim();
        if (phone.isEmpty()) {
            mobileEdit.setError(getString(R.string.login_enter_mobile_number));
            return;
        }
        // Uri.encode keeps characters such as '+' or spaces in the number from breaking the query
        // string.
        String url = "https://payments.example/api/Forgotpasswordapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&mobileno=" + Uri.encode(phone);
        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // The answer must be a JSON array whose first object has "Message". An empty
                    // array or a missing key throws JSONException and falls to the generic toast.
                    Toast.makeText(getActivity(), response.getJSONObject(0).getString("Message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Server Error... Please try again some time later.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "**" + "Forgot_password_verify" + "**", Toast.LENGTH_SHORT).show();
            }
        });
        // Waits 60 seconds before a timeout and retries once, with Volley's default backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is made on every click.
        Volley.newRequestQueue(getActivity()).add(request);
    }
}
