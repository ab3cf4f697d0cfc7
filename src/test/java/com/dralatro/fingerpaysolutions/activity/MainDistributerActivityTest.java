/*
 * Checks the distributor home screen after a distributor login with a saved session: name, role
 * and balance come from the server's record. The test then logs out through the dialog's negative
 * button and checks that the welcome screen starts and the session is cleared.
 */
package com.dralatro.fingerpaysolutions.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dralatro.fingerpaysolutions.R;
import com.fingpay.microatmsdk.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.aeps.util.AppSession;

@RunWith(RobolectricTestRunner.class)
public class MainDistributerActivityTest {
    @Test
    public void distributorHomeShowsTheServersRecordAndLogsOut() throws Exception {
        // Reuses MainActivityTest.logIn, so the design settings are loaded only if this JVM has
        // not loaded them yet.
        MainActivityTest.logIn("DS2001", "Sunita Rao", "sunita@dist.example", "9123456780");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.example.wallet.gpstracker.prefs", 0);
        prefs.edit().putBoolean("isLogged", true).putString("id", "DS2001").apply();
        MainDistributerActivity home = Robolectric.buildActivity(MainDistributerActivity.class).setup().get();
        // The record arrives asynchronously; once the balance is filled, the name and role are
        // read as well.
        Wait.until(() -> home.balanceText.length() > 0);
        assertEquals("Sunita Rao", home.nameText.getText().toString());
        assertEquals("Distributor", home.roleText.getText().toString());
        assertEquals("\u20B9 10000.00", home.balanceText.getText().toString());

        home.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the logout work posted by the click before the intent and preferences are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent welcome = shadowOf(home).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(!prefs.contains("isLogged") && !prefs.contains("id") && AppSession.isSetupDone && AppSession.memberId.isEmpty());
        // Resets the static setup flag that logout set, so later tests start the launcher as new.
        AppSession.isSetupDone = false;
    }
}
