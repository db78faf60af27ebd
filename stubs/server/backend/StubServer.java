/*
 * Serves JSON answers over HTTPS from an in-memory tree read from a seed file, one request at a
 * time since handle is synchronized. Each exchange goes to route, which gathers query, url-encoded
 * and multipart fields into a Req. It matches the method and the slash-split path against the
 * routes map in insertion order, with case-insensitive segments and {name} placeholders. Unless
 * the route is in OPEN, it looks the bearer token up in tokens and then calls the handler, which
 * reads and changes db. Returning UNAUTHORIZED gives status 401, a Part its bytes, a String HTML
 * and anything else JSON with 200; reset reloads db and drops stored files but keeps tokens.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which cannot be had: one HTTPS server on 127.0.0.1 for every host the app
 * names (stubs/hosts), with its data in memory, seeded from seed.json. It follows scope/server_api.md:
 * always HTTP 200 with the app's own status keys, lenient paths and query names, bearer tokens from login.
 */
public class StubServer {

    static final ObjectMapper JSON = new ObjectMapper();
    /** Date and time as the app parses them, seconds always written. */
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final String DENIED = "Authorization has been denied for this request.";

    /** Routes the app calls without an Authorization header (areas add theirs); every other route needs a login token. */
    static final Set<String> OPEN = new java.util.HashSet<>(Set.of("post api/accounts/login", "post api/accounts/login_v1",
            "post api/accounts/sendloginotp", "post api/accounts/confirmotp", "post api/accounts/otp",
            "post api/accounts/forgotpasswordapp", "post oauth/token", "get api/society/appsetting",
            "get store/apps/details", "get files/{id}/{name}"));

    /**
     * Routes whose screens answer a stale token by fetching a new one (Utils.Generate_Token) and asking
     * again: an unknown token gets a real HTTP 401 there, as the app expects (areas add theirs).
     */
    static final Set<String> REAL_401 = new java.util.HashSet<>();
    static final ObjectNode UNAUTHORIZED = msg("0", DENIED);

    interface Handler {
        Object on(Req r) throws Exception;
    }

    /** One request: path parameters in template order, query and form fields by lower-case name. */
    static class Req {
        List<String> path = new ArrayList<>();
        Map<String, String> q = new HashMap<>();
        String body;
        byte[] raw;
        /** Parts of a multipart/form-data body, in order. */
        List<Part> parts = new ArrayList<>();
        ObjectNode user;

        String q(String name) {
            return q.get(name.toLowerCase());
        }

        String p(int i) {
            return path.get(i);
        }

        JsonNode json() throws Exception {
            return JSON.readTree(body);
        }
    }

    /** One part of a multipart body: a text field or a file. */
    static class Part {
        String name, filename, type;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    final Map<String, Handler> routes = new LinkedHashMap<>();
    /** Uploaded files by id, served back under files/{id}/{name}. */
    final Map<Integer, Part> files = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final HttpsServer server;
    ObjectNode db;

    {
        routes.put("POST api/accounts/login", this::login);
        routes.put("POST oauth/token", this::oauthToken);
        routes.put("GET api/society/my_v1", r -> ok(row("societies", society(r))));
        routes.put("GET api/accounts/UserProfile", r -> ok(profile(r.user)));
        routes.put("POST api/accounts/PostDevice", this::postDevice);
        routes.put("POST api/accounts/DeleteDevice", this::deleteDevice);
        routes.put("GET api/society/AppSetting", this::appSetting);
        routes.put("GET store/apps/details", this::storePage);
        routes.put("GET api/property/GetSocietyStructure",
                r -> JSON.createObjectNode().set("response", structure(society(r), f -> true, f -> false)));
        routes.put("GET api/property/GetSocietyStructureForOwner/{sid}",
                r -> structure(num(r.p(0)), f -> owner(f) != null, f -> false));
        routes.put("GET api/property/GetSocietyStructureForTenant/{sid}",
                r -> structure(num(r.p(0)), f -> tenant(f) != null, f -> false));
        routes.put("GET api/property/GetSocietyStructureForDeActiveOwner/{sid}",
                r -> structure(num(r.p(0)), f -> owner(f) != null, f -> !owner(f).path("active").asBoolean()));
        routes.put("POST api/property/GetWingWiseBlock", this::wingWiseBlock);
        routes.put("GET api/property/GetPropertiesWithUserId", r -> ok(properties(r, "blockNo")));
        routes.put("GET api/property/OwnerProperty", r -> ok(properties(r, "propertyName")));
        routes.put("GET files/{id}/{name}", r -> files.containsKey(num(r.p(0))) ? files.get(num(r.p(0))) : msg("0", "Not found"));
        // each area of the app has its routes in its own file
        Accounts.routes(this);
        Visitors.routes(this);
        Polls.routes(this);
        Notices.routes(this);
        Complaints.routes(this);
        Community.routes(this);
        Staff.routes(this);
        Vendors.routes(this);
        Inventory.routes(this);
        Maintenance.routes(this);
        Accounting.routes(this);
    }

