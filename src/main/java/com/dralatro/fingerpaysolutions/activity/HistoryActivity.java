package com.dralatro.fingerpaysolutions.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dralatro.fingerpaysolutions.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.aeps.util.AppSession;

/**
 * The member's transactions as the server lists them.
 */
public class HistoryActivity extends AppCompatActivity {
    public ArrayAdapter<String> transactions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Transecton_History);
        ListView list = new ListView(this);
        transactions = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(transactions);
        setContentView(list);
        AppSession.fetch(this, "historyapi.aspx?MemberId=" + Uri.encode(AppSession.memberId), answer -> {
            JSONArray records = answer.optJSONArray("Transactions");
            for (int i = 0; records != null && i < records.length(); i++) {
                JSONObject t = records.optJSONObject(i);
                transactions.add(t.optString("Date") + "  " + t.optString("Type") + "  " + t.optString("Amount") + "  "
                        + t.optString("Status") + "\n" + t.optString("TxnId"));
            }
        });
    }
}
