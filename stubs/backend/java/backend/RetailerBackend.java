/* Stand-in for the Retailer API server (the server that commands the shops' devices; not rebuilt here):
 * a plain HTTP server on 127.0.0.1 for runs and tests. State lives in memory; answers are computed from
 * the request's form fields (POST bodies) or query params (GETs) and written as JSON in the shapes the
 * app's models read. Base URL: http://127.0.0.1:PORT/api/v2/ */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RetailerBackend {

    private static final String PREFIX = "/api/v2/";
    private static final int MAX_SESSIONS = 3;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[][] STATES = {
            {"Gujarat", "Ahmedabad", "Surat", "Vadodara"},
            {"Maharashtra", "Mumbai", "Pune", "Nagpur"},
            {"Rajasthan", "Jaipur", "Jodhpur", "Udaipur"}};

    // Endpoints that act for a signed-in shop: they carry shop_id (approvalStatus: id) and login_token.
    private static final Set<String> SHOP_PATHS = Set.of(
            "Retailer/updateRetailerData", "Retailer/allUsers", "Retailer/SingleUserRetailer",
            "Retailer/extlockSingle", "Retailer/pendingCustomers", "Retailer/createCustomer",
            "Retailer/availableKey", "Retailer/getProfile", "Retailer/updateProfile",
            "Retailer/updateProfilePhoto", "Retailer/setRetailerSignature", "Retailer/setMpin",
            "Retailer/clearMpin", "Retailer/approvalStatus", "Retailer/sessions", "Retailer/logoutSession",
            "Retailer/simAlerts", "Retailer/markSimAlertsSeen", "Retailer/keyAccount");

    private final Map<Integer, Map<String, String>> shops = new LinkedHashMap<>();
    private final Map<Integer, Map<String, String>> customers = new LinkedHashMap<>();
    private final Map<Integer, List<Map<String, Object>>> sessions = new HashMap<>();
    private final Map<Integer, List<Map<String, Object>>> simAlerts = new HashMap<>();
    private final Map<Integer, List<Map<String, Object>>> keyEntries = new HashMap<>();
    private final Map<String, Map<String, String>> warranties = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> config = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String support = "{\"name\":\"Retailer Support\",\"timing\":\"10 AM - 7 PM\","
            + "\"phones\":[{\"number\":\"+919876543210\",\"whatsapp\":true}],"
            + "\"email\":\"support@retailhub.example\",\"website\":\"retailhub.example\"}";
    private int nextId = 1;
    private HttpServer server;
    private String baseUrl;

    public RetailerBackend() {
        config.put("support_number", "+919876543210");
        config.put("app_self_register", "0");
        config.put("frp_email", "frp@retailhub.example");
        config.put("frp_enabled", "1");
    }

    /** Starts the server on a free port and returns the base URL (ending in /api/v2/). */
    public String start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    // ── Seeding and inspection (tests and the run command) ──────────────────

    public synchronized int addShop(String mobile, String password, String firstName, String shopName, boolean approved) {
        Map<String, String> shop = newShop();
        shop.put("mobile", mobile);
        shop.put("password", password);
        shop.put("first_name", firstName);
        shop.put("shop_name", shopName);
        shop.put("is_approved", approved ? "1" : "0");
        return Integer.parseInt(shop.get("id"));
    }

    public synchronized void approve(int shopId) {
        shops.get(shopId).put("is_approved", "1");
    }

    /** Adds a customer (fields as AllUserModel's JSON keys); customer_status "pending" makes it a pending one. */
    public synchronized int addCustomer(int shopId, Map<String, String> fields) {
        int id = nextId++;
        Map<String, String> c = new LinkedHashMap<>();
        c.put("id", String.valueOf(id));
        c.put("shop_id", String.valueOf(shopId));
        for (String key : new String[]{"name", "mobile", "email", "imei", "profile_img", "emi_date"}) c.put(key, "");
        for (String key : new String[]{"is_lock", "isDeleted", "is_external", "emi_amount", "emi_duration",
                "mobile_amount", "down_payment", "processing_fee", "amount_paid"}) c.put(key, "0");
        c.put("added_date", now());
        c.putAll(fields);
        c.put("id", String.valueOf(id));
        customers.put(id, c);
        return id;
    }

    public synchronized void addSimAlert(int shopId, String name, String imei) {
        simAlerts.computeIfAbsent(shopId, k -> new ArrayList<>()).add(obj("id", nextId++, "name", name, "imei", imei,
                "old_sim", "", "new_sim", "", "created_at", now(), "seen", "0"));
    }

    /** The warranty warranty/lookup answers for this IMEI (keys as in CONVENTIONS: warranty_number, customer_name, ...). */
    public synchronized void setWarranty(String imei, Map<String, String> data) {
        Map<String, String> w = new LinkedHashMap<>(data);
        w.put("imei", imei);
        warranties.put(imei, w);
    }

    /** Sets the shop's keys left and books the difference in its key account. */
    public synchronized void setKeys(int shopId, int keysLeft) {
        Map<String, String> shop = shops.get(shopId);
        int old = Integer.parseInt(shop.get("login_key"));
        shop.put("login_key", String.valueOf(keysLeft));
        if (keysLeft == old) return;
        keyEntries.computeIfAbsent(shopId, k -> new ArrayList<>()).add(obj("date", now(),
                "type", keysLeft > old ? "credit" : "debit", "qty", Math.abs(keysLeft - old),
                "note", keysLeft > old ? "Keys added" : "Keys removed"));
    }

    /** A Config/app setting (support_number, app_self_register, ...); frp_email / frp_enabled feed Config/frp. */
    public synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    /** The JSON Config/support answers. */
    public synchronized void setSupport(String json) {
        support = json;
    }

    public synchronized String currentToken(int shopId) {
        return shops.get(shopId).get("login_token");
    }

    /** The form/query fields of the last request to a path such as "Retailer/updateRetailerData", or null. */
    public synchronized Map<String, String> lastRequest(String path) {
        Map<String, String> fields = lastRequests.get(path);
        return fields == null ? null : new LinkedHashMap<>(fields);
    }

    public synchronized Map<String, String> shop(int shopId) {
        return new LinkedHashMap<>(shops.get(shopId));
    }

    // ── HTTP ────────────────────────────────────────────────────────────────

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(PREFIX)) path = path.substring(PREFIX.length());
        Map<String, String> fields = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), fields);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
        lastRequests.put(path, fields);

        byte[] out;
        if (uploads.containsKey(path)) {
            out = uploads.get(path);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            Object reply;
            try {
                reply = answer(path, fields);
            } catch (RuntimeException e) {
                // Answer rather than drop the connection, so a client does not wait for its timeout.
                reply = message(500, String.valueOf(e));
            }
            out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> f) {
        switch (path) {
            case "Retailer/loginRetailer": return login(f);
            case "Retailer/registerRetailer": return register(f);
            case "Retailer/referralLookup": return referralLookup(f.getOrDefault("code", ""));
            case "Retailer/changePassword": return changePassword(f);
            case "Retailer/resetMpin": return resetMpin(f);
            case "geo/states": return states();
            case "geo/cities": return cities(toInt(f.get("state_id")));
            case "Config/app": return obj("settings", new LinkedHashMap<>(config));
            case "Config/support": return JsonParser.parseString(support);
            case "Config/frp":
                return obj("code", 200, "settings",
                        obj("frp_email", config.get("frp_email"), "frp_enabled", config.get("frp_enabled")));
            case "warranty/lookup": return warrantyLookup(f.getOrDefault("imei", ""), f.getOrDefault("mobile", ""));
            default: break;
        }
        if (!SHOP_PATHS.contains(path)) return message(404, "Not found");

        int shopId = toInt(f.containsKey("shop_id") ? f.get("shop_id") : f.get("id"));
        Map<String, String> shop = shops.get(shopId);
        String token = f.get("login_token");
        if (shop == null || token == null || token.isEmpty() || !token.equals(shop.get("login_token"))) {
            return message(401, "Unauthorized retailer");
        }
        if (!path.equals("Retailer/approvalStatus") && !"1".equals(shop.get("is_approved"))) {
            return message(403, "Approval pending");
        }
        return shopAnswer(path, shopId, shop, f);
    }

    private Object shopAnswer(String path, int shopId, Map<String, String> shop, Map<String, String> f) {
        switch (path) {
            case "Retailer/updateRetailerData": return updateRetailerData(shopId, shop, f);
            case "Retailer/allUsers": return allUsers(shopId, f);
            case "Retailer/SingleUserRetailer": {
                Map<String, String> c = findCustomer(shopId, f.get("id"), f.get("imei"));
                if (c == null) return message(406, "No customer found");
                return obj("code", 200, "message", "ok", "user", List.of(c));
            }
            case "Retailer/extlockSingle": {
                Map<String, String> c = findCustomer(shopId, f.get("id"), f.get("imei"));
                if (c == null) return message(406, "No customer found");
                return obj("code", 200, "data", c);
            }
            case "Retailer/pendingCustomers": return pendingCustomers(shopId);
            case "Retailer/createCustomer": return createCustomer(shopId, f);
            case "Retailer/availableKey":
                return obj("code", 200, "message", "ok", "key", List.of(obj("login_key", shop.get("login_key"))));
            case "Retailer/getProfile": return profileReply(shop, "ok");
            case "Retailer/updateProfile": return updateProfile(shop, f);
            case "Retailer/updateProfilePhoto": return updateProfilePhoto(shopId, shop, f.getOrDefault("image", ""));
            case "Retailer/setRetailerSignature":
                shop.put("signature", f.getOrDefault("signature", ""));
                return message(200, "Signature saved");
            case "Retailer/setMpin":
                shop.put("mpin", f.getOrDefault("mpin", ""));
                return message(200, "MPIN set");
            case "Retailer/clearMpin":
                shop.put("mpin", "");
                return message(200, "MPIN cleared");
            case "Retailer/approvalStatus": {
                boolean approved = "1".equals(shop.get("is_approved"));
                return obj("code", 200, "message", approved ? "Approved" : "Approval pending",
                        "user", List.of(obj("id", shop.get("id"), "is_approved", shop.get("is_approved"))));
            }
            case "Retailer/sessions": return sessionList(shopId, f.get("login_token"));
            case "Retailer/logoutSession": {
                int sessionId = toInt(f.get("session_id"));
                boolean removed = sessions.getOrDefault(shopId, new ArrayList<>())
                        .removeIf(s -> s.get("id").equals(sessionId));
                return removed ? message(200, "Logged out") : message(406, "Session not found");
            }
            case "Retailer/simAlerts":
                return obj("code", 200, "data", simAlerts.getOrDefault(shopId, List.of()));
            case "Retailer/markSimAlertsSeen": {
                for (JsonElement id : JsonParser.parseString(f.getOrDefault("ids", "[]")).getAsJsonArray()) {
                    for (Map<String, Object> alert : simAlerts.getOrDefault(shopId, List.of())) {
                        if (alert.get("id").equals(id.getAsInt())) alert.put("seen", "1");
                    }
                }
                return message(200, "ok");
            }
            case "Retailer/keyAccount":
                return obj("code", 200, "balance", toInt(shop.get("login_key")),
                        "entries", keyEntries.getOrDefault(shopId, List.of()));
            default:
                return message(404, "Not found");
        }
    }

    // ── Open endpoints ──────────────────────────────────────────────────────

    private Object login(Map<String, String> f) {
        Map<String, String> shop = findShopByMobile(f.getOrDefault("mobile", ""));
        if (shop == null || !shop.get("password").equals(f.get("password"))) {
            return message(406, "Invalid mobile number or password");
        }
        String token = newToken();
        shop.put("login_token", token);
        shop.put("last_login", now());

        String device = f.getOrDefault("device_name", "");
        List<Map<String, Object>> list = sessions.computeIfAbsent(Integer.parseInt(shop.get("id")), k -> new ArrayList<>());
        list.add(obj("id", nextId++, "token", token, "device_label", device.isEmpty() ? "Unknown device" : device,
                "created_at", now(), "last_seen", now()));
        while (list.size() > MAX_SESSIONS) list.remove(0);

        return obj("code", 200, "message", "Login successful", "user", List.of(shopJson(shop)));
    }

    private Object register(Map<String, String> f) {
        if (findShopByMobile(f.getOrDefault("mobile", "")) != null) {
            return message(406, "Mobile number already registered");
        }
        Map<String, String> shop = newShop();
        for (String key : new String[]{"first_name", "last_name", "email", "mobile", "address", "city_id", "state_id",
                "pincode", "gst_no", "password", "shop_name", "gumasta", "token"}) {
            shop.put(key, f.getOrDefault(key, ""));
        }
        shop.put("referred_by", f.getOrDefault("referral_code", ""));
        return message(200, "Registered successfully");
    }

    private Object referralLookup(String code) {
        for (Map<String, String> shop : shops.values()) {
            if (!code.isBlank() && shop.get("referral_code").equalsIgnoreCase(code.trim())) {
                return obj("ok", true, "shopName", shop.get("shop_name"), "message", "ok");
            }
        }
        return obj("ok", false, "message", "Referral code not found");
    }

    private Object changePassword(Map<String, String> f) {
        Map<String, String> shop = shops.get(toInt(f.get("shop_id")));
        if (shop == null || !shop.get("password").equals(f.get("password"))) {
            return message(406, "Current password is incorrect");
        }
        shop.put("password", f.getOrDefault("newpassword", ""));
        return message(200, "Password changed");
    }

    private Object resetMpin(Map<String, String> f) {
        Map<String, String> shop = shops.get(toInt(f.get("shop_id")));
        if (shop == null || !shop.get("password").equals(f.get("password"))) {
            return message(406, "Incorrect password");
        }
        shop.put("mpin", f.getOrDefault("mpin", ""));
        return message(200, "MPIN reset");
    }

    private static List<Map<String, Object>> states() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < STATES.length; i++) list.add(obj("id", i + 1, "name", STATES[i][0]));
        return list;
    }

    private static List<Map<String, Object>> cities(int stateId) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (stateId < 1 || stateId > STATES.length) return list;
        String[] row = STATES[stateId - 1];
        for (int i = 1; i < row.length; i++) list.add(obj("id", stateId * 100 + i, "name", row[i]));
        return list;
    }

    private Object warrantyLookup(String imei, String mobile) {
        Map<String, String> found = warranties.get(imei);
        if (found == null && !mobile.isEmpty()) {
            for (Map<String, String> w : warranties.values()) {
                if (mobile.equals(w.get("mobile"))) found = w;
            }
        }
        if (found == null) return message(404, "No warranty found");
        return obj("code", 200, "data", found);
    }

    // ── Shop endpoints ──────────────────────────────────────────────────────

    private Object updateRetailerData(int shopId, Map<String, String> shop, Map<String, String> f) {
        for (String key : new String[]{"token", "app_version", "affilicant_id", "bypassmail"}) {
            if (f.containsKey(key)) shop.put(key, f.get(key));
        }
        int all = 0, lock = 0, pending = 0;
        for (Map<String, String> c : shopCustomers(shopId)) {
            if (isPending(c)) {
                pending++;
            } else if (!"1".equals(c.get("isDeleted"))) {
                all++;
                if ("1".equals(c.get("is_lock"))) lock++;
            }
        }
        return obj("code", 200, "message", "ok", "all", all, "lock", lock, "unlock", all - lock,
                "pending", pending, "shop", List.of(shopJson(shop)));
    }

    private Object allUsers(int shopId, Map<String, String> f) {
        String isLock = f.getOrDefault("is_lock", "");
        String isDeleted = f.getOrDefault("isDeleted", "");
        String id = f.getOrDefault("id", "");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : shopCustomers(shopId)) {
            if (isPending(c)) continue;
            if (!isLock.isEmpty() && isLock.equals("1") != "1".equals(c.get("is_lock"))) continue;
            if (!isDeleted.isEmpty() && !isDeleted.equals(c.get("isDeleted"))) continue;
            if (!id.isEmpty() && !id.equals(c.get("id"))) continue;
            list.add(c);
        }
        String orderBy = f.getOrDefault("oder_by_column", "");
        if (!orderBy.isEmpty()) list.sort(Comparator.comparing(c -> c.getOrDefault(orderBy, "")));
        if (list.isEmpty()) return message(406, "No customer found");
        return obj("code", 200, "message", "ok", "user", list);
    }

    private Object pendingCustomers(int shopId) {
        List<Map<String, String>> data = new ArrayList<>();
        for (Map<String, String> c : shopCustomers(shopId)) {
            if (!isPending(c) || "1".equals(c.get("isDeleted"))) continue;
            Map<String, String> row = new LinkedHashMap<>();
            for (String key : new String[]{"id", "name", "mobile", "mobile_amount", "emi_duration"}) {
                row.put(key, c.get(key));
            }
            row.put("created_at", c.getOrDefault("created_at", c.get("added_date")));
            data.add(row);
        }
        return obj("code", 200, "data", data);
    }

    private Object createCustomer(int shopId, Map<String, String> f) {
        if (f.getOrDefault("name", "").isBlank() || f.getOrDefault("mobile", "").isBlank()) {
            return message(406, "Name and mobile are required");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String key : new String[]{"name", "mobile", "mobile_amount", "down_payment", "processing_fee",
                "emi_duration", "finance_name_id"}) {
            if (f.containsKey(key)) fields.put(key, f.get(key));
        }
        fields.put("customer_status", "pending");
        fields.put("created_at", now());
        int id = addCustomer(shopId, fields);
        return obj("code", 200, "message", "Customer created", "id", String.valueOf(id));
    }

    private Object profileReply(Map<String, String> shop, String text) {
        return obj("code", 200, "message", text, "user", List.of(shopJson(shop)));
    }

    private Object updateProfile(Map<String, String> shop, Map<String, String> f) {
        String shopName = f.getOrDefault("shop_name", "").trim();
        String name = f.getOrDefault("retailer_name", "").trim();
        if (shopName.isEmpty() || name.isEmpty()) return message(406, "Store name and retailer name are required");
        int space = name.indexOf(' ');
        shop.put("first_name", space < 0 ? name : name.substring(0, space));
        shop.put("last_name", space < 0 ? "" : name.substring(space + 1).trim());
        shop.put("shop_name", shopName);
        // Fields left out of the request keep their stored values (the UPI id in particular).
        for (String key : new String[]{"email", "address", "upi_id"}) {
            if (f.containsKey(key)) shop.put(key, f.get(key));
        }
        shop.put("updated_date", now());
        return profileReply(shop, "Profile updated");
    }

    private Object updateProfilePhoto(int shopId, Map<String, String> shop, String image) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(image.substring(image.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) return message(406, "Invalid image");
        String file = "uploads/profile_" + shopId + "_" + (nextId++) + ".png";
        uploads.put(file, bytes);
        shop.put("profile_image", baseUrl + file);
        return obj("code", 200, "message", "Photo updated", "profile_image", shop.get("profile_image"));
    }

    private Object sessionList(int shopId, String token) {
        List<Map<String, Object>> devices = new ArrayList<>();
        for (Map<String, Object> s : sessions.getOrDefault(shopId, List.of())) {
            boolean current = token.equals(s.get("token"));
            if (current) s.put("last_seen", now());
            devices.add(obj("id", s.get("id"), "device_label", s.get("device_label"), "created_at", s.get("created_at"),
                    "last_seen", s.get("last_seen"), "is_current", current));
        }
        return obj("code", 200, "message", "ok", "max", MAX_SESSIONS, "devices", devices);
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    private Map<String, String> newShop() {
        int id = nextId++;
        Map<String, String> shop = new LinkedHashMap<>();
        shop.put("id", String.valueOf(id));
        for (String key : new String[]{"first_name", "last_name", "shop_name", "mobile", "email", "password", "address",
                "city_id", "state_id", "pincode", "gst_no", "gumasta", "token", "last_login", "affilicant_id",
                "bypassmail", "app_version", "upi_id", "login_token", "mpin", "profile_image", "referred_by"}) {
            shop.put(key, "");
        }
        shop.put("status", "1");
        shop.put("is_approved", "0");
        shop.put("isDeleted", "0");
        shop.put("login_key", "0");
        shop.put("show_release", "0");
        shop.put("referral_code", "REF" + (1000 + id));
        shop.put("added_date", now());
        shop.put("updated_date", now());
        shops.put(id, shop);
        return shop;
    }

    /** A shop as the app reads it (LoginModel / ProfileDataModel keys), without its password and signature. */
    private static Map<String, String> shopJson(Map<String, String> shop) {
        Map<String, String> json = new LinkedHashMap<>(shop);
        json.remove("password");
        json.remove("signature");
        return json;
    }

    private Map<String, String> findShopByMobile(String mobile) {
        for (Map<String, String> shop : shops.values()) {
            if (shop.get("mobile").equals(mobile.trim())) return shop;
        }
        return null;
    }

    private List<Map<String, String>> shopCustomers(int shopId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : customers.values()) {
            if (String.valueOf(shopId).equals(c.get("shop_id"))) list.add(c);
        }
        return list;
    }

    /** The shop's customer with this id, else (a push may carry only the IMEI) the one with this IMEI. */
    private Map<String, String> findCustomer(int shopId, String id, String imei) {
        for (Map<String, String> c : shopCustomers(shopId)) {
            if (id != null && id.equals(c.get("id"))) return c;
        }
        for (Map<String, String> c : shopCustomers(shopId)) {
            if (imei != null && !imei.isEmpty() && imei.equals(c.get("imei"))) return c;
        }
        return null;
    }

    private static boolean isPending(Map<String, String> customer) {
        return "pending".equals(customer.get("customer_status"));
    }

    private static Map<String, Object> message(int code, String text) {
        return obj("code", code, "message", text);
    }

    /** A JSON object from key, value pairs, keys kept in order. */
    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }
}
