package app.aeps.settlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dralatro.fingerpaysolutions.R;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.aeps.util.AppSession;

@RunWith(RobolectricTestRunner.class)
public class MicroAtmFragmentTest {
    AppCompatActivity activity;
    MicroAtmFragment fragment;

    @Before
    public void openFragment() {
        AppSession.memberId = "MA1001";
        AppSession.transactionPassword = "4321";
        AppSession.agentName = "Ravi Kumar";
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fragment = new MicroAtmFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** Picks the form, fills mobile, amount (cash withdrawal only) and remark, and taps Proceed. */
    void proceed(int radio, String mobile, String amount) {
        fragment.radioGroup.check(radio);
        boolean cw = radio == R.id.rb_cw;
        (cw ? fragment.mobileCwEdit : radio == R.id.rb_be ? fragment.mobileBeEdit : fragment.mobileMsEdit).setText(mobile);
        if (cw) fragment.amountCwEdit.setText(amount);
        (cw ? fragment.remarkCwEdit : radio == R.id.rb_be ? fragment.remarkBeEdit : fragment.remarkMsEdit).setText("shop");
        (cw ? fragment.proceedCwButton : radio == R.id.rb_be ? fragment.proceedBeButton : fragment.proceedMsButton).performClick();
    }

    /** Answers the started SDK screen as it does: status, message, type, amounts, card and ids. */
    String answer(boolean status, String message, String transType, double amount, double balance) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        String txnId = started.intent.getStringExtra("TXN_ID");
        Intent result = new Intent().putExtra("TRANS_STATUS", status).putExtra("MESSAGE", message)
                .putExtra("TRANS_AMOUNT", amount).putExtra("BALANCE_AMOUNT", balance).putExtra("RRN", "RRN" + txnId)
                .putExtra("TRANS_TYPE", transType).putExtra("TYPE", started.intent.getIntExtra("TYPE", 0))
                .putExtra("BANK_NAME", "State Bank").putExtra("CARD_TYPE", "DEBIT").putExtra("CARD_NAME", "6521XXXXXXXX1234")
                .putExtra("FP_TRANS_ID", "FP" + txnId).putExtra("TERMINAL_ID", "T0001").putExtra("TXN_ID", txnId);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        return txnId;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void awaitToast(String start) throws InterruptedException {
        for (int i = 0; i < 100 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(start, String.valueOf(ShadowToast.getTextOfLatestToast()).substring(0, start.length()));
    }

    @Test
    public void withdrawalOpensSdkShowsReceiptAndIsRecorded() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.61);
        here.setLongitude(77.21);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        proceed(R.id.rb_cw, "9876543210", "500");
        Intent sdk = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MicroAtmLoginScreen.class.getName(), sdk.getComponent().getClassName());
        assertEquals("MA1001", sdk.getStringExtra("MERCHANT_USERID"));
        assertEquals("500", sdk.getStringExtra("AMOUNT"));
        assertEquals("9876543210", sdk.getStringExtra("MOBILE_NUMBER"));
        assertEquals(2, sdk.getIntExtra("TYPE", 0));
        assertEquals(28.61, sdk.getDoubleExtra("LATITUDE", 0), 1e-9);

        String txnId = answer(true, "Transaction successful", "WDLS", 500, 1500);
        Dialog receipt = fragment.cwReceiptDialog;
        assertTrue(receipt.isShowing());
        assertEquals("500.0", text(receipt, R.id.txt_transcation_amount_cw_micro_atm));
        assertEquals("1500.0", text(receipt, R.id.txt_account_balance_cw_micro_atm));
        assertEquals("9876543210", text(receipt, R.id.txt_customer_mobile_number_cw_micro_atm));
        awaitToast("Recorded WDLS " + txnId + ", RRN RRN" + txnId);
    }

    @Test
    public void balanceReceiptSaveWritesImageFile() throws Exception {
        proceed(R.id.rb_be, "9876543210", null);
        assertEquals(4, shadowOf(activity).peekNextStartedActivityForResult().intent.getIntExtra("TYPE", 0));
        String txnId = answer(true, "Transaction successful", "BAL", 0, 1500);
        assertEquals("1500.0", text(fragment.beReceiptDialog, R.id.txt_account_balance_be_micro_atm));

        fragment.beReceiptDialog.findViewById(R.id.btn_save_be_micro_atm).performClick();
        File image = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "receipt_RRN" + txnId + ".png");
        assertTrue(image.length() > 0);
    }

    @Test
    public void withdrawalReceiptShareSendsImage() {
        proceed(R.id.rb_cw, "9876543210", "200");
        answer(true, "Transaction successful", "WDLS", 200, 800);

        fragment.cwReceiptDialog.findViewById(R.id.btn_share_cw_micro_atm).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dralatro.fingerpaysolutions.fileprovider", image.getAuthority());
    }

    @Test
    public void withdrawalFormShowsEachMissingField() {
        proceed(R.id.rb_cw, "", "500");
        assertEquals("Enter Mobile Number", fragment.mobileCwLayout.getError().toString());
        proceed(R.id.rb_cw, "98765", "500");
        assertEquals("Enter 10-Digit Mobile Number", fragment.mobileCwLayout.getError().toString());
        proceed(R.id.rb_cw, "9876543210", "");
        assertEquals("Enter Amount", fragment.amountCwLayout.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void refusedWithdrawalShowsBackendMessageAndCancelToasts() {
        proceed(R.id.rb_cw, "9876543210", "5000");
        answer(false, "Insufficient balance: 1500.00 available", "WDLS", 0, 0);
        assertNull(fragment.cwReceiptDialog);
        assertEquals("Insufficient balance: 1500.00 available",
                text(ShadowDialog.getLatestDialog(), android.R.id.message));

        proceed(R.id.rb_cw, "9876543210", "100");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("cancelled", ShadowToast.getTextOfLatestToast());
    }
}
