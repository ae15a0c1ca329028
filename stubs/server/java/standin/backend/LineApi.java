// Stands in for the app's backend server: the intercity line endpoints (cj/http/HttpClientCJ) and the
// line order / ticket state machine, over the in-memory state held by Backend.
package standin.backend;

import static standin.backend.Backend.i;
import static standin.backend.Backend.l;
import static standin.backend.Backend.refuse;
import static standin.backend.Backend.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class LineApi {

    private LineApi() {
    }

    static void register(Backend b) {
        b.on("GET", "/app/driver/order/line/online/{lineId}", r -> {
            line(b, r.id(0));
            r.driver.addProperty("lineId", r.id(0));
            r.driver.addProperty("online", true);
            return null;
        });
        b.on("GET", "/app/driver/order/line/offline/{lineId}", r -> {
            r.driver.add("lineId", JsonNull.INSTANCE);
            r.driver.addProperty("online", false);
            return null;
        });
        b.on("GET", "/app/driver/order/line/info", r -> b.list("lines"));
        b.on("GET", "/app/driver/order/line/check/online", r ->
                r.driver.get("online").getAsBoolean() && !none(r.driver, "lineId") ? line(b, l(r.driver, "lineId")) : null);
        b.on("GET", "/app/driver/indexToZx", r -> {
            List<JsonObject> done = mine(b, r).filter(o -> i(o, "status") == 6).collect(Collectors.toList());
            return b.obj("income", Backend.yuan(done.stream().filter(o -> Backend.today().equals(s(o, "orderDate")))
                            .map(o -> price(b, o)).reduce(BigDecimal.ZERO, BigDecimal::add)),
                    "totalIncome", Backend.yuan(done.stream().map(o -> price(b, o)).reduce(BigDecimal.ZERO, BigDecimal::add)));
        });
        b.on("GET", "/app/driver/order/line/pool/{lineId}", r -> b.array(b.all("lineOrders")
                .filter(o -> l(o, "lineId") == r.id(0) && i(o, "status") == 1 && none(o, "driverId") && none(o, "offeredTo"))
                .sorted(Comparator.comparing((JsonObject o) -> s(o, "orderDate") + s(o, "startTime"))).map(o -> view(b, o))));
        b.on("POST", "/app/driver/order/line/grab", r -> {
            JsonObject o = b.find("lineOrders", "orderNo", r.q("orderNo"));
            if (o == null || i(o, "status") >= 10) throw refuse(410, "订单已取消或不存在");
            if (i(o, "status") != 1 || !none(o, "driverId")) throw refuse(409, "订单已被抢");
            if (!none(o, "offeredTo") && l(o, "offeredTo") != r.driverId()) throw refuse(403, "该订单未派给您");
            o.addProperty("driverId", r.driverId());
            o.addProperty("status", 2);
            tickets(b, s(o, "orderNo")).filter(t -> i(t, "status") == 2).forEach(t -> t.addProperty("status", 3));
            return null;
        });
        b.on("GET", "/app/driver/order/line/history", r -> b.page(r, mine(b, r).filter(o -> i(o, "status") == 6)
                .sorted(Comparator.comparing((JsonObject o) -> s(o, "orderDate") + s(o, "startTime")).reversed()), o -> view(b, o)));
        b.on("GET", "/app/driver/order/line/undone", r -> mine(b, r)
                .filter(o -> Backend.today().equals(s(o, "orderDate")) && i(o, "status") >= 2 && i(o, "status") <= 5)
                .sorted(Comparator.comparing((JsonObject o) -> s(o, "startTime"))).findFirst().map(o -> view(b, o))
                .orElseThrow(() -> refuse(404, "今日没有未完成的订单")));
        b.on("GET", "/app/driver/order/line/received/{detailId}", r -> {
            JsonObject t = ticket(b, r.id(0)), o = own(b, r, s(t, "orderNo"));
            if (i(o, "status") != 3) throw refuse(409, "请先开始行程");
            if (i(t, "status") != 3) throw refuse(409, "该乘客不在待接状态");
            t.addProperty("status", 4);
            advance(b, o);
            return null;
        });
        b.on("GET", "/app/driver/order/line/arrival/{detailId}", r -> {
            JsonObject t = ticket(b, r.id(0)), o = own(b, r, s(t, "orderNo"));
            if (i(o, "status") != 5) throw refuse(409, "乘客尚未全部上车");
            if (i(t, "status") != 4) throw refuse(409, "该乘客不在车上");
            t.addProperty("status", 5);
            advance(b, o);
            return null;
        });
        b.on("GET", "/app/driver/order/line/start/{orderNo}", r -> {
            JsonObject o = own(b, r, r.var(0));
            if (i(o, "status") != 2) throw refuse(409, "订单已开始或已结束");
            o.addProperty("status", 3);
            return null;
        });
        b.on("GET", "/app/driver/order/line/{orderNo}", r -> {
            JsonObject o = order(b, r.var(0));
            return b.obj("order", view(b, o), "tickets", b.array(tickets(b, r.var(0))));
        });
    }

    static boolean none(JsonObject o, String k) {
        return o.get(k) == null || o.get(k).isJsonNull();
    }

    static boolean live(JsonObject t) {
        int st = i(t, "status");
        return st != 10 && st != 12 && st != 20;
    }

    static JsonObject line(Backend b, long id) {
        JsonObject line = b.find("lines", "id", String.valueOf(id));
        if (line == null) throw refuse(404, "线路不存在：" + id);
        return line;
    }

    static JsonObject order(Backend b, String orderNo) {
        JsonObject o = b.find("lineOrders", "orderNo", orderNo);
        if (o == null) throw refuse(404, "订单不存在：" + orderNo);
        return o;
    }

    static JsonObject ticket(Backend b, long id) {
        JsonObject t = b.find("tickets", "id", String.valueOf(id));
        if (t == null) throw refuse(404, "乘客车票不存在：" + id);
        return t;
    }

    static Stream<JsonObject> tickets(Backend b, String orderNo) {
        return b.all("tickets").filter(t -> orderNo.equals(s(t, "orderNo")));
    }

    private static Stream<JsonObject> mine(Backend b, Backend.Req r) {
        return b.all("lineOrders").filter(o -> !none(o, "driverId") && l(o, "driverId") == r.driverId());
    }

    private static JsonObject own(Backend b, Backend.Req r, String orderNo) {
        JsonObject o = order(b, orderNo);
        if (none(o, "driverId") || l(o, "driverId") != r.driverId()) throw refuse(403, "不是您的订单");
        return o;
    }

    static BigDecimal price(Backend b, JsonObject o) {
        return b.sum(tickets(b, s(o, "orderNo")).filter(LineApi::live), "totalPrice");
    }

    /** An order as the app reads it (OrderPoolListResponse): the stored order plus totalPeople and price of its live tickets. */
    static JsonObject view(Backend b, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("totalPeople", tickets(b, s(o, "orderNo")).filter(LineApi::live).mapToInt(t -> i(t, "peopleNumber")).sum());
        v.addProperty("price", Backend.yuan(price(b, o)));
        return v;
    }

    static JsonObject create(Backend b, long lineId, String startTime, String endTime, String ticketsJson, Long offeredTo) {
        line(b, lineId);
        JsonObject o = b.obj("id", b.nextId("lineOrders"), "orderNo", b.orderNo("L"), "lineId", lineId,
                "orderDate", Backend.today(), "startTime", startTime, "endTime", endTime, "status", 1,
                "driverId", null, "offeredTo", offeredTo);
        b.list("lineOrders").add(o);
        JsonArray ts = JsonParser.parseString(ticketsJson).getAsJsonArray();
        for (JsonElement t : ts) addTicket(b, o, t.getAsJsonObject());
        return o;
    }

    /** A new passenger waits for a driver (2) while the order is in the pool, else for pickup (3). */
    static void addTicket(Backend b, JsonObject o, JsonObject in) {
        JsonObject t = in.deepCopy();
        t.addProperty("id", b.nextId("tickets"));
        t.addProperty("orderNo", s(o, "orderNo"));
        t.addProperty("status", i(o, "status") == 1 ? 2 : 3);
        if (none(t, "totalPrice")) t.addProperty("totalPrice", Backend.yuan(
                Backend.money(line(b, l(o, "lineId")), "price").multiply(BigDecimal.valueOf(i(t, "peopleNumber")))));
        b.list("tickets").add(t);
    }

    /** Every live passenger aboard: the trip runs (3 -> 5); every one delivered: the order is done (5 -> 6) and paid to the driver. */
    static void advance(Backend b, JsonObject o) {
        List<JsonObject> live = tickets(b, s(o, "orderNo")).filter(LineApi::live).collect(Collectors.toList());
        if (live.isEmpty()) return;
        if (i(o, "status") == 3 && live.stream().allMatch(t -> i(t, "status") >= 4)) o.addProperty("status", 5);
        if (i(o, "status") == 5 && live.stream().allMatch(t -> i(t, "status") == 5)) {
            o.addProperty("status", 6);
            o.addProperty("finishTime", Backend.now());
            b.credit(l(o, "driverId"), 300, Backend.yuan(price(b, o)));
        }
    }
}
