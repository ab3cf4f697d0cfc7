/*
 * Lets the user pick a start and an end date through DatePickerDialogs, each handled by a
 * HistoryDateListener that is told which end it sets. The show button starts HistoryTask only once
 * both startDate and endDate are non-null. HistoryTask fetches sdkhistory off the main thread with
 * the IMEI and SUPER_MERCHANTID extras. On the UI thread it then fills the list adapter or shows
 * an alert.
 */
package com.fingpay.microatmsdk;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fingpay.microatmsdk.data.History;
import com.fingpay.microatmsdk.data.Transaction;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import app.common.Messages;
import app.matm.HistoryDateListener;
import app.matm.sdk.R;
import app.net.AppUtils;
import app.net.HttpRequests;

/**
 * The logged-in merchant's transactions between two picked dates. Extras: IMEI, SUPER_MERCHANTID.
 */
public class HistoryScreen extends AppCompatActivity {
    public TextView startDateText, endDateText;
    /**
     * Both stay null until picked. They go into the query string as they are.
     */
    public String startDate, endDate;
    public ArrayAdapter<String> rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_screen);
        startDateText = findViewById(R.id.start_date_text);
        endDateText = findViewById(R.id.end_date_text);
        // The adapter is backed by a growable ArrayList because onPostExecute calls clear and add
        // on it.
        rows = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.history_list)).setAdapter(rows);
        startDateText.setOnClickListener(v -> pickDate(true));
        endDateText.setOnClickListener(v -> pickDate(false));
        findViewById(R.id.show_history_button).setOnClickListener(v -> {
            if (startDate != null && endDate != null) {
                new HistoryTask().execute(startDate, endDate);
            }
        });
    }

    void pickDate(boolean isStart) {
        Calendar now = Calendar.getInstance();
        // The picker always opens on today's date, not on the date chosen before.
        new DatePickerDialog(this, new HistoryDateListener(this, isStart), now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)).show();
    }

    public class HistoryTask extends AsyncTask<String, Void, History> {
        @Override
        protected History doInBackground(String... range) {
            try {
                InputStream in = HttpRequests.openGet(MicroAtmLoginScreen.BASE_URL + "sdkhistory?fromDate=" + range[0] + "&toDate=" + range[1],
                        HistoryScreen.this, getIntent().getStringExtra("IMEI"), getIntent().getStringExtra("SUPER_MERCHANTID"));
                // A null stream or any exception becomes a null History, which onPostExecute
                // reports as Messages.errormsg.
                return in == null ? null : (History) AppUtils.parseResponse(in, History.class, HistoryScreen.this);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(History history) {
            // Rows are cleared before the result is checked, so a failed fetch leaves an empty
            // list rather than the previous rows.
            rows.clear();
            if (history == null || !history.status) {
                AppUtils.showAlertDialog(HistoryScreen.this, history == null ? Messages.errormsg : history.message, true, false, false);
                return;
            }
            for (Transaction t : history.transactions) {
                // Each row is date, type, amount formatted by AppUtils.formatAmount, and card
                // number, separated by two spaces.
                rows.add(t.date + "  " + t.transactionType + "  " + AppUtils.formatAmount(t.transactionAmount) + "  " + t.cardNumber);
            }
        }
    }
}
