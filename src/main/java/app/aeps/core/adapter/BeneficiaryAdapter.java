/*
 * Lists the member's beneficiaries and settles an amount to one of them. onBindViewHolder wires
 * each row's button to showSettleDialog. That method builds the dialog and a query prefix holding
 * the member, mobile and reference parameters, which both dialog buttons share. Send OTP and
 * Settle are separate GET calls through send, and each reads the amount field at the moment of its
 * click. otpEdit always points at the field of the most recently opened dialog.
 */
package app.aeps.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dralatro.fingerpaysolutions.R;
import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.aeps.core.model.Beneficiary;
import app.aeps.settlement.AepsSettlementFragment;
import app.aeps.util.AppSession;

/**
 * The member's beneficiaries. "Settle" on a row opens a dialog: the amount, "Send OTP" (the server
 * sends the OTP by SMS), the OTP and "Settle", which moves the amount from the AEPS balance to that
 * account.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.ViewHolder> {
    private final Context context;
    private final List<Beneficiary> beneficiaries;
    private final Activity activity;
    /**
     * Source of memberId and mobileNumber for every settlement query string.
     */
    private final AepsSettlementFragment fragment;
    /** The OTP field of the open settlement dialog; the fragment fills it from the consented SMS. */
    public TextInputEditText otpEdit;

    public BeneficiaryAdapter(Context context, List<Beneficiary> beneficiaries, Activity activity, AepsSettlementFragment fragment) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.activity = activity;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_beneficiary, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Beneficiary beneficiary = beneficiaries.get(position);
        holder.nameText.setText(beneficiary.name);
        holder.accountNumberText.setText(beneficiary.accountNumber);
        holder.ifscText.setText(beneficiary.ifscCode);
        // The listener captures this row's beneficiary, so a recycled holder gets a fresh listener
        // on every bind and never settles to a previous row's account.
        holder.settleButton.setOnClickListener(v -> showSettleDialog(beneficiary));
    }

    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }

    private void showSettleDialog(Beneficiary beneficiary) {
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_settlement, null);
        // show() returns the dialog, so the Settle callback can dismiss it after a successful
        // settlement.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(beneficiary.name + " " + beneficiary.accountNumber).setView(view).show();
        TextInputEditText amountEdit = view.findViewById(R.id.edt_settle_amount);
        // Overwritten each time a dialog opens, so the fragment's SMS fill only reaches the latest
        // dialog.
        otpEdit = view.findViewById(R.id.edt_settle_otp);
        // The shared prefix ends in "&Amount=", so each button only appends the amount and its own
        // parameters; e.g. member 7, mobile 99 and reference 5 give
        // "?Member_Id=7&Mobile_Number=99&Refrence_Id=5&Amount=".
        String settlement = "?Member_Id=" + fragment.memberId + "&Mobile_Number=" + fragment.mobileNumber
                + "&Refrence_Id=" + beneficiary.referenceId + "&Amount=";
        // The OTP call passes no dialog, so a successful reply leaves the dialog open for typing
        // the OTP.
        view.findViewById(R.id.btn_send_otp).setOnClickListener(v -> send("paytmsettlementotp.aspx" + settlement
                + amountEdit.getText().toString().trim(), null));
        // Settle adds the session's tpass code and the typed OTP; passing the dialog lets a 200
        // reply close it.
        view.findViewById(R.id.btn_settle).setOnClickListener(v -> send("paytmsettlement.aspx" + settlement
                + amountEdit.getText().toString().trim() + "&Tpass=" + AppSession.tpassCode + "&OTP=" + otpEdit.getText().toString().trim(), dialog));
    }

    /** Calls a settlement page and shows its message; a done settlement closes its dialog. */
    private void send(String page, AlertDialog dialog) {
        // The page string already carries its query, so it is appended to the base path unchanged.
        StringRequest request = new StringRequest(Request.Method.GET, "https://service.example/api/" + page, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                // Error_Code is compared as text, ignoring case. getString throws JSONException
                // when a key is missing, which also skips the message.
                if (obj.getString("Error_Code").equalsIgnoreCase("200") && dialog != null) {
                    dialog.dismiss();
                }
                // The message shows for success and failure alike, after any dismissal.
                AppSession.showMessage(activity, obj.getString("Message"));
            } catch (JSONException e) {
                // A reply that is not a JSON object, or lacks a key, is only logged and the user
                // sees nothing.
                e.printStackTrace();
            }
        }, error -> Toast.makeText(context, "**settlement**", Toast.LENGTH_SHORT).show());
        // A new request queue is created per call. The request runs asynchronously, and Volley
        // delivers both callbacks on the main thread.
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * Caches the row views once per holder, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText, accountNumberText, ifscText;
        final Button settleButton;

        ViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.txt_beneficiary_name);
            accountNumberText = v.findViewById(R.id.txt_beneficiary_account_number);
            ifscText = v.findViewById(R.id.txt_beneficiary_ifsc);
            settleButton = v.findViewById(R.id.btn_settle_beneficiary);
        }
    }
}
