/*
 * Robolectric tests of MATMKeyInjectionScreen driving a ReaderSimulator over the shadowed
 * Bluetooth device and USB connection. openScreen builds a fresh simulator and screen for each
 * test and announces the reader to the screen. The tests then wait on commands the simulator has
 * recorded, or on screen fields, before acting. They cover connection, slow replies, a foreign
 * disconnect, magnetic and chip reads, cancelling with back, and a bad checksum.
 */
package com.fingpay.microatmsdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.matm.sdk.storage.SessionStore;
import simulator.PeerBluetoothDevice;
import simulator.ReaderSimulator;
import simulator.TerminalUsbConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PeerBluetoothDevice.class, TerminalUsbConnection.class})
public class CardReaderTest {
    // Both fields are replaced by openScreen, so no test sees another test's reader or screen.
    ReaderSimulator reader;
    MATMKeyInjectionScreen screen;

    /** Opens the screen, the day's keys already loaded, with the reader in range. */
    void openScreen(boolean corruptReply) throws Exception {
        reader = new ReaderSimulator();
        // Must be set before the screen connects, so the corruption hits a reply from the start of
        // the exchange.
        reader.corruptNextReply = corruptReply;
        Context app = RuntimeEnvironment.getApplication();
        // The date comes from the current clock as yyyy-MM-dd, so the stored value matches the day
        // the tests run.
        new SessionStore(app).prefs.put("DOWNLOAD_AID_PREF", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        Intent intent = new Intent(app, MATMKeyInjectionScreen.class).putExtra("TYPE", 2).putExtra("AMOUNT", "500");
        screen = Robolectric.buildActivity(MATMKeyInjectionScreen.class, intent).setup().get();
        // Announced after setup(), once the screen exists to receive it.
        reader.announce(screen);
    }

    Intent readCard(String pan) throws Exception {
        openScreen(false);
        // The card is presented only after the screen has sent D120, so the reader is never handed
        // a card before the screen asks for one.
        Wait.until(() -> reader.commands.contains("D120"));
        reader.present(pan);
        // The screen finishing ends the read; its result code must be RESULT_OK, and its result
        // intent carries the card data.
        Wait.until(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void findsTheReaderConnectsAndShowsItsSerialAndKsn() throws Exception {
        openScreen(false);
        Wait.until(() -> screen.deviceText.length() > 0);
        assertEquals("Reader AF20190815, KSN FFFF9876543210E00001", screen.deviceText.getText().toString());
    }

    @Test
    public void theScreenIsNotHeldWhileTheReaderTakesItsTimeToAnswer() throws Exception {
        openScreen(false);
        // Set after opening, so only the exchange from this point on is delayed.
        reader.replyDelay = 3000;
        Wait.until(() -> reader.commands.contains("F101"));
        // While the F101 reply is still pending, the status has already changed and the device
        // text is still empty, so the main thread kept running during the wait.
        assertEquals("Device Connected", screen.statusText.getText().toString());
        assertEquals(0, screen.deviceText.length());
        Wait.until(() -> screen.deviceText.length() > 0);
    }

    @Test
    public void anotherDeviceDisconnectingLeavesTheReaderConnected() throws Exception {
        openScreen(false);
        Wait.until(() -> screen.deviceText.length() > 0);
        // This address differs from the simulated reader's, so its disconnect broadcast must not
        // end the swipe session or change the status.
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1A:7D:DA:71:13");
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.swipeController.swipeActive);
        assertNotEquals("Card reader disconnected", screen.statusText.getText().toString());
    }

    @Test
    public void magneticCardComesBackWithItsNumberAndExpiry() throws Exception {
        Intent card = readCard("6070011234567890");
        assertEquals("6070011234567890", card.getStringExtra("CARDNUMBER"));
        // The expiry and KSN come from the simulator for this card number.
        assertEquals("2812", card.getStringExtra("EXPIRED"));
        assertEquals("FFFF9876543210E00001", card.getStringExtra("KSN"));
    }

    @Test
    public void chipCardComesBackWithItsNumberExpiryAndChipDataForTheAmount() throws Exception {
        Intent card = readCard("4213560012345678");
        assertEquals("4213560012345678", card.getStringExtra("CARDNUMBER"));
        assertEquals("2911", card.getStringExtra("EXPIRED"));
        // The chip data must include the fragment the test expects for the 500 amount passed to
        // the screen.
        assertTrue(card.getStringExtra("ICDATA").contains("9F0206000000050000"));
    }

    @Test
    public void chipCardGivingItsIssuerInPlaceOfItsNumberComesBackWithItsChipData() throws Exception {
        Intent card = readCard("4591230011223344");
        assertTrue(card.getStringExtra("ICDATA").contains("4203459123"));
    }

    @Test
    public void backWhileWaitingForACardCancelsTheWait() throws Exception {
        openScreen(false);
        Wait.until(() -> reader.commands.contains("D120"));
        screen.onBackPressed();
        // busy turning false marks the end of the cancel exchange; 1D08 is then the last command
        // sent, and responseMap holds the reader's reply.
        Wait.until(() -> !screen.swipeController.busy);
        assertEquals("1D08", reader.commands.get(reader.commands.size() - 1));
        assertEquals("0006", screen.swipeController.responseMap.get("0000"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void aReplyWithABadChecksumIsRejected() throws Exception {
        openScreen(true);
        // With a corrupt reply, the status must show error 1001 and no device details are filled
        // in.
        Wait.until(() -> screen.statusText.getText().toString().startsWith("Card reader error"));
        assertEquals("Card reader error 1001", screen.statusText.getText().toString());
        assertEquals(0, screen.deviceText.length());
    }
}
