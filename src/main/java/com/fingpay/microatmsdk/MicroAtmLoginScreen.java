/*
 * Works as a chain with no layout of its own, only progress dialogs. onCreate starts LoginTask. A
 * successful login starts MATMKeyInjectionScreen for a result with all of this screen's extras.
 * onActivityResult passes the returned card intent to TransactionTask, which posts it with the
 * transaction details. Every outcome ends in finishWith or RESULT_CANCELED. The static merchant
 * set by login is what TransactionTask reads for the merchant id.
 */
package com.fingpay.microatmsdk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fingpay.microatmsdk.data.Merchant;
import com.fingpay.microatmsdk.data.Transaction;

import java.io.InputStream;
import java.util.HashMap;

import app.common.Messages;
import app.net.AppUtils;
import app.net.HttpRequests;

/**
 * The card SDK's transaction screen: MicroAtmFragment starts it for a result. It logs the merchant
 * in (MERCHANT_USERID, MERCHANT_PASSWORD, SUPER_MERCHANTID, IMEI, LATITUDE, LONGITUDE), has
 * MATMKeyInjectionScreen read the card, sends the transaction (TYPE 2 withdrawal, 4 balance
 * enquiry, 7 mini statement; AMOUNT, MOBILE_NUMBER, REMARKS, TXN_ID) to the SDK backend and returns
 * RESULT_OK with TRANS_STATUS and MESSAGE and the transaction's fields; back gives RESULT_CANCELED.
 */
