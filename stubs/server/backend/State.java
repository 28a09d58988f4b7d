// Stand-in backend: the in-memory state (seeded from the data file) and the rules on it that both
// the HTTP API and the dispatch socket use. All access holds the State's lock.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class State {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] TYPE_KEYS = {null, null, "taxi", "express", "special", "charter"};

    private final String dataFile;
    JSONObject data;
    final Map<String, String> tokens = new HashMap<>();        // token -> driver id
    final Map<String, String> captchas = new HashMap<>();      // mobile -> image captcha text
    final Map<String, String> smsCodes = new HashMap<>();      // mobile -> SMS code
    final Map<String, Online> online = new HashMap<>();        // driver id -> online state
    final Map<String, Dispatch.Connection> connections = new HashMap<>(); // driver id -> socket
    final List<String> feedback = new ArrayList<>();
    int nextId = 9000;
    boolean outage;
    boolean stsIssued = true;                                  // false: /common/sts answers without data

    static class Online {
        String type;
        String carId;
        double lat;
        double lon;
        long since;
        long secondsBefore;
        final List<String> skipped = new ArrayList<>();

        long seconds() {
            return secondsBefore + (type == null ? 0 : (System.currentTimeMillis() - since) / 1000);
        }
    }

    State(String dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
    }

    /** Back to the seed: the data file's content, no sessions, nobody online. */
    synchronized void reset() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        tokens.clear();
        captchas.clear();
        smsCodes.clear();
        online.clear();
        feedback.clear();
        outage = false;
        stsIssued = true;
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    JSONArray list(String key) {
        return data.getJSONArray(key);
    }

    /** Items of a list that pass the filter, in their stored order. */
    List<JSONObject> select(String key, Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(key)) {
            if (filter.test((JSONObject) o)) out.add((JSONObject) o);
        }
        return out;
    }

    JSONObject find(String key, String id) {
        List<JSONObject> found = select(key, o -> id != null && id.equals(o.getString("id")));
        return found.isEmpty() ? null : found.get(0);
    }

    JSONObject driverByMobile(String mobile) {
        List<JSONObject> found = select("drivers", d -> d.getString("mobile").equals(mobile));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The driver's cars of a service type, or all of them for a null type. */
    static List<JSONObject> cars(JSONObject driver, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : driver.getJSONArray("cars")) {
            if (type == null || type.equals(((JSONObject) o).getString("type"))) out.add((JSONObject) o);
        }
        return out;
    }

    Online online(String driverId) {
        return online.computeIfAbsent(driverId, k -> new Online());
    }

    /** Accepted, in trip, or ended and not yet paid. */
    static boolean unfinished(JSONObject ticket) {
        String status = ticket.getString("status");
        return "1".equals(status) || "2".equals(status)
                || ("3".equals(status) && "0".equals(ticket.getString("pay_status")));
    }

    List<JSONObject> driverTickets(String driverId, String type) {
        return select("tickets", t -> driverId.equals(t.getString("driver_id")) && type.equals(t.getString("type")));
    }

    String statusName(JSONObject ticket) {
        String key = TYPE_KEYS[Integer.parseInt(ticket.getString("type"))];
        for (Object o : data.getJSONObject("config").getJSONObject(key).getJSONArray("ticket_status")) {
            if (((JSONObject) o).getString("key").equals(ticket.getString("status"))) {
                return ((JSONObject) o).getString("name");
            }
        }
        return "";
    }

    /** A ticket as the app's OrderInfo reads it. */
    static JSONObject orderInfo(JSONObject t) {
        JSONObject o = new JSONObject();
        for (String key : new String[] {"id", "type", "status", "pay_status", "pay_type", "user_id", "user_name",
                "user_mobile", "user_avatar", "distance", "duration", "loc_lat_start", "loc_lon_start",
                "loc_lat_arrive", "loc_lon_arrive"}) {
            o.put(key, t.getString(key));
        }
        o.put("take_message", t.getString("message"));
        o.put("start_address", t.getString("name_start"));
        o.put("arrive_address", t.getString("name_arrive"));
        o.put("cost", t.getString("order_price"));
        o.put("tip", t.getString("order_tip"));
        o.put("cost_total", String.format("%.2f", num(t.getString("order_price")) + num(t.getString("order_tip"))));
        return o;
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Page {current, limit} of items: {paging:{current,total_pages,next}, <key>: page}. */
    static JSONObject page(List<JSONObject> items, JSONObject request, String listKey) {
        JSONObject paging = request.getJSONObject("paging");
        int limit = paging == null ? 20 : Math.max(1, paging.getIntValue("limit"));
        int total = Math.max(1, (items.size() + limit - 1) / limit);
        int current = paging == null ? 1 : Math.min(Math.max(1, paging.getIntValue("current")), total);
        JSONObject out = new JSONObject();
        out.put(listKey, items.subList(Math.min(items.size(), (current - 1) * limit), Math.min(items.size(), current * limit)));
        JSONObject p = new JSONObject();
        p.put("current", current);
        p.put("total_pages", total);
        p.put("next", String.valueOf(Math.min(current + 1, total)));
        out.put("paging", p);
        return out;
    }
}
