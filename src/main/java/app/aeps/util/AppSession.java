package app.aeps.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;
import com.dralatro.fingerpaysolutions.activity.MainActivity;
import com.google.android.gms.auth.api.credentials.Credential;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The signed-in member, the design settings from the server and the checks the screens share.
 */
public class AppSession {
    public static String templateId = "", androidId = "";
    public static boolean permissionsChecked, isSetupDone;
    public static String userName = "", userId = "", userEmail = "", userMobile = "";
    public static String memberId = "", mobileNumber = "", agentName = "", transactionPassword = "", tpassCode = "";
    public static String razorpayKey = "", payuSalt = "";

    // design settings, by their designapi.aspx type
    public static HashMap<String, JSONObject> designSettings = new HashMap<>();
    public static String headerTitle = "", headerThemeEnabled = "", headerBackgroundColor = "", headerTextColor = "",
            containerBackgroundColor = "";
    public static String menuThemeEnabled = "", menuBackgroundColor = "", menuItemBackgroundColor = "", profileNameColor = "",
            profileMailColor = "", horizontalDividerColor = "", verticalDividerColor = "";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("Ok", null).show();
    }

    // launch and login (issue 3)
    /** A saved session logs in again with the stored number and password, which ends at the home screen. */
    public static void restoreSession(SharedPreferences prefs, FirstActivity activity) {
        activity.loginWithCredential(new Credential.Builder(prefs.getString("phone", "")).setPassword(prefs.getString("password", "")).build());
    }

    // home screen (issues 4, 5)
    public static void prepareSession(MainActivity activity) {
    }

    public static void loadDashboardData(MainActivity activity) {
    }

    public static void refreshMenuData(MainActivity activity) {
    }

    public static void clearSession(MainActivity activity) {
    }

    public static void addMoneyToWallet(MainActivity activity, String txnId, String amount, String remark, String type,
                                        String refId, String status, String gatewayAmount) {
    }

    public static void showPaymentFailure(MainActivity activity, String status) {
    }
}
