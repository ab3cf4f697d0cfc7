/*
 * Holds process-wide state and helpers in static fields: the signed-in member, gateway keys and
 * design settings. Every backend call goes through fetch, which adds the API base and hands over
 * the first record of a JSON array. prepareSession fills the gateway keys and loadDashboardData
 * fills the balance and profile. showBalance writes a balance to every view that shows it, and
 * addMoneyToWallet credits a finished payment. The fields last until the process ends or
 * clearSession empties the member fields.
 */
package app.aeps.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;
import com.dralatro.fingerpaysolutions.activity.MainActivity;
import com.google.android.gms.auth.api.credentials.Credential;

import org.json.JSONObject;

import java.util.HashMap;

import app.aeps.settlement.WalletFragment;

/**
 * The signed-in member, the design settings from the server and the checks the screens share.
 */
public class AppSession {
    /**
     * Every String starts as "", so reads before sign-in give empty text, not null.
     */
    public static String templateId = "", androidId = "";
    public static boolean permissionsChecked, isSetupDone;
    public static String userName = "", userId = "", userEmail = "", userMobile = "";
    /**
     * memberId is added to every backend page below, so it must be set before those calls.
     */
    public static String memberId = "", mobileNumber = "", agentName = "", transactionPassword = "", tpassCode = "";
    public static String razorpayKey = "", payuSalt = "";

    // design settings, by their designapi.aspx type
    public static HashMap<String, JSONObject> designSettings = new HashMap<>();
    public static String headerTitle = "", headerThemeEnabled = "", headerBackgroundColor = "", headerTextColor = "",
            containerBackgroundColor = "";
    public static String menuThemeEnabled = "", menuBackgroundColor = "", menuItemBackgroundColor = "", profileNameColor = "",
            profileMailColor = "", horizontalDividerColor = "", verticalDividerColor = "";

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo is null with no network, so both no network and a network that is
        // not connected give false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showMessage(Activity activity, String message) {
        // The Ok button has a null listener, so it only closes the dialog. The activity must still
        // be alive to show it.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("Ok", null).show();
    }

    /** A saved session logs in again with the stored number and password, which ends at the home screen. */
    public static void restoreSession(SharedPreferences prefs, FirstActivity activity) {
        // Missing keys give empty strings for both number and password.
        activity.loginWithCredential(new Credential.Builder(prefs.getString("phone", "")).setPassword(prefs.getString("password", "")).build());
    }

    /**
     * The base ends with a slash, so the pages handed to fetch are written without one.
     */
    public static final String API = "https://payments.example/api/";
    public static String payuKey = "";

    /** Gets a page of the app backend and hands its first record to the listener; a failed call shows as a toast. */
    public static void fetch(final Context context, String page, final Response.Listener<JSONObject> listener) {
        // optJSONObject(0) passes null to the listener when the array is empty or its first
        // element is not an object. The failure toast shows the error's toString.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, API + page, null, response -> listener.onResponse(response.optJSONObject(0)),
                error -> Toast.makeText(context, "Server not reachable: " + error, Toast.LENGTH_SHORT).show());
        // A new request queue is built on every call.
        Volley.newRequestQueue(context).add(request);
    }

    /** Loads the payment gateway keys that the wallet's Add Money uses. */
    public static void prepareSession(MainActivity activity) {
        // optString turns a missing key into "", so an answer without a key clears the old value
        // rather than keeping it.
        fetch(activity, "gatewayapi.aspx?MemberId=" + Uri.encode(memberId), gateway -> {
            razorpayKey = gateway.optString("RazorpayKey");
            payuKey = gateway.optString("PayuKey");
            payuSalt = gateway.optString("PayuSalt");
        });
    }

    /** Shows the member's wallet balance, news and profile on the home screen. */
    public static void loadDashboardData(MainActivity activity) {
        // newsText must already exist, since it is set without a check. The name and mail views
        // may be null and are skipped.
        fetch(activity, "dashboardapi.aspx?MemberId=" + Uri.encode(memberId), dashboard -> {
            showBalance(activity, dashboard.optString("Wallet_Balance"));
            activity.newsText.setText(dashboard.optString("News"));
            for (TextView name : new TextView[]{activity.proName, activity.navProfileName}) {
                if (name != null) name.setText(dashboard.optString("Name"));
            }
            for (TextView mail : new TextView[]{activity.proMail, activity.navProfileMail}) {
                if (mail != null) mail.setText(dashboard.optString("Email"));
            }
        });
    }

    /** Shows the balance in the home screen's bar and on the Wallet screen when it is open. */
    public static void showBalance(MainActivity activity, String balance) {
        // Null views are skipped, so screens without some of these bars still work. Each view gets
        // a currency symbol, a space and the balance as sent.
        for (TextView view : new TextView[]{activity.walletBalance, activity.walletBalance_1, activity.walletBalance_2,
                activity.walletBalance_3, activity.walletBalance_5}) {
            if (view != null) view.setText("\u20B9 " + balance);
        }
        // Only a Wallet screen added under the tag "Wallet" is found. Its balanceText gets the
        // bare value without the symbol, and stays untouched before its view exists.
        WalletFragment wallet = (WalletFragment) activity.getSupportFragmentManager().findFragmentByTag("Wallet");
        if (wallet != null && wallet.balanceText != null) wallet.balanceText.setText(balance);
    }

    public static void refreshMenuData(MainActivity activity) {
        // Only reloads the dashboard record; no other menu data is fetched.
        loadDashboardData(activity);
    }

    public static void clearSession(Context context) {
        // Clears only identity fields. Gateway keys, design settings, templateId, androidId and
        // the two flags keep their values.
        userName = userId = userEmail = userMobile = "";
        memberId = mobileNumber = agentName = transactionPassword = tpassCode = "";
    }

    /** Credits the paid amount to the member's wallet on the server and shows the new balance. */
    public static void addMoneyToWallet(MainActivity activity, String txnId, String amount, String remark, String type,
                                        String refId, String status, String gatewayAmount) {
        // Every value is Uri.encoded, so remarks or ids with spaces or '&' stay inside their
        // parameter.
        fetch(activity, "addmoney.aspx?MemberId=" + Uri.encode(memberId) + "&TxnId=" + Uri.encode(txnId) + "&Amount=" + Uri.encode(amount)
                + "&Remark=" + Uri.encode(remark) + "&Type=" + Uri.encode(type) + "&RefId=" + Uri.encode(refId)
                + "&Status=" + Uri.encode(status) + "&PgAmount=" + Uri.encode(gatewayAmount), answer -> {
            // The balance changes only when Status is True; the server's message is shown either
            // way.
            if (answer.optString("Status").equalsIgnoreCase("True")) showBalance(activity, answer.optString("Wallet_Balance"));
            showMessage(activity, answer.optString("Message"));
        });
    }

    public static void showPaymentFailure(MainActivity activity, String status) {
        // The status is appended as given; an empty one leaves only the fixed text.
        showMessage(activity, "Payment not completed: " + status);
    }
}
