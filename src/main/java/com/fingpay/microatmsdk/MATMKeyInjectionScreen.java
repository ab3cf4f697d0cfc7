/*
 * On create it reads the extras, builds a main-looper handler for reader messages, and starts a
 * Bluetooth scan through a SwipeSession whose listener is ScreenListener. ScreenListener connects
 * the first reader found and passes the card map to returnCard, which finishes with RESULT_OK
 * carrying KSN plus every card field. KeyInjectionTask checks a per-day marker, fetches keys for a
 * KSN, links MessageComm to the terminal and runs KeyDownloadTask on its worker thread.
 * TxnLimitsTask fetches limits and then calls readCard. The tasks share keyConfig, pubKeys and
 * limits through this screen's fields.
 */
package com.fingpay.microatmsdk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fingpay.microatmsdk.data.KeyConfig;
import com.fingpay.microatmsdk.data.TxnLimits;
import com.fingpay.microatmsdk.data.TxnLimitsReqModel;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.bluetooth.BlueManager;
import app.cardswipe.BluetoothDeviceInfo;
import app.cardswipe.IDynamicPasswordListener;
import app.cardswipe.SwipeSession;

import app.comm.MessageComm;
import app.common.Messages;
import app.matm.KeyDownloadTask;
import app.matm.sdk.R;
import app.matm.sdk.storage.SessionStore;
import app.net.AppUtils;
import app.net.HttpRequests;
import pos.support.PosSupport;

/**
 * Finds and connects the Bluetooth card reader, loads the day's AIDs and CA keys into the terminal,
 * asks for the transaction limits, then reads a card and returns it (RESULT_OK, the card's fields
 * as extras, plus KSN). Extras: TYPE (transaction type, -1 for none), AMOUNT, IMEI,
 * SUPER_MERCHANTID, and TERMINAL, the terminal's Bluetooth link ("mac=..."); without TERMINAL the
 * terminal is reached over USB HID.
 */
