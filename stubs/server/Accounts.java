// Server stand-in, member pages of the app backend (payments.example/api): login, registration and
// forgot password over data.json's "members", the location tracking page, and the update APK of the
// version check (an archive made from data.json's "release").
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Accounts {
    /** Tracking sessions: session id to the points (latitude, longitude) received so far. */
    static final Map<String, List<double[]>> SESSIONS = new HashMap<>();

    static void register(Map<String, Server.Handler> routes) {
        routes.put("loginapi.aspx", Accounts::login);
        routes.put("registrationapi.aspx", Accounts::registration);
        routes.put("forgotpasswordapi.aspx", Accounts::forgotPassword);
        routes.put("location.aspx", Accounts::location);
        routes.put("app_update.apk", Accounts::apk);
    }

    /** Loginapi.aspx?mobileno= (password in the form body): the member's record and role, or a message. */
    static Server.Reply login(Server.Req r) {
        JsonObject member = Server.find("members", "Mobile", r.get("mobileno"));
        if (member == null || !member.get("Password").getAsString().equals(r.get("password"))) {
            return Server.array(Server.obj("Status", "False", "Message", "Invalid mobile number or password"));
        }
        JsonObject record = member.deepCopy();
        record.remove("Password");
        record.addProperty("Status", "True");
        record.addProperty("Message", "Welcome " + member.get("Name").getAsString());
        return Server.array(record);
    }

    /** Registrationapi.aspx?mobileno=&name=&email=&password=: adds a Retailer, who can then log in. */
    static Server.Reply registration(Server.Req r) {
        if (r.get("mobileno").isEmpty() || r.get("name").isEmpty() || r.get("password").isEmpty()) {
            return Server.array(Server.obj("Status", "False", "Message", "Mobile number, name and password are required"));
        }
        if (Server.find("members", "Mobile", r.get("mobileno")) != null) {
            return Server.array(Server.obj("Status", "False", "Message", "Mobile number " + r.get("mobileno") + " is already registered"));
        }
        String memberId = "RT" + (5001 + Server.table("members").size());
        Server.table("members").add(Server.obj("MemberId", memberId, "Mobile", r.get("mobileno"), "Password", r.get("password"),
                "Name", r.get("name"), "Email", r.get("email"), "Role", "Retailer", "Tpass", "", "Wallet_Balance", "0.00",
                "Template_id", Server.data.getAsJsonObject("licence").get("Template_id").getAsString()));
        return Server.array(Server.obj("Status", "True", "Message", "Registered as " + memberId + ", please login"));
    }

    /** Forgotpasswordapi.aspx?mobileno=: sends the password to the registered mobile (here: says where it went). */
    static Server.Reply forgotPassword(Server.Req r) {
        JsonObject member = Server.find("members", "Mobile", r.get("mobileno"));
        if (member == null) {
            return Server.array(Server.obj("Status", "False", "Message", "Mobile number " + r.get("mobileno") + " is not registered"));
        }
        String mobile = member.get("Mobile").getAsString();
        return Server.array(Server.obj("Status", "True", "Message", "Password sent by SMS to ******" + mobile.substring(mobile.length() - 4)));
    }

    /** location.aspx?clint_id=&sessionid=&latitude=&longitude=: keeps the point, answers the session and its distance. */
    static Server.Reply location(Server.Req r) {
        String sessionId = r.get("sessionid");
        if (!SESSIONS.containsKey(sessionId)) {
            sessionId = r.get("clint_id") + "-" + (SESSIONS.size() + 1);
            SESSIONS.put(sessionId, new ArrayList<>());
        }
        List<double[]> points = SESSIONS.get(sessionId);
        points.add(new double[]{Double.parseDouble(r.get("latitude")), Double.parseDouble(r.get("longitude"))});
        double meters = 0;
        for (int i = 1; i < points.size(); i++) meters += distance(points.get(i - 1), points.get(i));
        JsonObject reply = Server.obj("sessionID", sessionId);
        reply.addProperty("totalDistanceInMeters", meters);
        return Server.json(reply);
    }

    /** Great-circle distance in meters between two (latitude, longitude) points. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** app_update.apk: an archive holding the release's store version. */
    static Server.Reply apk(Server.Req r) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(Server.data.getAsJsonObject("release").get("store_version").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        Server.Reply reply = new Server.Reply("");
        reply.type = "application/vnd.android.package-archive";
        reply.body = bytes.toByteArray();
        return reply;
    }
}