    private StubServer(int port) throws Exception {
        reset();
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // stub.address: another loopback address (127.0.0.N) when several copies run on one machine
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1")), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Drops everything but the tokens: the data is read again from the seed. Tokens stay good, as the
     * screens of an earlier test may still be asking with theirs.
     */
    public synchronized void reset() {
        try {
            db = (ObjectNode) JSON.readTree(new File(System.getProperty("stub.seed", "stubs/server/seed.json")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        files.clear();
    }

    public ObjectNode db() {
        return db;
    }

    public static void main(String[] args) {
        start(443);
        System.out.println("Stand-in backend listening on https://127.0.0.1:443");
    }

    synchronized void handle(HttpExchange ex) {
        Object out;
        try {
            out = route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            out = msg("0", e.toString());
        }
        try (ex) {
            byte[] b = out instanceof Part f ? f.data : (out instanceof String s ? s : JSON.writeValueAsString(out)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", out instanceof Part f ? (f.type == null ? "application/octet-stream" : f.type)
                    : (out instanceof String ? "text/html" : "application/json") + "; charset=utf-8");
            ex.sendResponseHeaders(out == UNAUTHORIZED ? 401 : 200, b.length);
            ex.getResponseBody().write(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Object route(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.raw = ex.getRequestBody().readAllBytes();
        r.body = new String(r.raw, StandardCharsets.UTF_8);
        // the raw target, as URI parses a path like "//api/..." as a host
        String[] target = ex.getRequestURI().toString().split("\\?", 2);
        fields(r, target.length > 1 ? target[1] : null);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            fields(r, r.body);
        }
        if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
            parts(r, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        String[] seg = target[0].replaceAll("/+", "/").replaceAll("^/|/$", "").split("/");
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String[] key = e.getKey().split(" ");
            String[] t = key[1].split("/");
            if (!key[0].equalsIgnoreCase(ex.getRequestMethod()) || t.length != seg.length) {
                continue;
            }
            r.path.clear();
            int i = 0;
            while (i < t.length && (t[i].startsWith("{") ? r.path.add(URLDecoder.decode(seg[i], StandardCharsets.UTF_8))
                    : t[i].equalsIgnoreCase(seg[i]))) {
                i++;
            }
            if (i < t.length) {
                continue;
            }
            if (!OPEN.contains(e.getKey().toLowerCase())) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                Integer id = auth != null && auth.regionMatches(true, 0, "bearer ", 0, 7) ? tokens.get(auth.substring(7).trim()) : null;
                if (id == null) {
                    return REAL_401.contains(e.getKey().toLowerCase()) ? UNAUTHORIZED : msg("0", DENIED);
                }
                r.user = row("users", id);
            }
            return e.getValue().on(r);
        }
        System.err.println("StubServer: no route for " + ex.getRequestMethod() + " " + ex.getRequestURI());
        return msg("0", "Not found");
    }

    static void parts(Req r, String boundary) {
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String chunk : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = chunk.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            Part p = new Part();
            for (String line : chunk.substring(0, head).split("\r\n")) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b(name|filename)=\"([^\"]*)\"").matcher(line);
                while (m.find()) {
                    if (m.group(1).equals("name")) {
                        p.name = m.group(2);
                    } else {
                        p.filename = m.group(2);
                    }
                }
                if (line.toLowerCase().startsWith("content-type:")) {
                    p.type = line.substring(13).trim();
                }
            }
            String data = chunk.substring(head + 4, Math.max(head + 4, chunk.length() - 2));
            p.data = data.getBytes(StandardCharsets.ISO_8859_1);
            r.parts.add(p);
        }
    }

    /** Keeps an uploaded file and gives the URL the app fetches it from. */
    synchronized String saveFile(Part p) {
        int id = files.size() + 1;
        files.put(id, p);
        String name = p.filename == null || p.filename.isEmpty() ? "file" : p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        return "https://backend.example/files/" + id + "/" + name;
    }

    /** The next free integer id of a collection. */
    int nextId(String collection) {
        int max = 0;
        for (JsonNode n : db.withArray(collection)) {
            max = Math.max(max, n.path("id").asInt());
        }
        return max + 1;
    }

    static void fields(Req r, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            r.q.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(),
                    eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    // ---- data helpers

    List<ObjectNode> where(String collection, String field, Object value) {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode n : db.withArray(collection)) {
            if (n.path(field).asText().equalsIgnoreCase(String.valueOf(value))) {
                out.add((ObjectNode) n);
            }
        }
        return out;
    }

    ObjectNode first(String collection, String field, Object value) {
        List<ObjectNode> l = where(collection, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    ObjectNode row(String collection, int id) {
        return first(collection, "id", id);
    }

    static ObjectNode msg(String status, String message) {
        return JSON.createObjectNode().put("status", status).put("message", message);
    }

    static ObjectNode ok(JsonNode response) {
        return msg("1", null).set("response", response);
    }

    static int num(String s) {
        return s.matches("-?\\d+") ? Integer.parseInt(s) : -1;
    }

    /** A field of a posted object, whatever the case of its name. */
    static String field(JsonNode n, String name) {
        for (Map.Entry<String, JsonNode> e : n.properties()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue().asText();
            }
        }
        return null;
    }

    int society(Req r) {
        return r.user.path("societyId").asInt();
    }

    ObjectNode owner(ObjectNode flat) {
        return first("owners", "flatId", flat.get("id").asInt());
    }

    ObjectNode tenant(ObjectNode flat) {
        return first("tenants", "flatId", flat.get("id").asInt());
    }

    ObjectNode wing(ObjectNode flat) {
        return row("wings", row("floors", flat.path("floorId").asInt()).path("wingId").asInt());
    }

    String label(ObjectNode flat) {
        return wing(flat).path("name").asText() + "-" + flat.path("number").asText();
    }

    /** Flats of a society, wing by wing and floor by floor. */
    List<ObjectNode> flats(int societyId) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode w : where("wings", "societyId", societyId)) {
            for (ObjectNode f : where("floors", "wingId", w.get("id").asInt())) {
                out.addAll(where("flats", "floorId", f.get("id").asInt()));
            }
        }
        return out;
    }

    // ---- account and app

    Object login(Req r) {
        ObjectNode u = first("users", "username", r.q("username"));
        if (u == null || !u.path("password").asText().equals(r.q("password"))) {
            return msg("0", "Invalid username or password");
        }
        String uid = u.path("userId").asText();
        ObjectNode res = JSON.createObjectNode().put("token", newToken(u)).put("isVehicleEdit", u.path("isVehicleEdit").asBoolean());
        ObjectNode user = res.putObject("user").put("id", uid).put("userName", u.path("username").asText());
        user.putArray("roles").addObject().put("userId", uid).put("roleId", u.path("roleId").asText());
        res.setAll(who(u));
        return msg("1", "Login successfully").put("usetType", u.path("userType").asText()).set("response", res);
    }

    Object oauthToken(Req r) {
        ObjectNode u = first("users", "username", r.q("username"));
        if (!"password".equals(r.q("grant_type")) || u == null || !u.path("password").asText().equals(r.q("password"))) {
            return JSON.createObjectNode().put("error", "invalid_grant");
        }
        return JSON.createObjectNode().put("access_token", newToken(u)).put("token_type", "bearer")
                .put("expires_in", 86399).put("userName", u.path("username").asText());
    }

    String newToken(ObjectNode user) {
        byte[] b = new byte[24];
        new SecureRandom().nextBytes(b);
        String t = HexFormat.of().formatHex(b);
        tokens.put(t, user.get("id").asInt());
        return t;
    }

    /** What the sign-in screen stores about the user besides the token. */
    ObjectNode who(ObjectNode u) {
        ObjectNode s = row("societies", u.path("societyId").asInt());
        ObjectNode owner = row("owners", u.path("ownerId").asInt());
        ObjectNode flat = owner == null ? null : row("flats", owner.path("flatId").asInt());
        return JSON.createObjectNode().put("propertyId", flat == null ? null : flat.get("id").asInt())
                .put("ownerId", owner == null ? null : owner.get("id").asInt())
                .put("societyId", s.get("id").asInt()).put("societyName", s.path("name").asText())
                .put("fullName", u.path("fullName").asText()).put("phoneNumber", u.path("phoneNumber").asText())
                .put("flatNo", flat == null ? null : label(flat))
                .put("roleName", row("roles", u.path("roleId").asInt()).path("name").asText());
    }

    ObjectNode profile(ObjectNode u) {
        return JSON.createObjectNode().put("id", u.path("userId").asText()).put("userName", u.path("username").asText())
                .put("email", u.path("email").asText()).setAll(who(u));
    }

    Object postDevice(Req r) throws Exception {
        JsonNode d = r.json();
        removeDevice(r.user, field(d, "DeviceToken"));
        r.user.withArray("devices").add(d);
        return msg("1", "Saved successfully.");
    }

    Object deleteDevice(Req r) {
        removeDevice(r.user, r.q("DeviceToken"));
        return msg("1", "Deleted successfully.");
    }

    static void removeDevice(ObjectNode user, String token) {
        ArrayNode devices = user.withArray("devices");
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (String.valueOf(token).equals(field(devices.get(i), "DeviceToken"))) {
                devices.remove(i);
            }
        }
    }

