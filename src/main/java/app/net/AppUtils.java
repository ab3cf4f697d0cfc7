/*
 * Static helpers shared by the networking and UI code: one tracked progress dialog, date and
 * amount formatting, an uppercase MD5 hex digest, device and SDK identity values that HttpRequests
 * sends as headers, a flag read from SessionStore preferences, and Gson parsing of response
 * streams. showProgress and hideProgress both work through the single static progressDialog field,
 * so showing a new dialog first dismisses the tracked one. parseResponse turns any parsing failure
 * into a ClientException built from string resources and records the raw error in
 * Messages.errormsg. The SDK version values are fixed constants.
 */
package app.net;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import app.common.Messages;
import app.matm.sdk.R;

import app.matm.sdk.dialog.MessageDialog;
import app.matm.sdk.storage.SessionStore;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppUtils {
    /**
     * One Gson instance reused by parseResponse for every response.
     */
    public static Gson gson = new Gson();
    /**
     * Holds the dialog last created by showProgress; hideProgress can dismiss only this one, and
     * the reference stays set after dismissal until the next showProgress replaces it.
     */
    public static ProgressDialog progressDialog;

    public static void hideProgress() {
        // The null check covers calls made before any showProgress, and the isShowing check makes
        // repeated calls harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static String formatDate(Date date, String myDateFormat) {
        // A new formatter is built per call and uses the default locale and time zone; an invalid
        // pattern makes the constructor throw IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(myDateFormat);
        return formatter.format(date);
    }

    public static String formatAmount(double amount) {
        // DecimalFormat uses only the interval after the last grouping separator, so this pattern
        // groups in threes with two fixed decimals: 1234567.5 gives "1,234,567.50" and 5 gives
        // "5.00".
        DecimalFormat formatter = new DecimalFormat("#,##,##,##0.00");
        return formatter.format(amount);
    }

    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // getBytes() uses the platform default charset, so for non-ASCII text the digest
            // depends on that encoding.
            md.update(message.getBytes());
            byte[] digest = md.digest();
            // Signum 1 reads the 16 digest bytes as a positive number, so a leading 1 bit never
            // produces a minus sign.
            BigInteger bigInt = new BigInteger(1, digest);
            String hashtext = bigInt.toString(16);
            // Now we need to zero pad it if you actually want the full 32
            // chars.
            while (hashtext.length() < 32) {
                // toString(16) drops leading zeros: a digest whose first byte is 0x0a yields 31
                // hex digits, and one zero is prepended here to reach 32.
                hashtext = "0" + hashtext;
            }
            return hashtext.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, so callers must handle null.
        return null;
    }

    public static ProgressDialog showProgress(Context context) {
        // Dismisses the dialog still tracked before its reference is overwritten, since it could
        // not be reached through hideProgress afterwards.
        hideProgress();
        progressDialog = new ProgressDialog(context, R.style.StyledDialog);
        SpannableString message = new SpannableString("Loading. Please wait...");
        // The span covers the full text, so the whole message is drawn black.
        message.setSpan(new ForegroundColorSpan(Color.BLACK), 0, message.length(), 0);
        progressDialog.setMessage(message);
        // Back presses and outside taps cannot close it, so hideProgress must be called once the
        // work ends.
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Gets the MAC address of the device
     *
     * @param context
     * @return String with the MAC address. This string looks like
     *         AA:AA:AA:AA:AA:AA) if the device has wifi. Returns empty string if
     *         no address is reported
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String address = wifi.getConnectionInfo().getMacAddress();
        if (address == null) {
            address = "";
        }
        return address;
    }

    /**
     * @return Version Code of the SDK, sent to the server as "sdKVersionCode"
     */
    public static String getVersionCode() {
        // Fixed value "1", logged on every call, so the isNotBlank checks around it in
        // HttpRequests always pass.
        String versionCode = String.valueOf(1);
        Log.d("FingPay", "Version Code : "+versionCode);
        return versionCode;
    }

    public static String getVersionName() {
        // Fixed "1.0", sent by HttpRequests as the sdkVersion header.
        String versionName = "1.0";
        Log.d("FingPay", "Version Name : "+versionName);
        return versionName;
    }

    /**
     * will return true if gzip is enabled, false otherwise
     *
     * @param context
     * @return boolean
     */
    public static boolean isGzipEnabled(Context context) {
        boolean gzip = false;
        SessionStore sessionstore = new SessionStore(context);
        String gzipStatus = sessionstore.prefs.get("GZIP_ENABLED");
        if (isNotBlank(gzipStatus)) {
            // Only a case-insensitive "TRUE" enables gzip; a missing, blank or other value such as
            // "yes" leaves it false.
            if (gzipStatus.equalsIgnoreCase("TRUE")) {
                gzip = true;
            }
        }
        return gzip;
    }

    /**
     * @param list ArrayList list to be checked
     * @return true if list is not empty i.e. size greater than 0
     */
    public static boolean isNotEmpty(ArrayList<?> list) {
        boolean flag = false;
        // A null list counts as empty, so callers need no separate null check.
        if (list != null && list.size() > 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * @param string
     * @return true if string is not null and not only whitespace
     */
    public static boolean isNotBlank(String string) {
        boolean flag = false;
        // Trimming makes null, "" and "   " all give false, while " a " gives true.
        if (string != null && string.trim().length() > 0) {
            flag = true;
        }
        return flag;
    }

    public static Object parseResponse(InputStream serverResponse, Class<?> clazz, Context context) throws Exception {
        Object object;
        try {
            Log.d("FingPay", "Parsing Method");
            // The stream is decoded with the platform default charset; closing it is left to the
            // caller.
            InputStreamReader isr = new InputStreamReader(serverResponse);
            object = gson.fromJson(isr, clazz);
            return object;
        } catch (Exception e) {
            Log.d("FingPay", e.toString());
            // The raw exception text goes to the shared Messages.errormsg, while the thrown
            // exception carries only the localized resource strings.
            Messages.errormsg = e.toString();
            throw new ClientException(context.getString(R.string.parse_display_msg), context.getString(R.string.parse_detailed_msg));
        }
    }

    public static void showAlertDialog(Activity activity, String message, boolean error, boolean finishActivity, boolean isShowHomeButton) {
        Dialog dialog = new MessageDialog(activity, message, error, finishActivity, isShowHomeButton);
        dialog.setTitle(activity.getResources().getString(R.string.alert_dialog_title));
        dialog.show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void saveCurrentDate(Context ctx, String prefKey) {
        // Today's date as zero-padded year-month-day text in the default time zone, so comparing
        // stored strings matches calendar order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(new Date());
        SessionStore sessionstore = new SessionStore(ctx);
        sessionstore.prefs.put(prefKey, dateString);
    }

}