public class MicroAtmLoginScreen extends AppCompatActivity {
    /**
     * HistoryScreen and MATMKeyInjectionScreen also use this as a prefix. Endpoint names are
     * appended straight onto it, so it must end in "/".
     */
    public static final String BASE_URL = "https://matm.sdk.example/sdk/";
    /**
     * The merchant of the last successful login.
     */
    public static Merchant merchant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LoginTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent card) {
        super.onActivityResult(requestCode, resultCode, card);
        // requestCode is not checked. Any RESULT_OK is treated as a card read, and anything else,
        // including back on the reader screen, cancels.
        if (resultCode == RESULT_OK) {
            new TransactionTask().execute(card);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    void finishWith(boolean status, String message, Transaction t) {
        // TYPE defaults to 2, the same default TransactionTask sends. TXN_ID is echoed back so the
        // caller can match the result.
        Intent result = new Intent().putExtra("TRANS_STATUS", status).putExtra("MESSAGE", message)
                .putExtra("TYPE", getIntent().getIntExtra("TYPE", 2)).putExtra("TXN_ID", getIntent().getStringExtra("TXN_ID"));
        // t is null when there was no backend reply, and then only status, message, type and id
        // are returned.
        if (t != null) {
            result.putExtra("TRANS_AMOUNT", t.transactionAmount).putExtra("BALANCE_AMOUNT", t.balanceAmount)
                    .putExtra("RRN", t.bankRRN).putExtra("TRANS_TYPE", t.transactionType).putExtra("BANK_NAME", t.bankName)
                    .putExtra("CARD_TYPE", t.cardType).putExtra("CARD_NAME", t.cardNumber)
                    .putExtra("FP_TRANS_ID", t.fpTransactionId).putExtra("TERMINAL_ID", t.terminalId);
        }
        // The result code is RESULT_OK even for failures. Success is carried only by TRANS_STATUS.
        setResult(RESULT_OK, result);
        finish();
    }

    public class LoginTask extends AsyncTask<Void, Void, Merchant> {
        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(MicroAtmLoginScreen.this);
        }

        @Override
        protected Merchant doInBackground(Void... none) {
            Intent in = getIntent();
            try {
                // LATITUDE and LONGITUDE default to 0 when they are absent. Any exception is
                // turned into a null merchant.
                return login(MicroAtmLoginScreen.this, in.getStringExtra("MERCHANT_USERID"), in.getStringExtra("MERCHANT_PASSWORD"),
                        in.getStringExtra("SUPER_MERCHANTID"), in.getStringExtra("IMEI"), in.getDoubleExtra("LATITUDE", 0),
                        in.getDoubleExtra("LONGITUDE", 0));
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Merchant m) {
            AppUtils.hideProgress();
            if (m == null) {
                // When the backend refused, login has already put its message in
                // Messages.errormsg. After a network failure, the field holds whatever it held
                // before.
                finishWith(false, Messages.errormsg, null);
            } else {
                // Every extra is copied on, including the credentials, TYPE, AMOUNT, IMEI and
                // SUPER_MERCHANTID that the reader screen reads.
                startActivityForResult(new Intent(MicroAtmLoginScreen.this, MATMKeyInjectionScreen.class).putExtras(getIntent()), 2);
            }
        }
    }

    /**
     * Sends the card read by MATMKeyInjectionScreen, with the transaction's details, to the backend.
     */
    public class TransactionTask extends AsyncTask<Intent, Void, Transaction> {
        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(MicroAtmLoginScreen.this);
        }

        @Override
        protected Transaction doInBackground(Intent... cards) {
            Intent in = getIntent(), card = cards[0];
            HashMap<String, Object> request = new HashMap<>();
            // Comes from the static merchant set by the last successful login.
            request.put("merchantId", merchant.getId());
            request.put("txnId", in.getStringExtra("TXN_ID"));
            request.put("type", in.getIntExtra("TYPE", 2));
            request.put("amount", in.getStringExtra("AMOUNT"));
            request.put("mobileNumber", in.getStringExtra("MOBILE_NUMBER"));
            request.put("remarks", in.getStringExtra("REMARKS"));
            request.put("latitude", in.getDoubleExtra("LATITUDE", 0));
            request.put("longitude", in.getDoubleExtra("LONGITUDE", 0));
            request.put("cardNumber", card.getStringExtra("CARDNUMBER"));
            request.put("expiry", card.getStringExtra("EXPIRED"));
            request.put("track2", card.getStringExtra("TRACK2"));
            request.put("icData", card.getStringExtra("ICDATA"));
            // This is the value returnCard placed in front of the card fields.
            request.put("ksn", card.getStringExtra("KSN"));
            try {
                return (Transaction) HttpRequests.postForObject(BASE_URL + "sdktransaction", AppUtils.gson.toJson(request),
                        MicroAtmLoginScreen.this, Transaction.class, in.getStringExtra("IMEI"), in.getStringExtra("SUPER_MERCHANTID"));
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Transaction t) {
            AppUtils.hideProgress();
            if (t == null) {
                finishWith(false, Messages.errormsg, null);
            } else {
                // Passes on the backend's own status and message together with the transaction
                // fields.
                finishWith(t.status, t.message, t);
            }
        }
    }

    /**
     * Logs the merchant in to the SDK backend, which answers with a session that SessionStore
     * keeps for the later calls. Returns null with Messages.errormsg set when refused.
     */
    public static Merchant login(Context context, String userId, String password, String superMerchantId, String imei,
                                 double latitude, double longitude) throws Exception {
        HashMap<String, Object> request = new HashMap<>();
        request.put("merchantUserId", userId);
        request.put("merchantPassword", password);
        request.put("superMerchantId", superMerchantId);
        request.put("latitude", latitude);
        request.put("longitude", longitude);
        // Unlike the other SDK calls, login goes through postEncrypted. A null stream returns null
        // and leaves Messages.errormsg untouched.
        InputStream in = HttpRequests.postEncrypted(BASE_URL + "sdklogin", AppUtils.gson.toJson(request), context, imei, superMerchantId);
        if (in == null) {
            return null;
        }
        Merchant reply = (Merchant) AppUtils.parseResponse(in, Merchant.class, context);
        if (!reply.status) {
            // Messages.errormsg is a shared field, so the refusal text replaces it for every later
            // reader.
            Messages.errormsg = reply.message;
            return null;
        }
        merchant = reply;
        return reply;
    }
}