    Object appSetting(Req r) {
        for (ObjectNode s : where("appSettings", "deviceType", r.q("DeviceType"))) {
            if (s.path("appName").asText().equalsIgnoreCase(r.q("AppName"))) {
                return JSON.createObjectNode().put("status", s.path("status").asText());
            }
        }
        return msg("0", "No setting");
    }

    /** The store listing the update check scrapes: its 4th detail row holds the current version. */
    Object storePage(Req r) {
        ObjectNode a = first("storeApps", "package", r.q("id"));
        if (a == null) {
            return "<html><body><h1>Not found</h1></body></html>";
        }
        StringBuilder b = new StringBuilder("<html><head><title>").append(a.path("title").asText())
                .append("</title></head><body><h1>").append(a.path("title").asText()).append("</h1><div>");
        String[][] rows = {{"Updated", "updated"}, {"Size", "size"}, {"Installs", "installs"}, {"Current Version", "version"}};
        for (String[] d : rows) {
            b.append("<div class=\"hAyfc\"><span>").append(d[0]).append("</span><span><div><span>")
                    .append(a.path(d[1]).asText()).append("</span></div></span></div>");
        }
        return b.append("</div></body></html>").toString();
    }

    // ---- society structure

    /** Wings, floors and the flats kept by the filter; a wing or floor is checked when all its flats are. */
    ObjectNode structure(int societyId, Predicate<ObjectNode> keep, Predicate<ObjectNode> checked) {
        ObjectNode out = JSON.createObjectNode();
        ArrayNode wings = out.putArray("wings");
        ObjectNode s = row("societies", societyId);
        for (ObjectNode w : where("wings", "societyId", societyId)) {
            ObjectNode wn = wings.addObject().put("name", w.path("name").asText()).put("isChecked", false);
            ArrayNode floors = wn.putArray("floors");
            for (ObjectNode fl : where("floors", "wingId", w.get("id").asInt())) {
                ObjectNode fn = floors.addObject().put("name", fl.path("name").asText()).put("isChecked", false);
                ArrayNode blocks = fn.putArray("blocks");
                for (ObjectNode f : where("flats", "floorId", fl.get("id").asInt())) {
                    if (keep.test(f)) {
                        blocks.addObject().put("id", f.get("id").asInt()).put("name", label(f))
                                .put("amount", Math.round(f.path("area").asDouble() * s.path("ratePerSqFt").asDouble()))
                                .put("propertyId", f.get("id").asInt()).put("isChecked", checked.test(f));
                    }
                }
                fn.put("isChecked", allChecked(blocks));
            }
            wn.put("isChecked", allChecked(floors));
        }
        return out;
    }

