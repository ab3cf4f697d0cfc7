/*
 * Robolectric tests that drive AepsSettlementFragment against a backend that answers with fixed
 * data for each member and writes the SMS it sends to target/server.log. Most tests call open,
 * which sets the AppSession values, hosts the fragment in a bare AppCompatActivity and waits until
 * no ProgressDialog is showing. Wait.until polls a condition, and the tests use it before reading
 * recycler rows or dialogs that appear only after network replies.
 */
package app.aeps.settlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dralatro.fingerpaysolutions.R;
import com.dralatro.fingerpaysolutions.activity.MainActivity;
import com.dralatro.fingerpaysolutions.activity.MainActivityTest;
import com.fingpay.microatmsdk.Wait;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import app.aeps.util.AppSession;

@RunWith(RobolectricTestRunner.class)
public class AepsSettlementFragmentTest {
    private AppCompatActivity activity;
    private AepsSettlementFragment fragment;

    /** Opens the screen for a signed-in member (login fills these session values) and waits out its loader. */
    private void open(String memberId, String mobileNumber, String tpassCode) throws InterruptedException {
        AppSession.memberId = memberId;
        AppSession.mobileNumber = mobileNumber;
        AppSession.tpassCode = tpassCode;
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompat views need an AppCompat theme when the
        // activity is created.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        fragment = new AepsSettlementFragment();
        // commitNow attaches the fragment synchronously, so its views exist before the wait
        // begins.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Wait.until(() -> !loading());
    }

    /**
     * getShownDialogs keeps every dialog shown so far, so isShowing is what skips the ones already
     * dismissed.
     */
    private static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    private static String message(Dialog dialog) {
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        // Returns "" when there is no dialog or no message view, so the comparisons inside
        // Wait.until do not throw before a dialog appears.
        return text == null ? "" : text.getText().toString();
    }

