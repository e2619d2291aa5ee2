/*
 * SdkServer: a small working stand-in for the SDK's HTTP server, used by the tests and by
 * the README example. It speaks the SDK's wire protocol (form POSTs, the Base64
 * "User-Agent1" header, "0000"+Base64(JSON) replies) and keeps all accounts, orders and
 * recorded requests in memory. Plain JDK only; binds 127.0.0.1 on a free port.
 * Not the real server: no persistence, no mail, no real payments or third-party logins.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class SdkServer {

    /** Prefix of every encoded reply: "0000" + Base64(UTF-8 JSON). */
    public static final String REPLY_PREFIX = "0000";
    /** lastupdate of the menu that /version.php hands out. */
    public static final long MENU_LASTUPDATE = 20261201L;

    private static final class Account {
        String userId, email = "", pwMd5, nickname, token, loginKey, loginType, userDesc = "";
    }

    private static final class Reply {
        final int status; final String type; final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    /** Marks a value that is already JSON (nested object/array) for {@link #json}. */
    private static final class Raw {
        final String s; Raw(String s) { this.s = s; }
    }

    private static final String[][] GOODS = {
        {"g100", "100 Gems", "A pile of gems", "6.00"},
        {"g500", "500 Gems", "A chest of gems", "30.00"},
    };

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final SecureRandom random = new SecureRandom();

    // ---- state, guarded by "this" ----
    private String latestVersion;
    private String forceUpdate = "0";
    private final Map<String, Account> byUserId = new LinkedHashMap<>();
    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, Account> byLoginKey = new HashMap<>();
    private final Map<String, Account> lastBySid = new HashMap<>();
    private final Map<String, Account> thirdPartyBySidMode = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, String[]> orders = new LinkedHashMap<>();
    private int nextUserId = 100001, nextGuest = 1001, nextThirdParty = 1001, nextOrder = 1;
    private byte[] adPng, menuPng2, menuPng4;

    private SdkServer(String latestVersion) throws IOException {
        this.latestVersion = latestVersion;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "SdkServer-worker");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Binds 127.0.0.1 on a free port, starts serving and returns the running server. */
    public static SdkServer start(String latestVersion) throws IOException {
        SdkServer s = new SdkServer(latestVersion);
        s.http.start();
        return s;
    }

    /** "http://127.0.0.1:&lt;port&gt;". */
    public String baseUrl() { return base; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Changes what /version.php answers; a null or empty version disables update offers. */
    public synchronized void setLatestVersion(String version, String forceUpdate) {
        this.latestVersion = version;
        this.forceUpdate = forceUpdate == null ? "0" : forceUpdate;
    }

    /**
     * Every request so far to {@code path} (e.g. "/click.php"), in arrival order, as its form
     * fields exactly as sent (URL-decoded only, not Base64-decoded), plus "_ua" holding the decoded
     * User-Agent1 query string. A copy.
     */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : received.getOrDefault(path, List.of())) out.add(new LinkedHashMap<>(m));
        return out;
    }

    public static void main(String[] args) throws Exception {
        String ver = args.length > 0 ? args[0] : "1.6.0";
        String force = args.length > 1 ? args[1] : "0";
        SdkServer s = start(ver);
        s.setLatestVersion(ver, force);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            Reply r;
            try {
                String path = ex.getRequestURI().getPath();
                String query = ex.getRequestURI().getRawQuery();
                byte[] body = ex.getRequestBody().readAllBytes();
                boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
                Map<String, String> form = parseForm(post ? new String(body, StandardCharsets.ISO_8859_1) : query);
                String uaText = decodeUa(ex.getRequestHeaders().getFirst("User-Agent1"));
                r = handle(path, form, uaText);
            } catch (RuntimeException e) {
                r = text(500, "text/plain; charset=utf-8", "internal error");
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            if (r.body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(urlDecode(k), urlDecode(v));
        }
        return m;
    }

    private static String urlDecode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.ISO_8859_1); }
        catch (IllegalArgumentException e) { return s; }
    }

    /** "0" + Base64(query string) -> query string; "" when absent or undecodable. */
    private static String decodeUa(String header) {
        if (header == null || header.isEmpty()) return "";
        String b64 = header.startsWith("0") ? header.substring(1) : header;
        String s = unb64(b64.trim());
        return s == null ? "" : s;
    }

    /** Values are not URL-encoded; split on the first '=' of each '&'-separated pair. */
    private static Map<String, String> uaFields(String ua) {
        Map<String, String> m = new HashMap<>();
        for (String pair : ua.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return m;
    }

    // ------------------------------------------------------------------ dispatch

    private synchronized Reply handle(String path, Map<String, String> f, String uaText) {
        Map<String, String> rec = new LinkedHashMap<>(f);
        rec.put("_ua", uaText);
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(rec);

        Map<String, String> ua = uaFields(uaText);
        String sid = ua.getOrDefault("sid", "");
        String loginKey = ua.getOrDefault("loginkey", "");

        switch (path) {
            case "/autologin.php": return autoLogin(sid);
            case "/login.php": return login(sid, f);
            case "/register.php": return register(sid, f);
            case "/logout.php": lastBySid.remove(sid); return enc(json("result", 1));
            case "/retrievepassword.php": {
                String email = f.getOrDefault("account", "").trim();
                if (email.isEmpty()) return fail("Email is required");
                return byEmail.containsKey(email.toLowerCase())
                        ? enc(json("result", 1, "desc", "Reset mail sent")) : fail("Account does not exist");
            }
            case "/changepassword.php": return changePassword(loginKey, f);
            case "/bindaccount.php": return bindAccount(sid, loginKey, f);
            case "/bindblog.php": return bindBlog(sid, loginKey, f);
            case "/version.php": return version(ua, f);
            case "/rolerecord.php":
                if (empty(f.get("appuserid"))) return fail("appuserid is required");
                return enc(json("result", 1));
            case "/idsapi.php": return text(200, "text/plain; charset=utf-8", json("result", 1));
            case "/ad.php": {
                String id = f.getOrDefault("ad", "");
                if (!"1001".equals(id)) return enc(json("result", 0, "img", "", "url", ""));
                return enc(json("result", 1, "type", 1, "img", base + "/ad/1001.png", "url", base + "/adpage.php?ad=1001"));
            }
            case "/click.php": return enc(json("result", 1));
            case "/paycenter.php": return payCenter(f.get("goodsid"));
            case "/order.php": return order(f);
            case "/payreport.php":
                if (empty(f.get("ordercode"))) return fail("ordercode is required");
                return enc(json("result", 1));
            default:
                if (path.equals("/ad/1001.png")) return png(adPng == null ? adPng = png(64, 0xE0, 0x40, 0x30) : adPng);
                if (path.equals("/menu/2.png")) return png(menuPng2 == null ? menuPng2 = png(64, 0x30, 0x90, 0xE0) : menuPng2);
                if (path.equals("/menu/4.png")) return png(menuPng4 == null ? menuPng4 = png(64, 0x30, 0xC0, 0x50) : menuPng4);
                return text(404, "text/plain; charset=utf-8", "not found");
        }
    }

    // ------------------------------------------------------------------ accounts

    private Account newAccount(String loginType, String nickname) {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.loginType = loginType;
        a.nickname = nickname;
        a.token = randomHex(16);
        do { a.loginKey = randomHex(16); } while (byLoginKey.containsKey(a.loginKey));
        byUserId.put(a.userId, a);
        byLoginKey.put(a.loginKey, a);
        return a;
    }

    private Reply autoLogin(String sid) {
        Account a = lastBySid.get(sid);
        if (a == null) {
            a = newAccount("0", "Guest" + nextGuest++);
            lastBySid.put(sid, a);
        }
        return enc(userJson(a, "Login successful"));
    }

    private Reply login(String sid, Map<String, String> f) {
        String account = unb64(f.get("account")), pw = unb64(f.get("password"));
        if (empty(account) || empty(pw)) return fail("Account and password are required");
        Account a = byLoginKey.get(account);
        if (a != null) {                                  // quick switch: loginkey + md5(loginkey)
            if (!md5(account).equalsIgnoreCase(pw.trim())) return fail("Wrong password");
        } else {
            a = byEmail.get(account.trim().toLowerCase());
            if (a == null) return fail("Account does not exist");
            if (a.pwMd5 == null || !a.pwMd5.equalsIgnoreCase(pw.trim())) return fail("Wrong password");
        }
        lastBySid.put(sid, a);
        return enc(userJson(a, "Login successful"));
    }

    private Reply register(String sid, Map<String, String> f) {
        String email = unb64(f.get("account")), pw = unb64(f.get("password")), nick = unb64(f.get("nickname"));
        if (empty(email) || empty(pw)) return fail("Email and password are required");
        email = email.trim();
        if (!email.contains("@")) return fail("Invalid email address");
        if (byEmail.containsKey(email.toLowerCase())) return fail("Email already registered");
        Account a = newAccount("4", empty(nick) ? email.substring(0, email.indexOf('@')) : nick);
        a.email = email;
        a.pwMd5 = pw.trim().toLowerCase();
        byEmail.put(email.toLowerCase(), a);
        lastBySid.put(sid, a);
        return enc(userJson(a, "Registration successful"));
    }

    private Reply changePassword(String loginKey, Map<String, String> f) {
        Account a = byLoginKey.get(loginKey);
        if (a == null) return fail("Please log in");
        String oldPw = unb64(f.get("password_old")), newPw = unb64(f.get("password_new"));
        if (empty(oldPw) || empty(newPw)) return fail("Old and new passwords are required");
        if (a.pwMd5 == null || !a.pwMd5.equalsIgnoreCase(oldPw.trim())) return fail("Old password is wrong");
        a.pwMd5 = newPw.trim().toLowerCase();
        return enc(json("result", 1, "desc", "Password changed"));
    }

    private Reply bindAccount(String sid, String loginKey, Map<String, String> f) {
        Account a = byLoginKey.get(loginKey);
        if (a == null || !"0".equals(a.loginType)) return fail("Only a guest account can be bound");
        String email = unb64(f.get("account")), pw = unb64(f.get("password")), nick = unb64(f.get("nickname"));
        if (empty(email) || empty(pw)) return fail("Email and password are required");
        email = email.trim();
        if (!email.contains("@")) return fail("Invalid email address");
        if (byEmail.containsKey(email.toLowerCase())) return fail("Email already registered");
        a.loginType = "4";
        a.email = email;
        a.pwMd5 = pw.trim().toLowerCase();
        if (!empty(nick)) a.nickname = nick;
        byEmail.put(email.toLowerCase(), a);
        lastBySid.put(sid, a);
        return enc(userJson(a, "Account bound"));
    }

    private Reply bindBlog(String sid, String loginKey, Map<String, String> f) {
        String mode = f.getOrDefault("mode", ""), bindType = f.getOrDefault("bindtype", "1");
        String status, msg;
        if (!mode.equals("1") && !mode.equals("2")) {
            status = json("status", "-1", "msg", "Unsupported login mode");
            msg = "";
        } else {
            String desc = mode.equals("1") ? "Weibo user" : "QQ user";
            Account a;
            if ("0".equals(bindType)) {
                a = byLoginKey.get(loginKey);
                if (a != null && !"0".equals(a.loginType)) a = null;
                if (a != null) { a.loginType = mode; a.userDesc = desc; }
            } else {
                a = thirdPartyBySidMode.get(sid + "|" + mode);
                if (a == null) {
                    a = newAccount(mode, (mode.equals("1") ? "WeiboUser" : "QQUser") + nextThirdParty++);
                    a.userDesc = desc;
                }
            }
            if (a == null) {
                status = json("status", "-1", "msg", "Only a guest account can be bound");
                msg = "";
            } else {
                thirdPartyBySidMode.put(sid + "|" + mode, a);
                lastBySid.put(sid, a);
                status = json("status", "1");
                msg = encode(json("result", 1, "gao7UserID", a.userId, "userCode", "", "profileImageUrl", "",
                        "avatarLarge", "", "nickName", a.nickname, "weiboMode", mode, "loginKey", a.loginKey,
                        "token", a.token, "userdesc", a.userDesc));
            }
        }
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Login</title></head><body>\n"
                + "<p>Authorization finished.</p>\n"
                + "<input type=\"hidden\" id=\"hidResult\" value=\"" + htmlEsc(encode(status)) + "\">\n"
                + "<input type=\"hidden\" id=\"hidMsg\" value=\"" + htmlEsc(msg) + "\">\n"
                + "</body></html>\n";
        return text(200, "text/html; charset=utf-8", html);
    }

    private String userJson(Account a, String desc) {
        return json("result", 1, "desc", desc, "userid", a.userId, "usercode", a.email, "userdesc", a.userDesc,
                "token", a.token, "nickname", a.nickname, "avatarurl", "", "loginkey", a.loginKey,
                "logintype", a.loginType);
    }

    // ------------------------------------------------------------------ version / menu

    private Reply version(Map<String, String> ua, Map<String, String> f) {
        String appVer = ua.get("ver");
        if (empty(appVer) || "null".equals(appVer)) appVer = f.get("ver");
        if (!empty(latestVersion) && !empty(appVer) && !"null".equals(appVer)
                && compareVersions(latestVersion, appVer) > 0) {
            String data = json("title", "New version", "content", "Version " + latestVersion + " is available",
                    "url", base + "/download/app.apk", "forceupdate", forceUpdate, "appver", latestVersion);
            return enc(json("result", 1, "type", "2", "data", new Raw(data)));
        }
        long ts;
        try { ts = Long.parseLong(f.getOrDefault("timestamp", "0").trim()); }
        catch (NumberFormatException e) { ts = 0; }
        if (ts < MENU_LASTUPDATE) {
            String[][] items = {
                {"2", "Payment center", base + "/paycenter.php"}, {"4", "Account center", ""},
                {"8", "News", base + "/news.php"}, {"7", "Logout", ""}, {"6", "More", ""},
                {"9", "Forum", base + "/forum.php"}, {"10", "Help", base + "/help.php"}};
            StringBuilder menu = new StringBuilder("[");
            for (int i = 0; i < items.length; i++) {
                if (i > 0) menu.append(',');
                menu.append(json("id", items[i][0], "title", items[i][1], "url", items[i][2], "seq", String.valueOf(i + 1)));
            }
            menu.append(']');
            String data = json("lastupdate", String.valueOf(MENU_LASTUPDATE), "menu", menu.toString());
            return enc(json("result", 1, "type", "1", "data", new Raw(data)));
        }
        return enc(json("result", 1, "type", "0"));
    }

    /** Dotted numeric comparison ("1.10" > "1.9"); missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? leadingNumber(x[i]) : 0, q = i < y.length ? leadingNumber(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static long leadingNumber(String s) {
        int i = 0;
        while (i < s.length() && i < 18 && Character.isDigit(s.charAt(i))) i++;
        return i == 0 ? 0 : Long.parseLong(s.substring(0, i));
    }

    // ------------------------------------------------------------------ payment

    private static String[] goods(String id) {
        for (String[] g : GOODS) if (g[0].equals(id)) return g;
        return null;
    }

    private Reply payCenter(String goodsId) {
        if (goodsId == null || !goodsId.matches("[A-Za-z0-9_.-]{1,40}")) goodsId = "g100";
        String[] g = goods(goodsId);
        String fee = g == null ? "6.00" : g[3];
        String payJson = json("goodsid", goodsId, "fee", fee);
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Payment center</title>\n"
                + "<script>\nfunction pay(){ window.local_obj.onpay('" + payJson + "'); }\n"
                + "function wapDone(){ window.local_obj.onpaywapcomplete('1'); return false; }\n</script></head><body>\n"
                + "<h1>Payment center</h1>\n<p>" + htmlEsc(g == null ? goodsId : g[1]) + " - " + fee + "</p>\n"
                + "<button id=\"pay\" onclick=\"pay()\">Pay " + fee + "</button>\n"
                + "<p><a id=\"wap\" href=\"#\" onclick=\"return wapDone()\">I have finished the WAP payment</a></p>\n"
                + "</body></html>\n";
        return text(200, "text/html; charset=utf-8", html);
    }

    private Reply order(Map<String, String> f) {
        String data = unb64(f.get("data"));
        if (empty(data)) return enc(json("result", 0, "desc", "Order data is required", "message", "Order data is required", "errcode", "400"));
        Matcher m = Pattern.compile("\"goodsid\"\\s*:\\s*\"([^\"]*)\"").matcher(data);
        String[] g = m.find() ? goods(m.group(1)) : null;
        if (g == null) return enc(json("result", 0, "desc", "Goods not found", "message", "Goods not found", "errcode", "404"));
        String orderId = "PB" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", nextOrder++);
        orders.put(orderId, g);
        return enc(json("result", 1, "orderid", orderId, "goodsid", g[0], "goodsname", g[1], "goodsdesc", g[2],
                "goodsfee", g[3], "notifyurl", base + "/paynotify.php", "message", "", "errcode", ""));
    }

    // ------------------------------------------------------------------ PNG

    private static Reply png(byte[] bytes) { return new Reply(200, "image/png", bytes); }

    /** A size x size solid-colour RGB PNG, built by hand (no AWT needed). */
    static byte[] png(int size, int r, int g, int b) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + size * 3];            // filter byte 0, then RGB triples
                for (int x = 0; x < size; x++) { row[1 + x * 3] = (byte) r; row[2 + x * 3] = (byte) g; row[3 + x * 3] = (byte) b; }
                for (int y = 0; y < size; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ------------------------------------------------------------------ helpers

    private static Reply text(int status, String type, String s) {
        return new Reply(status, type, s.getBytes(StandardCharsets.UTF_8));
    }

    private static String encode(String jsonText) {
        return REPLY_PREFIX + Base64.getEncoder().encodeToString(jsonText.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply enc(String jsonText) { return text(200, "text/plain; charset=utf-8", encode(jsonText)); }

    private static Reply fail(String desc) { return enc(json("result", 0, "desc", desc)); }

    /** Base64 (standard, falling back to URL-safe/MIME) -> UTF-8 text; null when absent or invalid. */
    private static String unb64(String s) {
        if (s == null) return null;
        String t = s.trim().replace(' ', '+');
        for (Base64.Decoder d : new Base64.Decoder[] {Base64.getDecoder(), Base64.getUrlDecoder(), Base64.getMimeDecoder()}) {
            try { return new String(d.decode(t), StandardCharsets.UTF_8); }
            catch (IllegalArgumentException ignored) { }
        }
        return null;
    }

    private static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    static String md5(String s) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : h) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /** {"k":v,...}: String values are quoted and escaped, numbers/booleans and {@link Raw} go in as-is. */
    private static String json(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(quote(String.valueOf(kv[i]))).append(':');
            Object v = kv[i + 1];
            if (v instanceof Raw) sb.append(((Raw) v).s);
            else if (v instanceof Number || v instanceof Boolean) sb.append(v);
            else sb.append(quote(v == null ? "" : v.toString()));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String htmlEsc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
