/*
 * Checks that the key injection screen loads AIDs and CA keys into the MF terminal over Bluetooth
 * or USB HID, then gets its limits. Each test attaches a TerminalSimulator; downloadKeys then logs
 * in, starts the screen with type, amount and terminal link, has the simulated reader announce
 * itself to it and waits for limits. The AIDs and keys the terminal recorded are checked
 * afterwards.
 */
package com.fingpay.microatmsdk;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.matm.sdk.storage.SessionStore;
import simulator.PeerBluetoothDevice;
import simulator.ReaderSimulator;
import simulator.TerminalSimulator;
import simulator.TerminalUsbConnection;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PeerBluetoothDevice.class, TerminalUsbConnection.class})
public class KeyDownloadTest {
    /** A new merchant's first transaction: the screen finds the reader, whose KSN gets its keys loaded. */
    void downloadKeys(ReaderSimulator reader, String terminalLink) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MicroAtmLoginScreen.login(app, "M1001", "kirana@1001", "SM100", "imei-1", 0, 0);
        Intent intent = new Intent(app, MATMKeyInjectionScreen.class).putExtra("TYPE", 2).putExtra("AMOUNT", "500")
                .putExtra("TERMINAL", terminalLink);
        MATMKeyInjectionScreen screen = Robolectric.buildActivity(MATMKeyInjectionScreen.class, intent).setup().get();
        reader.announce(screen);
        Wait.until(() -> screen.limits != null);
        // The download is expected to store today's date in yyyy-MM-dd form;
        // MicroAtmLoginScreenTest writes that same key and format before each run.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), new SessionStore(screen).prefs.get("DOWNLOAD_AID_PREF"));
        assertEquals(10000, screen.limits.maxAmount, 0);
    }

    @Test
    public void keyDownloadOverBluetoothLoadsEveryAidAndKeyThenTheLimits() throws Exception {
        // This address matches the mac= link given to downloadKeys, so PeerBluetoothDevice joins
        // the screen's socket to this terminal through BluetoothPeer.peers.
        TerminalSimulator terminal = new TerminalSimulator().attachBluetooth("00:11:22:33:44:55", "MF-T1");
        downloadKeys(new ReaderSimulator(), "mac=00:11:22:33:44:55");
        assertEquals(Arrays.asList("A0000005241010", "A0000000031010", "A0000000041010"), terminal.aids);
        assertEquals(2, terminal.keys.size());
        assertEquals("A0000000039903", terminal.keys.get(1).substring(0, 14));
    }

    @Test
    public void keyDownloadOverUsbHidLoadsEveryAidAndKeyThenTheLimits() throws Exception {
        TerminalSimulator terminal = new TerminalSimulator().attachUsb(RuntimeEnvironment.getApplication());
        downloadKeys(new ReaderSimulator(), null);
        assertEquals(3, terminal.aids.size());
        assertEquals(2, terminal.keys.size());
    }

    @Test
    public void aReaderWithoutAidsStillGetsItsKeysThenTheLimits() throws Exception {
        TerminalSimulator terminal = new TerminalSimulator().attachBluetooth("00:11:22:33:44:55", "MF-T1");
        ReaderSimulator reader = new ReaderSimulator();
        // addProperty replaces the ksn that each F1 01 reply reads, so the reader reports this
        // KSN, for which no AIDs and one key are expected.
        reader.reader.addProperty("ksn", "FFFF9876543210E00002");
        downloadKeys(reader, "mac=00:11:22:33:44:55");
        assertEquals(0, terminal.aids.size());
        assertEquals(1, terminal.keys.size());
    }

    @Test
    public void lineNoiseBeforeAReplyDoesNotStopTheRepliesThatFollow() throws Exception {
        TerminalSimulator terminal = new TerminalSimulator().attachBluetooth("00:11:22:33:44:55", "MF-T1");
        // The next reply gets 'M' 'F' 0x1A 0x00 in front; 0x1A holds a nibble above 9, so it is no
        // valid BCD length.
        terminal.noiseBeforeNextReply = true;
        downloadKeys(new ReaderSimulator(), "mac=00:11:22:33:44:55");
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroAtm")) {
            // The greedy pattern drops everything up to the last ': ', leaving the status name;
            // five matches the three AIDs plus two keys loaded over Bluetooth.
            if (item.msg.startsWith("Comm Result")) results.add(item.msg.replaceAll(".*: ", ""));
        }
        assertEquals(Collections.nCopies(5, "NOERROR"), results);
    }
}
