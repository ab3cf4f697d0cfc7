// Stand-in for the Bluetooth card reader (a device that cannot be had here): a simulated reader that
// answers AF frames ('A' 'F', two length bytes, '/', command, sequence, data, ETX, LRC) for the cards
// of reader.json, over Robolectric's Bluetooth shadows (with PeerBluetoothDevice): F1 01 device
// info, D1 20 wait for a card, D1 22 magnetic card, 1C 05 chip card (EMV data for the amount),
// 1D 08 cancel, 95 02 e-signature.
package simulator;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderSimulator extends BluetoothPeer {
    public final JsonObject reader;
    /** The commands received, as hex ("F101"). */
    public final List<String> commands = new ArrayList<>();
    public boolean corruptNextReply;
    /** How long each reply takes, in ms. */
    public long replyDelay;
    final List<Byte> received = new ArrayList<>();
    JsonObject card;
    /** A D1 20 frame waiting for a card. */
    byte[] waiting;
    int counter;

    public ReaderSimulator() throws Exception {
        reader = JsonParser.parseReader(new FileReader("stubs/devices/simulator/reader.json")).getAsJsonObject();
        pairBluetooth(reader.get("address").getAsString(), reader.get("name").getAsString());
    }

    /** Comes in range: a scanning app is told it found the reader. */
    public void announce(Context context) {
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /** Puts the card with this number at the reader; a waiting D1 20 learns its kind. */
    public synchronized void present(String pan) throws Exception {
        for (JsonElement e : reader.getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("pan").getAsString().equals(pan)) card = e.getAsJsonObject();
        }
        if (waiting != null) {
            reply(waiting, "00", kind());
            waiting = null;
        }
    }

    String kind() {
        return tlv("01", card.get("kind").getAsString().equals("magnetic") ? "01" : "02");
    }

    synchronized void receive(byte[] data, int length) throws Exception {
        for (int i = 0; i < length; i++) received.add(data[i]);
        while (true) {
            while (received.size() >= 2 && !(received.get(0) == 'A' && received.get(1) == 'F')) received.remove(0);
            if (received.size() < 4) return;
            int total = ((received.get(2) & 0xFF) << 8 | (received.get(3) & 0xFF)) + 6;
            if (received.size() < total) return;
            byte[] frame = new byte[total];
            for (int i = 0; i < total; i++) frame[i] = received.remove(0);
            answer(frame);
        }
    }

    void answer(byte[] f) throws Exception {
        String command = String.format("%02X%02X", f[5], f[6]);
        commands.add(command);
        String data = hex(f, 8, f.length - 10);
        boolean magnetic = card != null && card.get("kind").getAsString().equals("magnetic");
        switch (command) {
            case "F101":
                reply(f, "00", tlv("01", ascii("serial", 16)) + tlv("02", "01") + tlv("06", ascii("ksn", 24)) + tlv("08", "01")
                        + tlv("0C", "4146"));
                break;
            case "D120":
                if (card == null) waiting = f;
                else reply(f, "00", kind());
                break;
            case "D122":
                if (!magnetic) reply(f, "09", "");
                else reply(f, "00", tlv("01", "00") + tlv("05", even(pan())) + tlv("06", field("expiry")) + tlv("08", "01")
                        + tlv("0A", even(pan() + "D" + field("expiry") + field("serviceCode") + "0000000000")));
                break;
            case "1C05":
                if (card == null || magnetic) reply(f, "02", "");
                else reply(f, "00", tlv("01", chip(parse(parse(data).get("01")))));
                break;
            case "1D08":
                if (waiting != null) {
                    reply(waiting, "06", "");
                    waiting = null;
                } else {
                    reply(f, "00", "");
                }
                break;
            case "9502":
                Map<String, String> range = parse(data);
                int offset = Integer.parseInt(range.get("01"), 16) * 2, size = Integer.parseInt(range.get("02"), 16) * 2;
                String signature = reader.get("signature").getAsString();
                reply(f, "00", tlv("01", signature.substring(offset, Math.min(signature.length(), offset + size))));
                break;
            default:
                reply(f, "01", "");
        }
    }

    /**
     * The EMV data of the chip card for this amount and date; the cryptogram is a digest of them. A card with an issuer
     * gives it (tag 42) in place of its number (5A).
     */
    String chip(Map<String, String> terms) throws Exception {
        String amount = terms.getOrDefault("9F02", "000000000000"), date = terms.get("9A");
        // The cryptogram 9F26 is the first 8 bytes of a SHA-256 digest of PAN, amount, date and
        // counter here, unlike a real EMV card, which computes it with a secret key it holds.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((pan() + amount + date + ++counter).getBytes());
        // 95 and 9F10 are fixed here whatever checks are made, while a real card and terminal set
        // them from the checks they run.
        return tlv("57", even(pan() + "D" + field("expiry").substring(0, 4) + "2200000000000"))
                + (card.has("issuer") ? tlv("42", field("issuer")) : tlv("5A", even(pan())))
                + tlv("5F24", field("expiry")) + tlv("5F34", field("sequence")) + tlv("82", "3900") + tlv("84", field("aid"))
                + tlv("95", "0000008000") + tlv("9A", date) + tlv("9C", "00") + tlv("9F02", amount) + tlv("5F2A", "0356")
                + tlv("9F1A", "0356") + tlv("9F10", "0110A00003220000") + tlv("9F26", hex(digest, 0, 8)) + tlv("9F27", "80")
                + tlv("9F36", String.format("%04X", counter)) + tlv("9F37", hex(digest, 8, 4)) + tlv("DF75", "09");
    }

    String pan() {
        return field("pan");
    }

    String field(String name) {
        return card.get(name).getAsString();
    }

    String ascii(String name, int size) {
        StringBuilder hex = new StringBuilder(hex(reader.get(name).getAsString().getBytes(), 0, reader.get(name).getAsString().length()));
        while (hex.length() < size * 2) hex.append("FF");
        return hex.toString();
    }

    void reply(byte[] request, String status, String tlvHex) throws Exception {
        Thread.sleep(replyDelay);
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(request, 4, 4);
        payload.write(status.getBytes());
        for (int i = 0; i < tlvHex.length(); i += 2) payload.write(Integer.parseInt(tlvHex.substring(i, i + 2), 16));
        byte[] body = payload.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write('A');
        frame.write('F');
        frame.write(body.length >> 8);
        frame.write(body.length);
        frame.write(body);
        frame.write(3);
        byte lrc = (byte) (body.length >> 8 ^ body.length ^ 3);
        for (byte b : body) lrc ^= b;
        frame.write(corruptNextReply ? lrc ^ 0x5A : lrc);
        corruptNextReply = false;
        toHost.write(frame.toByteArray());
        toHost.flush();
    }

    static String even(String digits) {
        return digits.length() % 2 == 0 ? digits : digits + "F";
    }

    static String tlv(String tag, String hex) {
        int n = hex.length() / 2;
        return tag + (n < 0x80 ? String.format("%02X", n) : n < 0x100 ? String.format("81%02X", n) : String.format("82%04X", n)) + hex;
    }

    static String hex(byte[] bytes, int from, int count) {
        StringBuilder hex = new StringBuilder();
        for (int i = from; i < from + count; i++) hex.append(String.format("%02X", bytes[i]));
        return hex.toString();
    }

    static Map<String, String> parse(String hex) {
        Map<String, String> tags = new HashMap<>();
        for (int i = 0; i < hex.length(); ) {
            // A tag is read as two bytes whenever its first byte ends in 1F, and lengths are read
            // only in short, 81 or 82 form, while BER-TLV also allows longer tags and lengths.
            int tagLength = (Integer.parseInt(hex.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
            String tag = hex.substring(i, i += tagLength);
            int n = Integer.parseInt(hex.substring(i, i += 2), 16);
            if (n == 0x81 || n == 0x82) {
                int size = (n - 0x80) * 2;
                n = Integer.parseInt(hex.substring(i, i += size), 16);
            }
            tags.put(tag, hex.substring(i, i += n * 2));
        }
        return tags;
    }
}