    static boolean allChecked(ArrayNode a) {
        boolean all = a.size() > 0;
        for (JsonNode n : a) {
            all &= n.path("isChecked").asBoolean();
        }
        return all;
    }

    Object wingWiseBlock(Req r) {
        ArrayNode res = JSON.createArrayNode();
        Map<String, ArrayNode> byWing = new LinkedHashMap<>();
        for (ObjectNode f : flats(society(r))) {
            String w = wing(f).path("name").asText();
            ArrayNode blocks = byWing.computeIfAbsent(w, k -> res.addObject().put("wing", k).putArray("block"));
            ObjectNode o = owner(f), t = tenant(f);
            blocks.addObject().put("blockID", f.get("id").asInt()).put("blockNumber", f.path("number").asText()).put("wing", w)
                    .put("ownerName", o == null ? null : o.path("name").asText())
                    .put("tenantName", t == null ? null : t.path("name").asText());
        }
        return res.isEmpty() ? msg("0", "No data found") : ok(res);
    }

    /** Owned flats of the user's society: propertyId, the flat label under labelKey, the owner's name and userId. */
    ArrayNode properties(Req r, String labelKey) {
        ArrayNode res = JSON.createArrayNode();
        for (ObjectNode f : flats(society(r))) {
            ObjectNode o = owner(f);
            if (o != null) {
                res.addObject().put("propertyId", f.get("id").asInt()).put(labelKey, label(f))
                        .put("ownerName", o.path("name").asText()).put("userId", o.path("userId").asText());
            }
        }
        return res;
    }
}
