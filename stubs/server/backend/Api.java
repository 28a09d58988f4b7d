// Stand-in backend: the HTTP API the app's CommonApi, DriverApi, TravelApi and ToolsApi call, the
// web pages it opens, and the /stub/ control calls that play the passenger's side (and a few
// server-side events: an outage, a token service without credentials, a dropped socket).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Answers every app request against the shared State. handle takes the lock, sends /stub/ control
 * calls to control and resolves the token to a driver id. It then dispatches by path to a private
 * handler that reads or changes State's lists. Each answer is the envelope built by ok or fail,
 * with status 1 or 0.
 */
class Api {
    /**
     * Paths served without a token: the config, plus the three sign-in steps (captcha image, SMS
     * code request, login), which must come in that order for one mobile.
     */
    private static final List<String> OPEN = List.of("/common/config", "/common/imgCaptcha", "/common/verificode", "/driver/login");
    /**
     * Also passed to Dispatch; handle, outage and webPage each lock on it before touching its maps
     * and lists.
     */
    private final State s;
    private final Random random = new Random();

    Api(State state) {
        this.s = state;
    }

    /**
     * Success envelope: status 1, code "0", msg "ok". A null data becomes an empty object, so
     * handlers with nothing to return can pass null.
     */
    static JSONObject ok(JSONObject data) {
        JSONObject r = new JSONObject();
        r.put("status", 1);
        r.put("code", "0");
        r.put("msg", "ok");
        r.put("data", data == null ? new JSONObject() : data);
        return r;
    }

    /**
     * Failure envelope: status 0 with the given string code and message, and an empty data object;
     * for example "1003" with the relogin message for a lost login.
     */
    static JSONObject fail(String code, String msg) {
        JSONObject r = new JSONObject();
        r.put("status", 0);
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", new JSONObject());
        return r;
    }

    /**
     * Builds an object from alternating keys and values: of("id", "7", "count", 2) gives {id:"7",
     * count:2}. Keys must be Strings, and an odd number of arguments throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    static JSONObject of(Object... pairs) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
        return o;
    }

    /**
     * The checks run in a fixed order. Control calls come first, so they need no token. Next the
     * token must map to a driver unless the path is in OPEN. Then come the per-type ticket paths,
     * and last the fixed paths.
     */
    JSONObject handle(String path, JSONObject in, String token) {
        synchronized (s) {
            // Drops the six characters of "/stub/", so "/stub/reset" reaches control as "reset".
            if (path.startsWith("/stub/")) return control(path.substring(6), in);
            String driverId = token == null ? null : s.tokens.get(token);
            // A missing token and an unknown one both get code 1003.
            if (driverId == null && !OPEN.contains(path)) return fail("1003", "登录已失效，请重新登录");
            // Null on the open paths when no token is sent; none of their handlers reads it.
            JSONObject driver = driverId == null ? null : s.find("drivers", driverId);
            // A path like "/x/ticketList" splits into "", "x" and "ticketList", hence the length-3
            // check.
            String[] parts = path.split("/");
            if (parts.length == 3 && (parts[2].equals("ticketList") || parts[2].equals("ticketDetail"))) {
                // The segment's position in State.TYPE_KEYS is the ticket type, so the key at
                // index 2 means type "2". Positions 0 and 1 and unknown segments (-1) fall through
                // to the switch, which answers 404.
                int type = java.util.Arrays.asList(State.TYPE_KEYS).indexOf(parts[1]);
                if (type > 1) return tickets(driverId, String.valueOf(type), parts[2], in);
            }
            switch (path) {
                case "/common/config": return ok(s.data.getJSONObject("config"));
                case "/common/imgCaptcha": return captcha(in.getString("mobile"));
                case "/common/verificode": return verificode(in);
                case "/driver/login": return login(in);
                case "/common/sts": return sts();
                case "/common/cityList": return ok(of("city_list", s.list("cities")));
                case "/common/feedbackSave": return feedback(in.getString("content"));
                case "/driver/noticeList": return notices(driverId, in);
                case "/driver/noticeRead": return readNotices(driverId, in.getString("id"));
                case "/driver/noticeReadAll": return readNotices(driverId, null);
                case "/driver/profile": return profile(driver);
                // Stores the avatar value as sent, including null when the field is missing.
                case "/driver/profileSave": driver.put("avatar", in.getString("avatar")); return ok(null);
                case "/driver/unfinishedTicketCount": return unfinishedCount(driverId, in.getString("type"));
                case "/driver/unfinishedTickets": return unfinished(driverId, in.getString("type"));
                case "/driver/carList": return carList(driver);
                case "/driver/carListByType": return ok(of("car_list", State.cars(driver, in.getString("type"))));
                case "/driver/wallet": return ok(wallet(driverId, in.getString("type")));
                case "/driver/bankAccounts": return ok(of("bank_accounts", driver.getJSONArray("bank_accounts")));
                case "/driver/withdraw": return withdraw(driver, in);
                case "/driver/moneyLog": return moneyLog(driverId, in);
                case "/driver/withdrawList": return withdrawList(driverId, in);
                case "/shuttle/ticketList": return shuttleTickets(driverId, in);
                case "/shuttle/ticketUpdateStatus": return shuttleStatus(driverId, in);
                // Every driver gets the same flight list; flight_count is its size.
                case "/tool/shuttleFlightList": return ok(of("flight_count", s.list("shuttle_flights").size(), "flight_list", s.list("shuttle_flights")));
                case "/tool/shuttleCategoryList": return categories(driverId);
                case "/tool/shuttleCategorySave": return saveCategory(driverId, in);
                case "/tool/shuttleCategoryDelete": return deleteCategory(driverId, in.getString("id"));
                case "/tool/shuttleTicketList": return passengers(driverId, in.getString("id"));
                case "/tool/shuttleTicketSave": return savePassengers(driverId, in);
                default: return fail("404", "未知接口 " + path);
            }
        }
    }

