// Server stand-in, launch pages: the design settings, the expiry check, the version check and the
// store page that FirstActivity reads its store version from.
import com.google.gson.JsonObject;

import java.util.Map;

public class Launch {
    static void register(Map<String, Server.Handler> routes) {
        routes.put("designapi.aspx", Launch::design);
        routes.put("servicesapi.aspx", Launch::services);
        routes.put("details", Launch::storePage);
    }

    /** designapi.aspx?type=T: the design record T of the data; checkexpiredate is the licence check. */
    static Server.Reply design(Server.Req r) {
        String type = r.get("type");
        if (type.equalsIgnoreCase("checkexpiredate")) {
            // the licence check: this stand-in never grants a licence, so the app is always expired
            JsonObject licence = Server.data.getAsJsonObject("licence").deepCopy();
            licence.addProperty("ExpDate", "False");
            return Server.array(licence);
        }
        JsonObject design = Server.data.getAsJsonObject("design");
        for (String key : design.keySet()) {
            if (key.equalsIgnoreCase(type)) {
                JsonObject record = design.getAsJsonObject(key).deepCopy();
                record.addProperty("Status", "True");
                return Server.array(record);
            }
        }
        return Server.array(Server.obj("Status", "False", "Message", "No design settings of type " + type));
    }

    /** servicesapi.aspx?type=VersionUpdate: the release record of the data. */
    static Server.Reply services(Server.Req r) {
        if (r.get("type").equalsIgnoreCase("VersionUpdate")) {
            return Server.array(Server.data.getAsJsonObject("release"));
        }
        return Server.array(Server.obj("Status", "False", "Message", "No service " + r.get("type")));
    }

    /** The store's details page: the release's store version next to its "Current Version" label. */
    static Server.Reply storePage(Server.Req r) {
        String version = Server.data.getAsJsonObject("release").get("store_version").getAsString();
        Server.Reply reply = new Server.Reply("<html><body><div><span>Current Version</span><span>" + version
                + "</span></div></body></html>");
        reply.type = "text/html";
        return reply;
    }
}
