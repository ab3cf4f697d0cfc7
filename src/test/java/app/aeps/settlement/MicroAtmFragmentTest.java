/*
 * Drives the micro ATM fragment's withdrawal, balance-enquiry and mini-statement forms under
 * Robolectric. proceed fills one form and taps its button, which makes the fragment start an SDK
 * screen for a result. That screen is then answered in one of two ways: answer builds the result
 * intent by hand, while throughSdk runs the real SDK screen against the simulator's shadows. The
 * fragment turns the result into receipt or message dialogs, which the tests read through text.
 * Every result is followed by idling the main looper, because dialogs and toasts are posted to the
 * main thread and would not exist yet otherwise.
 */
package app.aeps.settlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dralatro.fingerpaysolutions.R;
import com.dralatro.fingerpaysolutions.activity.FirstActivityLoginTest;
import com.dralatro.fingerpaysolutions.activity.MainActivity;
import com.dralatro.fingerpaysolutions.activity.MainActivityTest;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import com.fingpay.microatmsdk.MicroAtmLoginScreenTest;
import com.fingpay.microatmsdk.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.aeps.util.AppSession;
import simulator.PeerBluetoothDevice;
import simulator.TerminalUsbConnection;

@RunWith(RobolectricTestRunner.class)
public class MicroAtmFragmentTest {
    /**
     * Shared by all helpers. The end-to-end test reassigns both to the home activity and the
     * fragment it opened, so that proceed, answer and throughSdk act on those instead.
     */
    AppCompatActivity activity;
    MicroAtmFragment fragment;

