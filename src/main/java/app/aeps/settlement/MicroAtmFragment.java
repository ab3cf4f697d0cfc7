/*
 * Collects a customer mobile number, a remark and, in one of three modes, an amount, then hands
 * them to the MicroAtmLoginScreen activity together with merchant credentials, a fresh transaction
 * id, a device id and a GPS position. A radio group picks one of three input panels (cw, be, ms),
 * and each panel's proceed button runs onClick, which validates that panel into the shared
 * mobileNumber, amount and remark fields. When the network is up and GPS is on, fetchLocation
 * fills latitude and longitude before launchMicroAtm copies them into the intent.
 * onActivityResult, keyed on request code 1, shows a receipt for BAL or WDLS results, posts every
 * successful result to the backend with Volley and resets the form. onAttach must run first,
 * because it sets context and merchantPassword.
 */
package app.aeps.settlement;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dralatro.fingerpaysolutions.R;

import java.security.SecureRandom;
import java.util.Random;

import app.aeps.util.AppSession;
import app.aeps.location.LocationTracker;

/**
 * Serves as the click listener for all three proceed buttons, so a single onClick dispatches on
 * the view id.
 */
public class MicroAtmFragment extends Fragment implements View.OnClickListener {

    /**
     * Its checked id decides which panel is visible and also which TYPE extra is sent with the
     * launch.
     */
    public RadioGroup radioGroup;
    public LinearLayout cwLayout;
    public LinearLayout beLayout;
    public LinearLayout msLayout;
    public TextInputLayout mobileCwLayout;
    public TextInputLayout amountCwLayout;
    public TextInputLayout remarkCwLayout;
    public TextInputLayout mobileBeLayout;
    public TextInputLayout remarkBeLayout;
    public TextInputLayout mobileMsLayout;
    public TextInputLayout remarkMsLayout;
    public TextInputEditText mobileCwEdit;
    public TextInputEditText amountCwEdit;
    public TextInputEditText remarkCwEdit;
    public TextInputEditText mobileBeEdit;
    public TextInputEditText remarkBeEdit;
    public TextInputEditText mobileMsEdit;
    public TextInputEditText remarkMsEdit;
    public Button proceedCwButton;
    public Button proceedBeButton;
    public Button proceedMsButton;

    /**
     * Each new result of the same kind replaces the reference held here.
     */
    public Dialog cwReceiptDialog;
    public Dialog beReceiptDialog;
    public Bitmap bitmap;

    /**
     * Set in onAttach and used for toasts, animations, system services and dialogs. It is null
     * until the fragment is attached.
     */
    public Context context;

    /**
     * Hold the inputs of the last validated proceed tap. launchMicroAtm sends them, and
     * onActivityResult reuses mobileNumber on the receipt, so they must survive until the result
     * arrives.
     */
    public String mobileNumber = "";
    public String amount = "";
    public String remark = "";
    /**
     * Copy of the RRN shown on the most recent receipt, kept after the dialog's local variables
     * are gone.
     */
    public String rrn = "";

    /**
     * Read from AppSession once, when the fragment instance is built. A later change to
     * AppSession.memberId does not reach this field, although the receipts and the record URL read
     * AppSession.memberId directly.
     */
    public String merchantId = AppSession.memberId;
    public String merchantPassword;
    public LocationManager locationManager;
    /**
     * Stay 0.0 until fetchLocation succeeds, and keep their earlier values when a later fetch
     * cannot get a location.
     */
    public double latitude;
    public double longitude;

    /**
     * An empty public constructor lets the framework recreate the fragment.
     */
    public MicroAtmFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the returned view to container.
        View view = inflater.inflate(R.layout.fragment_micro_atm, container, false);

        radioGroup = view.findViewById(R.id.radioGroup_micro_atm);
        cwLayout = view.findViewById(R.id.lay_cw);
        beLayout = view.findViewById(R.id.lay_be);
        msLayout = view.findViewById(R.id.lay_ms);

