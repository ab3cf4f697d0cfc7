// Server stand-in, the card SDK's backend (matm.sdk.example): merchant login, the AIDs and CA keys
// of a reader's KSN, transaction limits, withdrawals, balance enquiries and mini statements on the
// card accounts of data.json's "sdk", and the merchant's transaction history. Request bodies come
// AES-encrypted under a key wrapped with this backend's RSA key (sdk_private_key.der; the app
// holds the public half as an asset).
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SdkBackend {
    static PrivateKey key;
    /** "token:session id" of each login, to the merchant's user id. */
    static final Map<String, String> sessions = new HashMap<>();
    static int serial = 1000;

    static void register(Map<String, Server.Handler> routes) throws Exception {
        key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Files.readAllBytes(Paths.get("stubs/server/sdk_private_key.der"))));
        routes.put("sdklogin", SdkBackend::login);
        routes.put("sdkkeys", SdkBackend::keys);
        routes.put("sdklimits", SdkBackend::limits);
        routes.put("sdktransaction", SdkBackend::transaction);
        routes.put("sdkhistory", SdkBackend::history);
    }

    static JsonObject sdk() {
        return Server.data.getAsJsonObject("sdk");
    }

    static String header(Server.Req r, String name) {
        List<String> values = r.headers.get(name);
        return values == null ? "" : values.get(0);
    }

    static JsonObject find(String table, String field, String value) {
        for (JsonElement e : sdk().getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static Server.Reply reply(boolean status, String message, JsonObject o) {
        o.addProperty("status", status);
        o.addProperty("message", message);
        return Server.json(o);
    }

    static Server.Reply refuse(int code, String message) {
        Server.Reply r = reply(false, message, new JsonObject());
        r.status = code;
        return r;
    }

    /** The decrypted JSON body, or null when its hash does not match. */
    static JsonObject body(Server.Req r) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key);
        byte[] aes = rsa.doFinal(Base64.getDecoder().decode(header(r, "eskey")));
        byte[] sealed = Base64.getDecoder().decode(new String(r.body, StandardCharsets.UTF_8));
        Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
        gcm.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aes, "AES"), new GCMParameterSpec(128, sealed, 0, 12));
        byte[] plain = gcm.doFinal(sealed, 12, sealed.length - 12);
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(plain);
        if (!Base64.getEncoder().encodeToString(hash).equals(header(r, "hash"))) return null;
        return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The user id of the merchant whose session the request carries, or null. */
    static String merchant(Server.Req r) {
        return sessions.get(header(r, "token") + ":" + header(r, "JSESSIONID"));
    }

    static Server.Reply login(Server.Req r) throws Exception {
        JsonObject b = body(r);
        if (b == null) return refuse(400, "Bad request");
        JsonObject m = find("merchants", "userId", b.get("merchantUserId").getAsString());
        if (m == null || !m.get("password").getAsString().equals(b.get("merchantPassword").getAsString())
                || !m.get("superMerchantId").getAsString().equals(b.get("superMerchantId").getAsString())) {
            return reply(false, "Invalid merchant id or password", new JsonObject());
        }
        String token = UUID.randomUUID().toString(), session = UUID.randomUUID().toString();
        sessions.put(token + ":" + session, m.get("userId").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("merchantId", m.get("userId").getAsString());
        o.addProperty("merchantName", m.get("name").getAsString());
        Server.Reply reply = reply(true, "Login successful", o);
        reply.headers.put("token", token);
        reply.headers.put("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        return reply;
    }

    static Server.Reply keys(Server.Req r) {
        if (merchant(r) == null) return refuse(401, "Not logged in");
        JsonObject device = find("devices", "ksn", r.get("ksn"));
        if (device == null) return reply(false, "Unknown card reader " + r.get("ksn"), new JsonObject());
        JsonObject o = new JsonObject();
        o.add("aids", device.get("aids"));
        o.add("pubKeys", device.get("pubKeys"));
        return reply(true, "", o);
    }

    static Server.Reply limits(Server.Req r) throws Exception {
        JsonObject b = body(r);
        if (merchant(r) == null || b == null || !merchant(r).equals(b.get("merchantId").getAsString())) {
            return refuse(401, "Not logged in");
        }
        JsonObject limit = sdk().getAsJsonObject("limits").getAsJsonObject(b.get("service").getAsString());
        if (limit == null) return refuse(400, "No such service");
        JsonObject o = limit.deepCopy();
        o.addProperty("service", b.get("service").getAsString());
        return reply(true, "", o);
    }

    /** TYPE 2 withdraws from the card's account, 4 reports its balance, 7 lists its last entries. */
    static Server.Reply transaction(Server.Req r) throws Exception {
        JsonObject b = body(r);
        if (merchant(r) == null || b == null || !merchant(r).equals(b.get("merchantId").getAsString())) {
            return refuse(401, "Not logged in");
        }
        String type = Map.of(2, "WDLS", 4, "BAL", 7, "MINI").get(b.get("type").getAsInt());
        if (type == null) return refuse(400, "No such transaction type");
        JsonObject account = find("accounts", "card", b.get("cardNumber").getAsString());
        if (account == null) return reply(false, "Card not recognised by the bank", new JsonObject());
        double balance = account.get("balance").getAsDouble(), amount = 0;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()), message = "Balance enquiry successful";
        JsonArray statement = account.getAsJsonArray("statement");
        if (type.equals("WDLS")) {
            amount = b.get("amount").getAsDouble();
            if (amount > balance) return reply(false, "Insufficient balance in the account", new JsonObject());
            balance -= amount;
            account.addProperty("balance", balance);
            JsonObject entry = new JsonObject();
            entry.addProperty("date", today);
            entry.addProperty("text", "ATM WDL DR " + amount);
            statement.add(entry);
            message = "Withdrawal successful";
        } else if (type.equals("MINI")) {
            StringBuilder lines = new StringBuilder("Mini statement:");
            for (int i = Math.max(0, statement.size() - 5); i < statement.size(); i++) {
                JsonObject e = statement.get(i).getAsJsonObject();
                lines.append('\n').append(e.get("date").getAsString()).append(' ').append(e.get("text").getAsString());
            }
            message = lines.toString();
        }
        String card = account.get("card").getAsString();
        JsonObject device = find("devices", "ksn", b.get("ksn").getAsString());
        JsonObject t = new JsonObject();
        t.addProperty("merchantId", merchant(r));
        t.addProperty("txnId", b.get("txnId").getAsString());
        t.addProperty("transactionType", type);
        t.addProperty("transactionAmount", amount);
        t.addProperty("balanceAmount", balance);
        t.addProperty("bankRRN", String.format("%012d", ++serial));
        t.addProperty("bankName", account.get("bank").getAsString());
        t.addProperty("cardType", account.get("cardType").getAsString());
        t.addProperty("cardNumber", card.substring(0, 6) + "XXXXXX" + card.substring(card.length() - 4));
        t.addProperty("fpTransactionId", "FP" + serial);
        t.addProperty("terminalId", device == null ? "" : device.get("terminalId").getAsString());
        t.addProperty("date", today);
        sdk().getAsJsonArray("transactions").add(t);
        return reply(true, message, t.deepCopy());
    }

    static Server.Reply history(Server.Req r) throws Exception {
        if (merchant(r) == null) return refuse(401, "Not logged in");
        SimpleDateFormat picked = new SimpleDateFormat("d-M-yyyy"), stored = new SimpleDateFormat("yyyy-MM-dd");
        picked.setLenient(false);
        Date from, to;
        try {
            from = picked.parse(r.get("fromDate"));
            to = picked.parse(r.get("toDate"));
        } catch (java.text.ParseException e) {
            return refuse(400, "Bad date");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : sdk().getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            Date day = stored.parse(t.get("date").getAsString());
            if (t.get("merchantId").getAsString().equals(merchant(r)) && !day.before(from) && !day.after(to)) list.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("transactions", list);
        return reply(true, "", o);
    }
}
