/*
 * Serves every request through one context. handle parses each request into a Req: query and form
 * fields, multipart parts, a JSON object body, and the account behind the SID cookie. route then
 * picks a handler by exact path, with /api/live/pull/ matched as a prefix; any other path falls
 * through to stored uploads, generated voice packs, a fixed image and fixed pages. handle writes
 * the reply according to its type: null as 404, bytes, a Page as HTML, a String as text, anything
 * else as JSON, and a RuntimeException as 500. Handlers run concurrently on a cached thread pool
 * and share the server's maps, which the public setters also change.
 */
package com.calmevel.android.project.sim;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.raltatix.services.android.lib.iot.message.msg_fly_point_23;
import com.raltatix.services.android.lib.iot.message.msg_work_info_22;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands for the maker's cloud (the HTTP API the app calls through ApiService, plus the pages and
 * images screens load under Global.serBackUp), so the app and its tests can run against this
 * machine. One JDK HttpServer on the loopback address keeps users, fields (blocks), tasks, work
 * records, planes, devices and uploads in memory.
 * <p>
 * Rules: an account registered with the right captcha (or through the plain and invitation
 * routes) signs in with its password and no other; the session is a cookie. Saved things list
 * back and update. Request signatures (ti, code, sign) are not checked: the app holds only
 * placeholders for the salts. Licence, rent, remote-lock, device-activation and paid-feature
 * queries always answer refused or unpaid, and payment always answers unpaid, so those features
 * stay locked. Replies use the shapes the app's entities read: {code, message, data} (code 0 = ok,
 * 1 for the QR login steps), bare NoFlyStatus / QianAccount / AvatarEntity objects.
 * <p>
 * Run alone: {@code java ... com.calmevel.android.project.sim.CloudServer [port]}; captchas are then
 * printed, as an SMS or e-mail would deliver them.
 */
public class CloudServer {

