/*
 * Takes the first record of the answer and copies Member_Id and Mobile_Number into the fragment's
 * fields.
 */
package app.aeps.settlement;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the member's id and registered mobile number from profile.aspx for the settlement calls. */
public class ProfileResponseListener implements Response.Listener<JSONArray> {
    private final AepsSettlementFragment fragment;

    public ProfileResponseListener(AepsSettlementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONArray response) {
        try {
            JSONObject profile = response.getJSONObject(0);
            // Any other Status leaves the fragment's fields as they were.
            if (profile.getString("Status").equalsIgnoreCase("True")) {
                fragment.memberId = profile.getString("Member_Id");
                fragment.mobileNumber = profile.getString("Mobile_Number");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
