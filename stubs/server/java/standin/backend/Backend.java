// Stands in for the app's backend server: one in-memory server behind every *.example base URL the app names
// (http via the JVM proxy settings, https via a CONNECT tunnel to a TLS server with a self-signed certificate),
// seeded from seed.json, the agreement page (provisionD.html), and the operator side (dispatcher, passengers, admin, SMS) that runs and tests drive.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class Backend {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter NO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final Pattern DAY = Pattern.compile("^D([+-]\\d+)");
    private static Backend instance;

    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final Random random = new SecureRandom();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, JsonObject> pushes = new HashMap<>();
    final Map<Long, Deque<String>> testPushes = new HashMap<>();
    final Map<String, byte[]> records = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    JsonObject db;
    public final int httpPort, httpsPort, tunnelPort;
    private final String trustStore;

    /** Starts the servers once per class loader (each Robolectric sandbox has its own) and points the JVM's
     *  proxy and trust store settings at them, again on every call, so the calling sandbox's backend serves. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        instance.point();
        return instance;
    }

    /** The running backend (started if it was not). */
    public static Backend get() {
        return start();
    }

    private Backend() throws Exception {
        db = load();
        DriverApi.register(this);
        LineApi.register(this);
        HeldCertificate.Builder cb = new HeldCertificate.Builder().commonName("backend stand-in");
        for (JsonElement h : db.getAsJsonArray("hosts")) cb.addSubjectAlternativeName(h.getAsString());
        HeldCertificate cert = cb.build();
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(
                new HandshakeCertificates.Builder().heldCertificate(cert).build().sslContext()));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::serve);
            s.setExecutor(pool);
            s.start();
        }
        ServerSocket tunnel = new ServerSocket(0, 50, lo);
        httpPort = http.getAddress().getPort();
        httpsPort = https.getAddress().getPort();
        tunnelPort = tunnel.getLocalPort();
        pool.execute(() -> {
            while (true) {
                try {
                    Socket c = tunnel.accept();
                    pool.execute(() -> connect(c, pool));
                } catch (IOException e) {
                    return;
                }
            }
        });
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("backend-stand-in", cert.certificate());
        File trust = File.createTempFile("backend-trust", ".p12");
        trust.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trust)) {
            ks.store(out, "changeit".toCharArray());
        }
        trustStore = trust.getAbsolutePath();
        System.out.println("[backend] http proxy 127.0.0.1:" + httpPort + ", https tunnel 127.0.0.1:" + tunnelPort);
    }

    private void point() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(httpPort));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnelPort));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        System.setProperty("javax.net.ssl.trustStore", trustStore);
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    // ---- transport ----

    private void connect(Socket c, ExecutorService pool) {
        try {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.length() < 8192 && !head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) break;
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                c.close();
                return;
            }
            Socket s = new Socket(InetAddress.getLoopbackAddress(), httpsPort);
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            pool.execute(() -> pipe(s, c));
            pipe(c, s);
        } catch (IOException e) {
            close(c);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        }
        close(from);
        close(to);
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().equals("/provisionD")) { // the service agreement page, a plain web page
            send(ex, 200, "text/html; charset=utf-8", Backend.class.getResourceAsStream("/provisionD.html").readAllBytes());
            return;
        }
        int status = 200;
        JsonObject out = new JsonObject();
        try {
            Req r = new Req(ex);
            Object data = route(r);
            out.addProperty("code", 200);
            out.addProperty("message", r.message);
            out.add("data", tree(data));
        } catch (Refused e) {
            status = e.status;
            out.addProperty("code", e.status);
            out.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out.addProperty("code", 500);
            out.addProperty("message", "服务器内部错误：" + e);
        }
        send(ex, status, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private synchronized Object route(Req r) {
        String[] segs = r.path.split("/");
        for (Route rt : routes) {
            if (!rt.verb.equals(r.verb) || rt.segs.length != segs.length) continue;
            List<String> vars = new ArrayList<>();
            boolean match = true;
            for (int i = 0; i < segs.length && match; i++) {
                if (rt.segs[i].startsWith("{")) vars.add(segs[i]);
                else match = rt.segs[i].equals(segs[i]);
            }
            if (!match) continue;
            r.vars = vars;
            if (!rt.open) {
                Long id = r.token == null ? null : sessions.get(r.token);
                if (id == null) throw refuse(401, "登录已失效，请重新登录");
                r.driver = driverById(id);
            }
            return rt.h.handle(r);
        }
        throw refuse(404, "接口不存在：" + r.verb + " " + r.path);
    }

    interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final String verb;
        final String[] segs;
        final boolean open;
        final Handler h;

        Route(String verb, String path, boolean open, Handler h) {
            this.verb = verb;
            this.segs = path.split("/");
            this.open = open;
            this.h = h;
        }
    }

    void on(String verb, String path, Handler h) {
        routes.add(new Route(verb, path, false, h));
    }

    void open(String verb, String path, Handler h) {
        routes.add(new Route(verb, path, true, h));
    }

    static final class Req {
        final String verb, path, token, ctype, body;
        final byte[] raw;
        final Map<String, String> q = new HashMap<>();
        List<String> vars;
        JsonObject driver;
        String message = "操作成功";

        Req(HttpExchange ex) throws IOException {
            verb = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            token = ex.getRequestHeaders().getFirst("Authorization");
            ctype = ex.getRequestHeaders().getFirst("Content-Type");
            raw = ex.getRequestBody().readAllBytes();
            body = new String(raw, StandardCharsets.UTF_8);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        String q(String k) {
            return q.get(k);
        }

        String var(int i) {
            return vars.get(i);
        }

        long id(int i) {
            try {
                return Long.parseLong(vars.get(i));
            } catch (NumberFormatException e) {
                throw refuse(400, "编号格式不正确：" + vars.get(i));
            }
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            throw refuse(400, "请求数据格式不正确");
        }

        long driverId() {
            return l(driver, "id");
        }
    }

    static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static Refused refuse(int status, String message) {
        return new Refused(status, message);
    }

    // ---- state and JSON helpers ----

    private static JsonObject load() {
        try (Reader r = new InputStreamReader(Backend.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return dated(JsonParser.parseReader(r)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Seed dates are written relative to the day of the run: "D-1 08:15:00" is yesterday at 08:15. */
    private static JsonElement dated(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(dated(en.getValue()));
        else if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, dated(e.getAsJsonArray().get(i)));
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = DAY.matcher(e.getAsString());
            if (m.find()) return new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(m.group(1))) + e.getAsString().substring(m.end()));
        }
        return e;
    }

    JsonArray list(String name) {
        return db.getAsJsonArray(name);
    }

    Stream<JsonObject> all(String name) {
        return StreamSupport.stream(list(name).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    JsonObject find(String name, String key, String value) {
        return all(name).filter(o -> value != null && value.equals(s(o, key))).findFirst().orElse(null);
    }

    long nextId(String name) {
        return all(name).mapToLong(o -> l(o, "id")).max().orElse(0) + 1;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static long l(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static BigDecimal money(JsonObject o, String k) {
        String v = s(o, k);
        return v == null ? BigDecimal.ZERO : new BigDecimal(v);
    }

    static String yuan(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    JsonElement tree(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE : gson.toJsonTree(v);
    }

    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], tree(kv[k + 1]));
        return o;
    }

    JsonArray array(Stream<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** A page as the app reads it: totalElements (all matching items) and content (this page, 0-based). */
    JsonObject page(Req r, Stream<JsonObject> items, Function<JsonObject, JsonObject> view) {
        List<JsonObject> list = items.collect(Collectors.toList());
        int page = r.q("page") == null ? 0 : Integer.parseInt(r.q("page"));
        int size = r.q("size") == null ? 10 : Integer.parseInt(r.q("size"));
        int from = Math.min(page * size, list.size()), to = Math.min(from + size, list.size());
        return obj("totalElements", list.size(), "content", array(list.subList(from, to).stream().map(view)),
                "number", page, "size", size);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(random.nextInt(10));
        return b.toString();
    }

    String orderNo(String prefix) {
        return prefix + LocalDateTime.now().format(NO) + digits(4);
    }

    static boolean valid(JsonObject p) {
        return p != null && (d(p, "latitude") != 0 || d(p, "longitude") != 0);
    }

    /** Great-circle distance in km between two points {latitude, longitude}. */
    static double km(JsonObject a, JsonObject b) {
        double la1 = Math.toRadians(d(a, "latitude")), la2 = Math.toRadians(d(b, "latitude"));
        double dla = la2 - la1, dlo = Math.toRadians(d(b, "longitude") - d(a, "longitude"));
        double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Fare: 10 yuan for the first 3 km, 2.50 for each further km. */
    static String fare(double km) {
        return yuan(BigDecimal.valueOf(10 + Math.max(0, km - 3) * 2.5));
    }

    static String kmText(double km) {
        return String.format("%.1f公里", km);
    }

    static String minutes(long m) {
        return Math.max(1, m) + "分钟";
    }

    JsonObject driverById(long id) {
        return find("drivers", "id", String.valueOf(id));
    }

    JsonObject driver(String phone, boolean copy) {
        JsonObject d = find("drivers", "phone", phone);
        if (d == null) throw new IllegalArgumentException("no driver with phone " + phone);
        return copy ? d.deepCopy() : d;
    }

    Stream<JsonObject> wallet(JsonObject driver, Predicate<Integer> type) {
        return all("wallet").filter(w -> l(w, "driverId") == l(driver, "id") && type.test(i(w, "balanceType")))
                .sorted(Comparator.comparing((JsonObject w) -> s(w, "createTime")).reversed());
    }

    BigDecimal sum(Stream<JsonObject> items, String key) {
        return items.map(o -> money(o, key)).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    BigDecimal balance(JsonObject driver) {
        return sum(wallet(driver, t -> t != 302), "amount").subtract(sum(wallet(driver, t -> t == 302), "amount"));
    }

    void credit(long driverId, int balanceType, String amount) {
        list("wallet").add(obj("id", nextId("wallet"), "driverId", driverId, "balanceType", balanceType,
                "amount", amount, "createTime", now()));
    }

    /** Records a push for a driver and returns its payload as the push cloud carries it (the message JSON). */
    String push(long driverId, JsonObject payload) {
        String id = UUID.randomUUID().toString();
        JsonObject p = obj("title", payload.get("title"), "uniquelyId", id);
        for (Map.Entry<String, JsonElement> en : payload.entrySet()) p.add(en.getKey(), en.getValue());
        pushes.put(id, obj("driverId", driverId, "payload", p, "confirmed", false));
        return gson.toJson(p);
    }

    JsonObject ride(String orderNo) {
        JsonObject o = find("orders", "orderNo", orderNo);
        if (o == null) throw new IllegalArgumentException("no ride-hailing order " + orderNo);
        return o;
    }

    // ---- operator side: dispatcher, passengers, admin, SMS; read access for runs and tests ----

    /** The last SMS login code issued for this phone, or null. */
    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    /** Dispatches a new ride-hailing order to the driver; returns the push payload (title 100). */
    public synchronized String dispatchOrder(String phone, double fromLat, double fromLon, String fromAddress,
                                             double toLat, double toLon, String toAddress) {
        JsonObject d = driver(phone, false);
        JsonObject from = obj("latitude", fromLat, "longitude", fromLon, "address", fromAddress);
        JsonObject to = obj("latitude", toLat, "longitude", toLon, "address", toAddress);
        double km = km(from, to);
        String no = orderNo("R");
        list("orders").add(obj("orderNo", no, "driverId", l(d, "id"), "status", 1, "payStatus", 0, "billed", false,
                "createTime", now(), "from", from, "to", to, "money", fare(km), "distance", kmText(km),
                "duration", minutes(Math.round(km * 2)), "clientPhone", "139" + digits(8)));
        return push(l(d, "id"), obj("title", 100, "orderNo", no, "origin", from, "destination", to,
                "price", fare(km), "distance", kmText(km), "description", fromAddress + "到" + toAddress));
    }

    /** The code the passenger tells the driver at pickup: the last four digits of the passenger's phone. */
    public synchronized String passengerCode(String orderNo) {
        return s(ride(orderNo), "clientPhone").substring(7);
    }

    /** Status (OrderStatus code) of a ride-hailing or intercity order. */
    public synchronized int orderStatus(String orderNo) {
        JsonObject o = find("orders", "orderNo", orderNo);
        if (o == null) o = LineApi.order(this, orderNo);
        return i(o, "status");
    }

    /** Full stored record of a ride-hailing order, or of an intercity order with its tickets. */
    public synchronized JsonObject order(String orderNo) {
        JsonObject o = find("orders", "orderNo", orderNo);
        if (o != null) return o.deepCopy();
        o = LineApi.order(this, orderNo).deepCopy();
        o.add("tickets", array(LineApi.tickets(this, orderNo)));
        return o;
    }

    /** The passenger pays the billed fare: the order is paid (7), the driver credited; returns the push (title 200). */
    public synchronized String passengerPays(String orderNo) {
        JsonObject o = ride(orderNo);
        if (i(o, "status") != 6 || !o.get("billed").getAsBoolean()) throw new IllegalStateException("order not billed: " + orderNo);
        o.addProperty("status", 7);
        o.addProperty("payStatus", 1);
        credit(l(o, "driverId"), 300, s(o, "money"));
        return push(l(o, "driverId"), obj("title", 200, "orderNo", orderNo, "price", s(o, "money")));
    }

    /** The passenger cancels (status 10); returns the push (title 111). */
    public synchronized String passengerCancels(String orderNo) {
        return cancel(orderNo, 10, 111);
    }

    /** The system cancels (status 12); returns the push (title 113). */
    public synchronized String systemCancels(String orderNo) {
        return cancel(orderNo, 12, 113);
    }

    private String cancel(String orderNo, int status, int title) {
        JsonObject o = find("orders", "orderNo", orderNo);
        if (o == null) {
            o = LineApi.order(this, orderNo);
            LineApi.tickets(this, orderNo).filter(LineApi::live).forEach(t -> t.addProperty("status", status));
        }
        if (i(o, "status") >= 6) throw new IllegalStateException("order already finished: " + orderNo);
        o.addProperty("status", status);
        long driver = o.get("driverId").isJsonNull() ? 0 : l(o, "driverId");
        return push(driver, obj("title", title, "orderNo", orderNo));
    }

    /** Puts a new intercity order of today in the line's pool; tickets: JSON array of
     *  {contactPerson, contactPhone, peopleNumber, remark, totalPrice (optional), origin, destination}. Returns its orderNo. */
    public synchronized String putInPool(long lineId, String startTime, String endTime, String ticketsJson) {
        return s(LineApi.create(this, lineId, startTime, endTime, ticketsJson, null), "orderNo");
    }

    /** Offers a new intercity order to the driver; returns the push (title 300). */
    public synchronized String sendLineOrder(String phone, long lineId, String startTime, String endTime, String ticketsJson) {
        JsonObject d = driver(phone, false);
        JsonObject o = LineApi.create(this, lineId, startTime, endTime, ticketsJson, l(d, "id"));
        JsonObject v = LineApi.view(this, o);
        return push(l(d, "id"), obj("title", 300, "orderNo", s(o, "orderNo"), "price", v.get("price"),
                "startTime", s(o, "startTime"), "endTime", s(o, "endTime"), "totalPeople", v.get("totalPeople")));
    }

    /** An admin takes a passenger off their order (ticket status 12); returns the push (title 301) for its driver. */
    public synchronized String removeClient(long ticketId) {
        JsonObject t = LineApi.ticket(this, ticketId);
        t.addProperty("status", 12);
        JsonObject o = LineApi.order(this, s(t, "orderNo"));
        LineApi.advance(this, o);
        return push(l(o, "driverId"), obj("title", 301, "orderNo", s(o, "orderNo")));
    }

    /** An admin adds a passenger (one ticket object, as for putInPool) to an order; returns the push (title 302). */
    public synchronized String addClient(String orderNo, String ticketJson) {
        JsonObject o = LineApi.order(this, orderNo);
        LineApi.addTicket(this, o, JsonParser.parseString(ticketJson).getAsJsonObject());
        return push(l(o, "driverId"), obj("title", 302, "orderNo", orderNo));
    }

    /** Takes the oldest test push (title 600) queued by the driver's self check, or null. */
    public synchronized String testPush(String phone) {
        Deque<String> q = testPushes.get(l(driver(phone, false), "id"));
        return q == null ? null : q.poll();
    }

    /** The stored driver record: profile plus online, lineId, clientId, registerId, imei, vehicleId, adCode (last login). */
    public synchronized JsonObject driver(String phone) {
        return driver(phone, true);
    }

    /** Location points the driver uploaded (single uploads and tracks), oldest first. */
    public synchronized JsonArray points(String phone) {
        long id = l(driver(phone, false), "id");
        return array(all("points").filter(p -> l(p, "driverId") == id).map(JsonObject::deepCopy));
    }

    /** The driver's withdraw applications, newest first. */
    public synchronized JsonArray withdrawals(String phone) {
        long id = l(driver(phone, false), "id");
        return array(all("withdraws").filter(w -> l(w, "driverId") == id).map(JsonObject::deepCopy)
                .sorted(Comparator.comparing((JsonObject w) -> s(w, "createTime")).reversed()));
    }

    /** The driver's current balance. */
    public synchronized BigDecimal balance(String phone) {
        return balance(driver(phone, false));
    }

    /** Status (TicketStatus code) of an intercity ticket. */
    public synchronized int ticketStatus(long ticketId) {
        return i(LineApi.ticket(this, ticketId), "status");
    }

    /** Whether the driver acknowledged (notificationConfirmPush) the push with this uniquelyId. */
    public synchronized boolean pushConfirmed(String uniquelyId) {
        JsonObject p = pushes.get(uniquelyId);
        return p != null && p.get("confirmed").getAsBoolean();
    }

    /** Alarms raised by drivers: {location, orderNo, driverId, time}. */
    public synchronized JsonArray alarms() {
        return list("alarms").deepCopy();
    }

    /** An uploaded trip recording by its file name, or null. */
    public synchronized byte[] record(String name) {
        return records.get(name);
    }

    /** Back to the seed data: drops sessions, codes, pushes, uploads and every change. */
    public synchronized void reset() {
        db = load();
        sessions.clear();
        sms.clear();
        pushes.clear();
        testPushes.clear();
        records.clear();
    }
}
