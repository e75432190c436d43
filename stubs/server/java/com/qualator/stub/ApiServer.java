// Stand-in of the app's backend HTTP JSON API: a small in-memory server on 127.0.0.1.
package com.qualator.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    static final int PER_PAGE = 10;
    static final List<String> TEMPLATES = List.of("join_template", "forget_password_template", "withdraw_template");

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
        Fail(String message) {
            this(0, message);
        }
    }

    static class Req {
        Matcher m;
        JSONObject body = new JSONObject();
        Map<String, String> q = new HashMap<>();
        JSONObject acc;
        String token;
        byte[] raw;
        String type;
        String msg = "OK";
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    record Route(String method, Pattern path, boolean auth, Handler h) {
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Path dataDir;
    private JSONArray supplierCategories, supplierGoods, orders, settlements, discounts;
    private int seq = 10000;

    public ApiServer(int port) {
        try {
            Path data = Path.of(System.getProperty("stub.data", "stubs/data/data.json"));
            dataDir = data.toAbsolutePath().getParent();
            JSONObject d = new JSONObject(Files.readString(data));
            JSONArray a = d.getJSONArray("accounts");
            for (int i = 0; i < a.length(); i++) {
                accounts.put(a.getJSONObject(i).getString("mobile"), a.getJSONObject(i));
            }
            supplierCategories = d.getJSONArray("supplier_categories");
            supplierGoods = d.getJSONArray("supplier_goods");
            orders = d.getJSONArray("orders");
            settlements = d.getJSONArray("settlements");
            discounts = d.getJSONArray("discounts");
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        route("POST", "/v1/notify/sms", false, this::sms);
        route("POST", "/v1/join", false, this::join);
        route("POST", "/v1/login", false, this::login);
        route("POST", "/v1/forget_password", false, this::forgetPassword);
        route("POST", "/v1/logout", true, this::logout);
        route("POST", "/v1/reset_password", true, this::resetPassword);
        route("PUT", "/v1/accounts/edit", true, this::editAccount);
        route("POST", "/v1/account/device", true, this::device);
        route("GET", "/v1/accounts", true, r -> home(r, false));
        route("GET", "/v1/shops/create", true, this::initShop);
        route("POST", "/v1/shops", true, this::applyShop);
        route("GET", "/v1/shops", true, r -> home(r, true));
        route("PUT", "/v1/shops/edit", true, this::editShop);
        route("POST", "/v1/upload/image", true, this::upload);
        route("GET", "/v1/goods", true, this::goods);
        route("POST", "/v1/goods", true, this::publish);
        route("PUT", "/v1/goods/(\\d+)", true, this::updateGoods);
        route("DELETE", "/v1/goods/(\\d+)", true, this::deleteGoods);
        route("GET", "/v1/supplier/goods/categories", true, r -> supplierCategories);
        route("GET", "/v1/supplier/goods", true, this::supplierGoods);
        route("GET", "/v1/categories", true, this::categories);
        route("POST", "/v1/categories", true, r -> saveCategory(r, null));
        route("PUT", "/v1/categories/(\\d+)", true, r -> saveCategory(r, category(r)));
        route("DELETE", "/v1/categories/(\\d+)", true, this::deleteCategory);
        route("GET", "/v1/orders", true, this::orders);
        route("GET", "/v1/orders/([^/]+)", true, r -> order(find(mine(r, orders), "order_id", decode(r.m.group(1)), "Order not found")));
        route("GET", "/v1/settles", true, r -> page(r, mine(r, settlements), this::settlement));
        route("GET", "/v1/settles/(\\d+)", true, r -> settlement(find(mine(r, settlements), "id", r.m.group(1), "Settlement not found")));
        route("GET", "/v1/discounts", true, this::discounts);
        route("GET", "/v1/discounts/(\\d+)", true, r -> discount(r, find(discountList(r), "id", r.m.group(1), "Campaign not found")));
        route("PUT", "/v1/discounts/(\\d+)", true, this::joinDiscount);
        route("GET", "/v1/account/banks/create", true, this::initBank);
        route("POST", "/v1/account/banks", true, this::bindBank);
        route("GET", "/v1/account/banks/show", true, this::showBank);
        route("GET", "/v1/withdraws", true, r -> page(r, list(r.acc.optJSONArray("withdraws")), w -> w));
        route("GET", "/v1/withdraws/create", true, this::initWithdraw);
        route("POST", "/v1/withdraws", true, this::applyWithdraw);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized String pushId(String phone) {
        return accounts.get(phone).optString("push_id");
    }

    public static void main(String[] a) {
        ApiServer s = new ApiServer(Integer.getInteger("port", 8080));
        s.start();
        System.out.println(s.getBaseUrl());
    }

    private void route(String method, String path, boolean auth, Handler h) {
        routes.add(new Route(method, Pattern.compile(path), auth, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/uploads/") && ex.getRequestMethod().equals("GET")) {
                sendFile(ex, path.substring(9));
                return;
            }
            JSONObject env = new JSONObject();
            try {
                Req r = new Req();
                r.raw = ex.getRequestBody().readAllBytes();
                r.type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                r.token = ex.getRequestHeaders().getFirst("Http-X-User-Access-Token");
                Object payload;
                synchronized (this) {
                    payload = dispatch(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), r);
                }
                env.put("success", 1).put("code", 0).put("message", r.msg).put("response", payload);
            } catch (Fail f) {
                env.put("success", 0).put("code", f.code).put("message", f.getMessage());
            } catch (Exception e) {
                env.put("success", 0).put("code", 0).put("message", "Server error: " + e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private Object dispatch(String method, String path, String query, Req r) throws Exception {
        for (Route route : routes) {
            Matcher m = route.path().matcher(path);
            if (!route.method().equals(method) || !m.matches()) {
                continue;
            }
            r.m = m;
            if (query != null) {
                for (String p : query.split("&")) {
                    int i = p.indexOf('=');
                    r.q.put(decode(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : decode(p.substring(i + 1)));
                }
            }
            if (r.type.startsWith("application/json") && r.raw.length > 0) {
                try {
                    r.body = new JSONObject(new String(r.raw, StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    throw new Fail("Malformed request body");
                }
            }
            if (route.auth()) {
                r.acc = r.token == null ? null : tokens.get(r.token);
                if (r.acc == null) {
                    throw new Fail("Please log in first");
                }
            }
            return route.h().handle(r);
        }
        throw new Fail("Unknown API: " + method + " " + path);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        byte[] b;
        synchronized (this) {
            b = uploads.get(name);
        }
        Path p = dataDir.resolve(name).normalize();
        if (b == null && p.getParent().equals(dataDir) && name.matches("[\\w.-]+\\.(png|jpe?g|gif)") && Files.isRegularFile(p)) {
            b = Files.readAllBytes(p);
        }
        if (b == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase();
        send(ex, 200, lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif"
                : lower.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", b);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    // Helpers

    private static String need(Req r, String key, String what) {
        String v = r.body.optString(key).trim();
        if (v.isEmpty()) {
            throw new Fail(what + " cannot be empty");
        }
        return v;
    }

    private static int num(String v, int def) {
        try {
            return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private String url(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : getBaseUrl() + "/uploads/" + name;
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.optJSONObject(i));
        }
        return l;
    }

    private static JSONObject find(List<JSONObject> l, String key, String value, String missing) {
        for (JSONObject o : l) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        throw new Fail(missing);
    }

    private static void remove(JSONArray a, JSONObject o) {
        for (int i = 0; i < a.length(); i++) {
            if (a.opt(i) == o) {
                a.remove(i);
                return;
            }
        }
    }

    private static JSONObject shop(Req r) {
        JSONObject shop = r.acc.optJSONObject("shop");
        if (shop == null) {
            throw new Fail("Open your shop first");
        }
        return shop;
    }

    private List<JSONObject> mine(Req r, JSONArray a) {
        int shopId = shop(r).optInt("id");
        List<JSONObject> l = list(a);
        l.removeIf(o -> o.optInt("shop_id") != shopId);
        return l;
    }

    interface Mapper {
        JSONObject map(JSONObject o) throws JSONException;
    }

    private JSONObject page(Req r, List<JSONObject> all, Mapper f) throws JSONException {
        int page = Math.max(1, num(r.q.get("page"), 1));
        JSONArray entries = new JSONArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(all.size(), page * PER_PAGE); i++) {
            entries.put(f.map(all.get(i)));
        }
        JSONObject p = new JSONObject().put("current_page", page)
                .put("last_page", Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE)).put("per_page", PER_PAGE);
        return new JSONObject().put("page", p).put("entries", entries);
    }

    private JSONObject session(JSONObject acc, String token) throws JSONException {
        return new JSONObject().put("id", acc.optInt("id")).put("username", acc.optString("username"))
                .put("mobile", acc.optString("mobile")).put("email", "").put("token", token)
                .put("manager_status", acc.optJSONObject("shop") == null ? 0 : 1);
    }

    private JSONObject login(JSONObject acc) throws JSONException {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        tokens.put(token.toString(), acc);
        return session(acc, token.toString());
    }

    private void checkCode(String mobile, String template, String code) {
        String key = mobile + "|" + template;
        if (code.isEmpty() || !code.equals(codes.get(key))) {
            throw new Fail("Wrong verification code");
        }
        codes.remove(key);
    }

    private void checkNewPassword(Req r) {
        String p = need(r, "new_password", "New password");
        if (p.length() < 6) {
            throw new Fail("The password needs at least 6 characters");
        }
        if (!p.equals(r.body.optString("new_password_confirm"))) {
            throw new Fail("The two passwords differ");
        }
    }

    // Accounts

    private Object sms(Req r) {
        String mobile = need(r, "mobile", "Phone number");
        String template = r.body.optString("sms_template");
        if (!mobile.matches("\\d{11}")) {
            throw new Fail("Enter a valid 11-digit phone number");
        }
        if (!TEMPLATES.contains(template)) {
            throw new Fail("Unknown message template");
        }
        if (template.equals("join_template") && accounts.containsKey(mobile)) {
            throw new Fail("This phone number is already registered");
        }
        if (template.equals("forget_password_template") && !accounts.containsKey(mobile)) {
            throw new Fail("No account uses this phone number");
        }
        if (template.equals("withdraw_template")) {
            JSONObject acc = r.token == null ? null : tokens.get(r.token);
            if (acc == null) {
                throw new Fail("Please log in first");
            }
            if (!acc.optString("mobile").equals(mobile)) {
                throw new Fail("Codes go only to your own phone number");
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "|" + template, code);
        lastCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + " (" + template + "): " + code);
        r.msg = "Verification code sent to " + mobile;
        return new JSONObject();
    }

    private Object join(Req r) throws JSONException {
        String mobile = need(r, "username", "Phone number");
        String password = need(r, "password", "Password");
        if (accounts.containsKey(mobile)) {
            throw new Fail("This phone number is already registered");
        }
        if (password.length() < 6) {
            throw new Fail("The password needs at least 6 characters");
        }
        checkCode(mobile, "join_template", r.body.optString("sms_code"));
        JSONObject acc = new JSONObject().put("id", ++seq).put("mobile", mobile).put("password", password)
                .put("username", "").put("member_name", "").put("cardno", "").put("amount", 0.0)
                .put("categories", new JSONArray()).put("goods", new JSONArray()).put("withdraws", new JSONArray());
        accounts.put(mobile, acc);
        r.msg = "Welcome! Your account is ready";
        return login(acc);
    }

    private Object login(Req r) throws JSONException {
        JSONObject acc = accounts.get(r.body.optString("username"));
        if (acc == null || !acc.optString("password").equals(r.body.optString("password"))) {
            throw new Fail("Wrong phone number or password");
        }
        r.msg = "Logged in";
        return login(acc);
    }

    private Object forgetPassword(Req r) throws JSONException {
        JSONObject acc = accounts.get(need(r, "username", "Phone number"));
        if (acc == null) {
            throw new Fail("No account uses this phone number");
        }
        checkNewPassword(r);
        checkCode(acc.optString("mobile"), "forget_password_template", r.body.optString("sms_code"));
        acc.put("password", r.body.optString("new_password"));
        tokens.values().removeIf(a -> a == acc);
        r.msg = "Password reset, please log in";
        return new JSONObject();
    }

    private Object logout(Req r) {
        tokens.remove(r.token);
        r.msg = "Logged out";
        return new JSONObject();
    }

    private Object resetPassword(Req r) throws JSONException {
        if (!r.acc.optString("password").equals(r.body.optString("old_password"))) {
            throw new Fail("The current password is wrong");
        }
        checkNewPassword(r);
        JSONObject acc = r.acc;
        acc.put("password", r.body.optString("new_password"));
        tokens.values().removeIf(a -> a == acc);
        r.msg = "Password changed";
        return login(acc);
    }

    private Object editAccount(Req r) throws JSONException {
        r.acc.put("username", need(r, "username", "Nickname"));
        r.msg = "Nickname saved";
        return new JSONObject();
    }

    private Object device(Req r) throws JSONException {
        r.acc.put("device_type", r.body.optString("device_type")).put("push_id", r.body.optString("push_id"));
        r.msg = "Device registered";
        return new JSONObject();
    }

    // Shop

    private Object home(Req r, boolean needShop) throws JSONException {
        JSONObject acc = r.acc;
        JSONObject s = needShop ? shop(r) : acc.optJSONObject("shop");
        JSONObject shop = new JSONObject();
        JSONObject share = new JSONObject();
        if (s != null) {
            shop = new JSONObject(s.toString()).put("logo_img", url(s.optString("logo_img")))
                    .put("banner_img", url(s.optString("banner_img")));
            share.put("image", shop.optString("logo_img")).put("title", s.optString("name"))
                    .put("desc", s.optString("description")).put("url", "http://shop.sample-mall.example/" + s.optInt("id"));
        }
        JSONObject bank = acc.optJSONObject("bank");
        JSONObject member = new JSONObject().put("id", acc.optInt("id")).put("amount", round(acc.optDouble("amount", 0)))
                .put("bank_status", bank == null ? 0 : 1).put("username", acc.optString("username"))
                .put("mobile", acc.optString("mobile"));
        return new JSONObject().put("shop", shop).put("member", member).put("share", share);
    }

    private Object initShop(Req r) throws JSONException {
        JSONObject s = r.acc.optJSONObject("shop");
        return new JSONObject().put("id", s == null ? 0 : s.optInt("id")).put("name", s == null ? "" : s.optString("name"))
                .put("member_name", r.acc.optString("member_name")).put("cardno", r.acc.optString("cardno"));
    }

    private Object applyShop(Req r) throws JSONException {
        if (r.acc.optJSONObject("shop") != null) {
            throw new Fail("You already have a shop");
        }
        String name = need(r, "name", "Shop name");
        String realName = need(r, "member_name", "Real name");
        String cardno = need(r, "cardno", "ID card number");
        r.acc.put("member_name", realName).put("cardno", cardno).put("invite", r.body.optString("invite"))
                .put("shop", new JSONObject().put("id", ++seq).put("name", name).put("logo_img", "")
                        .put("banner_img", "").put("description", "").put("pv", 0).put("uv", 0));
        r.msg = "Your shop is open";
        return new JSONObject();
    }

    private Object editShop(Req r) throws JSONException {
        JSONObject shop = shop(r);
        if (r.body.has("name")) {
            need(r, "name", "Shop name");
        }
        for (String k : new String[] {"logo_img", "banner_img"}) {
            if (r.body.has(k) && !uploads.containsKey(r.body.optString(k))) {
                throw new Fail("Upload the image first");
            }
        }
        for (String k : new String[] {"name", "description", "logo_img", "banner_img"}) {
            if (r.body.has(k)) {
                shop.put(k, r.body.optString(k).trim());
            }
        }
        r.msg = "Shop updated";
        return new JSONObject();
    }

    private Object upload(Req r) throws JSONException {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.type);
        if (!r.type.startsWith("multipart/form-data") || !b.find()) {
            throw new Fail("Send the image as multipart form data");
        }
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        String delim = "--" + b.group(1);
        for (String part : body.split(Pattern.quote(delim))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !Pattern.compile("name=\"file\"").matcher(part.substring(0, h)).find()) {
                continue;
            }
            byte[] data = part.substring(h + 4, part.lastIndexOf("\r\n")).getBytes(StandardCharsets.ISO_8859_1);
            if (data.length == 0) {
                throw new Fail("The image is empty");
            }
            Matcher fn = Pattern.compile("filename=\"[^\"]*?(\\.[A-Za-z0-9]{1,5})?\"").matcher(part.substring(0, h));
            String ext = fn.find() && fn.group(1) != null ? fn.group(1).toLowerCase() : "";
            String name = "img" + (++seq) + ext;
            uploads.put(name, data);
            r.msg = "Image uploaded";
            return new JSONObject().put("url", url(name)).put("save_name", name);
        }
        throw new Fail("No image in the part named file");
    }

    // Goods and categories

    private JSONObject supplier(int id) {
        return find(list(supplierGoods), "goods_id", String.valueOf(id), "Goods not found");
    }

    private JSONObject ownGoods(JSONObject shop, JSONObject g) throws JSONException {
        JSONObject s = supplier(g.optInt("supplier_id"));
        String img = url(s.optString("img"));
        JSONObject share = new JSONObject().put("image", img).put("title", s.optString("name")).put("desc", shop.optString("name"))
                .put("url", "http://shop.sample-mall.example/" + shop.optInt("id") + "/goods/" + g.optInt("goods_id"));
        return new JSONObject().put("goods_id", g.optInt("goods_id")).put("name", s.optString("name")).put("img", img)
                .put("price", s.optDouble("price")).put("commission", s.optDouble("commission"))
                .put("stock_count", s.optInt("stock_count")).put("status", g.optInt("status"))
                .put("sorted", g.optInt("sorted")).put("category_id", g.optInt("category_id")).put("share", share);
    }

    private static boolean nameMatches(JSONObject o, String name) {
        return name == null || name.isEmpty() || o.optString("name").toLowerCase().contains(name.toLowerCase());
    }

    private Object goods(Req r) throws JSONException {
        JSONObject shop = shop(r);
        int status = num(r.q.get("status"), -1);
        int category = num(r.q.get("category_id"), -1);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : list(r.acc.optJSONArray("goods"))) {
            JSONObject o = ownGoods(shop, g);
            if (nameMatches(o, r.q.get("name")) && (status < 0 || o.optInt("status") == status)
                    && (category <= 0 || o.optInt("category_id") == category)) {
                l.add(o);
            }
        }
        l.sort(Comparator.comparingInt((JSONObject o) -> -o.optInt("sorted")).thenComparingInt(o -> -o.optInt("goods_id")));
        return page(r, l, o -> o);
    }

    private JSONObject myGoods(Req r) {
        shop(r);
        return find(list(r.acc.optJSONArray("goods")), "goods_id", r.m.group(1), "Goods not found in your shop");
    }

    private void checkCategory(Req r, int id) {
        if (id != 0) {
            find(list(r.acc.optJSONArray("categories")), "id", String.valueOf(id), "Category not found");
        }
    }

    private Object publish(Req r) throws JSONException {
        shop(r);
        JSONObject s = supplier(r.body.optInt("goods_id"));
        int category = r.body.optInt("category_id");
        checkCategory(r, category);
        for (JSONObject g : list(r.acc.optJSONArray("goods"))) {
            if (g.optInt("supplier_id") == s.optInt("goods_id")) {
                throw new Fail("These goods are already in your shop");
            }
        }
        r.acc.optJSONArray("goods").put(new JSONObject().put("goods_id", ++seq).put("supplier_id", s.optInt("goods_id"))
                .put("category_id", category).put("status", 1).put("sorted", 0));
        r.msg = "Published to your shop";
        return new JSONObject();
    }

    private Object updateGoods(Req r) throws JSONException {
        JSONObject g = myGoods(r);
        int status = r.body.optInt("status", -1);
        if (status != 0 && status != 1) {
            throw new Fail("Unknown goods status");
        }
        checkCategory(r, r.body.optInt("category_id"));
        g.put("category_id", r.body.optInt("category_id")).put("status", status).put("sorted", r.body.optInt("sorted"));
        r.msg = "Goods updated";
        return new JSONObject();
    }

    private Object deleteGoods(Req r) {
        remove(r.acc.optJSONArray("goods"), myGoods(r));
        r.msg = "Goods deleted";
        return new JSONObject();
    }

    private Object supplierGoods(Req r) throws JSONException {
        int category = num(r.q.get("category_id"), -1);
        List<JSONObject> l = list(supplierGoods);
        l.removeIf(o -> !nameMatches(o, r.q.get("name")) || (category > 0 && o.optInt("category_id") != category));
        return page(r, l, o -> new JSONObject(o.toString()).put("img", url(o.optString("img"))));
    }

    private Object categories(Req r) throws JSONException {
        shop(r);
        List<JSONObject> l = list(r.acc.optJSONArray("categories"));
        l.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("sorted")).thenComparingInt(o -> o.optInt("id")));
        JSONArray a = new JSONArray().put(new JSONObject().put("id", 0).put("name", "All").put("sorted", 0).put("is_show", 1));
        for (JSONObject c : l) {
            a.put(new JSONObject(c.toString()).put("is_show", 1));
        }
        return a;
    }

    private JSONObject category(Req r) {
        shop(r);
        return find(list(r.acc.optJSONArray("categories")), "id", r.m.group(1), "Category not found");
    }

    private Object saveCategory(Req r, JSONObject c) throws JSONException {
        shop(r);
        String name = need(r, "name", "Category name");
        String sorted = r.body.optString("sorted").trim();
        if (!sorted.matches("\\d{0,9}")) {
            throw new Fail("The sort order must be a whole number");
        }
        for (JSONObject o : list(r.acc.optJSONArray("categories"))) {
            if (o != c && o.optString("name").equals(name)) {
                throw new Fail("A category with this name exists already");
            }
        }
        r.msg = c == null ? "Category created" : "Category saved";
        if (c == null) {
            c = new JSONObject().put("id", ++seq);
            r.acc.optJSONArray("categories").put(c);
        }
        c.put("name", name).put("sorted", num(sorted, 0));
        return new JSONObject(c.toString()).put("is_show", 1);
    }

    private Object deleteCategory(Req r) throws JSONException {
        JSONObject c = category(r);
        remove(r.acc.optJSONArray("categories"), c);
        for (JSONObject g : list(r.acc.optJSONArray("goods"))) {
            if (g.optInt("category_id") == c.optInt("id")) {
                g.put("category_id", 0);
            }
        }
        r.msg = "Category deleted";
        return new JSONObject();
    }

    // Orders, settlements, campaigns

    private JSONObject order(JSONObject o) throws JSONException {
        JSONObject out = new JSONObject(o.toString());
        double total = o.optInt("express_price");
        JSONArray goodies = out.getJSONArray("goodies");
        for (int i = 0; i < goodies.length(); i++) {
            JSONObject g = goodies.getJSONObject(i);
            total += g.optDouble("cash_price") * g.optInt("count");
            g.put("img", url(g.optString("img")));
        }
        return out.put("cash_amount", round(total));
    }

    private Object orders(Req r) throws JSONException {
        int status = num(r.q.get("status"), -1);
        String id = r.q.get("order_id");
        List<JSONObject> l = mine(r, orders);
        l.removeIf(o -> (status >= 0 && o.optInt("status") != status) || (id != null && !o.optString("order_id").contains(id)));
        return page(r, l, this::order);
    }

    private JSONObject settlement(JSONObject s) throws JSONException {
        JSONObject out = new JSONObject(s.toString());
        double sale = 0, commission = 0;
        JSONArray goodies = out.getJSONArray("goodies");
        for (int i = 0; i < goodies.length(); i++) {
            JSONObject g = goodies.getJSONObject(i);
            sale += g.optDouble("price") * g.optInt("count");
            commission += g.optDouble("commission") * g.optInt("count");
            g.put("img", url(g.optString("img")));
        }
        return out.put("sale_total", round(sale)).put("commission_total", round(commission));
    }

    private List<JSONObject> discountList(Req r) {
        shop(r);
        return list(discounts);
    }

    private JSONObject discount(Req r, JSONObject d) throws JSONException {
        JSONObject out = new JSONObject(d.toString());
        out.remove("shops");
        JSONArray goodies = out.getJSONArray("goodies");
        for (int i = 0; i < goodies.length(); i++) {
            goodies.getJSONObject(i).put("img", url(goodies.getJSONObject(i).optString("img")));
        }
        return out.put("goods_count", goodies.length()).put("status", joined(r, d) ? 1 : 0);
    }

    private boolean joined(Req r, JSONObject d) {
        JSONArray shops = d.optJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            if (shops.optInt(i) == shop(r).optInt("id")) {
                return true;
            }
        }
        return false;
    }

    private Object discounts(Req r) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject d : discountList(r)) {
            a.put(discount(r, d));
        }
        return a;
    }

    private Object joinDiscount(Req r) throws JSONException {
        JSONObject d = find(discountList(r), "id", r.m.group(1), "Campaign not found");
        if (joined(r, d)) {
            throw new Fail("Your shop has joined this campaign already");
        }
        d.optJSONArray("shops").put(shop(r).optInt("id"));
        r.msg = "Your shop joined " + d.optString("name");
        return new JSONObject();
    }

    // Bank and withdrawals

    private Object initBank(Req r) throws JSONException {
        if (r.acc.optJSONObject("bank") != null) {
            throw new Fail(1, "A bank card is bound already");
        }
        return new JSONObject().put("id", 0).put("bank_cardno", "").put("bank_name", "").put("bank_user", r.acc.optString("member_name"))
                .put("cardno", r.acc.optString("cardno")).put("card_img", "").put("cardno_img", "").put("status", 0);
    }

    private Object bindBank(Req r) throws JSONException {
        if (r.acc.optJSONObject("bank") != null) {
            throw new Fail(1, "A bank card is bound already");
        }
        String user = need(r, "bank_user", "Account holder");
        String name = need(r, "bank_name", "Bank name");
        String cardno = need(r, "bank_cardno", "Card number");
        String img = need(r, "card_img", "Card photo");
        if (!uploads.containsKey(img)) {
            throw new Fail("Upload the card photo first");
        }
        r.acc.put("bank", new JSONObject().put("id", ++seq).put("bank_cardno", cardno).put("bank_name", name)
                .put("bank_user", user).put("cardno_img", img).put("status", 1));
        r.msg = "Bank card bound";
        return new JSONObject();
    }

    private JSONObject bank(Req r) {
        JSONObject bank = r.acc.optJSONObject("bank");
        if (bank == null) {
            throw new Fail("Bind a bank card first");
        }
        return bank;
    }

    private Object showBank(Req r) throws JSONException {
        JSONObject bank = bank(r);
        return new JSONObject(bank.toString()).put("cardno", r.acc.optString("cardno")).put("card_img", url(bank.optString("cardno_img")));
    }

    private Object initWithdraw(Req r) throws JSONException {
        JSONObject bank = bank(r);
        return new JSONObject().put("bank_cardno", bank.optString("bank_cardno")).put("bank_name", bank.optString("bank_name"))
                .put("bank_user", bank.optString("bank_user")).put("amount", round(r.acc.optDouble("amount", 0)))
                .put("mobile", r.acc.optString("mobile"));
    }

    private Object applyWithdraw(Req r) throws JSONException {
        JSONObject bank = bank(r);
        String text = need(r, "amount", "Amount");
        double amount;
        try {
            amount = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Fail("Enter the amount as a number");
        }
        if (!(amount > 0) || round(amount) != amount) {
            throw new Fail("Enter an amount above 0 with at most two decimals");
        }
        if (amount > round(r.acc.optDouble("amount", 0))) {
            throw new Fail("The amount is more than your available balance");
        }
        checkCode(r.acc.optString("mobile"), "withdraw_template", r.body.optString("sms_code"));
        r.acc.put("amount", round(r.acc.optDouble("amount", 0) - amount));
        JSONObject w = new JSONObject().put("id", ++seq).put("bank_cardno", bank.optString("bank_cardno"))
                .put("bank_name", bank.optString("bank_name")).put("bank_user", bank.optString("bank_user"))
                .put("amount", amount).put("status", 0).put("remark", "");
        JSONArray a = r.acc.optJSONArray("withdraws");
        JSONArray newest = new JSONArray().put(w);
        for (int i = 0; i < a.length(); i++) {
            newest.put(a.get(i));
        }
        r.acc.put("withdraws", newest);
        r.msg = "Withdrawal of " + String.format("%.2f", amount) + " requested";
        return new JSONObject();
    }
}