    // ---- login ----

    private JSONObject captcha(String mobile) {
        // Only the length is checked, so any 11 characters pass.
        if (mobile == null || mobile.length() != 11) return fail("2001", "手机号码格式不正确");
        // Four digits padded with zeros: 7 gives "0007". Putting it replaces an earlier code for
        // this mobile, so only the newest image is valid.
        String code = String.format("%04d", random.nextInt(10000));
        s.captchas.put(mobile, code);
        // Draws the code on a 160 by 60 picture, which goes back as a Base64 PNG under img_data.
        BufferedImage image = new BufferedImage(160, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFFF3E0));
        g.fillRect(0, 0, 160, 60);
        g.setColor(new Color(0x5D4037));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 40));
        g.drawString(code, 18, 45);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            // Written to memory; an IOException is rethrown as UncheckedIOException.
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ok(of("img_data", Base64.getEncoder().encodeToString(png.toByteArray())));
    }

    private JSONObject verificode(JSONObject in) {
        String mobile = in.getString("mobile");
        // The mobile must belong to a driver before any code is issued.
        if (s.driverByMobile(mobile) == null) return fail("2002", "该手机号码尚未注册为司机");
        // The captcha is removed before it is compared, so each image allows one try, and after a
        // wrong answer a new captcha is needed. The comparison ignores case.
        String expected = s.captchas.remove(mobile);
        if (expected == null || !expected.equalsIgnoreCase(in.getString("img_captcha"))) {
            return fail("2003", "图片验证码错误");
        }
        // Six digits padded with zeros: 42 gives "000042". This is the code login expects; it is
        // readable only through the /stub/codes call.
        s.smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ok(null);
    }

    private JSONObject login(JSONObject in) {
        String mobile = in.getString("mobile");
        String code = s.smsCodes.get(mobile);
        // Needs an exact match. A wrong code is kept so the driver can retry; a right one is
        // removed and cannot sign in twice.
        if (code == null || !code.equals(in.getString("verificode"))) return fail("2004", "验证码错误");
        s.smsCodes.remove(mobile);
        // Each login adds a fresh random token for the driver; earlier tokens are not removed
        // here.
        String token = UUID.randomUUID().toString();
        // In this file smsCodes is written only by verificode, after its driver check, so the
        // lookup finds a driver.
        s.tokens.put(token, s.driverByMobile(mobile).getString("id"));
        return ok(of("token", token));
    }

    private JSONObject sts() {
        // With credentials switched off through /stub/sts, data is an empty string instead of an
        // object, so no Credentials can be read.
        if (!s.stsIssued) {
            JSONObject none = ok(null);
            none.put("data", "");
            return none;
        }
        // Expiration is epoch seconds one hour ahead, as a string: a clock of 1000 s gives "4600".
        JSONObject credentials = of("AccessKeyId", "STS." + UUID.randomUUID(), "AccessKeySecret", UUID.randomUUID().toString(),
                "SecurityToken", UUID.randomUUID().toString(), "Expiration", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        return ok(of("RequestId", UUID.randomUUID().toString(), "Credentials", credentials,
                "FederatedUser", of("FederatedUserId", "driver", "Arn", "acs:ram::driver-upload")));
    }

    // ---- common ----

    private JSONObject feedback(String content) {
        // Content must be 1 to 300 chars (UTF-16 units). The returned count covers all feedback
        // kept so far, from every driver.
        if (content == null || content.isEmpty() || content.length() > 300) return fail("2005", "建议内容须为1到300个字");
        s.feedback.add(content);
        return ok(of("count", s.feedback.size()));
    }

    private JSONObject notices(String driverId, JSONObject in) {
        List<JSONObject> rows = new ArrayList<>();
        // Lists only notices of the requested type. Read state is per driver: "1" when this
        // driver's id is in read_by.
        for (JSONObject n : s.select("notices", n -> n.getString("type").equals(in.getString("type")))) {
            // The link ends in the notice id, the same id webPage serves under "notice/".
            JSONObject row = of("id", n.getString("id"), "title", n.getString("title"), "content", n.getString("content"),
                    "dt_create", n.getString("dt_create"), "detail_link", "http://user-api.ridehail.example/webview/notice/" + n.getString("id"),
                    "is_read", n.getJSONArray("read_by").contains(driverId) ? "1" : "0");
            rows.add(row);
        }
        // Paged by State.page using the request's own fields.
        return ok(State.page(rows, in, "notice_list"));
    }

    private JSONObject readNotices(String driverId, String id) {
        // A null id marks every notice of every type as read. The contains check keeps each driver
        // in read_by once, so repeat calls change nothing.
        for (JSONObject n : s.select("notices", n -> id == null || id.equals(n.getString("id")))) {
            if (!n.getJSONArray("read_by").contains(driverId)) n.getJSONArray("read_by").add(driverId);
        }
        return ok(null);
    }

    /** During an outage the app's calls get no answer at all, as on a broken network. */
    boolean outage(String path) {
        synchronized (s) {
            // /stub/ calls still get through, so the outage can be switched off again.
            return s.outage && !path.startsWith("/stub/");
        }
    }

    String webPage(String name) {
        synchronized (s) {
            // Two fixed pages; any other name must be "notice/" plus an id.
            if (name.equals("driverTerms")) return html("用户协议", "司机须遵守平台服务规范，按约定时间接送乘客。");
            if (name.equals("driverFaq")) return html("FAQ", "问：如何提现？答：在我的钱包中申请提现。");
            // substring(7) skips "notice/", so "notice/12" looks up id "12". An unknown name or id
            // gives null.
            JSONObject notice = name.startsWith("notice/") ? s.find("notices", name.substring(7)) : null;
            return notice == null ? null : html(notice.getString("title"), notice.getString("content"));
        }
    }

    private static String html(String title, String body) {
        // The title fills both the page title and the heading.
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
    }

    // ---- driver ----

    private JSONObject profile(JSONObject driver) {
        String id = driver.getString("id");
        // Counts unread notices of all types, unlike noticeList, which filters by type.
        int unread = s.select("notices", n -> !n.getJSONArray("read_by").contains(id)).size();
        return ok(of("id", id, "name", driver.getString("name"), "mobile", driver.getString("mobile"),
                "avatar", driver.getString("avatar"), "new_notice_count", String.valueOf(unread),
                "bank_accounts", driver.getJSONArray("bank_accounts")));
    }

    private JSONObject carList(JSONObject driver) {
        JSONObject out = of("car_count", State.cars(driver, null).size(), "car_list", State.cars(driver, null));
        // Flag i stands for type i + 2, so is_taxi tests type "2" and is_shuttle type "6". Each
        // flag is 1 when the driver has a car of that type.
        String[] flags = {"is_taxi", "is_express", "is_special", "is_charter", "is_shuttle"};
        for (int i = 0; i < flags.length; i++) out.put(flags[i], State.cars(driver, String.valueOf(i + 2)).isEmpty() ? 0 : 1);
        return ok(out);
    }

    private JSONObject unfinishedCount(String driverId, String type) {
        // Indexed by the status string, so unfinished tickets are expected to have status 0 to 3.
        // Status 0 is counted but left out of count.
        int[] counts = new int[4];
        for (JSONObject t : s.driverTickets(driverId, type)) {
            if (State.unfinished(t)) counts[Integer.parseInt(t.getString("status"))]++;
        }
        return ok(of("count", String.valueOf(counts[1] + counts[2] + counts[3]), "count_status_1", String.valueOf(counts[1]),
                "count_status_2", String.valueOf(counts[2]), "count_status_3", String.valueOf(counts[3])));
    }

    private JSONObject unfinished(String driverId, String type) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : s.driverTickets(driverId, type)) {
            if (State.unfinished(t)) rows.add(ticketRow(t));
        }
        return ok(of("ticket_count", rows.size(), "ticket_list", rows));
    }

    private JSONObject ticketRow(JSONObject t) {
        // Works on a copy, so the added status_name never reaches the stored ticket.
        JSONObject row = t.clone();
        row.put("status_name", s.statusName(t));
        return row;
    }

    private JSONObject tickets(String driverId, String type, String action, JSONObject in) {
        if (action.equals("ticketDetail")) {
            JSONObject t = s.find("tickets", in.getString("id"));
            // A missing ticket, another driver's ticket and a ticket of another type all get the
            // same 3001 answer.
            if (t == null || !driverId.equals(t.getString("driver_id")) || !type.equals(t.getString("type"))) {
                return fail("3001", "订单不存在");
            }
            return ok(ticketRow(t));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : s.driverTickets(driverId, type)) rows.add(ticketRow(t));
        // Sorts newest first by comparing dt_create as text, which gives time order only when
        // every dt_create has the same fixed-width format.
        rows.sort((a, b) -> b.getString("dt_create").compareTo(a.getString("dt_create")));
        JSONObject out = State.page(rows, in, "ticket_list");
        // Set after paging; it is the number of all matching tickets.
        out.put("ticket_count", rows.size());
        return ok(out);
    }

    // ---- wallet ----

    private JSONObject wallet(String driverId, String type) {
        // Sums the driver's income of one type into totals by payment way and by period. Rows with
        // on_offline "1" count as online, all others as offline.
        double total = 0, online = 0, offline = 0, month = 0, week = 0, day = 0;
        LocalDate today = LocalDate.now();
        for (JSONObject in : s.select("income", i -> type.equals(i.getString("type")) && owner(i, driverId))) {
            double amount = State.num(in.getString("pay_price"));
            total += amount;
            if ("1".equals(in.getString("on_offline"))) online += amount; else offline += amount;
            LocalDate date = LocalDateTime.parse(in.getString("pay_time"), State.TIME).toLocalDate();
            // "Month" means the same year and month as today.
            if (date.getYear() == today.getYear() && date.getMonth() == today.getMonth()) month += amount;
            // The week starts on Monday. getDayOfWeek gives 1 for Monday up to 7 for Sunday, so on
            // a Wednesday (3) the start is today minus 2 days.
            if (!date.isBefore(today.minusDays(today.getDayOfWeek().getValue() - 1)) && !date.isAfter(today)) week += amount;
            if (date.equals(today)) day += amount;
        }
        double withdrawn = 0;
        for (JSONObject w : s.select("withdrawals", w -> type.equals(w.getString("type")) && owner(w, driverId))) {
            // Withdrawals in any status but "2" count against the balance, including pending "0"
            // ones.
            if (!"2".equals(w.getString("status"))) withdrawn += State.num(w.getString("amount"));
        }
        // Only online income can be withdrawn. For example, online 100 with withdrawals of 30
        // pending and 20 in status "2" gives withdraw_remain "70.00".
        return of("total_amount", money(total), "total_online_amount", money(online), "total_offline_amount", money(offline),
                "withdraw_remain", money(online - withdrawn), "curr_month_amount", money(month),
                "curr_week_amount", money(week), "curr_day_amount", money(day));
    }

    /** Income and withdrawals without a driver_id belong to the seed's first driver. */
    private static boolean owner(JSONObject row, String driverId) {
        return driverId.equals(row.containsKey("driver_id") ? row.getString("driver_id") : "1001");
    }

    static String money(double v) {
        // Two decimals, rounded half up: 3.456 gives "3.46".
        return String.format("%.2f", v);
    }

    private JSONObject withdraw(JSONObject driver, JSONObject in) {
        String type = in.getString("type");
        double amount = State.num(in.getString("amount"));
        // account_id must be one of this driver's bank accounts.
        boolean account = driver.getJSONArray("bank_accounts").stream()
                .anyMatch(a -> ((JSONObject) a).getString("id").equals(in.getString("account_id")));
        if (!account) return fail("4001", "请先绑定银行卡");
        if (amount <= 0) return fail("4002", "提现金额须大于0");
        // The limit is recomputed from wallet on each call, so it reflects every withdrawal kept
        // so far.
        if (amount > State.num(wallet(driver.getString("id"), type).getString("withdraw_remain"))) {
            return fail("4003", "提现金额超过可提现余额");
        }
        // Inserted at index 0 so the newest withdrawal lists first. Status "0" makes it count
        // against the balance at once.
        s.list("withdrawals").add(0, of("id", "w" + s.newId(), "driver_id", driver.getString("id"), "type", type,
                "amount", money(amount), "status", "0", "status_name", "审核中", "audit_remark", "", "dt_create", State.now()));
        return ok(null);
    }

    private JSONObject moneyLog(String driverId, JSONObject in) {
        // Filters by owner, type and on_offline and keeps the stored order; log_count is the full
        // match count.
        List<JSONObject> rows = s.select("income", i -> owner(i, driverId) && i.getString("type").equals(in.getString("type"))
                && i.getString("on_offline").equals(in.getString("on_offline")));
        JSONObject out = State.page(rows, in, "log_list");
        out.put("log_count", rows.size());
        return ok(out);
    }

    private JSONObject withdrawList(String driverId, JSONObject in) {
        List<JSONObject> rows = s.select("withdrawals", w -> owner(w, driverId) && w.getString("type").equals(in.getString("type")));
        JSONObject out = State.page(rows, in, "withdraw_list");
        out.put("withdraw_count", rows.size());
        return ok(out);
    }

    // ---- shuttle ----

    private JSONObject shuttleTickets(String driverId, JSONObject in) {
        // Returns only this driver's shuttle tickets with the requested status, in stored order.
        List<JSONObject> rows = s.select("shuttle_tickets", t -> driverId.equals(t.getString("driver_id"))
                && t.getString("status").equals(in.getString("status")));
        JSONObject out = State.page(rows, in, "ticket_list");
        out.put("ticket_count", rows.size());
        return ok(out);
    }

    private JSONObject shuttleStatus(String driverId, JSONObject in) {
        JSONObject t = s.find("shuttle_tickets", in.getString("id"));
        String status = in.getString("status");
        // Unknown tickets and other drivers' tickets get the same 5001.
        if (t == null || !driverId.equals(t.getString("driver_id"))) return fail("5001", "接送记录不存在");
        // Only "0" and "1" are valid states.
        if (!"0".equals(status) && !"1".equals(status)) return fail("5002", "状态不正确");
        // A moved ticket goes to the end of the other tab, as the app shows it.
        s.list("shuttle_tickets").remove(t);
        t.put("status", status);
        s.list("shuttle_tickets").add(t);
        return ok(null);
    }

    private JSONObject categories(String driverId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : s.select("shuttle_categories", c -> driverId.equals(c.getString("driver_id")))) {
            // Looks up the flight saved with the category; saveCategory checked that it existed at
            // creation.
            JSONObject flight = s.find("shuttle_flights", c.getString("id_flight"));
            rows.add(of("id", c.getString("id"), "dt_arrive", c.getString("dt_arrive"), "station_start", flight.getString("station_start"),
                    "station_arrive", flight.getString("station_arrive"), "type_name", flight.getString("type_name"),
                    "pasenger_count", String.valueOf(c.getJSONArray("passengers").size())));
        }
        // New categories are appended, so reversing lists the newest first.
        Collections.reverse(rows);
        return ok(of("category_count", rows.size(), "category_list", rows));
    }

    private JSONObject saveCategory(String driverId, JSONObject in) {
        // The flight must exist and dt_arrive must parse with State.TIME. A missing dt_arrive
        // throws NullPointerException, which the catch also turns into 5004.
        if (s.find("shuttle_flights", in.getString("id_flight")) == null) return fail("5003", "请选择班次");
        try {
            LocalDateTime.parse(in.getString("dt_arrive"), State.TIME);
        } catch (RuntimeException e) {
            return fail("5004", "请选择预计到达时间");
        }
        // The id is "g" plus State.newId. The category starts with an empty passenger list, which
        // shuttleTicketSave fills.
        String id = "g" + s.newId();
        s.list("shuttle_categories").add(of("id", id, "driver_id", driverId, "id_flight", in.getString("id_flight"),
                "dt_arrive", in.getString("dt_arrive"), "passengers", new JSONArray()));
        return ok(of("id", id));
    }

    private JSONObject category(String driverId, String id) {
        // Null for an unknown id or another driver's category, so callers answer 5005 for both.
        JSONObject c = s.find("shuttle_categories", id);
        return c != null && driverId.equals(c.getString("driver_id")) ? c : null;
    }

    private JSONObject deleteCategory(String driverId, String id) {
        JSONObject c = category(driverId, id);
        if (c == null) return fail("5005", "接送记录不存在");
        s.list("shuttle_categories").remove(c);
        return ok(null);
    }

    private JSONObject passengers(String driverId, String id) {
        JSONObject c = category(driverId, id);
        if (c == null) return fail("5005", "接送记录不存在");
        return ok(of("ticket_count", c.getJSONArray("passengers").size(), "ticket_list", c.getJSONArray("passengers")));
    }

    private JSONObject savePassengers(String driverId, JSONObject in) {
        JSONObject c = category(driverId, in.getString("id_category"));
        if (c == null) return fail("5005", "接送记录不存在");
        JSONArray passengers = c.getJSONArray("passengers");
        // Applies each entry of passenger_list in turn to the category's stored list.
        for (Object o : in.getJSONArray("passenger_list")) {
            JSONObject p = (JSONObject) o;
            JSONObject old = null;
            // Matches by id; when several match, the last one wins.
            for (Object q : passengers) if (((JSONObject) q).getString("id").equals(p.getString("id"))) old = (JSONObject) q;
            // is_delete "1" removes the match; with no match, remove(null) finds nothing to
            // remove.
            if ("1".equals(p.getString("is_delete"))) {
                passengers.remove(old);
                continue;
            }
            // An unmatched entry becomes a new passenger with an id made here, so the id the app
            // sent is not kept.
            if (old == null) {
                old = of("id", "p" + s.newId());
                passengers.add(old);
            }
            // Copies only the keys present in the entry, so a partial entry keeps the other old
            // values.
            for (String key : new String[] {"name", "mobile", "sex", "city", "address"}) {
                if (p.containsKey(key)) old.put(key, p.getString(key));
            }
            // Fills city_name and the province fields from the city tree by city id. With no
            // match, the names set earlier remain.
            for (Object root : s.list("cities")) {
                for (Object city : ((JSONObject) root).getJSONArray("city_list")) {
                    if (((JSONObject) city).getString("id").equals(old.getString("city"))) {
                        old.put("city_name", ((JSONObject) city).getString("name"));
                        old.put("province", ((JSONObject) root).getString("id"));
                        old.put("province_name", ((JSONObject) root).getString("name"));
                    }
                }
            }
        }
        // The count after all entries are applied.
        return ok(of("ticket_count", passengers.size()));
    }

    // ---- passenger side ----

    private JSONObject control(String call, JSONObject in) {
        // Calls that play the passenger or the server. Dispatch calls may throw IOException, which
        // is rethrown unchecked.
        try {
            switch (call) {
                case "reset": s.reset(); return ok(null);
                // A missing "on" reads as false.
                case "outage": s.outage = in.getBooleanValue("on"); return ok(null);
                case "sts": s.stsIssued = in.getBooleanValue("on"); return ok(null);
                case "dropSocket": Dispatch.drop(s, in.getString("driver_id")); return ok(null);
                // Returns the current captcha and SMS code for a mobile, null where none is
                // pending.
                case "codes": return ok(of("captcha", s.captchas.get(in.getString("mobile")), "sms_code", s.smsCodes.get(in.getString("mobile"))));
                case "rideRequest": return ok(of("id", Dispatch.request(s, in)));
                case "passengerCancel": return Dispatch.passengerCancel(s, in.getString("id"));
                case "passengerPay": return Dispatch.passengerPay(s, in.getString("id"));
                case "price": return Dispatch.price(s, in.getString("id"), in.getString("price"));
                default: return fail("404", "未知控制 " + call);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
