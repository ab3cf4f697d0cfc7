/*
 * Runs whole transactions through the login screen and checks the result it returns. transact
 * fills the launch intent with merchant and transaction extras. run stores today's key-download
 * date, starts the screen and, if it asks for the key injection screen, runs that with the
 * simulated reader, presents a card or presses back, and hands the result back. login keeps the
 * last screen so tests can read its result code.
 */
package com.fingpay.microatmsdk;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.matm.sdk.storage.SessionStore;
import simulator.PeerBluetoothDevice;
import simulator.ReaderSimulator;
import simulator.TerminalUsbConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PeerBluetoothDevice.class, TerminalUsbConnection.class})
public class MicroAtmLoginScreenTest {
    MicroAtmLoginScreen login;

    /** Starts the screen as MicroAtmFragment does; the reader reads the card (pan), or back is pressed (null). */
    Intent transact(String password, int type, String amount, String pan) throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MicroAtmLoginScreen.class).putExtra("MERCHANT_USERID", "M1001")
                .putExtra("MERCHANT_PASSWORD", password).putExtra("AMOUNT", amount).putExtra("REMARKS", "shop")
                .putExtra("MOBILE_NUMBER", "9876543210").putExtra("AMOUNT_EDITABLE", false).putExtra("TXN_ID", "AHP123456789012")
                .putExtra("SUPER_MERCHANTID", "SM100").putExtra("IMEI", "imei-1").putExtra("LATITUDE", 28.61)
                .putExtra("LONGITUDE", 77.2).putExtra("TYPE", type);
        login = run(launch, pan);
        return shadowOf(login).getResultIntent();
    }

    /** Runs the screen started with this intent, the keys loaded today; the simulated reader reads the card (pan), or back is pressed (null). */
    public static MicroAtmLoginScreen run(Intent launch, String pan) throws Exception {
        ReaderSimulator reader = new ReaderSimulator();
        // Today's date under DOWNLOAD_AID_PREF marks keys as loaded today, the value
        // KeyDownloadTest expects after a real download.
        new SessionStore(RuntimeEnvironment.getApplication()).prefs.put("DOWNLOAD_AID_PREF", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        MicroAtmLoginScreen login = Robolectric.buildActivity(MicroAtmLoginScreen.class, launch).setup().get();
        // Either the screen finishes by itself, as the wrong-password test expects before any card
        // is read, or it starts an activity for result; peek leaves that request queued for the
        // get below.
        Wait.until(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
        // next is null when the screen finished without asking for one, and login is returned as
        // it is.
        if (next != null) {
            MATMKeyInjectionScreen screen = Robolectric.buildActivity(MATMKeyInjectionScreen.class, next.intent).setup().get();
            reader.announce(screen);
            // D1 20 is the reader's wait-for-card command; once it has arrived, present answers it
            // at once and a back press meets a waiting screen.
            Wait.until(() -> reader.commands.contains("D120"));
            if (pan == null) {
                screen.onBackPressed();
            } else {
                reader.present(pan);
            }
            Wait.until(screen::isFinishing);
            // The two activities were built apart, so the key screen's result code and intent are
            // handed to login through receiveResult, which runs its onActivityResult.
            shadowOf(login).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            Wait.until(login::isFinishing);
        }
        return login;
    }

    @Test
    public void withdrawalLowersTheBalanceThatABalanceEnquiryThenReports() throws Exception {
        Intent result = transact("kirana@1001", 2, "500", "6070011234567890");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(result.getBooleanExtra("TRANS_STATUS", false));
        assertEquals("WDLS", result.getStringExtra("TRANS_TYPE"));
        assertEquals(500, result.getDoubleExtra("TRANS_AMOUNT", 0), 0);
        assertEquals(1500, result.getDoubleExtra("BALANCE_AMOUNT", 0), 0);
        // The card name masks the middle six digits: 6070011234567890 becomes 607001XXXXXX7890.
        assertEquals("607001XXXXXX7890", result.getStringExtra("CARD_NAME"));
        assertEquals("FPT00001", result.getStringExtra("TERMINAL_ID"));
        assertEquals("AHP123456789012", result.getStringExtra("TXN_ID"));

        // Type 4 with an empty amount is the balance enquiry; it reports the 1500 left after the
        // withdrawal above, so account state carries over between transact calls.
        result = transact("kirana@1001", 4, "", "6070011234567890");
        assertEquals("BAL", result.getStringExtra("TRANS_TYPE"));
        assertEquals(1500, result.getDoubleExtra("BALANCE_AMOUNT", 0), 0);
    }

    @Test
    public void miniStatementListsTheLastEntriesOfTheChipCardsAccount() throws Exception {
        Intent result = transact("kirana@1001", 7, "", "6521840098765432");
        assertEquals("MINI", result.getStringExtra("TRANS_TYPE"));
        assertEquals("Mini statement:\n2024-02-20 CASH DEP CR 2000.0", result.getStringExtra("MESSAGE"));
    }

    @Test
    public void withdrawalOverTheBalanceIsRefusedWithTheBackendsMessage() throws Exception {
        // This card is expected to hold less than 500; the refusal keeps TRANS_STATUS false and
        // carries its reason in MESSAGE.
        Intent result = transact("kirana@1001", 2, "500", "5089300011112222");
        assertFalse(result.getBooleanExtra("TRANS_STATUS", true));
        assertEquals("Insufficient balance in the account", result.getStringExtra("MESSAGE"));
    }

    @Test
    public void wrongMerchantPasswordIsRefusedBeforeTheCardIsRead() throws Exception {
        Intent result = transact("wrong", 2, "500", "6070011234567890");
        assertFalse(result.getBooleanExtra("TRANS_STATUS", true));
        assertEquals("Invalid merchant id or password", result.getStringExtra("MESSAGE"));
    }

    @Test
    public void backAtTheCardReaderGivesResultCanceled() throws Exception {
        // A null pan makes run press back at the reader rather than present a card.
        transact("kirana@1001", 2, "500", null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }
}