public class MATMKeyInjectionScreen extends AppCompatActivity {
    /**
     * The handler is bound to the main looper, so handleMessage may touch views even when messages
     * are posted from another thread. Only what values 1002 and 1004 change the status text; the
     * rest are ignored.
     */
    public Handler handler;
    public TextView statusText, deviceText;
    public SwipeSession swipeController;
    public boolean scanning;
    /**
     * returnCard copies this into the KSN extra ahead of the card fields.
     */
    public String ksn;
    /**
     * Always this activity. The inner tasks use it for progress dialogs, storage and HTTP calls.
     */
    public Context context;
    public KeyConfig keyConfig;
    /**
     * Filled from keyConfig only after a fetch that returned status true.
     */
    public String[] pubKeys;
    /**
     * -1 when TYPE is missing. In that case KeyInjectionTask never goes on to readCard.
     */
    public int txnType;
    public TxnLimits limits;
    /**
     * A non-null terminal selects the Bluetooth transport in linkTerminal, and null selects USB
     * HID.
     */
    public String imei, superMerchantId, terminal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matm_key_injection);
        statusText = findViewById(R.id.status_text);
        deviceText = findViewById(R.id.device_text);
        context = this;
        Intent intent = getIntent();
        txnType = intent.getIntExtra("TYPE", -1);
        imei = intent.getStringExtra("IMEI");
        superMerchantId = intent.getStringExtra("SUPER_MERCHANTID");
        terminal = intent.getStringExtra("TERMINAL");
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1002) {
                    statusText.setText("Could not connect to the card reader");
                } else if (msg.what == 1004) {
                    statusText.setText("Card reader disconnected");
                }
            }
        };
        swipeController = new SwipeSession(this, new ScreenListener(this));
        scanning = true;
        statusText.setText("Looking for the card reader");
        // Scan results arrive in ScreenListener.onDevicesFound.
        swipeController.scan();
    }

    @Override
    public void onBackPressed() {
        // A running read is cancelled first. Back then finishes without setResult, so the caller
        // gets RESULT_CANCELED and MicroAtmLoginScreen cancels too.
        if (swipeController.busy) {
            swipeController.cancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Runs whether the screen ends through returnCard or through back, so the reader is
        // released on both paths.
        swipeController.disconnect();
        super.onDestroy();
    }

    public void readCard() {
        statusText.setText("Swipe or insert the card");
        // The AMOUNT extra is read again here and is not kept in a field.
        swipeController.readCard(getIntent().getStringExtra("AMOUNT"));
    }

    public void returnCard(Map<String, String> card) {
        // KSN is put first. A card field that is also named KSN would replace it, because putExtra
        // overwrites. MicroAtmLoginScreen reads CARDNUMBER, EXPIRED, TRACK2, ICDATA and KSN from
        // this intent.
        Intent data = new Intent().putExtra("KSN", ksn);
        for (Map.Entry<String, String> field : card.entrySet()) {
            data.putExtra(field.getKey(), field.getValue());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The card reader session's listener: connects the first reader found and hands on the card.
     */
    public static class ScreenListener implements IDynamicPasswordListener {
        /**
         * Holds the screen so the session's callbacks can update its views and call returnCard.
         */
        public final MATMKeyInjectionScreen screen;

        public ScreenListener(MATMKeyInjectionScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onDeviceNotConnected() {
            screen.statusText.setText("Card reader not connected");
        }

        @Override
        public void onError(int code) {
            screen.statusText.setText("Card reader error " + code);
        }

        @Override
        public void onDevicesFound(List<BluetoothDeviceInfo> devices) {
            // It acts only while blueManager reports that discovery is running, and it stops
            // discovery before connecting. It expects at least one device in the list and always
            // takes the first.
            BlueManager blueManager = screen.swipeController.blueManager;
            if (blueManager.discovering) {
                blueManager.stopDiscovery();
                screen.statusText.setText("Connecting to " + devices.get(0).name);
                screen.swipeController.connect(devices.get(0).address);
            }
        }

        @Override
        public void onReturnCardInfo(Map<String, String> card) {
            screen.returnCard(card);
        }
    }

    /**
     * Links MessageComm to the terminal, over Bluetooth when TERMINAL names it, else over USB HID.
     */
    public boolean linkTerminal() {
        // Building a PosSupport starts MessageComm's receive thread on the first call only, so
        // replies are collected before connect.
        new PosSupport();
        // currentTransport is a static field shared by the whole process. The last call here
        // decides which transport every MessageComm user sees.
        MessageComm.currentTransport = terminal != null ? MessageComm.bluetoothTransport : MessageComm.hidTransport;
        MessageComm.currentTransport.init(context);
        return MessageComm.currentTransport.connect(terminal);
    }

    /**
     * Fetches the AIDs and CA keys for the reader's KSN and loads them into the terminal, unless
     * that was done today. Returns an error message, or null.
     */
    public class KeyInjectionTask extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step has finished.
         */
        boolean loadedToday;

        @Override
        protected void onPreExecute() {
            statusText.setText("Loading keys");
            AppUtils.showProgress(context);
        }

        @Override
        protected String doInBackground(String... ksns) {
            // Compares today's yyyy-MM-dd string with the stored DOWNLOAD_AID_PREF. When they are
            // equal, it returns null with no network call or terminal link.
            String today = AppUtils.formatDate(new Date(), "yyyy-MM-dd");
            loadedToday = today.equals(new SessionStore(context).prefs.get("DOWNLOAD_AID_PREF"));
            if (loadedToday) {
                return null;
            }
            try {
                // The KSN is the first argument to execute. It is appended without encoding.
                InputStream in = HttpRequests.openGet(MicroAtmLoginScreen.BASE_URL + "sdkkeys?ksn=" + ksns[0], context, imei, superMerchantId);
                if (in == null) {
                    return Messages.errormsg;
                }
                keyConfig = (KeyConfig) AppUtils.parseResponse(in, KeyConfig.class, context);
            } catch (Exception e) {
                return Messages.errormsg;
            }
            if (!keyConfig.status) {
                return keyConfig.message;
            }
            pubKeys = keyConfig.pubKeys;
            // The terminal is linked only after the keys were fetched and accepted. A failed link
            // is reported as the task's error text.
            if (!linkTerminal()) {
                return "Terminal not connected";
            }
            // Runs on this same worker thread, so the load is finished before onPostExecute
            // reports success.
            new KeyDownloadTask(MATMKeyInjectionScreen.this).run();
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            AppUtils.hideProgress();
            // There are three outcomes. An error is shown as text. A fresh load only shows "Keys
            // loaded" and does not read the card. Keys already loaded today plus a transaction
            // type go straight to readCard.
            if (error != null) {
                statusText.setText(error);
            } else if (!loadedToday) {
                statusText.setText("Keys loaded");
            } else if (txnType != -1) {
                readCard();
            }
        }
    }

    /**
     * Asks the backend for the limits of the transaction type.
     */
    public class TxnLimitsTask extends AsyncTask<TxnLimitsReqModel, Void, TxnLimits> {
        @Override
        protected TxnLimits doInBackground(TxnLimitsReqModel... models) {
            try {
                // The request model is serialized with AppUtils.gson. Any exception becomes null,
                // which is shown as Messages.errormsg.
                return (TxnLimits) HttpRequests.postForObject(MicroAtmLoginScreen.BASE_URL + "sdklimits", AppUtils.gson.toJson(models[0]),
                        context, TxnLimits.class, imei, superMerchantId);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(TxnLimits reply) {
            if (reply == null) {
                statusText.setText(Messages.errormsg);
            } else if (!reply.status) {
                statusText.setText(reply.message);
            } else {
                // Limits are kept on the screen and shown formatted before the card read starts.
                limits = reply;
                statusText.setText("Limits " + AppUtils.formatAmount(reply.minAmount) + " to " + AppUtils.formatAmount(reply.maxAmount));
                readCard();
            }
        }
    }
}
