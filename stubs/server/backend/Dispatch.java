// Stand-in backend: the dispatch socket. Each request is one JSON object ended by "\r\n\r\n";
// each answer and each push is one JSON line {method, status, code, msg, data}.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Dispatch {
    private static final double[] BASE_FARE = {0, 0, 8, 10, 15};
    private static final double[] PER_KM = {0, 0, 2.0, 2.5, 3.5};

    static class Connection implements Runnable {
        private final State s;
        private final Socket socket;
        private OutputStream out;

        Connection(State state, Socket socket) {
            this.s = state;
            this.socket = socket;
        }

        @Override
        public void run() {
            try (Socket sock = socket; InputStream in = sock.getInputStream()) {
                out = sock.getOutputStream();
                ByteArrayOutputStream pending = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    pending.write(b);
                    String text = pending.toString(StandardCharsets.UTF_8);
                    if (text.endsWith("\r\n\r\n")) {
                        pending.reset();
                        if (!text.trim().isEmpty()) send(handle(s, this, JSON.parseObject(text.trim())));
                    }
                }
            } catch (IOException | RuntimeException e) {
                // the app closed or dropped the connection
            }
        }

        synchronized void send(JSONObject message) {
            try {
                out.write((message.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // gone; the app reconnects
            }
        }
    }

    static JSONObject line(String method, int status, String code, String msg, JSONObject data) {
        JSONObject r = Api.of("method", method, "status", status, "code", code, "msg", msg);
        r.put("data", data == null ? new JSONObject() : data);
        return r;
    }

    static JSONObject ok(String method, JSONObject data) {
        return line(method, 1, "0", "ok", data);
    }

    static JSONObject refuse(String method, String msg) {
        return line(method, 0, "3002", msg, null);
    }

    static JSONObject handle(State s, Connection c, JSONObject request) {
        String method = request.getString("method");
        JSONObject header = request.getJSONObject("header");
        JSONObject in = request.getJSONObject("data") == null ? new JSONObject() : request.getJSONObject("data");
        synchronized (s) {
            String driverId = header == null ? null : s.tokens.get(header.getString("app_token"));
            if (driverId == null) return line(method, 0, "1003", "登录已失效，请重新登录", null);
            s.connections.put(driverId, c);
            State.Online o = s.online(driverId);
            JSONObject t = s.find("tickets", in.getString("id"));
            boolean mine = t != null && driverId.equals(t.getString("driver_id"));
            switch (method) {
                case "driver_connect": return ok(method, nowTickets(s, driverId));
                case "driver_today_info": return ok(method, today(s, driverId, in.getString("type")));
                case "driver_online":
                    if ("4".equals(in.getString("type")) && State.cars(s.find("drivers", driverId), "4").stream()
                            .noneMatch(car -> car.getString("id").equals(in.getString("car_id")))) {
                        return refuse(method, "请选择出车车辆");
                    }
                    o.secondsBefore = o.seconds();
                    o.type = in.getString("type");
                    o.carId = in.getString("car_id");
                    o.since = System.currentTimeMillis();
                    position(o, in.getString("lat"), in.getString("lon"));
                    return ok(method, null);
                case "driver_offline":
                    o.secondsBefore = o.seconds();
                    o.type = null;
                    return ok(method, null);
                case "driver_send_gps":
                    position(o, in.getString("lat"), in.getString("lon"));
                    return ok(method, Api.of("online_duration", String.valueOf(o.seconds())));
                case "driver_send_track":
                    position(o, in.getString("loc_lat_current"), in.getString("loc_lon_current"));
                    return ok(method, null);
                case "driver_heartbeat": return ok(method, null);
                case "driver_skip_order":
                    o.skipped.add(in.getString("id"));
                    return ok(method, null);
                case "driver_grab":
                    if (t == null || "9".equals(t.getString("status"))) return refuse(method, "该订单已被乘客取消");
                    if (!"0".equals(t.getString("status"))) return refuse(method, "该订单已被其他司机抢走");
                    if (!t.getString("type").equals(o.type)) return refuse(method, "请先上线再抢单");
                    t.put("driver_id", driverId);
                    t.put("status", "1");
                    takeCar(s, t, driverId, o.carId);
                    return ok(method, State.orderInfo(t));
                case "driver_meet_user":
                    if (!mine || !"1".equals(t.getString("status"))) return refuse(method, "订单状态已变化");
                    t.put("dt_meet", State.now());
                    return ok(method, State.orderInfo(t));
                case "driver_start_ticket":
                    if (!mine || !"1".equals(t.getString("status"))) return refuse(method, "订单状态已变化");
                    t.put("status", "2");
                    t.put("dt_start", State.now());
                    return ok(method, State.orderInfo(t));
                case "driver_end_ticket":
                    if (!mine || !"2".equals(t.getString("status"))) return refuse(method, "订单状态已变化");
                    end(t, in.getString("loc_lat_current"), in.getString("loc_lon_current"));
                    return ok(method, State.orderInfo(t));
                case "driver_pay_confirm":
                    if (!mine || !State.unfinished(t) || !"3".equals(t.getString("status"))) return refuse(method, "订单状态已变化");
                    paid(s, t, "2");
                    return ok(method, State.orderInfo(t));
                case "driver_cancel_ticket":
                    if (!mine || !"1".equals(t.getString("status"))) return refuse(method, "行程已开始，不能取消");
                    t.put("status", "9");
                    t.put("cancel_reason", in.getString("cancel_reason"));
                    return ok(method, State.orderInfo(t));
                default: return refuse(method, "未知方法");
            }
        }
    }

    private static void position(State.Online o, String lat, String lon) {
        if (State.num(lat) != 0 || State.num(lon) != 0) {
            o.lat = State.num(lat);
            o.lon = State.num(lon);
        }
    }

    /** The ticket keeps the car the driver takes it with: the given one if it serves the type, else his first of the type. */
    private static void takeCar(State s, JSONObject t, String driverId, String carId) {
        List<JSONObject> cars = State.cars(s.find("drivers", driverId), t.getString("type"));
        JSONObject car = cars.stream().filter(c -> c.getString("id").equals(carId)).findFirst()
                .orElse(cars.isEmpty() ? Api.of("plate", "") : cars.get(0));
        t.put("car_id", car.getString("id"));
        t.put("car_plate", car.getString("plate"));
    }

    private static JSONObject nowTickets(State s, String driverId) {
        JSONObject out = new JSONObject();
        for (int type = 2; type <= 5; type++) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : s.driverTickets(driverId, String.valueOf(type))) {
                if (State.unfinished(t)) rows.add(Api.of("type", t.getString("type"), "ticket_id", t.getString("id"), "car_id", t.getString("car_id")));
            }
            out.put(State.TYPE_KEYS[type] + "_list", rows);
        }
        return out;
    }

    private static JSONObject today(State s, String driverId, String type) {
        String day = LocalDate.now().toString();
        double income = 0;
        int orders = 0;
        for (JSONObject t : s.driverTickets(driverId, type)) {
            if ("3".equals(t.getString("status")) && t.getString("dt_end") != null && t.getString("dt_end").startsWith(day)) {
                orders++;
                income += State.num(t.getString("order_price")) + State.num(t.getString("order_tip"));
            }
        }
        return Api.of("today_date", day, "today_week", LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA),
                "online_duration", String.valueOf(s.online(driverId).seconds()), "order_total", String.valueOf(orders), "income", Api.money(income));
    }

    /** The fare of an ended trip: charters keep their prepaid price, others pay base plus distance. */
    private static void end(JSONObject t, String lat, String lon) {
        boolean here = State.num(lat) != 0 || State.num(lon) != 0;
        double km = State.km(State.num(t.getString("loc_lat_start")), State.num(t.getString("loc_lon_start")),
                here ? State.num(lat) : State.num(t.getString("loc_lat_arrive")), here ? State.num(lon) : State.num(t.getString("loc_lon_arrive")));
        int type = Integer.parseInt(t.getString("type"));
        t.put("status", "3");
        t.put("pay_status", "0");
        t.put("dt_end", State.now());
        t.put("distance", String.format("%.1f", km));
        t.put("duration", String.valueOf(Duration.between(LocalDateTime.parse(t.getString("dt_start"), State.TIME), LocalDateTime.now()).getSeconds()));
        if (type != 5) t.put("order_price", Api.money(BASE_FARE[type] + PER_KM[type] * km));
    }

    private static void paid(State s, JSONObject t, String onOffline) {
        t.put("pay_status", "1");
        s.list("income").add(Api.of("id", "i" + s.newId(), "driver_id", t.getString("driver_id"), "type", t.getString("type"),
                "on_offline", onOffline, "pay_price", Api.money(State.num(t.getString("order_price")) + State.num(t.getString("order_tip"))),
                "pay_price_text", "1".equals(onOffline) ? "订单收入" : "现金收入", "pay_time", State.now()));
    }

    /** The server drops the driver's socket connection. */
    static void drop(State s, String driverId) throws IOException {
        Connection c = s.connections.remove(driverId);
        if (c != null) c.socket.close();
    }

    private static void push(State s, String driverId, JSONObject message) {
        Connection c = s.connections.get(driverId);
        if (c != null) c.send(message);
    }

    /** A passenger's ride request, pushed to the online drivers of its type; with driver_id it is dispatched to that driver. */
    static String request(State s, JSONObject in) {
        JSONObject t = new JSONObject();
        t.putAll(in);
        String id = "t" + s.newId();
        t.put("id", id);
        t.putIfAbsent("count", "1");
        t.putIfAbsent("order_tip", "");
        t.putIfAbsent("order_price", "0.00");
        t.putIfAbsent("message", "");
        t.putIfAbsent("user_avatar", "");
        t.putIfAbsent("user_id", "u" + s.newId());
        t.putIfAbsent("pay_type", "1");
        t.put("status", in.containsKey("driver_id") ? "1" : "0");
        t.put("pay_status", "0");
        t.put("dt_create", State.now());
        t.put("order_dt_start", in.getString("order_dt_start") == null ? State.now() : in.getString("order_dt_start"));
        if (in.containsKey("driver_id")) takeCar(s, t, in.getString("driver_id"), s.online(in.getString("driver_id")).carId);
        s.list("tickets").add(t);
        double startLat = State.num(t.getString("loc_lat_start")), startLon = State.num(t.getString("loc_lon_start"));
        String tripKm = String.format("%.1f公里", State.km(startLat, startLon, State.num(t.getString("loc_lat_arrive")), State.num(t.getString("loc_lon_arrive"))));
        if (!in.containsKey("driver_id")) {
            for (Map.Entry<String, State.Online> e : s.online.entrySet()) {
                State.Online o = e.getValue();
                if (!t.getString("type").equals(o.type) || o.skipped.contains(id)) continue;
                push(s, e.getKey(), ok("driver_listening", Api.of("id", id, "type", t.getString("type"), "count", t.getString("count"),
                        "tip", t.getString("order_tip"), "take_message", t.getString("message"), "start_address", t.getString("name_start"),
                        "arrive_address", t.getString("name_arrive"), "order_distance", tripKm,
                        "user_distance", String.format("%.1f公里", State.km(o.lat, o.lon, startLat, startLon)))));
            }
        }
        return id;
    }

    static JSONObject passengerCancel(State s, String id) {
        JSONObject t = s.find("tickets", id);
        if (t == null || !("0".equals(t.getString("status")) || "1".equals(t.getString("status")))) return Api.fail("3003", "行程不能取消");
        t.put("status", "9");
        if (t.getString("driver_id") != null) push(s, t.getString("driver_id"), ok("driver_cancel_ticket", State.orderInfo(t)));
        return Api.ok(null);
    }

    static JSONObject passengerPay(State s, String id) {
        JSONObject t = s.find("tickets", id);
        if (t == null || !"3".equals(t.getString("status")) || !"0".equals(t.getString("pay_status"))) return Api.fail("3004", "行程不能支付");
        paid(s, t, "1");
        push(s, t.getString("driver_id"), ok("driver_pay_redirect", State.orderInfo(t)));
        return Api.ok(null);
    }

    static JSONObject price(State s, String id, String price) {
        JSONObject t = s.find("tickets", id);
        if (t == null || !"2".equals(t.getString("status"))) return Api.fail("3005", "行程未在进行中");
        push(s, t.getString("driver_id"), ok("driver_receive_track", Api.of("price", price)));
        return Api.ok(null);
    }
}