        mobileCwLayout = view.findViewById(R.id.til_mobile_number_cw_micro_atm);
        amountCwLayout = view.findViewById(R.id.til_amount_cw_micro_atm);
        remarkCwLayout = view.findViewById(R.id.til_remark_cw_micro_atm);
        mobileBeLayout = view.findViewById(R.id.til_mobile_number_be_micro_atm);
        remarkBeLayout = view.findViewById(R.id.til_remark_be_micro_atm);
        mobileMsLayout = view.findViewById(R.id.til_mobile_number_ms_micro_atm);
        remarkMsLayout = view.findViewById(R.id.til_remark_ms_micro_atm);

        mobileCwEdit = view.findViewById(R.id.edt_mobile_number_cw_micro_atm);
        amountCwEdit = view.findViewById(R.id.edt_amount_cw_micro_atm);
        remarkCwEdit = view.findViewById(R.id.edt_remark_cw_micro_atm);
        mobileBeEdit = view.findViewById(R.id.edt_mobile_number_be_micro_atm);
        remarkBeEdit = view.findViewById(R.id.edt_remark_be_micro_atm);
        mobileMsEdit = view.findViewById(R.id.edt_mobile_number_ms_micro_atm);
        remarkMsEdit = view.findViewById(R.id.edt_remark_ms_micro_atm);

        proceedCwButton = view.findViewById(R.id.btn_proceed_cw_micro_atm);
        proceedBeButton = view.findViewById(R.id.btn_proceed_be_micro_atm);
        proceedMsButton = view.findViewById(R.id.btn_proceed_ms_micro_atm);