    private String rowText(int position, int id) {
        // findViewHolderForAdapterPosition is null until the row is laid out, so callers wait for
        // it first.
        return ((TextView) fragment.beneficiaryRecycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void pickBank(int position) throws InterruptedException {
        Wait.until(() -> fragment.bankSpinner.getAdapter() != null);
        fragment.bankSpinner.setSelection(position);
        // Running the looper for 50 ms lets the posted selection callback run, which fills the
        // IFSC field for the chosen bank.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void servicesOpensTheScreenListingTheMembersBeneficiaries() throws Exception {
        MainActivityTest.logIn("MA1001", "Ravi Kumar", "ravi@shop.example", "9876543210");
        AppSession.transactionPassword = AppSession.tpassCode = "4321";
        MainActivity home = MainActivityTest.open("1");
        home.servicesFragment.getView().findViewById(R.id.btn_aeps_settlement).performClick();
        // Idling runs the fragment transaction, so the fragment can be found by its
        // "AepsSettlement" tag.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (AepsSettlementFragment) home.getSupportFragmentManager().findFragmentByTag("AepsSettlement");
        // Waits for the second row so that rows 0 and 1 both exist for the asserts.
        Wait.until(() -> fragment.beneficiaryRecycler.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Asha Devi", rowText(0, R.id.txt_beneficiary_name));
        assertEquals("50100123456789", rowText(0, R.id.txt_beneficiary_account_number));
        assertEquals("SBIN0004567", rowText(1, R.id.txt_beneficiary_ifsc));
        assertEquals(View.VISIBLE, fragment.beneficiaryListPanel.getVisibility());
    }

    @Test
    public void bankSpinnerFillsAndPickingABankShowsItsIfsc() throws Exception {
        open("MA1001", "9876543210", "4321");
        fragment.showBeneficiaryButton.performClick();
        pickBank(2);
        // Expects five spinner entries, and expects the pick at position 2 to reveal the IFSC
        // field already filled.
        assertEquals(5, fragment.bankSpinner.getAdapter().getCount());
        assertEquals("State Bank of India", fragment.bankSpinner.getSelectedItem());
        assertEquals(View.VISIBLE, fragment.ifscLayout.getVisibility());
        assertEquals("SBIN0000001", fragment.ifscEdit.getText().toString());
    }

    @Test
    public void addingABeneficiaryListsItAfterTheReload() throws Exception {
        open("DS2001", "9123456780", "5678");
        fragment.showBeneficiaryButton.performClick();
        fragment.accountHolderEdit.setText("Meena Rao");
        fragment.accountNumberEdit.setText("123456789012");
        pickBank(1);
        fragment.addBeneficiaryButton.performClick();
        // Waits for the reloaded list row and for the loader to close, so the success dialog is
        // the latest one.
        Wait.until(() -> fragment.beneficiaryRecycler.findViewHolderForAdapterPosition(0) != null && !loading());
        assertEquals("Meena Rao", rowText(0, R.id.txt_beneficiary_name));
        assertEquals("HDFC0000001", rowText(0, R.id.txt_beneficiary_ifsc));
        assertEquals(View.VISIBLE, fragment.beneficiaryListPanel.getVisibility());
        assertEquals(View.GONE, fragment.addBeneficiaryPanel.getVisibility());
        assertEquals("Beneficiary Added Successfully", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void addFormShowsTheNumberedTermsAndTheMessagesOfBadInput() throws Exception {
        open("MA1001", "9876543210", "4321");
        fragment.showBeneficiaryButton.performClick();
        Wait.until(() -> fragment.historyRecycler.findViewHolderForAdapterPosition(2) != null);
        TextView firstTerm = fragment.historyRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_term_number);
        assertEquals("1.", firstTerm.getText().toString());

        fragment.addBeneficiaryButton.performClick();
        // With an empty form, the holder name is the first field to be rejected.
        assertEquals("Enter Account Holder Name", fragment.accountHolderLayout.getError().toString());

        fragment.accountHolderEdit.setText("Asha Devi");
        fragment.accountNumberEdit.setText("123456789");
        pickBank(3);
        fragment.ifscEdit.setText("ICIC0001");
        fragment.addBeneficiaryButton.performClick();
        assertEquals("11-Digit IFSC Code", fragment.ifscLayout.getError().toString());
        // An 8-character IFSC is rejected before any request, because no loader was opened.
        assertTrue(!loading());
    }

    @Test
    public void unregisteredCustomerGetsTheDialogAndCanRegister() throws Exception {
        open("MD3001", "9988776655", "2468");
        Wait.until(() -> message(ShadowDialog.getLatestDialog()).equals("Customer not Register."));
        assertEquals(View.VISIBLE, fragment.errorPanel.getVisibility());

        // button1 is the dialog's positive button, and clicking it starts the registration.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Wait.until(() -> message(ShadowDialog.getLatestDialog()).equals("Customer Registered") && !loading());
        // Counts the whole dialog history, so the not-registered dialog must have been shown
        // exactly once and not again after registering.
        long notRegistered = ShadowDialog.getShownDialogs().stream().filter(d -> message(d).equals("Customer not Register.")).count();
        assertEquals(1, notRegistered);
        assertEquals(View.VISIBLE, fragment.errorPanel.getVisibility());
    }

    @Test
    public void consentedSmsFillsTheOtpAndSettles() throws Exception {
        open("MA1001", "9876543210", "4321");
        // Also waits until the fragment has taken the session's member id, because the settle
        // request uses it.
        Wait.until(() -> fragment.beneficiaryRecycler.findViewHolderForAdapterPosition(0) != null && fragment.memberId.equals("MA1001"));
        fragment.beneficiaryRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_settle_beneficiary).performClick();
        Dialog settleDialog = ShadowDialog.getLatestDialog();
        ((TextView) settleDialog.findViewById(R.id.edt_settle_amount)).setText("500");
        settleDialog.findViewById(R.id.btn_send_otp).performClick();
        Wait.until(() -> message(ShadowDialog.getLatestDialog()).startsWith("OTP sent"));

        // the phone: the SMS the server sent, offered through SMS user consent
        List<String> log = Files.readAllLines(Paths.get("target/server.log"));
        // reduce keeps the last matching line. substring(19) strips "SMS to " (7 characters), the
        // 10-digit number and ": " (2 characters).
        String sms = log.stream().filter(l -> l.startsWith("SMS to 9876543210: ")).reduce((a, b) -> b).get().substring(19);
        // A fake SMS Retriever broadcast with SUCCESS and a consent intent whose action is
        // "consent", so SmsBroadcastReceiver's path runs.
        Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, new Intent("consent"));
        activity.sendBroadcast(retrieved);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment must have started the consent intent for a result. The next line answers it
        // with the SMS text.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("consent", consent.intent.getAction());
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms));
        // The OTP field is expected to hold the first six characters of the SMS.
        assertEquals(sms.substring(0, 6), fragment.beneficiaryAdapter.otpEdit.getText().toString());

        settleDialog.findViewById(R.id.btn_settle).performClick();
        Wait.until(() -> message(ShadowDialog.getLatestDialog()).startsWith("Rs 500 settled to Asha Devi"));
        // A successful settle must also close the settle dialog.
        assertTrue(!settleDialog.isShowing());
    }
}
