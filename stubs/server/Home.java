// Server stand-in, home screen pages of the app backend (payments.example/api): the member's dashboard
// (profile, wallet balance, news), the payment gateway keys, password change, logout, transaction
// history, wallet orders and wallet credits. Members come from data.json's "members", the rest from its
// "home"; a changed password, a credited wallet and its history record stay in memory.
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class Home {
    static int orders;

    static void register(Map<String, Server.Handler> routes) {
        routes.put("gatewayapi.aspx", r -> page(r, m -> home().getAsJsonObject("Gateway").deepCopy()));
        routes.put("dashboardapi.aspx", r -> page(r, Home::dashboard));
        routes.put("changepassword.aspx", r -> page(r, m -> changePassword(m, r)));
        routes.put("logout.aspx", r -> Server.array(Server.find("members", "Mobile", r.get("MobileNo")) == null
                ? Server.obj("Status", "False", "Message", "No member with mobile " + r.get("MobileNo"))
                : Server.obj("Status", "True", "Message", "Logged out")));
        routes.put("historyapi.aspx", r -> page(r, m -> {
            JsonObject o = new JsonObject();
            o.add("Transactions", history(m.get("MemberId").getAsString()));
            return o;
        }));
        routes.put("walletorder.aspx", r -> page(r, m -> Double.parseDouble(r.get("Amount")) <= 0
                ? Server.obj("Status", "False", "Message", "Amount must be more than zero")
                : Server.obj("Status", "True", "OrderId", "order_" + m.get("MemberId").getAsString() + "_" + ++orders)));
        routes.put("addmoney.aspx", r -> page(r, m -> addMoney(m, r)));
    }

    interface Page {
        JsonObject answer(JsonObject member);
    }

    /** The page's answer for the member named by MemberId, as a one-record array. */
    static Server.Reply page(Server.Req r, Page page) {
        JsonObject member = Server.find("members", "MemberId", r.get("MemberId"));
        JsonObject answer = member == null ? Server.obj("Status", "False", "Message", "No member " + r.get("MemberId")) : page.answer(member);
        if (!answer.has("Status")) answer.addProperty("Status", "True");
        return Server.array(answer);
    }

    static JsonObject home() {
        return Server.data.getAsJsonObject("home");
    }

    static JsonObject dashboard(JsonObject m) {
        JsonObject o = Server.obj("News", home().get("News").getAsString());
        for (String k : new String[]{"MemberId", "Name", "Email", "Mobile", "Role", "Wallet_Balance"}) o.add(k, m.get(k));
        return o;
    }

    static JsonObject changePassword(JsonObject m, Server.Req r) {
        if (!m.get("Password").getAsString().equals(r.get("OldPassword"))) {
            return Server.obj("Status", "False", "Message", "Old password is wrong");
        }
        if (r.get("NewPassword").isEmpty()) return Server.obj("Status", "False", "Message", "New password is empty");
        m.addProperty("Password", r.get("NewPassword"));
        return Server.obj("Message", "Password changed");
    }

    /** The member's transactions: those of the data file and the wallet credits made since the start. */
    static JsonArray history(String memberId) {
        JsonObject all = home().getAsJsonObject("History");
        if (!all.has(memberId)) all.add(memberId, new JsonArray());
        return all.getAsJsonArray(memberId);
    }

    /** Credits the wallet once per TxnId and answers the new balance. */
    static JsonObject addMoney(JsonObject m, Server.Req r) {
        JsonArray history = history(m.get("MemberId").getAsString());
        for (int i = 0; i < history.size(); i++) {
            if (history.get(i).getAsJsonObject().get("TxnId").getAsString().equals(r.get("TxnId"))) {
                return Server.obj("Status", "False", "Message", "Transaction " + r.get("TxnId") + " is already credited");
            }
        }
        double amount = Double.parseDouble(r.get("Amount"));
        String balance = String.format("%.2f", m.get("Wallet_Balance").getAsDouble() + amount);
        m.addProperty("Wallet_Balance", balance);
        history.add(Server.obj("TxnId", r.get("TxnId"), "Date", java.time.LocalDate.now().toString(), "Type", r.get("Type"),
                "Amount", String.format("%.2f", amount), "Status", r.get("Status"), "Remark", r.get("Remark")));
        return Server.obj("Message", "Added " + String.format("%.2f", amount) + " to the wallet", "Wallet_Balance", balance);
    }
}
