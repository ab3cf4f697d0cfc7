// Server stand-in, micro ATM page of the app backend: microatmrecordapi.aspx records each finished
// micro ATM transaction of a member (checked against data.json's "members") in memory.
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MicroAtm {
    static final List<JsonObject> RECORDS = new ArrayList<>();
    static final String[] FIELDS = {"TRANS_STATUS", "MESSAGE", "TRANS_AMOUNT", "BALANCE_AMOUNT", "RRN", "TRANS_TYPE", "TYPE",
            "txnid", "BANK_NAME", "CARD_TYPE", "CARD_NUM", "FP_TRANS_ID", "TERMINAL_ID"};

    static void register(Map<String, Server.Handler> routes) {
        routes.put("microatmrecordapi.aspx", MicroAtm::record);
    }

    /** microatmrecordapi.aspx?memberid=&... (tpass in the form body): keeps the transaction once per txnid and counts the member's records. */
    static Server.Reply record(Server.Req r) {
        JsonObject member = Server.find("members", "MemberId", r.get("memberid"));
        if (member == null || !member.get("Tpass").getAsString().equals(r.get("tpass"))) {
            return Server.json(Server.obj("Status", "False", "Message", "Invalid member or transaction password"));
        }
        int count = 0;
        for (JsonObject record : RECORDS) {
            if (record.get("memberid").getAsString().equalsIgnoreCase(r.get("memberid"))) {
                if (record.get("txnid").getAsString().equals(r.get("txnid"))) {
                    return Server.json(Server.obj("Status", "False", "Message", "Transaction " + r.get("txnid") + " is already recorded"));
                }
                count++;
            }
        }
        JsonObject record = Server.obj("memberid", r.get("memberid"));
        for (String field : FIELDS) record.addProperty(field, r.get(field));
        RECORDS.add(record);
        JsonObject reply = Server.obj("Status", "True", "Message", "Recorded " + r.get("TRANS_TYPE") + " " + r.get("txnid")
                + ", RRN " + r.get("RRN") + ": record " + (count + 1) + " of member " + r.get("memberid"));
        return Server.json(reply);
    }
}
