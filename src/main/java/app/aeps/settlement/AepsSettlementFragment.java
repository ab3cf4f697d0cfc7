/*
 * Runs the settlement screen for managing payout beneficiaries. When the view is created it starts
 * SMS user consent, then loads the beneficiary list, a history list, the member profile and the
 * bank/IFSC master, each as a Volley GET whose callback fills shared lists and toggles panels. The
 * two plain lists are only appended to by their loaders, so refreshData clears them before
 * reloading, and the button handler validates form input before addBeneficiary sends it. An SMS
 * receiver is registered on the host activity in onAttach and unregistered in onDetach.
 * onActivityResult copies a six-digit code from a consented SMS into the adapter's OTP field.
 */
package app.aeps.settlement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.Icon;
import com.dralatro.fingerpaysolutions.R;
import com.dralatro.fingerpaysolutions.service.SmsBroadcastReceiver;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.aeps.core.adapter.BeneficiaryAdapter;
import app.aeps.core.adapter.HistoryAdapter;
import app.aeps.core.model.Beneficiary;
import app.aeps.util.AppSession;

/**
 * Acts as its own click and swipe-refresh listener, and hands itself to the adapter and helper
 * listener classes so they can reach these public fields and methods.
 */
public class AepsSettlementFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public Button showBeneficiaryButton, beneficiaryListButton, addBeneficiaryButton;
    /**
     * Form state shared by the spinner callback and the click handler; selectedBankName and
     * ifscCode are set by bank selection and then overwritten from the edit fields when Add is
     * pressed.
     */
    public String holderName = "", accountNumber = "", selectedBankName = "", ifscCode = "", mobileNumber = "", memberId = "", tpassCode = "", referenceId = "";
    public RecyclerView beneficiaryRecycler, historyRecycler;
    public BeneficiaryAdapter beneficiaryAdapter;
    public HistoryAdapter historyAdapter;
    public List<Beneficiary> beneficiaries;
    public List<Beneficiary> historyList;
    public SwipeRefreshLayout swipeRefresh;
    public RelativeLayout errorPanel;
    public TextInputLayout accountHolderLayout, accountNumberLayout, ifscLayout;
    public TextInputEditText accountHolderEdit, accountNumberEdit, ifscEdit;
    public SearchableSpinner bankSpinner;
    /**
     * Parallel arrays filled by loadBankList; a spinner position indexes both, so entry i of
     * bankNames always pairs with entry i of bankIfscCodes.
     */
    public String[] bankNames, bankIfscCodes;
    public LinearLayout addBeneficiaryPanel, beneficiaryListPanel;
    /**
     * Set in onAttach and reset to null if registration throws; onDetach unregisters it only when
     * it is non-null.
     */
    public SmsBroadcastReceiver smsReceiver;

    @Override
    public void onRefresh() {
        // The spinner is stopped again by every outcome of loadBeneficiaries, whether success,
        // Volley error or JSON failure, which refreshData triggers when online.
        swipeRefresh.setRefreshing(true);
        refreshData();
    }

    public AepsSettlementFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_aepssettlement, container, false);
        try {
            // Consent is requested for SMS from any sender (null); success and failure are
            // reported asynchronously to the helper listeners, and a synchronous exception only
            // shows a toast, so the rest of the view still builds.
            Task<Void> task = SmsRetriever.getClient(getContext()).startSmsUserConsent(null);
            task.addOnSuccessListener(new SmsConsentSuccessListener(this));
            task.addOnFailureListener(new SmsConsentFailureListener(this));
        } catch (Exception e) {
            Toast.makeText(getContext(), "**startSmsUserConsent**", Toast.LENGTH_SHORT).show();
        }

        showBeneficiaryButton = v.findViewById(R.id.btn_add_show_beneficiary);
        beneficiaryListButton = v.findViewById(R.id.btn_beneficiary_list);
        addBeneficiaryButton = v.findViewById(R.id.btn_add_beneficiary);
        accountHolderLayout = v.findViewById(R.id.til_account_holder_name);
        accountNumberLayout = v.findViewById(R.id.til_account_number);
        ifscLayout = v.findViewById(R.id.til_ifse_code);
        accountHolderEdit = v.findViewById(R.id.edt_account_holder_name);
        accountNumberEdit = v.findViewById(R.id.edt_account_number);
        ifscEdit = v.findViewById(R.id.edt_ifse_code);
        bankSpinner = v.findViewById(R.id.sp_bank);
        addBeneficiaryPanel = v.findViewById(R.id.lay_add_beneficiary);
        beneficiaryListPanel = v.findViewById(R.id.lay_beneficiary_list);
        errorPanel = v.findViewById(R.id.lay_error_view);
        beneficiaryRecycler = v.findViewById(R.id.recyclerView_banificiary);
        historyRecycler = v.findViewById(R.id.recyclerView_term_condition);
        swipeRefresh = v.findViewById(R.id.swipeRefreshLayout);
        beneficiaries = new ArrayList<>();
        historyList = new ArrayList<>();
        // Requests start before the adapter below is created, but Volley delivers responses on the
        // main thread after this method returns, so the callbacks find beneficiaryAdapter already
        // set.
        if (AppSession.isNetworkAvailable(getActivity())) {
            loadBeneficiaries();
            loadSettlementHistory();
            loadProfileByMember();
        } else {
            Toast.makeText(getContext(), getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
        }
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        beneficiaryRecycler.setHasFixedSize(true);
        beneficiaryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given the same beneficiaries list object that the loaders fill, so
        // notifyDataSetChanged is enough to show new rows; replacing the list instead would detach
        // it from the adapter.
        beneficiaryAdapter = new BeneficiaryAdapter(getContext(), beneficiaries, getActivity(), this);
        beneficiaryRecycler.setAdapter(beneficiaryAdapter);
        historyRecycler.setHasFixedSize(true);
        historyRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The spinner has no adapter, and so no selection, until this request succeeds.
        loadBankList();
        showBeneficiaryButton.setOnClickListener(this);
        beneficiaryListButton.setOnClickListener(this);
        addBeneficiaryButton.setOnClickListener(this);
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder row added by loadBankList, so for example picking
                // position 2 takes the second bank from the response and its IFSC code.
                selectedBankName = bankNames[i];
                ifscCode = bankIfscCodes[i];
                // The placeholder's code is the string "0", so it is cleared here; otherwise the
                // code would count as a filled IFSC value in validation.
                if (selectedBankName.equalsIgnoreCase("Select Bank *")) {
                    ifscLayout.setVisibility(View.GONE);
                    ifscCode = "";
                } else {
                    ifscLayout.setVisibility(View.VISIBLE);
                    ifscEdit.setText(ifscCode);
                }
                // Choosing a bank clears stale errors on the name and number fields.
                accountHolderLayout.setErrorEnabled(false);
                accountNumberLayout.setErrorEnabled(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return v;
    }

    private void loadProfileByMember() {
        // Responses go to ProfileResponseListener and errors to ProfileErrorListener, each given
        // this fragment.
        String url = "https://service.example/api/profile.aspx?ClientIDs=" + "107" + "&MemberId=" + AppSession.memberId;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new ProfileResponseListener(this), new ProfileErrorListener(this));
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // Each request here uses a 60,000 ms initial timeout, one retry and Volley's default
        // backoff multiplier.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonArrayRequest);
    }

    @Override
    public void onClick(View view) {
        // Three buttons switch between the add form and the list and submit the form.
        switch (view.getId()) {
            case R.id.btn_add_show_beneficiary:
                addBeneficiaryPanel.setVisibility(View.VISIBLE);
                beneficiaryListPanel.setVisibility(View.GONE);
                errorPanel.setVisibility(View.GONE);
                historyRecycler.setVisibility(View.VISIBLE);
                break;
            // Leaving the form discards both the typed values and the stored ones before reloading
            // the list.
            case R.id.btn_beneficiary_list:
                addBeneficiaryPanel.setVisibility(View.GONE);
                beneficiaryListPanel.setVisibility(View.VISIBLE);
                holderName = "";
                accountNumber = "";
                ifscCode = "";
                accountHolderEdit.setText("");
                accountNumberEdit.setText("");
                ifscEdit.setText("");
                if (AppSession.isNetworkAvailable(getActivity())) {
                    refreshData();
                } else {
                    Toast.makeText(getContext(), getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_add_beneficiary:
                if (AppSession.isNetworkAvailable(getActivity())) {
                    // Trimmed values replace the stored ones, so an IFSC code edited by hand
                    // overrides the one filled in from the spinner.
                    holderName = accountHolderEdit.getText().toString().trim();
                    accountNumber = accountNumberEdit.getText().toString().trim();
                    ifscCode = ifscEdit.getText().toString().trim();
                    // Checks run in a fixed order and stop at the first failure: name, account
                    // number, bank and IFSC presence, then IFSC length.
                    if (holderName.equalsIgnoreCase("")) {
                        accountHolderLayout.setError("Enter Account Holder Name");
                        accountNumberLayout.setErrorEnabled(false);
                        ifscLayout.setErrorEnabled(false);
                        accountHolderEdit.setFocusable(true);
                    } else if (accountNumber.equalsIgnoreCase("")) {
                        accountNumberLayout.setError("Enter Account Number");
                        ifscLayout.setErrorEnabled(false);
                        accountHolderLayout.setErrorEnabled(false);
                        accountNumberEdit.setFocusable(true);
                    } else if (selectedBankName.equalsIgnoreCase("Select Bank *") || ifscCode.equalsIgnoreCase("")) {
                        AppSession.showMessage(getActivity(), "Select Bank");
                    } else if (ifscCode.equalsIgnoreCase("")) {
                        ifscLayout.setError("Not Valid IFSC Code");
                        accountNumberLayout.setErrorEnabled(false);
                        accountHolderLayout.setErrorEnabled(false);
                        ifscEdit.setFocusable(true);
                    } else if (ifscCode.length() < 11) {
                        ifscLayout.setError("11-Digit IFSC Code");
                        accountNumberLayout.setErrorEnabled(false);
                        accountHolderLayout.setErrorEnabled(false);
                        ifscEdit.setFocusable(true);
                    } else {
                        accountNumberLayout.setErrorEnabled(false);
                        ifscLayout.setErrorEnabled(false);
                        accountHolderLayout.setErrorEnabled(false);
                        if (AppSession.isNetworkAvailable(getActivity())) {
                            addBeneficiary(holderName, accountNumber, ifscCode);
                        } else {
                            Toast.makeText(getContext(), getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Appends parsed beneficiaries to the shared list without clearing it, so callers other than
     * the first load go through refreshData to avoid duplicate rows.
     */
    public void loadBeneficiaries() {
        // A blocking progress dialog with a custom layout and a transparent window shows a
        // Glide-loaded image until the response or error arrives.
        ProgressDialog pd = ProgressDialog.show(getContext(), null, null, true);
        pd.setContentView(R.layout.custom_loader);
        pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView gifImageView = pd.findViewById(R.id.gif_img_custom_loader);
        Glide.with(getContext()).load(R.drawable.asclate_mini).into(gifImageView);
        // Member id and mobile number come from AppSession and are concatenated into the query
        // string unencoded.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://service.example/api/paytmverifycoustomer.aspx?Memberid=" + AppSession.memberId + "&Mobile_Number=" + AppSession.mobileNumber, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog and the refresh spinner are ended before parsing, so they stop even
                // if the JSON is malformed.
                swipeRefresh.setRefreshing(false);
                pd.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    String res = obj.getString("Error_Code");
                    // An empty Error_Code leaves every panel unchanged; "200" means the customer
                    // exists, and any other value is treated as an unregistered customer.
                    if (!res.equalsIgnoreCase("")) {
                        if (res.equalsIgnoreCase("200")) {
                            JSONArray jsonArray = obj.getJSONArray("Benificiary");
                            if (jsonArray.length() != 0) {
                                // Each entry is parsed on its own, so an entry missing a key
                                // throws inside the inner try and is skipped while the rest are
                                // still added.
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    try {
                                        JSONObject dataObj = jsonArray.getJSONObject(x);
                                        Beneficiary beneficiary = new Beneficiary();
                                        // An empty string from the server leaves the matching
                                        // Beneficiary field unset rather than storing "".
                                        if (!dataObj.getString("Benificery_Name").equalsIgnoreCase("")) {
                                            beneficiary.name = dataObj.getString("Benificery_Name");
                                        }
                                        if (!dataObj.getString("Benificery_Account_Number").equalsIgnoreCase("")) {
                                            beneficiary.accountNumber = dataObj.getString("Benificery_Account_Number");
                                        }
                                        if (!dataObj.getString("IFSC_Code").equalsIgnoreCase("")) {
                                            beneficiary.ifscCode = dataObj.getString("IFSC_Code");
                                        }
                                        if (!dataObj.getString("Refrence_Id").equalsIgnoreCase("")) {
                                            beneficiary.referenceId = dataObj.getString("Refrence_Id");
                                        }
                                        beneficiaries.add(beneficiary);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // With at least one entry the list is shown and the history
                                // recycler hidden; with none the error panel is shown and history
                                // takes its place.
                                swipeRefresh.setVisibility(View.VISIBLE);
                                beneficiaryListPanel.setVisibility(View.VISIBLE);
                                historyRecycler.setVisibility(View.GONE);
                                beneficiaryAdapter.notifyDataSetChanged();
                            } else if (jsonArray.length() == 0) {
                                swipeRefresh.setVisibility(View.GONE);
                                errorPanel.setVisibility(View.VISIBLE);
                                beneficiaryListPanel.setVisibility(View.GONE);
                                historyRecycler.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Any code other than "200" gets the same error layout as an empty
                            // list, plus a non-cancellable dialog.
                            swipeRefresh.setRefreshing(false);
                            swipeRefresh.setVisibility(View.GONE);
                            errorPanel.setVisibility(View.VISIBLE);
                            beneficiaryListPanel.setVisibility(View.GONE);
                            historyRecycler.setVisibility(View.VISIBLE);
                            // The dialog's Register and Cancel actions are handled by helper
                            // listener classes that receive this fragment.
                            new FancyAlertDialog.Builder(getActivity())
                                    .setTitle("Error")
                                    .setMessage("Customer not Register.")
                                    .setAnimation(Animation.SIDE)
                                    .isCancellable(false)
                                    .setIcon(R.drawable.ic_close, Icon.Visible)
                                    .setBackgroundColor(Color.parseColor("#d50000"))
                                    .setPositiveBtnText("Register")
                                    .setPositiveBtnBackground(Color.parseColor("#d50000"))
                                    .OnPositiveClicked(new RegisterCustomerClickListener(AepsSettlementFragment.this))
                                    .setNegativeBtnText("Cancel")
                                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                                    .OnNegativeClicked(new CancelRegisterClickListener(AepsSettlementFragment.this))
                                    .build();
                        }
                    }
                } catch (JSONException e) {
                    swipeRefresh.setRefreshing(false);
                    e.printStackTrace();
                }
            }
        }, error -> {
            // On a network error only the dialog and spinner are stopped; the list and panels keep
            // their previous state.
            swipeRefresh.setRefreshing(false);
            pd.dismiss();
        });
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fills historyList from the "History" array when Status is "True"; network errors and a false
     * status are ignored.
     */
    public void loadSettlementHistory() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://service.example/api/settelmenttermcondi.aspx?", response -> {
            try {
                JSONObject obj = new JSONObject(response);
                String status = obj.getString("Status");
                // Status is compared case-insensitively against the string "True", not parsed as a
                // JSON boolean.
                if (status.equalsIgnoreCase("True")) {
                    JSONArray jsonArray = obj.getJSONArray("History");
                    if (jsonArray.length() != 0) {
                        historyRecycler.setVisibility(View.VISIBLE);
                        for (int x = 0; x < jsonArray.length(); x++) {
                            try {
                                JSONObject dataObj = jsonArray.getJSONObject(x);
                                Beneficiary beneficiary = new Beneficiary();
                                if (!dataObj.getString("Number").equalsIgnoreCase("")) {
                                    beneficiary.historyNumber = dataObj.getString("Number");
                                }
                                if (!dataObj.getString("Name").equalsIgnoreCase("")) {
                                    beneficiary.historyName = dataObj.getString("Name");
                                }
                                // Entries are appended, so repeated calls without refreshData's
                                // clear would list each row again.
                                historyList.add(beneficiary);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new adapter is created for every non-empty response, which is why
                        // historyAdapter stays null until one arrives and refreshData checks for
                        // null.
                        historyAdapter = new HistoryAdapter(getContext(), historyList);
                        historyRecycler.setAdapter(historyAdapter);
                        historyAdapter.notifyDataSetChanged();
                    } else {
                        // An empty history hides the recycler, and no adapter is created in that
                        // case.
                        historyRecycler.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
        });
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the spinner's two parallel arrays from the bank master, with a placeholder first; on
     * failure the spinner keeps whatever it had before.
     */
    public void loadBankList() {
        String url = "https://service.example/api/masterbankifsc.aspx?MobileNo=" +
                AppSession.mobileNumber + "&Tpass=" + AppSession.tpassCode;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        if (response.getString("Status").equalsIgnoreCase("True")) {
                            JSONArray jsonArray = response.getJSONArray("History");
                            // Both arrays get one extra slot for the placeholder; for example
                            // three banks give arrays of length four, with response entry x stored
                            // at x + 1.
                            bankNames = new String[jsonArray.length() + 1];
                            bankIfscCodes = new String[jsonArray.length() + 1];
                            // The placeholder name must match the "Select Bank *" string that the
                            // spinner callback and the validation compare against.
                            bankNames[0] = "Select Bank *";
                            bankIfscCodes[0] = "0";
                            for (int x = 0; x < jsonArray.length(); x++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(x);
                                bankNames[x + 1] = jsonObject.getString("Bank_Name");
                                bankIfscCodes[x + 1] = jsonObject.getString("IFSC_Code");
                            }
                        } else {
                            // A false status returns before the adapter step, so no spinner
                            // entries are replaced.
                            Toast.makeText(getActivity(), "bank_list_master_ifsc", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "bank_list_master_ifsc", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // The spinner shows only bankNames; the selection index is mapped back to
                        // bankIfscCodes in the selection listener.
                        bankSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, bankNames));
                        bankSpinner.setTitle("Select Bank");
                    } catch (Exception ex) {
                    }
                }, error -> {
            Toast.makeText(getContext(), "**bank_list_master_ifsc**", Toast.LENGTH_SHORT).show();
        });
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends the validated form as a GET; the loader dialog is passed to both listener objects, and
     * nothing in this method dismisses it.
     */
    private void addBeneficiary(String holderName, String accountNumber, String ifscCode) {
        ProgressDialog pd = ProgressDialog.show(getContext(), null, null, true);
        pd.setContentView(R.layout.custom_loader);
        pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView gifImageView = pd.findViewById(R.id.gif_img_custom_loader);
        Glide.with(getContext()).load(R.drawable.asclate_mini).into(gifImageView);
        // Only spaces are percent-encoded, in the IFSC code and the name, e.g. "A B" becomes
        // "A%20B"; the account number is sent as typed.
        String code = ifscCode.replaceAll(" ", "%20");
        final String replacedString = holderName.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://service.example/api/paytmaddbenificery.aspx?Member_Id=" +
                AppSession.memberId +
                "&Mobile_Number=" + AppSession.mobileNumber +
                "&IFSC_Code=" + code +
                "&Account_Number=" + accountNumber +
                "&Benificery_Name=" + replacedString,
                new AddBeneficiaryResponseListener(this, pd),
                new AddBeneficiaryErrorListener(this, pd));
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Clears both lists and notifies the adapters before reloading, so old rows vanish at once and
     * new results are not appended to them.
     */
    public void refreshData() {
        if (AppSession.isNetworkAvailable(getActivity())) {
            beneficiaries.clear();
            historyList.clear();
            beneficiaryAdapter.notifyDataSetChanged();
            // the history adapter only exists once a non-empty history has been loaded
            if (historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            }
            // Both loads run in parallel; the history list is not re-created until its response
            // arrives.
            loadBeneficiaries();
            loadSettlementHistory();
        } else {
            Toast.makeText(getContext(), getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The receiver is registered on the activity in onAttach, so it is unregistered here, on
        // the same activity, unless its registration failed.
        if (smsReceiver != null) getActivity().unregisterReceiver(smsReceiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            //initialize broadcast receiver
            smsReceiver = new SmsBroadcastReceiver();
            //set receiver listener
            smsReceiver.listener = new SmsReceivedListener(this);
            //intialize intent filter
            IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            //register receiver
            getActivity().registerReceiver(smsReceiver, intentFilter);
        } catch (Exception ex) {
            // Null marks the failed registration so onDetach skips the unregister call.
            smsReceiver = null;
            Toast.makeText(getContext(), "**registerBroadcastReceiver**", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 200 with an intent is handled; other results
        // fall through to the default handling.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
            try {
                // extract the 6-digit OTP from the SMS text
                Pattern p = Pattern.compile("(|^)\\d{6}");
                // The first run of six consecutive digits is taken, for example "Your code is
                // 482913" yields "482913", and a message with no such run changes nothing.
                Matcher m = p.matcher(message);
                if (m.find()) {
                    // The OTP field belongs to the beneficiary adapter, so the adapter must have
                    // created it before this result arrives, otherwise the catch below reports the
                    // failure.
                    beneficiaryAdapter.otpEdit.setText(m.group(0));
                }
            } catch (Exception ex) {
                Toast.makeText(getContext(), "**getOtpFromMessage**", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
