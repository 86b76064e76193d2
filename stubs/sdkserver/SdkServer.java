/*
 * Stand-in for the SDK's server, which is not available: a small working replacement on
 * 127.0.0.1 that keeps accounts, tokens, bound emails and Facebook ids, verification codes and
 * orders in memory and answers every RequestService call with the codes of ResponseCodeConstant.
 */
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Requests are POST /&lt;name&gt; with URL-encoded JSON bodies; answers are
 * {"head":{"responseCode","responseMsg"},"body":{...}}, the body left out for the requests the
 * SDK reads as ResultContent&lt;JSONObject&gt; and for errors. Passwords arrive as MD5 hex and are
 * kept as given. Verification codes are "emailed" by printing them to System.out.
 */
public final class SdkServer {

    private static final String OK = "00000";
    private static final long RESEND_MS = 60 * 1000L;
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;

    private static final class Account {
        String uid, name, pwd, phone, email, fbId, token, role;
        boolean closed;
        /** Tokens issued before the last password change. */
        final Set<String> staleTokens = new HashSet<>();
    }

    private static final class Code {
        String value, type;
        long time;
    }

    private static final class Order {
        String uid, productId, purchaseToken;
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Set<String> games = new HashSet<>();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byUid = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private long nextId = 100001;

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerHttp(exchange);
            }
        });
    }

    public static SdkServer start() throws IOException {
        SdkServer server = new SdkServer();
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void addGame(String gameId) {
        games.add(gameId);
    }

    public synchronized void closeAccount(String account) {
        byName.get(account).closed = true;
    }

    /** The last verification code sent to that email, or null. */
    public synchronized String codeSentTo(String email) {
        Code code = codes.get(email);
        return code == null ? null : code.value;
    }

    public void stop() {
        http.stop(0);
    }

    private void answerHttp(HttpExchange exchange) throws IOException {
        int status = 200;
        String json;
        try {
            String name = exchange.getRequestURI().getPath().substring(1);
            if (!"POST".equals(exchange.getRequestMethod())) {
                json = null;
            } else {
                String body = URLDecoder.decode(read(exchange.getRequestBody()), "UTF-8");
                json = dispatch(name, JsonParser.parseString(body).getAsJsonObject());
            }
            if (json == null) {
                status = 404;
                json = "";
            }
        } catch (RuntimeException e) {
            status = 400;
            json = String.valueOf(e);
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /** The answer to request {@code name}, or null when there is no such request. */
    private synchronized String dispatch(String name, JsonObject q) {
        switch (name) {
            case "init":
                return games.contains(s(q, "gameId"))
                        ? answer(OK, "ok", new HashMap<String, Object>()) : fail("30035", "game not configured");
            case "register":
                return register(q);
            case "login":
                return login(q);
            case "checkToken":
                return checkToken(q);
            case "fbLoginVerify":
                return fbLoginVerify(q);
            case "checkBind":
                return checkBind(q);
            case "bindFb":
                return bindFb(q);
            case "sendVerificationCode":
                return sendVerificationCode(q);
            case "bindEmail":
                return bindEmail(q);
            case "unBindEmail":
                return unBindEmail(q);
            case "submitAccountAndEmail":
                return submitAccountAndEmail(q);
            case "modifyPwd":
                return modifyPwd(q);
            case "payCheck":
                return byUid.containsKey(s(q, "uid"))
                        ? ok("changePayUrl", System.getProperty("sdkserver.payUrl", ""))
                        : fail("30010", "unknown uid");
            case "addOrder":
                return addOrder(q);
            case "googlePayVerify":
                return googlePayVerify(q);
            case "sendServer":
                return sendServer(q);
            default:
                return null;
        }
    }

    private String register(JsonObject q) {
        String account = s(q, "account"), pwd = s(q, "pwd"), email = s(q, "email");
        if (account.isEmpty() || pwd.isEmpty()) {
            return fail("30010", "account and password are required");
        }
        if (byName.containsKey(account)) {
            return fail("30005", "account exists");
        }
        if (!email.isEmpty() && withEmail(email) != null) {
            return fail("30081", "email is bound to another account");
        }
        Account acc = newAccount(account, pwd, s(q, "phone"));
        acc.email = email.isEmpty() ? null : email;
        return ok("uid", acc.uid, "token", acc.token);
    }

    private String login(JsonObject q) {
        Account acc = byName.get(s(q, "account"));
        if (acc == null) {
            return fail("30003", "account does not exist");
        }
        if (acc.closed) {
            return fail("30002", "account closed");
        }
        if (!acc.pwd.equals(s(q, "pwd"))) {
            return fail("30001", "wrong account or password");
        }
        acc.token = newToken();
        return ok("uid", acc.uid, "token", acc.token, "phone", acc.phone);
    }

    private String checkToken(JsonObject q) {
        Account acc = byUid.get(s(q, "uid"));
        String token = s(q, "token");
        if (acc == null) {
            return fail("30011", "invalid token");
        }
        if (acc.closed) {
            return fail("30002", "account closed");
        }
        if (acc.staleTokens.contains(token)) {
            return fail("30059", "password was changed");
        }
        if (!token.equals(acc.token)) {
            return fail("30011", "invalid token");
        }
        acc.token = newToken();
        return ok("token", acc.token);
    }

    private String fbLoginVerify(JsonObject q) {
        String fbId = s(q, "facebookUserId");
        if (fbId.isEmpty() || s(q, "userToken").isEmpty()) {
            return fail("30010", "facebook user id and token are required");
        }
        Account acc = withFb(fbId);
        if (acc == null) {
            String name = byName.containsKey("fb_" + fbId) ? "fb_" + fbId + "_" + nextId : "fb_" + fbId;
            acc = newAccount(name, md5(newToken()), "");
            acc.fbId = fbId;
        } else if (acc.closed) {
            return fail("30022", "account closed");
        }
        acc.token = newToken();
        return ok("uid", acc.uid, "userName", acc.name, "pwd", acc.pwd, "token", acc.token, "phone", acc.phone);
    }

    private String checkBind(JsonObject q) {
        Account acc = byUid.get(s(q, "uid"));
        if (acc == null) {
            return fail("30010", "unknown uid");
        }
        return ok("isBindEmail", acc.email != null, "isBindFB", acc.fbId != null, "email", acc.email == null ? "" : acc.email);
    }

    private String bindFb(JsonObject q) {
        Account acc = byUid.get(s(q, "uid"));
        String fbId = s(q, "facebookUserId");
        if (acc == null || fbId.isEmpty() || s(q, "userToken").isEmpty()) {
            return fail("30090", "bind failed");
        }
        if (acc.fbId != null) {
            return fail("30089", "account already bound to facebook");
        }
        if (withFb(fbId) != null) {
            return fail("30094", "facebook account already used");
        }
        acc.fbId = fbId;
        return ok();
    }

    private String sendVerificationCode(JsonObject q) {
        String email = s(q, "email"), type = s(q, "sendType");
        if (!isEmail(email)) {
            return fail("30091", "not an email address");
        }
        Code code = codes.get(email);
        long now = System.currentTimeMillis();
        if (code != null && now - code.time < RESEND_MS) {
            return fail("30092", "a code was sent less than a minute ago");
        }
        if (!"1".equals(type) && !("2".equals(type) && withEmail(email) != null)) {
            return fail("30084", "no code to send for this email");
        }
        code = new Code();
        code.value = String.format("%06d", random.nextInt(1000000));
        code.type = type;
        code.time = now;
        codes.put(email, code);
        System.out.println("sdkserver: verification code for " + email + ": " + code.value);
        return ok();
    }

    private String bindEmail(JsonObject q) {
        Account acc = byUid.get(s(q, "uid"));
        String email = s(q, "email");
        if (acc == null || !isEmail(email)) {
            return fail("30083", "bind email failed");
        }
        Account owner = withEmail(email);
        if (owner != null && owner != acc) {
            return fail("30081", "email is bound to another account");
        }
        String error = useCode(email, "1", s(q, "code"));
        if (error != null) {
            return error;
        }
        acc.email = email;
        return ok();
    }

    private String unBindEmail(JsonObject q) {
        Account acc = byUid.get(s(q, "uid"));
        if (acc == null || acc.email == null) {
            return fail("30093", "no email to unbind");
        }
        String error = useCode(acc.email, "2", s(q, "code"));
        if (error != null) {
            return error;
        }
        acc.email = null;
        return ok();
    }

    /** Checks the code of that type sent to the email and uses it up; returns the error answer or null. */
    private String useCode(String email, String type, String value) {
        Code code = codes.get(email);
        if (code == null || !code.type.equals(type) || System.currentTimeMillis() - code.time > CODE_LIFE_MS) {
            return fail("30018", "no valid verification code was sent");
        }
        if (!code.value.equals(value)) {
            return fail("30017", "wrong verification code");
        }
        codes.remove(email);
        return null;
    }

    private String submitAccountAndEmail(JsonObject q) {
        Account acc = byName.get(s(q, "account"));
        if (acc == null) {
            return fail("30060", "account does not exist");
        }
        if (acc.email == null || !acc.email.equals(s(q, "email"))) {
            return fail("30087", "account and email do not match");
        }
        System.out.println("sdkserver: password reset note for " + acc.name + " sent to " + acc.email);
        return ok();
    }

    private String modifyPwd(JsonObject q) {
        Account acc = byUid.get(s(q, "uid"));
        if (acc == null) {
            return fail("30060", "account does not exist");
        }
        if (!acc.pwd.equals(s(q, "oldPwd"))) {
            return fail("30088", "wrong old password");
        }
        acc.pwd = s(q, "newPwd");
        acc.staleTokens.add(acc.token);
        acc.token = null;
        return ok();
    }

    private String addOrder(JsonObject q) {
        String uid = s(q, "uid"), productId = s(q, "productCode");
        if (!byUid.containsKey(uid) || productId.isEmpty() || s(q, "cpBillNo").isEmpty()) {
            return fail("30027", "order not created");
        }
        Order order = new Order();
        order.uid = uid;
        order.productId = productId;
        String orderId = String.valueOf(nextId++);
        orders.put(orderId, order);
        return ok("orderId", orderId, "productId", productId);
    }

    private String googlePayVerify(JsonObject q) {
        Order order = orders.get(s(q, "orderId"));
        JsonElement data;
        try {
            data = JsonParser.parseString(s(q, "signtureData"));
        } catch (RuntimeException e) {
            data = null;
        }
        if (order == null || data == null || !data.isJsonObject() || s(q, "signture").isEmpty()
                || !order.productId.equals(s(data.getAsJsonObject(), "productId"))) {
            return fail("30010", "purchase not verified");
        }
        String purchaseToken = s(data.getAsJsonObject(), "purchaseToken");
        if (purchaseToken.isEmpty() || order.purchaseToken != null && !order.purchaseToken.equals(purchaseToken)) {
            return fail("30010", "purchase not verified");
        }
        if (order.purchaseToken == null) {
            order.purchaseToken = purchaseToken;
            System.out.println("sdkserver: order " + s(q, "orderId") + " of " + order.uid + " paid: " + order.productId);
        }
        return ok();
    }

    private String sendServer(JsonObject q) {
        Account acc = byUid.get(s(q, "uid"));
        if (acc == null) {
            return fail("30010", "unknown uid");
        }
        acc.role = "server " + s(q, "gameServerId") + ", level " + s(q, "roleLev") + ", role " + s(q, "roleName");
        System.out.println("sdkserver: role of " + acc.uid + ": " + acc.role);
        return ok();
    }

    private Account newAccount(String name, String pwd, String phone) {
        Account acc = new Account();
        acc.uid = String.valueOf(nextId++);
        acc.name = name;
        acc.pwd = pwd;
        acc.phone = phone;
        acc.token = newToken();
        byName.put(name, acc);
        byUid.put(acc.uid, acc);
        return acc;
    }

    private Account withEmail(String email) {
        for (Account acc : byUid.values()) {
            if (email.equals(acc.email)) {
                return acc;
            }
        }
        return null;
    }

    private Account withFb(String fbId) {
        for (Account acc : byUid.values()) {
            if (fbId.equals(acc.fbId)) {
                return acc;
            }
        }
        return null;
    }

    private static boolean isEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private static String md5(String value) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** A request field as a string, "" when missing or null. */
    private static String s(JsonObject q, String name) {
        JsonElement value = q.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Success; the name/value pairs, if any, make the body. */
    private String ok(Object... body) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (int i = 0; i < body.length; i += 2) {
            fields.put((String) body[i], body[i + 1]);
        }
        return answer(OK, "ok", body.length == 0 ? null : fields);
    }

    private String fail(String code, String msg) {
        return answer(code, msg, null);
    }

    private String answer(String code, String msg, Map<String, Object> body) {
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("responseCode", code);
        head.put("responseMsg", msg);
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("head", head);
        if (body != null) {
            all.put("body", body);
        }
        return gson.toJson(all);
    }
}
