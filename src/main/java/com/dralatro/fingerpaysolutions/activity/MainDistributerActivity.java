/*
 * Shows the signed-in member's name, role and wallet balance from the dashboard endpoint, and puts
 * logout behind a confirmation dialog. logoutUser queues the server logout, clears AppSession, and
 * removes the saved login keys from the same preferences file that GpsTrackerAlarmReceiver reads.
 * It then restarts at FirstActivity in a fresh task.
 */
package com.dralatro.fingerpaysolutions.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.dralatro.fingerpaysolutions.R;

import app.aeps.util.AppSession;
import app.aeps.util.LogoutErrorListener;
import app.aeps.util.LogoutSuccessListener;

/**
 * The distributor's home (Distributor, Master Distributor, State Head): name, role, wallet balance, logout.
 */
public class MainDistributerActivity extends AppCompatActivity {
    public TextView nameText, roleText, balanceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_distributer);
        nameText = findViewById(R.id.txt_name);
        roleText = findViewById(R.id.txt_role);
        balanceText = findViewById(R.id.txt_balance);
        // "Yes" is wired as the negative button and is the only one that runs logoutUser. "No" has
        // a null listener, so it only dismisses the dialog.
        findViewById(R.id.btn_logout).setOnClickListener(v -> new AlertDialog.Builder(this).setTitle("Logout!!")
                .setMessage("Are you sure you want to exit.").setPositiveButton("No", null)
                .setNegativeButton("Yes", (dialog, which) -> logoutUser()).show());
        // The callback gets the member JSON object. optString yields "" for a missing key, so an
        // absent field shows as empty text, or as a bare rupee sign for the balance.
        AppSession.fetch(this, "dashboardapi.aspx?MemberId=" + Uri.encode(AppSession.memberId), member -> {
            nameText.setText(member.optString("Name"));
            roleText.setText(member.optString("Role"));
            balanceText.setText("\u20B9 " + member.optString("Wallet_Balance"));
        });
    }

    /** Logs out on the server, forgets the session and the saved login, and goes back to the welcome screen. */
    public void logoutUser() {
        // This only queues the request. The lines below run at once without waiting for its
        // answer, so the success and error listeners run after the session is already cleared.
        Volley.newRequestQueue(this).add(new JsonArrayRequest(Request.Method.GET, AppSession.API + "logout.aspx?MobileNo=" + AppSession.userMobile,
                null, new LogoutSuccessListener(), new LogoutErrorListener(this)));
        AppSession.clearSession(this);
        SharedPreferences.Editor editor = getSharedPreferences("com.example.wallet.gpstracker.prefs", MODE_PRIVATE).edit();
        // Only these six keys go. Other keys in the file, such as the tracking values the alarm
        // receiver uses, are kept.
        for (String key : new String[]{"name", "id", "email", "phone", "password", "isLogged"}) editor.remove(key);
        editor.apply();
        AppSession.isSetupDone = true;
        // NEW_TASK together with CLEAR_TASK drops this screen and everything under it, so back
        // cannot return to the dashboard.
        startActivity(new Intent(this, FirstActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
