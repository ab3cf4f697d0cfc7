/*
 * Shows the wallet balance and starts Add Money. onCreateView asks AppSession.loadDashboardData
 * for the balance, which AppSession.showBalance later writes into balanceText. addMoney validates
 * the amount and stores it on MainActivity. It then asks the backend for an order and opens
 * Razorpay or PayUmoney with that order's id. The host must be MainActivity, since it is cast
 * without a check.
 */
package app.aeps.settlement;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dralatro.fingerpaysolutions.R;
import com.dralatro.fingerpaysolutions.activity.MainActivity;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import java.util.HashMap;

import app.aeps.util.AppSession;

/**
 * The wallet: its balance on the server, and Add Money through Razorpay or PayUmoney; MainActivity
 * credits the wallet when the gateway reports the payment.
 */
public class WalletFragment extends Fragment {
    public TextView balanceText;
    public EditText amountEdit;
    public RadioButton razorpayButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        // balanceText is set before the dashboard load starts, so showBalance finds it once the
        // answer arrives.
        balanceText = view.findViewById(R.id.txt_balance);
        amountEdit = view.findViewById(R.id.edt_amount);
        razorpayButton = view.findViewById(R.id.rb_razorpay);
        view.findViewById(R.id.btn_add_money).setOnClickListener(v -> addMoney());
        AppSession.loadDashboardData((MainActivity) getActivity());
        return view;
    }

    public void addMoney() {
        String value = amountEdit.getText().toString().trim();
        // Zero or a negative amount is refused with a toast; "0.50" passes.
        if (value.isEmpty() || Double.parseDouble(value) <= 0) {
            Toast.makeText(getActivity(), R.string.enter_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        MainActivity activity = (MainActivity) getActivity();
        // These fields are kept on the activity so the gateway callbacks there can credit the same
        // amount afterwards.
        activity.paymentMode = "Wallet";
        activity.amount = value;
        // Converts rupees to paise with rounding; for example "12.5" gives 1250 and "10.005" gives
        // 1001 (1000.5 rounds up).
        activity.amountInPaise = String.valueOf(Math.round(Double.parseDouble(value) * 100));
        AppSession.fetch(activity, "walletorder.aspx?MemberId=" + Uri.encode(AppSession.memberId) + "&Amount=" + value, order -> {
            // A refused order only shows the server's message; no gateway opens.
            if (!order.optString("Status").equalsIgnoreCase("True")) {
                AppSession.showMessage(activity, order.optString("Message"));
            } else if (razorpayButton.isChecked()) {
                // Razorpay gets the amount in paise, while PayUmoney below gets the rupee string
                // as typed.
                activity.startRazorpayCheckout(order.optString("OrderId"), activity.amountInPaise);
            } else {
                PayUmoneySdkInitializer.PaymentParam paymentParam = new PayUmoneySdkInitializer.PaymentParam();
                HashMap<String, String> params = paymentParam.getParams();
                params.put("key", AppSession.payuKey);
                // The backend OrderId becomes the PayUmoney transaction id, so the same id links
                // the order and the payment.
                params.put("txnid", order.optString("OrderId"));
                params.put("amount", value);
                params.put("productInfo", "Add Money");
                params.put("firstName", AppSession.userName);
                params.put("email", AppSession.userEmail);
                params.put("phone", AppSession.userMobile);
                // udf1 to udf5 are set to empty strings so every user-defined field is present
                // when the hash is built.
                for (int i = 1; i <= 5; i++) params.put("udf" + i, "");
                // The hashed parameters are also kept on the activity, and the same object starts
                // the flow.
                activity.pendingPaymentParams = activity.buildPaymentHash(paymentParam);
                PayUmoneyFlowManager.startPayUMoneyFlow(activity.pendingPaymentParams, activity, R.style.AppTheme, false);
            }
        });
    }
}