        // Shows exactly one of the three panels for the checked button and slides it in.
        // clearCheck in onActivityResult fires this listener with id -1, which matches no case, so
        // the panels it has just hidden stay hidden.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_be:{
                        cwLayout.setVisibility(View.GONE);
                        beLayout.setVisibility(View.VISIBLE);
                        msLayout.setVisibility(View.GONE);
                        // Uses the context stored in onAttach and loads a fresh animation on every
                        // change.
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_down_slow);
                        beLayout.startAnimation(animation);
                        break;
                    }
                    case R.id.rb_cw:{
                        cwLayout.setVisibility(View.VISIBLE);
                        beLayout.setVisibility(View.GONE);
                        msLayout.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_down_slow);
                        cwLayout.startAnimation(animation);
                        break;
                    }
                    case R.id.rb_ms:{
                        cwLayout.setVisibility(View.GONE);
                        beLayout.setVisibility(View.GONE);
                        msLayout.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_down_slow);
                        msLayout.startAnimation(animation);
                        break;
                    }
                }
            }
        });

        // All three buttons share this fragment's onClick, which tells them apart by view id.
        proceedCwButton.setOnClickListener(this);
        proceedBeButton.setOnClickListener(this);
        proceedMsButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The password comes from string resources, so it is in place as soon as the fragment
        // attaches, before any launch can happen.
        merchantPassword = context.getString(R.string.merchant_password);
    }

    @Override
    public void onClick(View view) {
        // Each branch copies its own panel's trimmed inputs into the shared fields, validates them
        // from top to bottom, and launches only when every check passes.
        switch (view.getId()){
            case R.id.btn_proceed_cw_micro_atm:{
                mobileNumber = getText(mobileCwEdit);
                amount = getText(amountCwEdit);
                remark = getText(remarkCwEdit);

                // Checks run in order and stop at the first failure. Each failure puts an error on
                // one field and disables the others, so only one message shows. For example,
                // mobile 98765 fails the length check and only the mobile error appears, even if
                // the amount is also empty.
                if (mobileNumber.equalsIgnoreCase("")) {
                    mobileCwLayout.setError("Enter Mobile Number");
                    amountCwLayout.setErrorEnabled(false);
                    remarkCwLayout.setErrorEnabled(false);
                    mobileCwEdit.requestFocus();
                }else if (mobileNumber.length() < 10){
                    mobileCwLayout.setError("Enter 10-Digit Mobile Number");
                    amountCwLayout.setErrorEnabled(false);
                    remarkCwLayout.setErrorEnabled(false);
                    mobileCwEdit.requestFocus();
                }else if (amount.equalsIgnoreCase("")){
                    amountCwLayout.setError("Enter Amount");
                    mobileCwLayout.setErrorEnabled(false);
                    remarkCwLayout.setErrorEnabled(false);
                    amountCwEdit.requestFocus();
                }else if (amount.equalsIgnoreCase("0")){
                    amountCwLayout.setError("Enter Amount");
                    mobileCwLayout.setErrorEnabled(false);
                    remarkCwLayout.setErrorEnabled(false);
                    amountCwEdit.requestFocus();
                }else if (remark.equalsIgnoreCase("")){
                    remarkCwLayout.setError("Enter Remark");
                    mobileCwLayout.setErrorEnabled(false);
                    amountCwLayout.setErrorEnabled(false);
                    remarkCwEdit.requestFocus();
                }else {
                    // Errors are cleared before the network and GPS checks, so no stale message
                    // lingers if the launch is blocked later.
                    mobileCwLayout.setErrorEnabled(false);
                    amountCwLayout.setErrorEnabled(false);
                    remarkCwLayout.setErrorEnabled(false);

                    if (AppSession.isNetworkAvailable(context)) {
                        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                        // With GPS off, the user is sent to the system location settings and
                        // nothing launches. They must tap proceed again once GPS is on.
                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            openLocationSettings();
                        } else {
                            // fetchLocation must run first, because launchMicroAtm copies latitude
                            // and longitude into the intent at the moment it is called.
                            fetchLocation();
                            launchMicroAtm();
                        }

                    } else {
                        Toast.makeText(context, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            }
            case R.id.btn_proceed_be_micro_atm:{
                mobileNumber = getText(mobileBeEdit);
                // Cleared because launchMicroAtm always sends AMOUNT. Without this, an amount left
                // from an earlier cw attempt would be passed along.
                amount = "";
                remark = getText(remarkBeEdit);

                if (mobileNumber.equalsIgnoreCase("")) {
                    mobileBeLayout.setError("Enter Mobile Number");
                    remarkBeLayout.setErrorEnabled(false);
                    mobileBeEdit.requestFocus();
                }else if (mobileNumber.length() < 10){
                    mobileBeLayout.setError("Enter 10-Digit Mobile Number");
                    remarkBeLayout.setErrorEnabled(false);
                    mobileBeEdit.requestFocus();
                }else if (remark.equalsIgnoreCase("")){
                    remarkBeLayout.setError("Enter Remark");
                    mobileBeLayout.setErrorEnabled(false);
                    remarkBeEdit.requestFocus();
                }else {
                    mobileBeLayout.setErrorEnabled(false);
                    remarkBeLayout.setErrorEnabled(false);

                    if (AppSession.isNetworkAvailable(context)) {
                        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            openLocationSettings();
                        } else {
                            fetchLocation();
                            launchMicroAtm();
                        }

                    } else {
                        Toast.makeText(context, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            }
            case R.id.btn_proceed_ms_micro_atm:{
                mobileNumber = getText(mobileMsEdit);
                // Same reset as in the be branch, so no leftover amount is sent.
                amount = "";
                remark = getText(remarkMsEdit);

                if (mobileNumber.equalsIgnoreCase("")) {
                    mobileMsLayout.setError("Enter Mobile Number");
                    remarkMsLayout.setErrorEnabled(false);
                    mobileMsEdit.requestFocus();
                }else if (mobileNumber.length() < 10){
                    mobileMsLayout.setError("Enter 10-Digit Mobile Number");
                    remarkMsLayout.setErrorEnabled(false);
                    mobileMsEdit.requestFocus();
                }else if (remark.equalsIgnoreCase("")){
                    remarkMsLayout.setError("Enter Remark");
                    mobileMsLayout.setErrorEnabled(false);
                    remarkMsEdit.requestFocus();
                }else {
                    mobileMsLayout.setErrorEnabled(false);
                    remarkMsLayout.setErrorEnabled(false);

                    if (AppSession.isNetworkAvailable(context)) {
                        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            openLocationSettings();
                        } else {
                            fetchLocation();
                            launchMicroAtm();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            }
        }
    }

    /**
     * Returns false for null, empty and whitespace-only text. It gates both the launch credentials
     * and the handling of results.
     */
    public static boolean isNotBlank(String value){
        return value != null && value.trim().length()>0;
    }

    /**
     * Trims the text, so an input of only spaces reads as empty and fails the empty checks.
     */
    private static String getText(EditText editText){
        return editText.getText().toString().trim();
    }

    public void launchMicroAtm() {
        // Both credentials are checked before any intent is built. A blank one shows a toast and
        // nothing starts.
        if (!isNotBlank(merchantId)) {
            Toast.makeText(context, "merchant id wrong", Toast.LENGTH_SHORT).show();
        } else if (!isNotBlank(merchantPassword)) {
            Toast.makeText(context, "password wrong", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, MicroAtmLoginScreen.class);
            intent.putExtra("MERCHANT_USERID", merchantId);
            intent.putExtra("MERCHANT_PASSWORD", merchantPassword);
            intent.putExtra("AMOUNT", amount);
            intent.putExtra("REMARKS", remark);
            intent.putExtra("MOBILE_NUMBER", mobileNumber);
            intent.putExtra("AMOUNT_EDITABLE", false);

            // Transaction id: "AHP" followed by 12 random digits
            final char[] number = "1234567890".toCharArray();
            // Each of the 12 positions takes one of the 10 digit characters with equal odds from
            // SecureRandom, which allows 10^12 ids. The resulting TXN_ID is 15 characters long,
            // the prefix plus 12 digits, and a new one is made on every launch.
            Random rnd = new SecureRandom();
            int idLength = 12;
            char[] buf = new char[idLength];

            for (int i = 0; i < idLength; ++i) {
                buf[i] = number[rnd.nextInt(number.length)];
            }
            String txnId = "AHP" + String.valueOf(buf);
            intent.putExtra("TXN_ID", txnId);
            intent.putExtra("SUPER_MERCHANTID", getString(R.string.super_merchant_id));
            String deviceId;
            // From Android Q on, ANDROID_ID is read directly. Earlier versions use the telephony
            // device id with all whitespace removed and fall back to ANDROID_ID when that id is
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId().replaceAll("\\s", "")
                        : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            intent.putExtra("IMEI", deviceId);
            intent.putExtra("LATITUDE", latitude);
            intent.putExtra("LONGITUDE", longitude);

            // Maps the checked button to the TYPE extra: cw sends 2, ms sends 7 and be sends 4. If
            // no button is checked, no TYPE extra is added.
            switch (radioGroup.getCheckedRadioButtonId()){
                case R.id.rb_cw:{
                    intent.putExtra("TYPE", 2);
                    break;
                }
                case R.id.rb_ms:{
                    intent.putExtra("TYPE", 7);
                    break;
                }
                case R.id.rb_be:{
                    intent.putExtra("TYPE", 4);
                    break;
                }
            }

            // onActivityResult checks for request code 1 to recognise the result of this launch.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Only opens the settings screen. It neither waits for nor checks what the user chooses there.
     */
    public void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Builds a new LocationTracker on every call, and when canGetLocation is false the fields keep
     * their earlier values. Otherwise the tracker's own latitude and longitude are overwritten
     * from its location when that is non-null and then copied here, so a null location passes on
     * whatever the tracker already held.
     */
    public void fetchLocation() {

        LocationTracker trackerGPS = new LocationTracker(getContext());

        if (trackerGPS.canGetLocation) {
            Location location = trackerGPS.location;
            if (location != null) {
                trackerGPS.latitude = location.getLatitude();
            }
            latitude = trackerGPS.latitude;
            Location lastLocation = trackerGPS.location;
            if (lastLocation != null) {
                trackerGPS.longitude = lastLocation.getLongitude();
            }
            longitude = trackerGPS.longitude;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK with request code 1 is processed here. A cancel shows a toast, and any
        // other result code is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {

            // All values are read up front; a string extra missing from the result comes back as
            // null.
            boolean transStatus = intent.getBooleanExtra("TRANS_STATUS", false);
            String message = intent.getStringExtra("MESSAGE");
            double transAmount = intent.getDoubleExtra("TRANS_AMOUNT", 0);
            double balanceAmount = intent.getDoubleExtra("BALANCE_AMOUNT", 0);
            String rrn = intent.getStringExtra("RRN");
            String transType = intent.getStringExtra("TRANS_TYPE");
            // TYPE defaults to 2 when the result carries none.
            int type = intent.getIntExtra("TYPE", 2);
            String bankName = intent.getStringExtra("BANK_NAME");
            String cardType = intent.getStringExtra("CARD_TYPE");
            String cardName = intent.getStringExtra("CARD_NAME");
            String fpTransId = intent.getStringExtra("FP_TRANS_ID");
            String terminalId = intent.getStringExtra("TERMINAL_ID");
            // TXN_ID is read back from the result rather than reused from the launch.
            String transactionId = intent.getStringExtra("TXN_ID");

            // A blank or missing message drops the whole result: no receipt, no record and no form
            // reset.
            if (isNotBlank(message)) {
                if (transStatus) {
                    // BAL and WDLS build receipts and MINI shows the message. Any other type still
                    // falls through to the record post below.
                    if (transType.equalsIgnoreCase("BAL")) {

                        String bal = String.valueOf(balanceAmount);

                        // A cancelable sheet that fills the width and height and is anchored to
                        // the bottom. It is shown first and its views are filled afterwards.
                        beReceiptDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
                        beReceiptDialog.setContentView(R.layout.micro_atm_be_receipt_layout);
                        beReceiptDialog.setCancelable(true);
                        beReceiptDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        beReceiptDialog.getWindow().setGravity(Gravity.BOTTOM);
                        beReceiptDialog.show();

                        LinearLayout receiptLayout = beReceiptDialog.findViewById(R.id.lay_receipt_aeps_be_micro_atm);

                        TextView balanceTextView = beReceiptDialog.findViewById(R.id.txt_account_balance_be_micro_atm);
                        TextView agentIdTextView = beReceiptDialog.findViewById(R.id.txt_agent_id_be_micro_atm);
                        TextView agentNameTextView = beReceiptDialog.findViewById(R.id.txt_agent_name_be_micro_atm);
                        TextView customerMobileTextView = beReceiptDialog.findViewById(R.id.txt_customer_mobile_number_be_micro_atm);
                        TextView bankNameTextView = beReceiptDialog.findViewById(R.id.txt_bank_name_be_micro_atm);
                        TextView cardTypeTextView = beReceiptDialog.findViewById(R.id.txt_card_type_be_micro_atm);
                        TextView cardNameTextView = beReceiptDialog.findViewById(R.id.txt_card_number_be_micro_atm);
                        TextView rrnTextView = beReceiptDialog.findViewById(R.id.txt_rrn_number_be_micro_atm);
                        TextView transactionIdTextView = beReceiptDialog.findViewById(R.id.txt_transection_id_be_micro_atm);

                        Button saveButton = beReceiptDialog.findViewById(R.id.btn_save_be_micro_atm);
                        Button shareButton = beReceiptDialog.findViewById(R.id.btn_share_be_micro_atm);

                        balanceTextView.setText(bal);
                        // Agent details come from AppSession, and the customer mobile comes from
                        // the field set before the launch.
                        agentIdTextView.setText(AppSession.memberId);
                        agentNameTextView.setText(AppSession.agentName);
                        customerMobileTextView.setText(mobileNumber);
                        bankNameTextView.setText(bankName);
                        cardNameTextView.setText(cardName);
                        cardTypeTextView.setText(cardType);
                        rrnTextView.setText(rrn);
                        transactionIdTextView.setText(transactionId);

                        // Read back from the view, so the field holds exactly what the receipt
                        // shows.
                        this.rrn = rrnTextView.getText().toString();

                        // The save and share listeners receive this fragment and the receipt
                        // layout rather than the whole dialog.
                        saveButton.setOnClickListener(new BeSaveListener(this, receiptLayout));
                        shareButton.setOnClickListener(new BeShareListener(this, receiptLayout));

                    } else if (transType.equalsIgnoreCase("WDLS")) {

                        // Doubles become text through String.valueOf, so 500 appears as 500.0 on
                        // the receipt.
                        String transAmountStr = String.valueOf(transAmount);
                        String bal = String.valueOf(balanceAmount);

                        cwReceiptDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
                        cwReceiptDialog.setContentView(R.layout.micro_atm_cw_receipt_layout);
                        cwReceiptDialog.setCancelable(true);
                        cwReceiptDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        cwReceiptDialog.getWindow().setGravity(Gravity.BOTTOM);
                        cwReceiptDialog.show();

                        LinearLayout receiptLayout = cwReceiptDialog.findViewById(R.id.lay_receipt_aeps_cw_micro_atm);

                        TextView transactionAmountTextView = cwReceiptDialog.findViewById(R.id.txt_transcation_amount_cw_micro_atm);
                        TextView balanceTextView = cwReceiptDialog.findViewById(R.id.txt_account_balance_cw_micro_atm);
                        TextView agentIdTextView = cwReceiptDialog.findViewById(R.id.txt_agent_id_cw_micro_atm);
                        TextView agentNameTextView = cwReceiptDialog.findViewById(R.id.txt_agent_name_cw_micro_atm);
                        TextView customerMobileTextView = cwReceiptDialog.findViewById(R.id.txt_customer_mobile_number_cw_micro_atm);
                        TextView bankNameTextView = cwReceiptDialog.findViewById(R.id.txt_bank_name_cw_micro_atm);
                        TextView cardTypeTextView = cwReceiptDialog.findViewById(R.id.txt_card_type_cw_micro_atm);
                        TextView cardNameTextView = cwReceiptDialog.findViewById(R.id.txt_card_number_cw_micro_atm);
                        TextView rrnTextView = cwReceiptDialog.findViewById(R.id.txt_rrn_number_cw_micro_atm);
                        TextView transactionIdTextView = cwReceiptDialog.findViewById(R.id.txt_transection_id_cw_micro_atm);

                        Button saveButton = cwReceiptDialog.findViewById(R.id.btn_save_cw_micro_atm);
                        Button shareButton = cwReceiptDialog.findViewById(R.id.btn_share_cw_micro_atm);

                        transactionAmountTextView.setText(transAmountStr);
                        balanceTextView.setText(bal);
                        agentIdTextView.setText(AppSession.memberId);
                        agentNameTextView.setText(AppSession.agentName);
                        customerMobileTextView.setText(mobileNumber);
                        bankNameTextView.setText(bankName);
                        cardTypeTextView.setText(cardType);
                        cardNameTextView.setText(cardName);
                        rrnTextView.setText(rrn);
                        transactionIdTextView.setText(transactionId);

                        this.rrn = rrnTextView.getText().toString();

                        saveButton.setOnClickListener(new CwSaveListener(this, receiptLayout));
                        shareButton.setOnClickListener(new CwShareListener(this, receiptLayout));

                    } else if (transType.equalsIgnoreCase("MINI")) {
                        // MINI gets no receipt dialog; the message itself is shown and the record
                        // is still posted.
                        AppSession.showMessage(getActivity(), message);
                    }

                    // Reached for every successful result that has a message, after any receipt is
                    // already up, so the record post runs for BAL, WDLS, MINI and other types
                    // alike.
                    String status = String.valueOf(transStatus);
                    String transAmountStr = String.valueOf(transAmount);
                    String balanceAmountStr = String.valueOf(balanceAmount);
                    String typeStr = String.valueOf(type);

                    // An indeterminate loader with its own layout and a transparent window. The
                    // response and error listeners both receive it.
                    ProgressDialog progressDialog = ProgressDialog.show(context, null, null, true);
                    progressDialog.setContentView(R.layout.custom_loader);

                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ImageView imgLoader = progressDialog.findViewById(R.id.gif_img_custom_loader);

                    Glide.with(context).load(R.drawable.asclate_mini).into(imgLoader);
                    // Every value is percent-encoded before it joins the query, so spaces or
                    // ampersands in the message or bank name cannot split a parameter. The
                    // memberId is appended without encoding.
                    String encodedStatus = Uri.encode(status);
                    String url = "https://backend.example/api/microatmrecordapi.aspx?memberid=";

                    String encodedMessage = Uri.encode(message);
                    String encodedTransAmountStr = Uri.encode(transAmountStr);
                    String encodedBalanceAmountStr = Uri.encode(balanceAmountStr);
                    String encodedRrn = Uri.encode(rrn);
                    String encodedTransType = Uri.encode(transType);
                    String encodedTypeStr = Uri.encode(typeStr);
                    String encodedTransactionId = Uri.encode(transactionId);
                    String encodedBankName = Uri.encode(bankName);
                    String encodedCardType = Uri.encode(cardType);
                    String encodedCardName = Uri.encode(cardName);
                    String encodedFpTransId = Uri.encode(fpTransId);
                    String encodedTerminalId = Uri.encode(terminalId);

                    // The card name is sent under the CARD_NUM key and the transaction id under
                    // txnid.
                    url = url
                            + AppSession.memberId
                            + "&TRANS_STATUS=" + encodedStatus
                            + "&MESSAGE=" + encodedMessage
                            + "&TRANS_AMOUNT=" + encodedTransAmountStr
                            + "&BALANCE_AMOUNT=" + encodedBalanceAmountStr
                            + "&RRN=" + encodedRrn
                            + "&TRANS_TYPE=" + encodedTransType
                            + "&TYPE=" + encodedTypeStr
                            + "&txnid=" + encodedTransactionId
                            + "&BANK_NAME=" + encodedBankName
                            + "&CARD_TYPE=" + encodedCardType
                            + "&CARD_NUM=" + encodedCardName
                            + "&FP_TRANS_ID=" + encodedFpTransId
                            + "&TERMINAL_ID=" + encodedTerminalId;

                    ProgressResponseListener responseListener = new ProgressResponseListener(this, progressDialog);
                    ProgressErrorListener errorListener = new ProgressErrorListener(this, progressDialog);
                    // the transaction password goes in the form body, out of the URL
                    Request<?> request = new JsonObjectRequest(Request.Method.POST, url, null, responseListener, errorListener) {
                        @Override
                        public String getBodyContentType() {
                            // Overriding both methods replaces the JSON body with a single form
                            // field, while the response is still parsed as JSON.
                            return "application/x-www-form-urlencoded; charset=UTF-8";
                        }

                        @Override
                        public byte[] getBody() {
                            return ("tpass=" + Uri.encode(AppSession.transactionPassword)).getBytes();
                        }
                    };
                    // A new request queue is created for each result.
                    RequestQueue queue = Volley.newRequestQueue(getContext());
                    // Sets a 60000 ms timeout with one retry. With the default backoff multiplier
                    // of 1, the retry waits up to 120000 ms, so an unresponsive backend can hold
                    // the loader for about 180 seconds.
                    request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    queue.add(request);

                    // The form is reset right after the request is queued, not after the reply, so
                    // it clears even if the post later fails. clearCheck also leaves no mode
                    // selected, so the next attempt starts by picking one.
                    radioGroup.clearCheck();
                    cwLayout.setVisibility(View.GONE);
                    beLayout.setVisibility(View.GONE);
                    msLayout.setVisibility(View.GONE);
                    mobileCwEdit.setText("");
                    amountCwEdit.setText("");
                    remarkCwEdit.setText("");
                    mobileBeEdit.setText("");
                    remarkBeEdit.setText("");
                    mobileMsEdit.setText("");
                    remarkMsEdit.setText("");

                } else {
                    // A failed transaction only shows its message, and the inputs are kept.
                    AppSession.showMessage(getActivity(), message);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // RESULT_CANCELED shows this toast whatever the request code.
            Toast.makeText(context, "cancelled", Toast.LENGTH_SHORT).show();
        }
    }
}
