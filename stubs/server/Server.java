// Server stand-in: the app backend (app.provider.example, payments.example, service.example,
// backend.example), the store page, the expiry check and the card SDK backend (matm.sdk.example), on
// ports 80 and 443 of one loopback address. Every answer is computed from data.json and the request;
// what a request changes stays in memory until the server stops.
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    /** One request: host, page (the path's last segment, lower case), query and form values, body. */
    public static class Req {
        public String host, page;
        public Map<String, String> q = new HashMap<>();
        public byte[] body;
        public Map<String, List<String>> headers;

        public String get(String key) {
            String v = q.get(key.toLowerCase());
            return v == null ? "" : v;
        }
    }

    /** What a handler answers: status, content type, body and extra headers. */
    public static class Reply {
        public int status = 200;
        public String type = "application/json";
        public byte[] body;
        public Map<String, String> headers = new HashMap<>();

        public Reply(String body) {
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    public interface Handler {
        Reply handle(Req r) throws Exception;
    }

    public static final Map<String, Handler> ROUTES = new HashMap<>();
    public static JsonObject data;

    public static void main(String[] args) throws Exception {
        String ip = args[0];
        data = JsonParser.parseReader(new FileReader(args[1])).getAsJsonObject();
        Launch.register(ROUTES);
        MicroAtm.register(ROUTES);
        Settlement.register(ROUTES);
        Home.register(ROUTES);
        Accounts.register(ROUTES);
        SdkBackend.register(ROUTES);

        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(new FileInputStream(args[2]), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
        // one thread serves both ports, so the data change one request at a time
        java.util.concurrent.Executor one = Executors.newSingleThreadExecutor();
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", Server::serve);
            s.setExecutor(one);
            s.start();
        }
        // the server ends with the build (or command) that started it
        ProcessHandle.of(Long.parseLong(args[3])).ifPresent(owner -> owner.onExit().thenRun(() -> System.exit(0)));
        System.out.println("ready " + ip);
    }

    static void serve(HttpExchange x) {
        Reply reply;
        try {
            Req r = new Req();
            r.host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
            String path = x.getRequestURI().getPath();
            r.page = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
            r.headers = x.getRequestHeaders();
            r.body = x.getRequestBody().readAllBytes();
            parse(x.getRequestURI().getRawQuery(), r.q);
            String type = x.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(r.body, StandardCharsets.UTF_8), r.q);
            }
            Handler h = ROUTES.get(r.page);
            if (h == null) {
                reply = new Reply("{\"Status\":\"False\",\"Message\":\"No such page: " + r.page + "\"}");
                reply.status = 404;
            } else {
                reply = h.handle(r);
            }
            System.out.println(x.getRequestMethod() + " " + r.host + x.getRequestURI() + " -> " + reply.status);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply("{\"Status\":\"False\",\"Message\":\"" + e + "\"}");
            reply.status = 500;
        }
        try {
            x.getResponseHeaders().set("Content-Type", reply.type);
            reply.headers.forEach((k, v) -> x.getResponseHeaders().add(k, v));
            x.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            x.getResponseBody().write(reply.body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.close();
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The records of one table of the data file. */
    public static JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    /** The first record of a table whose field equals the value (case ignored), or null. */
    public static JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equalsIgnoreCase(value)) return o;
        }
        return null;
    }

    public static Reply json(Object o) {
        return new Reply(new Gson().toJson(o));
    }

    /** A one-record JSON array, the shape most app pages answer with. */
    public static Reply array(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return json(a);
    }

    public static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }
}
