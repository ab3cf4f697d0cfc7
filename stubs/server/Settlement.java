// Server stand-in, AEPS settlement pages: the customer check and the customer's registration, the
// member's beneficiaries, the bank list with IFSC codes, the numbered settlement terms, the member's
// profile, and the settlement of the AEPS balance to a beneficiary with an OTP. The OTP goes out by
// SMS; standing in for the SMS gateway, the server prints "SMS to <mobile>: <text>" to its log.
// Members are data.json's "members"; "settlement_accounts" holds each one's AEPS balance and whether
// the customer is registered, "settlement_beneficiaries" the beneficiaries, both by MemberId.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Settlement {
    /** The OTP last sent for a settlement, by member, beneficiary reference and amount. */
    static final Map<String, String> OTPS = new HashMap<>();

    static void register(Map<String, Server.Handler> routes) {
        routes.put("paytmverifycoustomer.aspx", Settlement::verifyCustomer);
        routes.put("paytmregistercoustomer.aspx", Settlement::registerCustomer);
        routes.put("paytmaddbenificery.aspx", Settlement::addBeneficiary);
        routes.put("masterbankifsc.aspx", Settlement::banks);
        routes.put("settelmenttermcondi.aspx", Settlement::terms);
        routes.put("profile.aspx", Settlement::profile);
        routes.put("paytmsettlementotp.aspx", Settlement::sendOtp);
        routes.put("paytmsettlement.aspx", Settlement::settle);
    }

    /** The member with this id and mobile number, or null. */
    static JsonObject member(String id, String mobile) {
        JsonObject m = Server.find("members", "MemberId", id);
        return m != null && m.get("Mobile").getAsString().equals(mobile) ? m : null;
    }

    /** The member's AEPS balance and registration, or null. */
    static JsonObject account(JsonObject m) {
        return m == null ? null : Server.find("settlement_accounts", "MemberId", m.get("MemberId").getAsString());
    }

    static boolean registered(JsonObject m) {
        JsonObject a = account(m);
        return a != null && a.get("Customer_Registered").getAsBoolean();
    }

    static Server.Reply answer(String code, String message) {
        return Server.json(Server.obj("Error_Code", code, "Message", message));
    }

    /** The member's beneficiary with this reference, or null. */
    static JsonObject beneficiary(JsonObject m, String referenceId) {
        for (JsonElement e : Server.table("settlement_beneficiaries")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("MemberId").equals(m.get("MemberId")) && b.get("Refrence_Id").getAsString().equals(referenceId)) return b;
        }
        return null;
    }

    static Server.Reply verifyCustomer(Server.Req r) {
        JsonObject m = member(r.get("Memberid"), r.get("Mobile_Number"));
        if (!registered(m)) return answer("404", "Customer not Register.");
        JsonArray list = new JsonArray();
        for (JsonElement e : Server.table("settlement_beneficiaries")) {
            if (e.getAsJsonObject().get("MemberId").equals(m.get("MemberId"))) list.add(e);
        }
        JsonObject reply = Server.obj("Error_Code", "200", "Message", "Customer Verified");
        reply.add("Benificiary", list);
        return Server.json(reply);
    }

    static Server.Reply registerCustomer(Server.Req r) {
        JsonObject m = member(r.get("Member_Id"), r.get("Mobile_Number"));
        if (m == null) return answer("404", "No such member");
        JsonObject a = account(m);
        if (a == null) Server.table("settlement_accounts").add(a = Server.obj("MemberId", m.get("MemberId").getAsString(), "Aeps_Balance", "0.00"));
        a.addProperty("Customer_Registered", true);
        return answer("200", "Customer Registered");
    }

    static Server.Reply addBeneficiary(Server.Req r) {
        JsonObject m = member(r.get("Member_Id"), r.get("Mobile_Number"));
        if (!registered(m)) return answer("404", "Customer not Register.");
        String name = r.get("Benificery_Name").trim(), account = r.get("Account_Number"), ifsc = r.get("IFSC_Code").toUpperCase();
        if (name.isEmpty() || !account.matches("\\d{9,18}") || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return answer("400", "Invalid beneficiary details");
        }
        JsonArray table = Server.table("settlement_beneficiaries");
        for (JsonElement e : table) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("MemberId").equals(m.get("MemberId")) && b.get("Benificery_Account_Number").getAsString().equals(account)) {
                return answer("409", "Beneficiary already added");
            }
        }
        table.add(Server.obj("MemberId", m.get("MemberId").getAsString(), "Benificery_Name", name, "Benificery_Account_Number", account,
                "IFSC_Code", ifsc, "Refrence_Id", String.valueOf(table.size() + 1)));
        return answer("200", "Beneficiary Added Successfully");
    }

    /** The bank list, for a member whose mobile number and transaction password match. */
    static Server.Reply banks(Server.Req r) {
        JsonObject m = Server.find("members", "Mobile", r.get("MobileNo"));
        if (m == null || !m.get("Tpass").getAsString().equals(r.get("Tpass"))) {
            return Server.json(Server.obj("Status", "False", "Message", "Invalid Tpass"));
        }
        JsonObject reply = Server.obj("Status", "True");
        reply.add("History", Server.table("settlement_banks"));
        return Server.json(reply);
    }

    static Server.Reply terms(Server.Req r) {
        JsonArray list = new JsonArray();
        JsonArray terms = Server.table("settlement_terms");
        for (int i = 0; i < terms.size(); i++) {
            list.add(Server.obj("Number", String.valueOf(i + 1), "Name", terms.get(i).getAsString()));
        }
        JsonObject reply = Server.obj("Status", "True");
        reply.add("History", list);
        return Server.json(reply);
    }

    static Server.Reply profile(Server.Req r) {
        JsonObject m = Server.find("members", "MemberId", r.get("MemberId")), a = account(m);
        if (m == null) return Server.array(Server.obj("Status", "False", "Message", "No such member"));
        return Server.array(Server.obj("Status", "True", "Member_Id", m.get("MemberId").getAsString(), "Name", m.get("Name").getAsString(),
                "Mobile_Number", m.get("Mobile").getAsString(), "Aeps_Balance", a == null ? "0.00" : a.get("Aeps_Balance").getAsString()));
    }

    /** Checks a settlement's member, beneficiary and amount; null when it may go ahead. */
    static Server.Reply refuse(JsonObject m, JsonObject b, String amount) {
        if (m == null) return answer("404", "No such member");
        if (b == null) return answer("404", "No such beneficiary");
        if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) return answer("400", "Enter a valid amount");
        if (Double.parseDouble(amount) > account(m).get("Aeps_Balance").getAsDouble()) return answer("402", "Insufficient AEPS balance");
        return null;
    }

    static Server.Reply sendOtp(Server.Req r) {
        JsonObject m = member(r.get("Member_Id"), r.get("Mobile_Number"));
        JsonObject b = m == null ? null : beneficiary(m, r.get("Refrence_Id"));
        String amount = r.get("Amount");
        Server.Reply refused = refuse(m, b, amount);
        if (refused != null) return refused;
        String otp = String.format("%06d", new SecureRandom().nextInt(1000000));
        OTPS.put(m.get("MemberId").getAsString() + "/" + b.get("Refrence_Id").getAsString() + "/" + amount, otp);
        String account = b.get("Benificery_Account_Number").getAsString();
        System.out.println("SMS to " + m.get("Mobile").getAsString() + ": " + otp + " is the OTP to settle Rs " + amount
                + " to A/c XX" + account.substring(account.length() - 4) + ". Do not share it.");
        return answer("200", "OTP sent to your registered mobile number");
    }

    static Server.Reply settle(Server.Req r) {
        JsonObject m = member(r.get("Member_Id"), r.get("Mobile_Number"));
        JsonObject b = m == null ? null : beneficiary(m, r.get("Refrence_Id"));
        String amount = r.get("Amount");
        Server.Reply refused = refuse(m, b, amount);
        if (refused != null) return refused;
        if (!m.get("Tpass").getAsString().equals(r.get("Tpass"))) return answer("401", "Invalid Tpass");
        String key = m.get("MemberId").getAsString() + "/" + b.get("Refrence_Id").getAsString() + "/" + amount;
        if (!r.get("OTP").equals(OTPS.get(key))) return answer("401", "Invalid OTP");
        OTPS.remove(key);
        double balance = account(m).get("Aeps_Balance").getAsDouble() - Double.parseDouble(amount);
        account(m).addProperty("Aeps_Balance", String.format("%.2f", balance));
        return answer("200", "Rs " + amount + " settled to " + b.get("Benificery_Name").getAsString() + ", A/c "
                + b.get("Benificery_Account_Number").getAsString() + ". AEPS balance Rs " + String.format("%.2f", balance));
    }
}
