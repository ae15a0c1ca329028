// Stands in for the app's backend server: the account, ride-hailing, history and wallet endpoints
// (retrofit/HttpRetorfitUtils), computed from the in-memory state held by Backend.
package standin.backend;

import static standin.backend.Backend.d;
import static standin.backend.Backend.fare;
import static standin.backend.Backend.i;
import static standin.backend.Backend.kmText;
import static standin.backend.Backend.l;
import static standin.backend.Backend.minutes;
import static standin.backend.Backend.refuse;
import static standin.backend.Backend.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;
import java.util.function.Predicate;

final class DriverApi {

    private DriverApi() {
    }

    static void register(Backend b) {
        b.open("GET", "/app/driver/login/code", r -> {
            String phone = r.q("phone");
            if (phone == null || !phone.matches("1\\d{10}")) throw refuse(400, "手机号码格式不正确");
            String code = b.digits(6);
            b.sms.put(phone, code);
            // Unlike a real SMS gateway, this stub never sends the six-digit code; it only prints
            // it to the server console, so the code has to be read from there to log in.
            System.out.println("[backend] SMS to " + phone + ": 您的登录验证码是 " + code);
            r.message = "验证码已发送至" + phone;
            return null;
        });
        b.open("POST", "/app/driver/login", r -> {
            JsonObject in = r.json();
            String phone = s(in, "phone"), code = s(in, "smsCode");
            if (phone == null || code == null || !code.equals(b.sms.get(phone))) throw refuse(400, "验证码错误或已失效");
            b.sms.remove(phone);
            JsonObject d = b.find("drivers", "phone", phone);
            if (d == null) {
                long id = b.nextId("drivers");
                d = b.obj("id", id, "loginId", id, "phone", phone, "nickName", "司机" + phone.substring(7),
                        "serviceType", null, "authStatus", null, "online", false, "lineId", null);
                b.list("drivers").add(d);
            }
            d.add("adCode", in.get("adCode"));
            String token = "Bearer " + UUID.randomUUID().toString().replace("-", "");
            b.sessions.put(token, l(d, "id"));
            return b.obj("token", token);
        });
        b.on("GET", "/app/driver/authentication/status", r -> b.obj("status", r.driver.get("authStatus")));
        b.on("GET", "/app/driver/service/type", r -> b.obj("serviceType", r.driver.get("serviceType")));
        b.on("GET", "/app/driver/info", r -> r.driver);
        b.on("GET", "/app/driver/index", r -> {
            Predicate<JsonObject> done = o -> i(o, "status") == 7 || i(o, "status") == 8 || billed(o);
            Predicate<JsonObject> paid = o -> i(o, "status") == 7 || i(o, "status") == 8;
            Predicate<JsonObject> today = o -> s(o, "createTime").startsWith(Backend.today());
            return b.obj("orderCount", String.valueOf(mine(b, r).filter(done.and(today)).count()),
                    "income", Backend.yuan(b.sum(mine(b, r).filter(paid.and(today)), "money")),
                    "totalIncome", Backend.yuan(b.sum(mine(b, r).filter(paid), "money")));
        });
        b.on("GET", "/app/driver/check/online", r -> b.obj("status", r.driver.get("online").getAsBoolean()));
        b.on("GET", "/app/driver/online", r -> {
            r.driver.addProperty("online", true);
            r.driver.addProperty("vehicleId", r.q("vehicleId"));
            return null;
        });
        b.on("GET", "/app/driver/offline", r -> {
            r.driver.addProperty("online", false);
            return null;
        });
        b.on("GET", "/app/driver/logout", r -> {
            b.sessions.remove(r.token);
            return null;
        });
        b.on("POST", "/app/driver/notification/binding", r -> {
            JsonObject in = r.json();
            r.driver.addProperty("clientId", s(in, "clientId"));
            r.driver.addProperty("registerId", s(in, "registerId"));
            return null;
        });
        b.on("POST", "/app/driver/location/device", r -> {
            r.driver.addProperty("imei", r.q("imei"));
            return null;
        });
        b.on("GET", "/app/driver/order/undone", r -> {
            JsonObject o = current(b, r);
            return o == null ? null : view(b, o);
        });
        b.on("GET", "/app/driver/notification/confirm/{uniquelyId}", r -> {
            JsonObject p = b.pushes.get(r.var(0));
            if (p == null || l(p, "driverId") != r.driverId()) throw refuse(404, "推送消息不存在");
            p.addProperty("confirmed", true);
            return null;
        });
        b.on("POST", "/app/driver/order/distance", r -> {
            JsonObject in = r.json(), from = obj(in, "origin"), to = obj(in, "destination");
            if (!Backend.valid(from) || !Backend.valid(to)) throw refuse(400, "位置信息不完整");
            double km = Backend.km(from, to);
            return b.obj("distance", kmText(km), "duration", minutes(Math.round(km * 2)));
        });
        b.on("POST", "/app/driver/order/take", r -> {
            JsonObject o = b.find("orders", "orderNo", r.q("orderNo"));
            if (o == null || i(o, "status") >= 10) throw refuse(410, "订单已取消或不存在");
            if (i(o, "status") != 1) throw refuse(409, "订单已被接走");
            if (l(o, "driverId") != r.driverId()) throw refuse(403, "该订单未派给您");
            o.addProperty("status", 2);
            return null;
        });
        b.on("GET", "/app/driver/order/info/{orderNo}", r -> {
            JsonObject o = b.find("orders", "orderNo", r.var(0));
            if (o == null || l(o, "driverId") != r.driverId()) throw refuse(404, "订单不存在");
            return view(b, o);
        });
        b.on("GET", "/app/driver/order/go/start", r -> step(b, r, 3, 2));
        b.on("GET", "/app/driver/order/arrive/start", r -> step(b, r, 4, 2, 3));
        b.on("POST", "/app/driver/order/trip/start", r -> {
            JsonObject o = inOrder(b, r), in = r.json();
            if (i(o, "status") < 2 || i(o, "status") > 4) throw refuse(409, "当前订单状态不能开始行程");
            if (!s(o, "clientPhone").substring(7).equals(s(in, "code"))) throw refuse(400, "乘客验证码错误");
            o.addProperty("status", 5);
            o.add("tripStart", Backend.valid(obj(in, "location")) ? in.get("location") : o.get("from"));
            o.addProperty("tripStartTime", System.currentTimeMillis());
            return null;
        });
        b.on("POST", "/app/driver/order/arrival", r -> {
            JsonObject o = inOrder(b, r), in = r.json();
            if (i(o, "status") != 5) throw refuse(409, "行程尚未开始");
            JsonObject end = Backend.valid(in) ? in : obj(o, "to");
            double km = Backend.km(obj(o, "tripStart"), end);
            o.addProperty("status", 6);
            o.add("arrival", end);
            o.addProperty("money", fare(km));
            o.addProperty("distance", kmText(km));
            o.addProperty("duration", minutes((System.currentTimeMillis() - l(o, "tripStartTime") + 59999) / 60000));
            return b.obj("orderNo", s(o, "orderNo"), "money", s(o, "money"), "origin", s(obj(o, "from"), "address"),
                    "destination", s(obj(o, "to"), "address"), "distance", s(o, "distance"), "duration", s(o, "duration"));
        });
        b.on("GET", "/app/driver/order/virtual/number", r -> {
            JsonObject o = inOrder(b, r);
            // The number is "170" followed by eight random digits. It is not a number bound to the
            // passenger's phone, so it only has to look like a virtual number.
            if (s(o, "virtualNumber") == null) o.addProperty("virtualNumber", "170" + b.digits(8));
            return b.obj("phone", "+86" + s(o, "virtualNumber"));
        });
        b.on("POST", "/app/driver/order/alarm", r -> {
            JsonObject in = r.json();
            in.addProperty("driverId", r.driverId());
            in.addProperty("time", Backend.now());
            b.list("alarms").add(in);
            return null;
        });
        b.on("POST", "/app/driver/order/pay", r -> {
            String no = r.q("orderNo");
            JsonObject o = no == null || no.isEmpty() ? current(b, r) : b.find("orders", "orderNo", no);
            if (o == null || l(o, "driverId") != r.driverId()) throw refuse(404, "订单不存在");
            if (i(o, "status") != 6 || billed(o)) throw refuse(409, "订单不在待确认状态");
            o.addProperty("billed", true);
            return null;
        });
        b.on("GET", "/app/driver/order/check", r -> {
            String clientId = r.q("clientId"), registerId = r.q("registerId");
            if ((clientId == null || clientId.isEmpty()) && (registerId == null || registerId.isEmpty())
                    || clientId != null && !clientId.equals(s(r.driver, "clientId")) || registerId != null && !registerId.equals(s(r.driver, "registerId")))
                throw refuse(400, "推送标识与绑定的不一致，请重新登录");
            b.testPushes.computeIfAbsent(r.driverId(), k -> new java.util.ArrayDeque<>())
                    .add(b.gson.toJson(b.obj("title", 600, "uniquelyId", UUID.randomUUID().toString(), "description", "推送测试")));
            return null;
        });
        b.on("POST", "/app/driver/location/upload", r -> point(b, r, r.json()));
        b.on("POST", "/app/driver/location/track", r -> {
            JsonArray track = r.json().getAsJsonArray("track");
            if (track != null) for (JsonElement p : track) point(b, r, p.getAsJsonObject());
            return null;
        });
        b.on("GET", "/app/driver/order/history", r -> history(b, r, o -> true));
        b.on("GET", "/app/driver/order/history/unpaid", r -> history(b, r, o -> i(o, "status") < 10 && i(o, "payStatus") == 0));
        b.on("GET", "/app/driver/order/history/cancel", r -> history(b, r, o -> i(o, "status") >= 10));
        b.on("GET", "/app/driver/clause/{type}", r -> b.array(b.all("clauses").filter(c -> i(c, "type") == r.id(0))
                .map(c -> b.obj("id", c.get("id"), "title", c.get("title"), "content", c.get("content")))));
        b.on("GET", "/app/driver/wallet", r -> {
            String today = Backend.today(), yesterday = java.time.LocalDate.now().minusDays(1).toString();
            return b.obj("currentAmount", b.balance(r.driver).setScale(2),
                    "toDayIncome", b.sum(b.wallet(r.driver, t -> t != 302).filter(w -> s(w, "createTime").startsWith(today)), "amount").setScale(2),
                    "yesterdayIncome", b.sum(b.wallet(r.driver, t -> t != 302).filter(w -> s(w, "createTime").startsWith(yesterday)), "amount").setScale(2),
                    "detailList", b.page(r, b.wallet(r.driver, t -> true), w -> w));
        });
        b.on("GET", "/app/driver/wallet/expenses", r -> b.obj("detailList", b.page(r, b.wallet(r.driver, t -> t == 302), w -> w)));
        b.on("GET", "/app/driver/wallet/income", r -> b.obj("detailList", b.page(r, b.wallet(r.driver, t -> t != 302), w -> w)));
        b.on("GET", "/app/driver/wallet/withdraw", r -> b.page(r, b.all("withdraws").filter(w -> l(w, "driverId") == r.driverId())
                .sorted(Comparator.comparing((JsonObject w) -> s(w, "createTime")).reversed()), w -> w));
        b.on("POST", "/app/driver/wallet/withdraw", r -> {
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.q("amount"));
            } catch (RuntimeException e) {
                throw refuse(400, "提现金额不正确");
            }
            if (amount.signum() <= 0) throw refuse(400, "提现金额不正确");
            if (amount.compareTo(b.balance(r.driver)) > 0) throw refuse(400, "提现金额超过余额");
            String yuan = Backend.yuan(amount);
            b.list("withdraws").add(b.obj("id", b.nextId("withdraws"), "driverId", r.driverId(), "amount", yuan,
                    "phone", r.q("phone"), "alipayAccount", r.q("alipayAccount"), "name", r.q("name"),
                    "status", 0, "auditRemark", "", "createTime", Backend.now()));
            b.credit(r.driverId(), 302, yuan);
            return null;
        });
        b.on("POST", "/app/driver/order/record", r -> {
            String type = r.ctype == null ? "" : r.ctype, all = new String(r.raw, StandardCharsets.ISO_8859_1);
            int bi = type.indexOf("boundary="), fi = all.indexOf("filename=\"");
            if (bi < 0 || fi < 0) throw refuse(400, "没有收到录音文件");
            String name = all.substring(fi + 10, all.indexOf('"', fi + 10));
            int from = all.indexOf("\r\n\r\n", fi) + 4, to = all.indexOf("\r\n--" + type.substring(bi + 9), from);
            b.records.put(name, Arrays.copyOfRange(r.raw, from, to));
            return null;
        });
        b.on("GET", "/app/driver/vehicle/brand", r -> b.list("brands"));
    }

    private static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static boolean billed(JsonObject o) {
        return i(o, "status") == 6 && o.get("billed").getAsBoolean();
    }

    private static java.util.stream.Stream<JsonObject> mine(Backend b, Backend.Req r) {
        return b.all("orders").filter(o -> l(o, "driverId") == r.driverId());
    }

    /** The driver's order in progress: taken (2) up to arrived (6) and not yet billed. */
    private static JsonObject current(Backend b, Backend.Req r) {
        return mine(b, r).filter(o -> i(o, "status") >= 2 && i(o, "status") <= 6 && !billed(o)).findFirst().orElse(null);
    }

    private static JsonObject inOrder(Backend b, Backend.Req r) {
        JsonObject o = current(b, r);
        if (o == null) throw refuse(404, "当前没有进行中的订单");
        return o;
    }

    private static Object step(Backend b, Backend.Req r, int to, int... from) {
        JsonObject o = inOrder(b, r);
        if (i(o, "status") == to) return null;
        if (Arrays.stream(from).noneMatch(f -> f == i(o, "status"))) throw refuse(409, "当前订单状态不允许此操作");
        o.addProperty("status", to);
        return null;
    }

    private static Object point(Backend b, Backend.Req r, JsonObject p) {
        p.addProperty("driverId", r.driverId());
        b.list("points").add(p);
        return null;
    }

    /** An order as the app's OrderBean reads it: eUp* = pickup, eDown* = drop-off. */
    private static JsonObject view(Backend b, JsonObject o) {
        JsonObject from = obj(o, "from"), to = obj(o, "to");
        return b.obj("orderNo", o.get("orderNo"), "status", o.get("status"), "payStatus", o.get("payStatus"),
                "createTime", o.get("createTime"), "origin", from.get("address"), "destination", to.get("address"),
                "eUpLat", d(from, "latitude"), "eUpLon", d(from, "longitude"),
                "eDownLat", d(to, "latitude"), "eDownLon", d(to, "longitude"),
                "money", o.get("money"), "distance", o.get("distance"), "duration", o.get("duration"),
                "clientStr", s(o, "clientPhone").substring(7));
    }

    /** Finished orders (billed, paid, rated or cancelled), newest first. */
    private static JsonObject history(Backend b, Backend.Req r, Predicate<JsonObject> filter) {
        return b.page(r, mine(b, r).filter(o -> i(o, "status") >= 7 || billed(o)).filter(filter)
                .sorted(Comparator.comparing((JsonObject o) -> s(o, "createTime")).reversed()), o -> view(b, o));
    }
}
