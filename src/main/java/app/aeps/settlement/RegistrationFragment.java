/*
 * Signs up the number passed in the "Phone" argument, with a name, optional email and password,
 * through one GET to the registration page. The first record's Message is always toasted. A Status
 * of True pops the back stack so the user returns to the previous screen to log in. Failures leave
 * the form filled for another try.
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
import org.json.JSONObject;

/**
 * Sign-up of the number given on the welcome screen; a registered member goes back there to log in.
 */
public class RegistrationFragment extends Fragment implements View.OnClickListener {
    public EditText nameEdit, emailEdit, passwordEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_registration, container, false);
        nameEdit = v.findViewById(R.id.edt_name);
        emailEdit = v.findViewById(R.id.edt_email);
        passwordEdit = v.findViewById(R.id.edt_password);
        v.findViewById(R.id.btn_register).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        // The name is trimmed, so blank spaces count as missing. The password is kept as typed.
        String name = nameEdit.getText().toString().trim(), password = passwordEdit.getText().toString();
        if (name.isEmpty()) {
            nameEdit.setError(getString(R.string.login_enter_name));
            return;
        }
        // Name is checked before password, so only the first missing field shows an error.
        if (password.isEmpty()) {
            passwordEdit.setError(getString(R.string.login_enter_password));
            return;
        }
        // Email is optional: an empty field is sent as an empty value. Every value is Uri.encoded,
        // so spaces or '&' in the name stay inside their parameter.
        String url = "https://payments.example/api/Registrationapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&mobileno=" + Uri.encode(getArguments().getString("Phone"))
                + "&name=" + Uri.encode(name) + "&email=" + Uri.encode(emailEdit.getText().toString().trim()) + "&password=" + Uri.encode(password);
        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Needs at least one object with "Message" and "Status". Without them
                    // JSONException gives the generic server-error toast and the screen stays.
                    JSONObject c = response.getJSONObject(0);
                    Toast.makeText(getActivity(), c.getString("Message"), Toast.LENGTH_SHORT).show();
                    // The comparison ignores case, so "TRUE" also returns to the previous screen.
                    if (c.getString("Status").equalsIgnoreCase("True")) {
                        // Popping the back stack only works if this screen was added with
                        // addToBackStack; otherwise nothing is popped.
                        requireActivity().getSupportFragmentManager().popBackStack();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Server Error... Please try again some time later.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "**" + "Registration_verify" + "**", Toast.LENGTH_SHORT).show();
            }
        });
        // 60-second timeout, one retry, default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A fresh request queue is made for each click.
        Volley.newRequestQueue(getActivity()).add(request);
    }
}