    private static final int PAGE_SIZE = 15;
    private static final String COOKIE = "SID";

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);
    private boolean printCaptchas;

    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> blocks = new ConcurrentHashMap<>();
    private final Map<Long, String> shareCodes = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> tasks = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> records = new ArrayList<>();
    /** Live flights per droneid: start (epoch s) and the latest path posted for it. */
    private final Map<String, List<Map<String, Object>>> flights = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> planes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> kboxes = new ConcurrentHashMap<>();
    /** The video cloud's sessions: u-token to u-uid. */
    private final Map<String, String> videoSessions = new ConcurrentHashMap<>();
    private volatile String relayHost;
    private volatile int relayPort;
    /** Drones the app has reported (live data, management status), by droneid, as plane rows; live data adds account and time. */
    private final Map<String, Map<String, Object>> reported = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> deviceReports = new ArrayList<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, String> qrTokens = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> paramRequests = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> fences = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> machinery = new ConcurrentHashMap<>();
    private final Map<String, List<String>> notices = new ConcurrentHashMap<>();
    private final List<String> phrases = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, Object> release = new LinkedHashMap<>(Map.of("versionCode", 1, "version", "1.0.0",
            "publish", "", "publish_en", "", "force", 0, "url", ""));

    /** Listens on 127.0.0.1:port (0 = any free port); call start(). */
    public CloudServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        CloudServer server = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.printCaptchas = true;
        server.start();
        System.out.println("cloud stand-in on " + server.url());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** "http://127.0.0.1:port", the value to give BuildApi.setServer. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** How many reports the app has posted to this path (alarms, battery, RTK service logs...). */
    public int reports(String path) {
        synchronized (deviceReports) {
            return (int) deviceReports.stream().filter(m -> path.equals(m.get("path"))).count();
        }
    }

    /** The captcha last sent to an account (what the SMS or e-mail would carry), or null. */
    public String captchaFor(String account) {
        return captchas.get(account);
    }

    /** The maker's review passes an account's real-name certification (idStatus 1). */
    public void certify(String account) {
        users.get(account).put("idStatus", 1);
    }

    /** Gives an account its type (groupid; 1-3 may manage planes), as the maker's staff would. */
    public void setGroup(String account, int groupid) {
        users.get(account).put("groupid", groupid);
    }

    /** Publishes an app release: the version file (/app/version/kx_project.txt) then offers it. */
    public void publish(int versionCode, String versionName, String notes) {
        release.putAll(Map.of("versionCode", versionCode, "version", versionName, "publish", notes, "publish_en", notes,
                "updateTime", System.currentTimeMillis() / 1000, "url", url() + "/static/downloads/app-" + versionCode + ".apk"));
    }

    /** The maker asks a drone for a parameter: action 1 read, 0 write value; asked until the app replies. */
    public void requestParam(String fcid, String key, String value, int action) {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("key", key);
        request.put("value", value); // null for a read
        request.put("action", action);
        paramRequests.computeIfAbsent(fcid, k -> new ArrayList<>()).add(request);
    }

    /** The maker gives a drone an electronic fence: heights, validity (epoch s) and corners {lat, lng} (degrees; sent x 1e7). */
    public void setFence(String fcid, int down, int up, long start, long end, double[][] corners) {
        List<Map<String, Object>> region = new ArrayList<>();
        for (double[] c : corners) region.add(Map.of("lat", Math.round(c[0] * 1e7), "lng", Math.round(c[1] * 1e7)));
        fences.put(fcid, Map.of("down", down, "up", up, "start", start, "end", end, "region", region));
    }

    /** The telemetry relay the video cloud names for its boxes (the multi-drone link's host and port). */
    public void setTelemetryRelay(String host, int port) {
        relayHost = host;
        relayPort = port;
    }

    /** A notice to an account; the unread count is the notices its notice page has not shown yet. */
    public void notice(String account, String text) {
        notices.computeIfAbsent(account, k -> new ArrayList<>()).add(text);
    }

    /** A phrase the voice packs (/app/voice/<lang>_kx.zip) carry a clip of, besides the numbers 0-100. */
    public void voicePhrase(String text) {
        phrases.add(text);
    }

    // ---------------------------------------------------------------- request plumbing

    private static final class Req {
        String method;
        String path;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        JsonObject json;
        String user;

        String s(String k) {
            return p.get(k);
        }

        int i(String k, int def) {
            String v = p.get(k);
            if (v == null || v.isEmpty()) return def;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long l(String k) {
            String v = p.get(k);
            try {
                return v == null ? -1 : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            Object reply = route(r, ex);
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof byte[]) {
                String type = r.path.endsWith(".png") ? "image/png" : "application/octet-stream";
                send(ex, 200, type, (byte[]) reply);
            } else if (reply instanceof Page) {
                send(ex, 200, "text/html; charset=utf-8", ((Page) reply).html.getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof String) {
                send(ex, 200, "text/plain; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
        } else if (type.startsWith("application/json") && body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) r.json = e.getAsJsonObject();
        }
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) r.user = sessions.get(kv[1]);
            }
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** Text parts go to r.p, file parts (those with a filename) to r.files under "name/filename". */
    private static void multipart(byte[] body, String boundary, Req r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file != null) {
                r.files.put(name + "/" + file, bytes);
            } else {
                r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static final class Page {
        final String html;

        Page(String title, String text) {
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3><p>" + text + "</p></body></html>";
        }
    }

    // ---------------------------------------------------------------- replies

    private static Map<String, Object> ok(Object data) {
        return result(0, "success", data);
    }

    private static Map<String, Object> fail(int code, String message) {
        return result(code, message, null);
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static final Map<String, Object> NOT_LOGGED_IN = fail(2, "not logged in");

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---------------------------------------------------------------- routes

    private Object route(Req r, HttpExchange ex) {
        String path = r.path;
        if (path.startsWith("/api/live/pull/")) {
            return livePull(path.substring(15), ex);
        }
        switch (path) {
            // -- account
            case "/ffh5/check":
                return users.containsKey(String.valueOf(r.s("id"))) ? fail(4, "account exists") : result(0, "account not registered", null);
            case "/ffh5/send_phone_email_captcha":
                return sendCaptcha(r);
            case "/ffh5/user/signup":
                return signup(r.s("username"), r.s("password"), r.s("username"), r.s("captcha"), true);
            case "/api/app/user/register":
                return signup(r.s("username"), r.s("password"), r.s("nickname"), null, false);
            case "/api/app/user/customregister":
                if (blank(r.s("customuserid")) || users.values().stream()
                        .noneMatch(u -> String.valueOf(u.get("userId")).equals(r.s("customuserid")))) {
                    return fail(1, "invalid invitation");
                }
                return signup(r.s("username"), r.s("password"), r.s("nickname"), null, false);
            case "/ffh5/user/retrievepw":
                return retrieve(r);
            case "/api/app/user/login":
                return login(r, ex);
            case "/api/app/user/modifypw":
                return modifyPassword(r);
            case "/api/app/user/info":
                return r.user == null ? NOT_LOGGED_IN : ok(profile(users.get(r.user)));
            case "/api/app/user/edit":
                return editProfile(r);
            case "/user/avatar":
                return avatar(r);
            case "/api/app/user/auth":
            case "/api/app/user/improve":
                return verification(r);
            case "/api/app/user/idstatus":
                return r.user == null ? NOT_LOGGED_IN : ok(status(users.get(r.user)));
            case "/loginqrcodetoken":
                return qrLogin(r);
            case "/loginqrcodestart":
                return r.user == null ? NOT_LOGGED_IN : r.user.equals(qrTokens.remove(String.valueOf(r.s("token"))))
                        ? result(1, "logged in", null) : fail(0, "unknown token");
            // -- paid features, payment, licences, rent, locks: always refused or unpaid
            case "/api/feature/list":
            case "/api/paidFeaturesQuery":
                return ok(List.of(product(1088, "crop spraying"), product(1089, "multi-drone")));
            case "/alipay/p3":
                return fail(1, "payment unavailable: unpaid");
            case "/api/dronectrl":
            case "/api/delayctrl":
                return fail(1, "not authorised");
            case "/api/ht":
                return noFly(r);
            case "/rtk/app":
                return qianAccount();
            case "/ffh5/parts/get/info":
            case "/parts/get/info":
                return parts(r);
            case "/parts/active":
                return fail(1, "activation refused: unpaid");
            case "/parts/ctrl/info":
                return ok(Map.of("5", 0, "6", 0));
            case "/parts/share":
                return share(r);
            // -- IoT box
            case "/kbox/register":
                return registerKbox(r);
            case "/2g/signal/app":
                return signal(r);
            case "/kbox/info":
                return kboxInfo(r);
            case "/api/client/login":
                return videoLogin(r);
            case "/api/box/list":
                return boxList(r, ex);
            case "/notice/unread/stats":
                return r.user == null ? NOT_LOGGED_IN : ok(Map.of("totals", notices.getOrDefault(r.user, List.of()).size()));
            // -- fields
            case "/api/app/block/add":
                return addBlock(r);
            case "/api/app/block/edit":
                return editBlock(r);
            case "/api/app/block/list":
                return listBlocks(r);
            case "/api/app/block/delete":
                return r.user == null ? NOT_LOGGED_IN : blockOf(r, r.l("blockid")) == null ? fail(1, "no such field")
                        : removeBlock(r.l("blockid"));
            case "/api/app/block/changestatus":
                return changeBlockStatus(r);
            case "/api/app/blockshare/add":
                return shareBlock(r);
            case "/api/app/blockshare/checkcode":
                return checkShareCode(r);
            case "/api/app/blockshare/list":
                return listShared(r);
            // -- tasks
            case "/api/app/block/mission":
                return publishTask(r);
            case "/api/app/block/mission/list":
                return listTasks(r);
            case "/api/app/block/mission/getmission":
                return taskReply(r, t -> ok(t));
            case "/api/app/block/mission/update":
                return updateTask(r);
            case "/api/app/block/mission/workstatus":
                return taskReply(r, t -> {
                    t.put("workstatus", r.i("status", 0));
                    return ok(null);
                });
            case "/api/update/block/mission":
                return taskReply(r, t -> {
                    t.put("breakpoint", r.s("breakpoint"));
                    t.put("breaknum", r.i("breaknum", 0));
                    t.put("breakflg", r.i("breakflg", 0));
                    return ok(null);
                });
            case "/api/app/block/mission/delete":
                return taskReply(r, t -> {
                    tasks.remove(((Number) t.get("workid")).longValue());
                    return ok(null);
                });
            // -- work records and live data
            case "/api2/work/dist/upload":
                return uploadRecord(r);
            case "/api2/work/dist/list":
                return listRecords(r);
            case "/api/app/workdata/work":
                return ok(flownPath(r.s("droneid"), r.l("workid")));
            case "/api/app/jobs/online/post":
                return onlinePost(r);
            case "/api/fclog/up":
                return storeFiles(r, "fclog");
            // -- planes
            case "/api/app/drone/add":
            case "/drone/binding/users":
                return addPlane(r);
            case "/api/app/drone/one":
                return planeReply(r, "droneid", p -> ok(p));
            case "/api/app/drone/list":
                return listPlanes(r, false);
            case "/drone/nofc/list":
                return listPlanes(r, true);
            case "/get/drone/online":
                return onlineDrones(r);
            case "/drone/binding/fc":
                return planeReply(r, "droneid", p -> withPassword(r, () -> {
                    p.put("fcid", r.s("fcid"));
                    return ok(null);
                }));
            case "/api/app/drone/updatefc":
                return planeReply(r, "droneuuid", p -> withPassword(r, () -> {
                    p.put("droneid", r.s("updatedroneid") != null ? r.s("updatedroneid") : r.s("droneid"));
                    return ok(null);
                }));
            case "/api/app/drone/updateuser":
                return planeReply(r, "droneuuid", p -> withPassword(r, () -> {
                    if (!users.containsKey(String.valueOf(r.s("updusername")))) return fail(1, "no such user");
                    p.put("owner", r.s("updusername"));
                    return ok(null);
                }));
            case "/api/app/drone/status":
                if (blank(r.s("droneid"))) return fail(1, "droneid required");
                report(r.s("droneid")).put("managestatus", r.i("status", 0));
                return ok(null);
            case "/api/app/drone/getdepartid":
                return ok(Map.of("departid", departOf(String.valueOf(r.s("droneid")))));
            // -- reports the app only posts
            case "/control/app/reply/params":
                paramRequests.remove(String.valueOf(r.s("fcid"))); // answered; kept below as a report
            case "/alarm/app/upload":
            case "/app/upload/motorkeys":
            case "/app/upload/courseprotectkeys":
            case "/drone/smartbattery/add":
            case "/drone/batteryworks/add":
            case "/rtk/info/update":
            case "/rtk/log":
            case "/rtk/app/ping":
            case "/rtk/app/release":
                synchronized (deviceReports) {
                    Map<String, Object> report = new LinkedHashMap<>(r.p);
                    report.put("path", path);
                    deviceReports.add(report);
                }
                return ok(null);
            case "/control/app/get/params":
                return ok(paramRequests.getOrDefault(String.valueOf(r.s("fcid")), List.of()));
            case "/ef/app/match":
                return fences.containsKey(String.valueOf(r.s("fcid"))) ? ok(fences.get(r.s("fcid"))) : fail(1, "no fence");
            case "/api/insertMachineryInfoInterface":
                return registerMachinery(r);
            case "/static/downloads/check.txt":
                return "ok";
            case "/app/version/kx_project.txt":
                return gson.toJson(Map.of("info", release));
            default:
                return staticPage(path, r);
        }
    }

    // ---------------------------------------------------------------- account

    private Object sendCaptcha(Req r) {
        String account = r.s("val");
        if (blank(account)) return fail(1, "no account");
        if ("phone".equals(r.s("type")) && (r.s("ctrycode") == null || !r.s("ctrycode").matches("\\d{1,4}"))) {
            return fail(1, "an SMS needs a numeric country code");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        captchas.put(account, code);
        if (printCaptchas) System.out.println("captcha for " + account + ": " + code);
        return ok(null);
    }

    private Object signup(String account, String password, String nickname, String captcha, boolean needCaptcha) {
        if (blank(account) || blank(password)) return fail(1, "account and password required");
        if (needCaptcha && (captcha == null || !captcha.equals(captchas.get(account)))) {
            return fail(1, "wrong captcha");
        }
        synchronized (users) {
            if (users.containsKey(account)) return fail(4, "account exists");
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("userId", ids.incrementAndGet());
            u.put("userName", account);
            u.put("nickname", nickname);
            u.put("phone", account.contains("@") ? null : account);
            u.put("userAvatar", null);
            u.put("idStatus", 0);
            u.put("groupid", 100);
            u.put("unitname", null);
            u.put("address", null);
            u.put("sex", 0);
            users.put(account, u);
            passwords.put(account, password);
        }
        captchas.remove(account);
        return ok(null);
    }

    private Object retrieve(Req r) {
        String account = r.s("username");
        if (!users.containsKey(String.valueOf(account))) return fail(1, "no such account");
        if (r.s("captcha") == null || !r.s("captcha").equals(captchas.get(account))) return fail(1, "wrong captcha");
        if (blank(r.s("password"))) return fail(1, "password required");
        passwords.put(account, r.s("password"));
        captchas.remove(account);
        return ok(null);
    }

    private Object login(Req r, HttpExchange ex) {
        String account = r.s("username");
        String password = passwords.get(String.valueOf(account));
        if (password == null || !password.equals(r.s("password"))) {
            return fail(1, "wrong account or password");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/; HttpOnly");
        Map<String, Object> u = users.get(account);
        Map<String, Object> info = new LinkedHashMap<>();
        for (String k : new String[]{"userId", "userName", "nickname", "phone", "userAvatar", "idStatus", "groupid"}) {
            info.put(k, u.get(k));
        }
        info.put("mode", 0);
        return ok(info);
    }

    private Object modifyPassword(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        if (!passwords.get(r.user).equals(r.s("oldpwd"))) return fail(1, "wrong password");
        if (blank(r.s("newpwd")) || !r.s("newpwd").equals(r.s("newpwd2"))) return fail(1, "new passwords differ");
        passwords.put(r.user, r.s("newpwd"));
        return ok(null);
    }

    private static Map<String, Object> profile(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"nickname", "phone", "unitname", "address", "sex"}) m.put(k, u.get(k));
        return m;
    }

    private static Map<String, Object> status(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("idStatus", u.get("idStatus"));
        m.put("groupid", u.get("groupid"));
        return m;
    }

    private Object editProfile(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        Map<String, Object> u = users.get(r.user);
        u.put("sex", r.i("sex", 0));
        u.put("nickname", r.s("nickname"));
        u.put("phone", r.s("phone"));
        u.put("address", r.s("address"));
        u.put("unitname", r.s("unitname"));
        return ok(null);
    }

    private Object avatar(Req r) {
        Map<String, Object> a = new LinkedHashMap<>();
        if (r.user == null || r.files.isEmpty()) {
            a.put("code", 1);
            a.put("message", r.user == null ? "not logged in" : "no image");
            return a;
        }
        String name = "/static/avatar/" + r.user.hashCode() + "_" + System.currentTimeMillis() + ".png";
        uploads.put(name, r.files.values().iterator().next());
        users.get(r.user).put("userAvatar", name);
        a.put("code", 0);
        a.put("message", "avatar saved");
        a.put("avatar", name);
        return a;
    }

    /**
     * Real-name (auth: idStatus 2) and account-type (improve: groupid 101) requests: photos and
     * fields are kept and the account goes under review until certify / setGroup.
     */
    private Object verification(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        if (r.files.isEmpty()) return fail(1, "photos required");
        r.files.forEach((k, v) -> uploads.put("/uploads/" + r.user.hashCode() + "/" + k, v));
        Map<String, Object> u = users.get(r.user);
        boolean type = r.path.endsWith("/improve");
        for (String k : type ? new String[]{"type", "name", "addr"} : new String[]{"realname", "idnum"}) u.put("review_" + k, r.s(k));
        u.put(type ? "groupid" : "idStatus", type ? 101 : 2);
        return result(0, "submitted for review", null);
    }

    private Object qrLogin(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        if (blank(r.s("token"))) return fail(0, "no token");
        qrTokens.put(r.s("token"), r.user);
        return result(1, "ok", null);
    }

    // ---------------------------------------------------------------- locked features

    private static Map<String, Object> product(int id, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("chargeid", id);
        m.put("charges", name);
        m.put("price", "0");
        m.put("duetime", 0L);
        return m;
    }

    private static Object noFly(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("noflystatus", "1");
        m.put("rent_enable", "0");
        m.put("lock", "1");
        return m;
    }

    private static Object qianAccount() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        return m;
    }

    /** Parts are never bound or active: oprt 1 answers one bean, oprt 3/4 a list. */
    private Object parts(Req r) {
        List<Map<String, Object>> beans = new ArrayList<>();
        if (r.s("args") != null) {
            try {
                for (JsonElement e : JsonParser.parseString(r.s("args")).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    beans.add(part(o.has("type") ? o.get("type").getAsString() : null, o.has("sn") ? o.get("sn").getAsString() : null));
                }
            } catch (RuntimeException e) {
                return fail(1, "bad args");
            }
        } else {
            beans.add(part(r.s("type"), r.s("sn")));
        }
        return r.i("oprt", 1) == 1 ? ok(beans.get(0)) : ok(beans);
    }

    private static Map<String, Object> part(String type, String sn) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("sn", sn);
        m.put("code", 0);
        m.put("exp_time", "0");
        m.put("free_time", "0");
        m.put("is_active", 0);
        return m;
    }

    /** A reported drone's row (imei = the id it reports; status 0 shareable, 1 shared), named after a bound plane. */
    private Map<String, Object> report(String droneid) {
        Map<String, Object> d = reported.computeIfAbsent(droneid, k -> new ConcurrentHashMap<>(Map.of("fcid", k, "droneid", k,
                "imei", k, "status", 0)));
        for (Map<String, Object> p : planes.values()) {
            if (droneid.equals(p.get("fcid")) && p.get("dronename") != null) d.put("dronename", p.get("dronename"));
        }
        return d;
    }

    /** Shares a reported drone's data with a user (oprt 1, kept as sharedWith) or ends the share (oprt 2); sn is its imei. */
    private Object share(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        if (r.i("oprt", 0) == 1 && !users.containsKey(String.valueOf(r.s("username")))) return fail(2, "no such user");
        Map<String, Object> d = reported.get(String.valueOf(r.s("sn")));
        if (d == null) return fail(0, "no such drone");
        if (r.i("oprt", 0) == 1 && d.get("status").equals(1)) return fail(3, "already shared");
        d.put("status", r.i("oprt", 0) == 1 ? 1 : 0);
        if (r.i("oprt", 0) == 1) d.put("sharedWith", r.s("username")); else d.remove("sharedWith");
        return result(1, "shared", null); // the app reads 1 as done, 0 as failed, 2 no such user, 3 already shared
    }

    /** The manufacturer (groupid 1) account that registered a plane with this droneid or fcid, else "0". */
    private String departOf(String droneid) {
        for (Map<String, Object> p : planes.values()) {
            Map<String, Object> owner = users.get(String.valueOf(p.get("owner")));
            if ((droneid.equals(p.get("droneid")) || droneid.equals(p.get("fcid"))) && owner != null
                    && Integer.valueOf(1).equals(owner.get("groupid"))) {
                return String.valueOf(owner.get("userId"));
            }
        }
        return "0";
    }

    /** Machinery records for the agricultural-machinery register, one per iotNumber; replies {msg}. */
    private Object registerMachinery(Req r) {
        int added = 0;
        try {
            for (JsonElement e : JsonParser.parseString(r.s("data")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String iot = o.has("iotNumber") && !o.get("iotNumber").isJsonNull() ? o.get("iotNumber").getAsString() : "";
                if (blank(iot)) return Map.of("msg", "iotNumber required");
                if (machinery.putIfAbsent(iot, gson.fromJson(o, Map.class)) == null) added++;
            }
        } catch (RuntimeException e) {
            return Map.of("msg", "bad data");
        }
        return Map.of("msg", added > 0 ? "registered" : "already registered");
    }

    // ---------------------------------------------------------------- IoT box

    private Object registerKbox(Req r) {
        if (blank(r.s("imei"))) return fail(1, "imei required");
        Map<String, Object> box = new LinkedHashMap<>(r.p);
        box.put("kboxid", r.s("imei"));
        kboxes.put(r.s("imei"), box);
        return result(0, "registered", null);
    }

    private Object signal(Req r) {
        Map<String, Object> box = kboxes.get(String.valueOf(r.s("fcid")));
        if (box == null) return fail(1, "no box");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("kboxid", box.get("kboxid"));
        m.put("signals", 0);
        return ok(m);
    }

    /** The box's service is never paid: its deadline is always in the past. */
    private Object kboxInfo(Req r) {
        if (!kboxes.containsKey(String.valueOf(r.s("kboxid")))) return fail(1, "no box");
        return ok(Map.of("deadline", "2000-01-01 00:00:00"));
    }

    // ---------------------------------------------------------------- video cloud (5G boxes)

    private static Map<String, Object> video(int state, String message, Object content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        m.put("message", message);
        m.put("content", content);
        return m;
    }

    /** A sign-in stand-in: an account with a password hash gets a session. */
    private Object videoLogin(Req r) {
        if (r.json == null || !r.json.has("accountNumber") || !r.json.has("accountCode")) {
            return video(1, "account required", null);
        }
        int userId = videoSessions.size() + 1;
        String token = UUID.randomUUID().toString();
        videoSessions.put(token, String.valueOf(userId));
        return video(0, "success", Map.of("utoken", token, "userId", userId));
    }

    private boolean videoSession(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("u-token");
        String uid = token == null ? null : videoSessions.get(token);
        return uid != null && uid.equals(ex.getRequestHeaders().getFirst("u-uid"));
    }

    /** The stand-in relays no video, so a registered box has no stream to give. */
    private Object livePull(String boxSn, HttpExchange ex) {
        if (!videoSession(ex)) return video(2, "not logged in", null);
        return video(1, kboxes.containsKey(boxSn) ? "box offline" : "no box", null);
    }

    /** The registered box asked for, with the telemetry relay; state 1 when it is not registered. */
    private Object boxList(Req r, HttpExchange ex) {
        if (!videoSession(ex)) return video(2, "not logged in", null);
        String sn = r.json != null && r.json.has("boxSn") ? r.json.get("boxSn").getAsString() : "";
        if (!kboxes.containsKey(sn)) return video(1, "no box", null);
        Map<String, Object> box = new LinkedHashMap<>();
        box.put("boxSn", sn);
        box.put("telemetryServerIp", relayHost);
        box.put("telemetryServerPort", relayPort);
        return video(0, "success", List.of(box));
    }

    // ---------------------------------------------------------------- fields

    private static final String[] BLOCK_FIELDS = {"name", "person", "phone", "obstaclepoints", "area", "workarea",
            "obstaclearea", "referencepoint"};

    private Object addBlock(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        if (blank(r.s("name"))) return fail(1, "name required");
        long id = ids.incrementAndGet();
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("blockid", id);
        b.put("owerid", users.get(r.user).get("userId"));
        b.put("username", r.user);
        for (String k : BLOCK_FIELDS) b.put(k, r.s(k));
        b.put("firstpoint", r.s("fristpoint"));
        b.put("typeG", r.i("dottype", 0));
        b.put("status", 0);
        b.put("createDate", System.currentTimeMillis());
        b.put("ctime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        blocks.put(id, b);
        return result(0, "saved", id);
    }

    private Map<String, Object> blockOf(Req r, long id) {
        Map<String, Object> b = blocks.get(id);
        return b != null && r.user != null && r.user.equals(b.get("username")) ? b : null;
    }

    private Object editBlock(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        Map<String, Object> b = blockOf(r, r.l("blockid"));
        if (b == null) return fail(1, "no such field");
        for (String k : BLOCK_FIELDS) {
            if (r.s(k) != null) b.put(k, r.s(k));
        }
        if (r.s("fristpoint") != null) b.put("firstpoint", r.s("fristpoint"));
        return result(0, "saved", b.get("blockid"));
    }

    private Object removeBlock(long id) {
        blocks.remove(id);
        shareCodes.remove(id);
        return ok(null);
    }

    private Object changeBlockStatus(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        Map<String, Object> b = blockOf(r, r.l("blockid"));
        if (b == null) return fail(1, "no such field");
        b.put("status", r.i("status", 0));
        return ok(null);
    }

    /** Own fields, newest first; keywords "address" orders by name, words filters by name. */
    private Object listBlocks(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> b : blocks.values()) {
            String name = String.valueOf(b.get("name"));
            if (r.user.equals(b.get("username")) && (blank(r.s("words")) || name.contains(r.s("words")))) own.add(b);
        }
        if ("address".equals(r.s("keywords"))) {
            own.sort(Comparator.comparing(b -> String.valueOf(b.get("name"))));
        } else {
            own.sort(Comparator.comparing((Map<String, Object> b) -> (Long) b.get("blockid")).reversed());
        }
        return ok(page(own, r.i("page", 1), r.i("offset", PAGE_SIZE)));
    }

    private Object shareBlock(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        Map<String, Object> b = blockOf(r, r.l("blockid"));
        if (b == null) return fail(1, "no such field");
        if (blank(r.s("code"))) return fail(1, "share code required");
        shareCodes.put(r.l("blockid"), r.s("code"));
        return ok(null);
    }

    private Object checkShareCode(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        String code = shareCodes.get(r.l("blockid"));
        return code != null && code.equals(r.s("code")) ? ok(blocks.get(r.l("blockid"))) : fail(1, "wrong share code");
    }

    /**
     * Shared fields, not disabled (status 0), whose reference point (without one, the first border
     * point) lies within radius km of point ("lng,lat").
     */
    private Object listShared(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        List<Map<String, Object>> shared = new ArrayList<>();
        for (Long id : shareCodes.keySet()) {
            Map<String, Object> b = blocks.get(id);
            if (b != null && Integer.valueOf(0).equals(b.get("status")) && near(b, String.valueOf(r.s("point")), r.s("radius"))) shared.add(b);
        }
        return ok(page(shared, r.i("page", 1), r.i("counts", PAGE_SIZE)));
    }

    private static boolean near(Map<String, Object> block, String point, String radiusKm) {
        try {
            String[] at = point.split(",");
            JsonElement text = JsonParser.parseString(String.valueOf(block.get("referencepoint"))); // the app sends it quoted
            JsonElement ref = text.isJsonPrimitive() ? JsonParser.parseString(text.getAsString()) : text; // null or "" when none
            String[] first = String.valueOf(block.get("firstpoint")).split(","); // "lng,lat", always sent
            double lat = ref.isJsonObject() ? ref.getAsJsonObject().get("lat").getAsDouble() : Double.parseDouble(first[1]);
            double lng = ref.isJsonObject() ? ref.getAsJsonObject().get("lon").getAsDouble() : Double.parseDouble(first[0]);
            return metres((int) Math.round(Double.parseDouble(at[1]) * 1e7), (int) Math.round(Double.parseDouble(at[0]) * 1e7),
                    (int) Math.round(lat * 1e7), (int) Math.round(lng * 1e7)) <= Double.parseDouble(radiusKm) * 1000;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- tasks

    private Object publishTask(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        Map<String, Object> b = blockOf(r, r.l("blockid"));
        if (b == null) return fail(1, "no such field");
        long id = ids.incrementAndGet();
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("workid", id);
        t.put("blockid", b.get("blockid"));
        t.put("username", r.user);
        t.put("name", r.s("missionname"));
        t.put("type", r.s("type"));
        t.put("cutoffline", r.s("cutoffline"));
        t.put("referencePoint", b.get("referencepoint"));
        t.put("chooseindex", r.i("chooseindex", 0));
        t.put("missiontype", r.i("missiontype", 0));
        for (String k : new String[]{"area", "workarea", "obstaclearea", "obstaclepoints"}) t.put(k, b.get(k));
        t.put("workstatus", 0);
        t.put("ctime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new java.util.Date()));
        tasks.put(id, t);
        return result(0, "published", id);
    }

    /** The user's tasks with the given work status, newest first; miname filters by name. */
    private Object listTasks(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        int status = r.i("status", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : tasks.values()) {
            if (r.user.equals(t.get("username")) && ((Number) t.get("workstatus")).intValue() == status
                    && (blank(r.s("miname")) || String.valueOf(t.get("name")).contains(r.s("miname")))) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparing((Map<String, Object> t) -> (Long) t.get("workid")).reversed());
        return ok(page(list, r.i("page", 1), r.i("offset", PAGE_SIZE)));
    }

    private Object taskReply(Req r, java.util.function.Function<Map<String, Object>, Object> then) {
        if (r.user == null) return NOT_LOGGED_IN;
        Map<String, Object> t = tasks.get(r.l("workid"));
        if (t == null || !r.user.equals(t.get("username"))) return fail(1, "no such task");
        return then.apply(t);
    }

    private static final String[] TASK_TEXT = {"spacing", "angle", "workmargins", "contract", "barriermargins",
            "breakpoint", "drone_pos"};
    private static final String[] TASK_INT = {"startpoint", "startline", "breaknum", "breakflg", "points",
            "beginpoint", "endpoint"};

    private Object updateTask(Req r) {
        return taskReply(r, t -> {
            for (String k : TASK_TEXT) t.put(k, r.s(k));
            for (String k : TASK_INT) t.put(k, r.i(k, 0));
            t.put("xaxis", Float.parseFloat(r.p.getOrDefault("xaxis", "0")));
            t.put("yaxis", Float.parseFloat(r.p.getOrDefault("yaxis", "0")));
            t.put("ismove", Boolean.parseBoolean(r.s("ismove")));
            return ok(null);
        });
    }

    // ---------------------------------------------------------------- records

    private Object uploadRecord(Req r) {
        if (r.files.isEmpty()) return fail(1, "no file");
        String account = r.s("account");
        if (blank(account)) return fail(1, "account required");
        String file = r.files.keySet().iterator().next();
        uploads.put("/records/" + file, r.files.get(file));
        String fileName = file.substring(file.indexOf('/') + 1);
        String fcid = fileName.contains("_") ? fileName.substring(0, fileName.indexOf('_')) : "";
        long workid;
        try {
            workid = Long.parseLong(fileName.substring(fileName.indexOf('_') + 1, fileName.length() - 4)) / 1000;
        } catch (RuntimeException e) {
            return fail(1, "file name is not <fcid>_<ms>.bin");
        }
        Map<String, Object> km = new LinkedHashMap<>();
        km.put("workid", workid);
        km.put("account", account);
        km.put("fcid", fcid);
        km.put("droneid", fcid);
        km.put("ctime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        km.put("address", "");
        readRecord(r.files.get(file), km);
        synchronized (records) {
            records.add(0, km);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("droneid", fcid);
        data.put("filename", fileName);
        data.put("workid", workid);
        return ok(data);
    }

    /** distance (km, along the track points), area and longtime (s) from the record's own messages. */
    private static void readRecord(byte[] bin, Map<String, Object> km) {
        com.MAVLink.Parser parser = new com.MAVLink.Parser();
        double km0 = 0;
        int[] last = null;
        for (byte b : bin) {
            com.MAVLink.Messages.MAVLinkPacket p = parser.mavlink_parse_char(b & 0xFF);
            if (p != null && p.msgid == msg_fly_point_23.MAVLINK_MSG_ID_FLY_POINT) {
                msg_fly_point_23 f = new msg_fly_point_23(p);
                if (last != null) km0 += metres(last[0], last[1], f.lat, f.lng) / 1000;
                last = new int[]{f.lat, f.lng};
            } else if (p != null && p.msgid == msg_work_info_22.MAVLINK_MSG_ID_WORK_INFO) {
                msg_work_info_22 w = new msg_work_info_22(p);
                km.put("area", w.spray_area);
                km.put("longtime", w.spray_time);
            }
        }
        km.put("distance", Math.round(km0 * 1000) / 1000f);
        km.putIfAbsent("longtime", 0);
    }

    private static double metres(int lat1, int lng1, int lat2, int lng2) {
        double a = Math.toRadians(lat1 / 1e7), b = Math.toRadians(lat2 / 1e7);
        double h = Math.pow(Math.sin((b - a) / 2), 2)
                + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians((lng2 - lng1) / 1e7) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private Object listRecords(Req r) {
        List<Map<String, Object>> mine = new ArrayList<>();
        synchronized (records) {
            for (Map<String, Object> km : records) {
                if (km.get("account").equals(r.s("username"))) mine.add(km);
            }
        }
        return ok(page(mine, r.i("page", 1), PAGE_SIZE));
    }

    /**
     * Live data: path and bumppath are "[lng,lat],[lng,lat]" (1e7 units), the whole flight so far,
     * empty on the ground. Each post while flying replaces the drone's current flight; flown
     * points also in bumppath get flg 1 (spraying).
     */
    private Object onlinePost(Req r) {
        if (r.json == null || !r.json.has("droneid") || blank(r.json.get("droneid").getAsString())) return fail(1, "droneid required");
        report(r.json.get("droneid").getAsString()).putAll(Map.of("account", r.json.has("account") ? r.json.get("account").getAsString() : "",
                "reportedAt", System.currentTimeMillis()));
        List<Map<String, Object>> mine = flights.computeIfAbsent(r.json.get("droneid").getAsString(), k -> new ArrayList<>());
        List<Map<String, Object>> points = new ArrayList<>();
        try {
            JsonArray path = JsonParser.parseString("[" + r.json.get("path").getAsString() + "]").getAsJsonArray();
            JsonArray bump = JsonParser.parseString("[" + r.json.get("bumppath").getAsString() + "]").getAsJsonArray();
            for (JsonElement e : path) {
                Map<String, Object> pc = new LinkedHashMap<>();
                pc.put("lat", (int) Math.round(e.getAsJsonArray().get(1).getAsDouble()));
                pc.put("lng", (int) Math.round(e.getAsJsonArray().get(0).getAsDouble()));
                pc.put("flg", bump.contains(e) ? 1 : 0);
                points.add(pc);
            }
        } catch (RuntimeException e) {
            return fail(1, "bad path");
        }
        synchronized (mine) {
            Map<String, Object> last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
            if (points.isEmpty()) {
                if (last != null) last.put("closed", true);
            } else if (last == null || last.containsKey("closed")) {
                mine.add(new LinkedHashMap<>(Map.of("start", System.currentTimeMillis() / 1000, "points", points)));
            } else {
                last.put("points", points);
            }
        }
        return ok(null);
    }

    /**
     * The drones whose live data named the session's account (the query sends only page and limit;
     * each post names the login's account), and with status 2 those shared with it, within
     * ONLINE_MS: the app posts at most every 5 s, on the drone's heartbeat, while linked
     * (TaskPresenterImpl.uploadRealData), so 15 s (three posts) keeps a linked drone through a lost
     * post or two and drops an unlinked one.
     */
    private static final long ONLINE_MS = 15_000;

    private Object onlineDrones(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        List<Map<String, Object>> online = new ArrayList<>();
        for (Map<String, Object> d : reported.values()) {
            if (System.currentTimeMillis() - (Long) d.getOrDefault("reportedAt", 0L) > ONLINE_MS) continue;
            if (r.user.equals(d.get("account"))) {
                online.add(d);
            } else if (r.user.equals(d.get("sharedWith"))) {
                Map<String, Object> shared = new LinkedHashMap<>(d);
                shared.put("status", 2); // shared by someone else
                online.add(shared);
            }
        }
        return ok(page(online, r.i("page", 1), r.i("limit", PAGE_SIZE)));
    }

    /** The flown path of the drone's live flight that started nearest the record's start (workid, epoch s). */
    private List<Object> flownPath(String droneid, long workid) {
        List<Object> best = new ArrayList<>();
        long gap = Long.MAX_VALUE;
        List<Map<String, Object>> mine = flights.getOrDefault(String.valueOf(droneid), new ArrayList<>());
        synchronized (mine) {
            for (Map<String, Object> f : mine) {
                long d = Math.abs((Long) f.get("start") - workid);
                if (d < gap) {
                    gap = d;
                    best = new ArrayList<>((List<?>) f.get("points"));
                }
            }
        }
        return best;
    }

    private Object storeFiles(Req r, String folder) {
        if (r.files.isEmpty()) return fail(1, "no file");
        r.files.forEach((k, v) -> uploads.put("/" + folder + "/" + k, v));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("filename", r.files.keySet().iterator().next());
        return ok(data);
    }

    // ---------------------------------------------------------------- planes

    private Object addPlane(Req r) {
        if (r.user == null) return NOT_LOGGED_IN;
        if (blank(r.s("droneid"))) return fail(1, "droneid required");
        long uuid = ids.incrementAndGet();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("droneuuid", uuid);
        p.put("owner", r.user);
        p.put("owerid", users.get(r.user).get("userId"));
        for (String k : new String[]{"droneid", "fcid", "dronename", "dronenum", "dronemode", "departname"}) p.put(k, r.s(k));
        p.put("status", 0);
        planes.put(uuid, p);
        return ok(null);
    }

    private Object planeReply(Req r, String key, java.util.function.Function<Map<String, Object>, Object> then) {
        if (r.user == null) return NOT_LOGGED_IN;
        for (Map<String, Object> p : planes.values()) {
            Object v = key.equals("droneuuid") ? String.valueOf(p.get("droneuuid")) : p.get(key);
            if (r.user.equals(p.get("owner")) && v != null && v.equals(r.s(key))) return then.apply(p);
        }
        return fail(1, "no such plane");
    }

    private Object withPassword(Req r, java.util.function.Supplier<Object> then) {
        return String.valueOf(passwords.get(r.user)).equals(r.s("password")) ? then.get() : fail(1, "wrong password");
    }

    private Object listPlanes(Req r, boolean withoutFc) {
        if (r.user == null) return NOT_LOGGED_IN;
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> p : planes.values()) {
            if (r.user.equals(p.get("owner")) && (!withoutFc || blank((String) p.get("fcid")))
                    && (blank(r.s("keywords")) || String.valueOf(p.get("dronename")).contains(r.s("keywords")))) {
                mine.add(p);
            }
        }
        mine.sort(Comparator.comparing((Map<String, Object> p) -> (Long) p.get("droneuuid")));
        return ok(page(mine, r.i("page", 1), r.i("offset", PAGE_SIZE)));
    }

    // ---------------------------------------------------------------- voice packs

    /**
     * The layout SpeexTools unpacks and BDSpeaker reads: <lang>/<lang>_num_sp/<md5>.spx for the
     * numbers 0-100 and <lang>/<lang>_txt_sp/<md5>.spx for the phrases, each named by the MD5 (lower
     * hex) of its UTF-8 text: an Ogg Speex clip (8 kHz narrowband) of silent frames, 0.1 s a character
     * (25 s at most, one Ogg page).
     */
    private byte[] voicePack(String lang) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (int n = 0; n <= 100 + phrases.size(); n++) {
                String text = n <= 100 ? String.valueOf(n) : phrases.get(n - 101);
                byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
                StringBuilder name = new StringBuilder();
                for (byte b : md5) name.append(String.format("%02x", b));
                zip.putNextEntry(new java.util.zip.ZipEntry(lang + "/" + lang + (n <= 100 ? "_num_sp/" : "_txt_sp/") + name + ".spx"));
                zip.write(speexClip(Math.min(250, 5 * text.length())));
                zip.closeEntry();
            }
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** An Ogg Speex stream: header, comment, then frames of 160 samples (20 ms) of 20 zero bytes. */
    private static byte[] speexClip(int frames) {
        java.nio.ByteBuffer head = java.nio.ByteBuffer.allocate(80).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        head.put("Speex   1.2".getBytes(StandardCharsets.US_ASCII)).position(28);
        head.putInt(1).putInt(80).putInt(8000).putInt(0).putInt(4).putInt(1).putInt(8000).putInt(160).putInt(0).putInt(1);
        byte[] vendor = "cloud stand-in".getBytes(StandardCharsets.US_ASCII);
        java.nio.ByteBuffer comment = java.nio.ByteBuffer.allocate(8 + vendor.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        comment.putInt(vendor.length).put(vendor).putInt(0);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        oggPage(out, 2, 0, 0, List.of(head.array()));
        oggPage(out, 0, 0, 1, List.of(comment.array()));
        List<byte[]> audio = new ArrayList<>();
        for (int i = 0; i < frames; i++) audio.add(new byte[20]);
        oggPage(out, 4, 160L * frames, 2, audio);
        return out.toByteArray();
    }

    private static void oggPage(java.io.ByteArrayOutputStream out, int type, long granule, int seq, List<byte[]> packets) {
        java.io.ByteArrayOutputStream lacing = new java.io.ByteArrayOutputStream();
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        for (byte[] p : packets) {
            for (int left = p.length; ; left -= 255) {
                lacing.write(Math.min(left, 255));
                if (left < 255) break;
            }
            body.write(p, 0, p.length);
        }
        java.nio.ByteBuffer page = java.nio.ByteBuffer.allocate(27 + lacing.size() + body.size()).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        page.put("OggS".getBytes(StandardCharsets.US_ASCII)).put((byte) 0).put((byte) type).putLong(granule)
                .putInt(0x5354414e).putInt(seq).putInt(0).put((byte) lacing.size()).put(lacing.toByteArray()).put(body.toByteArray());
        byte[] bytes = page.array();
        int crc = 0;
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 24;
            for (int k = 0; k < 8; k++) crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        page.putInt(22, crc);
        out.write(bytes, 0, bytes.length);
    }

    // ---------------------------------------------------------------- pages and images

    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private Object staticPage(String path, Req r) {
        if (uploads.containsKey(path)) return uploads.get(path);
        if (path.startsWith("/app/voice/") && path.endsWith("_kx.zip")) return voicePack(path.substring(11, path.length() - 7));
        if (path.startsWith("/static/departs/") && path.endsWith(".png")) return PNG;
        switch (path) {
            case "/manual/list":
                return new Page("Manuals", "No manuals on this stand-in.");
            case "/ffh5/notice":
                List<String> mine = r.user == null ? null : notices.remove(r.user);
                return new Page("Notices", mine == null ? "No notices." : String.join("<br>", mine));
            case "/ffh5/user/feedback":
                return new Page("Feedback", "Feedback is not collected here.");
            case "/alarm/app/list":
                return new Page("Alarms", "Alarms received: " + deviceReports.size());
            case "/ffh5/base":
            case "/ffh5/team":
                return new Page("Base stations", "No base stations.");
            case "/ffh5/parts/payinfo/list":
            case "/ffh5/parts/payinfo/upload":
            case "/kbox/payinfo/upload":
                return new Page("Payment", "Unpaid. Payment is not available.");
            default:
                return null;
        }
    }
}