    @Before
    public void openFragment() {
        AppSession.memberId = "MA1001";
        AppSession.transactionPassword = "4321";
        AppSession.agentName = "Ravi Kumar";
        // The AppSession statics are written before the fragment is attached, so they are already
        // in place whenever the fragment reads them.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // From here on, this activity's LocationManager reports the GPS provider as enabled.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fragment = new MicroAtmFragment();
        // commitNow attaches the fragment synchronously, so its views and fields exist as soon as
        // setup returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** Picks the form, fills mobile, amount (cash withdrawal only) and remark, and taps Proceed. */
    void proceed(int radio, String mobile, String amount) {
        fragment.radioGroup.check(radio);
        // The nested conditionals pick the withdrawal, balance or mini-statement widgets by radio
        // id. Any id other than rb_cw and rb_be falls through to the mini-statement fields. Only
        // the withdrawal form takes an amount, so amount may be null for the other two.
        boolean cw = radio == R.id.rb_cw;
        (cw ? fragment.mobileCwEdit : radio == R.id.rb_be ? fragment.mobileBeEdit : fragment.mobileMsEdit).setText(mobile);
        if (cw) fragment.amountCwEdit.setText(amount);
        (cw ? fragment.remarkCwEdit : radio == R.id.rb_be ? fragment.remarkBeEdit : fragment.remarkMsEdit).setText("shop");
        (cw ? fragment.proceedCwButton : radio == R.id.rb_be ? fragment.proceedBeButton : fragment.proceedMsButton).performClick();
    }

    /** Answers the started SDK screen as it does: status, message, type, amounts, card and ids. */
    String answer(boolean status, String message, String transType, double amount, double balance) {
        // getNextStartedActivityForResult removes the pending start, so each call consumes exactly
        // one Proceed. If nothing was started it returns null, and the next line throws
        // NullPointerException.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        String txnId = started.intent.getStringExtra("TXN_ID");
        // The reply echoes the request's TXN_ID and TYPE and derives RRN and FP_TRANS_ID from the
        // TXN_ID. For a TXN_ID of X, the RRN is RRNX, and the saved receipt becomes
        // receipt_RRNX.png.
        Intent result = new Intent().putExtra("TRANS_STATUS", status).putExtra("MESSAGE", message)
                .putExtra("TRANS_AMOUNT", amount).putExtra("BALANCE_AMOUNT", balance).putExtra("RRN", "RRN" + txnId)
                .putExtra("TRANS_TYPE", transType).putExtra("TYPE", started.intent.getIntExtra("TYPE", 0))
                .putExtra("BANK_NAME", "State Bank").putExtra("CARD_TYPE", "DEBIT").putExtra("CARD_NAME", "6521XXXXXXXX1234")
                .putExtra("FP_TRANS_ID", "FP" + txnId).putExtra("TERMINAL_ID", "T0001").putExtra("TXN_ID", txnId);
        // The result is delivered with RESULT_OK against the very intent that was started, so it
        // matches the pending request.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        return txnId;
    }

    /**
     * Reads a TextView inside a dialog by id. If the view is missing or not a TextView, the call
     * throws, and the test fails at that point.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Runs the SDK screen the fragment started, the simulated reader reading the card, and hands its result back; the TXN_ID. */
    String throughSdk(String pan) throws Exception {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Unlike answer, the result code and intent come from whatever the SDK screen set after
        // MicroAtmLoginScreenTest.run drove it with the given card number.
        MicroAtmLoginScreen sdk = MicroAtmLoginScreenTest.run(started.intent, pan);
        shadowOf(activity).receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The TXN_ID is read from the request, because the fragment, not the SDK, creates it.
        return started.intent.getStringExtra("TXN_ID");
    }

    /**
     * The Config installs the simulator's shadows for the Bluetooth device and USB connection
     * classes that the SDK screen goes through.
     */
    @Test
    @Config(shadows = {PeerBluetoothDevice.class, TerminalUsbConnection.class})
    public void withdrawalThenBalanceEnquiryAndMiniStatementFromServicesThroughTheSdkAreShownAndRecorded() throws Exception {
        MainActivityTest.logIn("MA1001", "Ravi Kumar", "ravi@shop.example", "9876543210");
        AppSession.transactionPassword = AppSession.tpassCode = "4321";
        // Logs in and opens home, then reaches the fragment through the services button, just as a
        // user would.
        MainActivity home = MainActivityTest.open("1");
        // GPS is enabled again here because home is a different activity from the one built in
        // openFragment.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home.servicesFragment.getView().findViewById(R.id.btn_micro_atm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity = home;
        // The fragment is found by its "MicroAtm" tag, and the helpers are pointed at home.
        fragment = (MicroAtmFragment) home.getSupportFragmentManager().findFragmentByTag("MicroAtm");

        proceed(R.id.rb_cw, "9876543210", "500");
        String txnId = throughSdk("4213560012345678");
        assertTrue(fragment.cwReceiptDialog.isShowing());
        assertEquals("500.0", text(fragment.cwReceiptDialog, R.id.txt_transcation_amount_cw_micro_atm));
        assertEquals("1500.0", text(fragment.cwReceiptDialog, R.id.txt_account_balance_cw_micro_atm));
        // Recording happens after the receipt is shown, so the test polls for the toast whose text
        // begins with the WDLS type and this TXN_ID.
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Recorded WDLS " + txnId + ", RRN "));
        // the record names the card's bank whole and keeps the transaction password out of the URL
        String record = FirstActivityLoginTest.logged("microatmrecordapi.aspx").stream().filter(l -> l.contains(txnId)).findFirst().get();
        // The log line must be a POST, contain no tpass, and carry the bank name percent-encoded
        // between parameter separators, with each space as %20 and the & as %26.
        assertTrue(record, record.startsWith("POST ") && !record.contains("tpass") && record.contains("&BANK_NAME=Jammu%20%26%20Kashmir%20Bank&"));

        proceed(R.id.rb_be, "9876543210", null);
        // peek leaves the start pending, so throughSdk can still consume it.
        assertEquals("", shadowOf(activity).peekNextStartedActivityForResult().intent.getStringExtra("AMOUNT"));
        throughSdk("4213560012345678");
        assertEquals("1500.0", text(fragment.beReceiptDialog, R.id.txt_account_balance_be_micro_atm));

        // the mini statement: shown, and recorded with its line breaks
        proceed(R.id.rb_ms, "9876543210", null);
        String miniTxnId = throughSdk("4213560012345678");
        // The mini statement appears in a plain dialog with a message view. (?s) lets .* span line
        // breaks, and matches needs the whole text, so the message must end with the earlier
        // withdrawal of 500.0.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(android.R.id.message) instanceof TextView
                && text(d, android.R.id.message).matches("(?s)Mini statement:\n.*ATM WDL DR 500\\.0")));
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Recorded MINI " + miniTxnId + ", RRN "));
    }

    @Test
    public void balanceReceiptSaveWritesImageFile() throws Exception {
        proceed(R.id.rb_be, "9876543210", null);
        // The balance form starts the SDK with TYPE 4.
        assertEquals(4, shadowOf(activity).peekNextStartedActivityForResult().intent.getIntExtra("TYPE", 0));
        String txnId = answer(true, "Transaction successful", "BAL", 0, 1500);
        assertEquals("1500.0", text(fragment.beReceiptDialog, R.id.txt_account_balance_be_micro_atm));

        fragment.beReceiptDialog.findViewById(R.id.btn_save_be_micro_atm).performClick();
        // The file name comes from the RRN the reply built, RRN plus TXN_ID, in the app's external
        // Pictures directory. A non-zero length shows the image was actually written.
        File image = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "receipt_RRN" + txnId + ".png");
        assertTrue(image.length() > 0);
    }

    @Test
    public void withdrawalReceiptShareSendsImage() {
        proceed(R.id.rb_cw, "9876543210", "200");
        answer(true, "Transaction successful", "WDLS", 200, 800);

        fragment.cwReceiptDialog.findViewById(R.id.btn_share_cw_micro_atm).performClick();
        // Share starts a chooser, so the ACTION_SEND intent is found inside its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content Uri through the app's FileProvider authority.
        assertEquals("com.dralatro.fingerpaysolutions.fileprovider", image.getAuthority());
    }

    @Test
    public void withdrawalFormShowsEachMissingField() {
        // Each call leaves exactly one field bad, so the error read belongs to that field. Five
        // digits fails the ten-digit check.
        proceed(R.id.rb_cw, "", "500");
        assertEquals("Enter Mobile Number", fragment.mobileCwLayout.getError().toString());
        proceed(R.id.rb_cw, "98765", "500");
        assertEquals("Enter 10-Digit Mobile Number", fragment.mobileCwLayout.getError().toString());
        proceed(R.id.rb_cw, "9876543210", "");
        assertEquals("Enter Amount", fragment.amountCwLayout.getError().toString());
        // None of the three invalid submissions started the SDK screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void refusedWithdrawalShowsBackendMessageAndCancelToasts() {
        proceed(R.id.rb_cw, "9876543210", "5000");
        // A reply with TRANS_STATUS false never builds cwReceiptDialog. Instead, its MESSAGE is
        // shown word for word in a plain dialog.
        answer(false, "Insufficient balance: 1500.00 available", "WDLS", 0, 0);
        assertNull(fragment.cwReceiptDialog);
        assertEquals("Insufficient balance: 1500.00 available",
                text(ShadowDialog.getLatestDialog(), android.R.id.message));

        proceed(R.id.rb_cw, "9876543210", "100");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with null data ends in a "cancelled" toast rather than a dialog.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("cancelled", ShadowToast.getTextOfLatestToast());
    }
}
