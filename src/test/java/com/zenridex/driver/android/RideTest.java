/*
 * End-to-end Robolectric tests of the driver's ride flow. Orders are pushed with rideRequest, and
 * server-side events (passenger cancel, payment, price change, socket drop, outage) are triggered
 * with control. Most tests start from listening(), which logs in, sets a fix, waits on the mode
 * chooser for the socket, the saved position and the car list, then taps a mode tile and follows
 * to the listening screen. From there they go online, wait for the pushed dialog and grab it,
 * following each started activity with follow(). Countdowns, GPS reports and route refreshes are
 * driven by advancing the main looper clock with idleFor rather than by real waiting.
 */
package com.zenridex.driver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.ww.util.Constants;
import com.ww.util.PreferencesUtil;
import com.ww.util.WWBDLocationUtil;
import com.zenridex.driver.android.activity.CharteredCarActivity;
import com.zenridex.driver.android.activity.DriverCancelTicketActivity;
import com.zenridex.driver.android.activity.DriverCatchTicketActivity;
import com.zenridex.driver.android.activity.DriverChooseCarActivity;
import com.zenridex.driver.android.activity.DriverCurrentCharterTicketActivity;
import com.zenridex.driver.android.activity.DriverCurrentTaxiTicketListActivity;
import com.zenridex.driver.android.activity.DriverTicketDetailActivity;
import com.zenridex.driver.android.activity.DriverTicketResultActivity;
import com.zenridex.driver.android.bean.OrderInfo;
import com.zenridex.driver.android.view.TravelPushedDialog;
import com.zenridex.driver.android.view.TravelPushedResultDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Listening, ride requests, the trip, cancelling, current orders, results, charter. */
public class RideTest extends AppTestBase {

    /**
     * The first fix used everywhere; assertions compare saved and map latitudes with == or a zero
     * delta, so these exact values must come back unchanged.
     */
    private static final double LAT = 28.8800, LON = 105.4400;

    /** Logged in, located and connected, on the listening screen of the tile. */
    private DriverCatchTicketActivity listening(int tile) throws Exception {
        login(DRIVER);
        setLocation(LAT, LON);
        DriverChooseCarActivity chooser = open(DriverChooseCarActivity.class);
        // All three must hold before the tile is tapped, so the listening screen starts with a
        // live socket, a saved position and a loaded car list.
        waitFor("socket and first fix", () -> BaseApplication.getInstance().isDriverConnect()
                && PreferencesUtil.getDriverLat(app()) != 0 && BaseApplication.getInstance().getmCarList() != null);
        click(chooser, tile);
        DriverCatchTicketActivity screen = follow(chooser, DriverCatchTicketActivity.class);
        // Non-empty date text shows that the screen's first request has come back.
        waitFor("today's figures", () -> text(screen, R.id.info_date_text).length() > 0);
        return screen;
    }

    private static void goOnline(DriverCatchTicketActivity screen) {
        // Success is read from car_goin turning visible; the online and offline buttons swap
        // visibility.
        click(screen, R.id.car_goout);
        waitFor("online", () -> screen.findViewById(R.id.car_goin).getVisibility() == View.VISIBLE);
    }

    private static TravelPushedDialog pushedDialog() {
        // Both the type and isShowing are checked, because dialog() may still return an earlier
        // request's dialog that has been dismissed.
        waitFor("ride request", () -> dialog() instanceof TravelPushedDialog && dialog().isShowing());
        return (TravelPushedDialog) dialog();
    }

    private static String spoken() {
        // the device's speech engine comes up
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine does not call onInit by itself; reporting SUCCESS lets the queued text
        // be spoken. The result is null until something has been spoken, which is why callers
        // check it for null first.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    /** A taxi request grabbed from the listening screen: the trip detail it opens. */
    private DriverTicketDetailActivity grabbedTaxi() throws Exception {
        DriverCatchTicketActivity screen = listening(R.id.car_item_1);
        goOnline(screen);
        // Tile car_item_1 is the taxi mode ("出租车" is asserted in
        // goingOnlineReportsGpsAndOfflineStops), so the request uses type "2".
        rideRequest("2", null);
        pushedDialog().findViewById(R.id.travel_get_btn).performClick();
        waitFor("trip detail", () -> shadowOf(screen).peekNextStartedActivity() != null);
        DriverTicketDetailActivity detail = follow(screen, DriverTicketDetailActivity.class);
        // Exactly one polyline means the pickup route has been drawn.
        waitFor("route", () -> overlays(detail, Polyline.class) == 1);
        return detail;
    }

    /** Arrived, then started after the confirmation; the navigation offer is taken. */
    private static void startTrip(DriverTicketDetailActivity detail) {
        // The first btn_1 marks arrival and the second asks to start. The two confirmDialog calls
        // answer the start prompt and the navigation prompt in that order. Any dialog after them
        // stays open, which is why callers dismiss dialog() afterwards.
        click(detail, R.id.btn_1);
        click(detail, R.id.btn_1);
        confirmDialog("是否已接到乘客?");
        confirmDialog("是否需要导航?");
    }

    private static BaiduMap map(android.app.Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * Counts only overlays of the given class, so markers and route polylines are counted apart.
     */
    private static int overlays(android.app.Activity a, Class<? extends Overlay> type) {
        int n = 0;
        for (Overlay o : map(a).getOverlays()) if (type.isInstance(o)) n++;
        return n;
    }

    private static void drag(android.app.Activity a) {
        View map = a.findViewById(R.id.bmapView);
        long t = SystemClock.uptimeMillis();
        // A down then a 50 px move within 10 ms, with no up event; the tests use it to take the
        // map out of follow mode, as asserted after the call.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
    }

    @Test
    public void onlyTheFirstFixAfterAStartIsSavedForTheNextMap() {
        WWBDLocationUtil location = WWBDLocationUtil.getInstance(app());
        setLocation(LAT, LON);
        location.startLocation();
        // The first fix after startLocation is written to preferences.
        waitFor("first fix", () -> PreferencesUtil.getDriverLat(app()) == LAT);
        setLocation(28.8713, 105.4219);
        // A later fix updates the current location but not the saved one, as the next assertion
        // shows.
        waitFor("next fix", () -> location.getCurentLocation().getLatitude() == 28.8713);
        assertEquals(LAT, PreferencesUtil.getDriverLat(app()), 0);
        // A restart makes the next fix, which is the current 28.8713, the saved one.
        location.startLocation();
        waitFor("saved again after a restart", () -> PreferencesUtil.getDriverLat(app()) == 28.8713);
        location.stopLocation();
        setLocation(LAT, LON);
        // After stopLocation the new fix at LAT is not delivered within 500 ms, so the current
        // latitude stays at 28.8713.
        idle(500);
        assertEquals(28.8713, location.getCurentLocation().getLatitude(), 0);
    }

    @Test
    public void goingOnlineReportsGpsAndOfflineStops() throws Exception {
        DriverCatchTicketActivity screen = listening(R.id.car_item_1);
        assertEquals("出租车", text(screen, R.id.text_title));
        assertEquals(View.GONE, screen.findViewById(R.id.car_goin).getVisibility());
        waitFor("map follows the driver", () -> map(screen).getMapStatus().target.latitude == LAT);
        drag(screen);
        // Dragging switches the map to NORMAL mode and reveals location_btn; tapping location_btn
        // restores FOLLOWING and hides it again.
        assertEquals(LocationMode.NORMAL, map(screen).getLocationConfigeration().locationMode);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.location_btn).getVisibility());
        click(screen, R.id.location_btn);
        assertEquals(LocationMode.FOLLOWING, map(screen).getLocationConfigeration().locationMode);
        assertEquals(View.GONE, screen.findViewById(R.id.location_btn).getVisibility());

        goOnline(screen);
        // While online, the left title button is hidden; goingOfflineSwitchesBack checks that it
        // returns.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_title_left).getVisibility());
        // the 5 s GPS reports carry the driver's new position to the dispatcher
        setLocation(28.8713, 105.4219);
        // Six seconds cover one 5 s report; the extra idle lets the report finish before the
        // request, so the dialog's distance is measured from the moved position.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        idle(1500);
        rideRequest("2", null);
        assertEquals("2.3公里", ((TextView) pushedDialog().findViewById(R.id.travel_distance_text)).getText().toString());
    }

    private static long connections() {
        // The count is cumulative over the whole log, so a reconnect shows as an increase on a
        // snapshot taken earlier.
        return ShadowLog.getLogsForTag("SocketClient").stream().filter(log -> log.msg.equals("Conn :Success")).count();
    }

    @Test
    public void aRestoredListeningScreenConnectsAndConnectsAgainWhenTheServerDrops() throws Exception {
        login(DRIVER);
        setLocation(LAT, LON);
        // Android brings the screen back without the mode chooser: its first request opens the socket
        DriverCatchTicketActivity screen = open(DriverCatchTicketActivity.class,
                new Intent(app(), DriverCatchTicketActivity.class).putExtra("car_type", 2));
        waitFor("today's figures", () -> text(screen, R.id.info_date_text).length() > 0);
        waitFor("connected", () -> BaseApplication.getInstance().isDriverConnect());

        // Without this pause, a drop right after the first connect could fall within the 2 s limit
        // and delay the reconnect.
        idle(2100); // the app reconnects at most every 2 s
        long before = connections();
        control("dropSocket", of("driver_id", "1001"));
        waitFor("connected again", () -> connections() > before && BaseApplication.getInstance().isDriverConnect());
        // Going online after the reconnect shows that the new socket carries requests.
        goOnline(screen);
    }

    @Test
    public void goingOfflineSwitchesBack() throws Exception {
        DriverCatchTicketActivity screen = listening(R.id.car_item_1);
        goOnline(screen);
        // car_goin also toggles back to offline.
        click(screen, R.id.car_goin);
        waitFor("offline", () -> screen.findViewById(R.id.car_goin).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_title_left).getVisibility());
        rideRequest("2", null);
        // Gives a request sent while offline time to arrive, so the assertion below is not made
        // too early.
        idle(1500);
        assertFalse("an offline driver gets no requests", dialog() instanceof TravelPushedDialog);
    }

    @Test
    public void specialCarGoesOnlineWithAChosenCar() throws Exception {
        DriverCatchTicketActivity screen = listening(R.id.car_item_2);
        assertEquals("专车", text(screen, R.id.text_title));
        // For this mode, car_goout opens a car list dialog instead of going online directly; the
        // driver has two cars, and row 1 is the one chosen.
        click(screen, R.id.car_goout);
        waitFor("car list", () -> dialog() != null && dialog().findViewById(R.id.car_list_view) != null);
        ListView cars = (ListView) dialog().findViewById(R.id.car_list_view);
        assertEquals(2, cars.getAdapter().getCount());
        View row = cars.getAdapter().getView(1, null, cars);
        assertEquals("川E·Z3456", ((TextView) row.findViewById(R.id.car_number_text)).getText().toString());
        row.performClick();
        confirmDialog("确定要选择车牌号：川E·Z3456 的 别克 GL8 出车吗?");
        waitFor("online", () -> screen.findViewById(R.id.car_goin).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rideRequestIsShownSpokenAndGrabbed() throws Exception {
        DriverCatchTicketActivity screen = listening(R.id.car_item_1);
        goOnline(screen);
        String id = rideRequest("2", null);
        TravelPushedDialog pushed = pushedDialog();
        assertEquals("万达广场", ((TextView) pushed.findViewById(R.id.start_text)).getText().toString());
        assertEquals("泸州火车站", ((TextView) pushed.findViewById(R.id.end_text)).getText().toString());
        assertEquals("5", ((TextView) pushed.findViewById(R.id.travel_small_price_text)).getText().toString());
        // The button shows a 15 s countdown; skippedOrTimedOutRequestsCloseAndLetTheNextOneIn
        // advances 17 s to let it run out.
        assertEquals("抢\n15s", ((TextView) pushed.findViewById(R.id.travel_get_btn)).getText().toString());
        // Speech is polled because the text can be spoken after the dialog is already showing.
        waitFor("speech", () -> spoken() != null && spoken().startsWith("新订单"));
        assertTrue(spoken().contains("小费5元"));

        // only one request at a time: a second one while the first is shown is dropped
        rideRequest("2", null);
        idle(1500);
        // The same dialog is still current, so the second request neither replaced nor stacked on
        // it.
        assertEquals(pushed, dialog());

        pushed.findViewById(R.id.travel_get_btn).performClick();
        waitFor("trip detail", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertFalse(pushed.isShowing());
        // getNextStartedActivity consumes the intent, unlike the peek used in the wait above.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DriverTicketDetailActivity.class.getName(), detail.getComponent().getClassName());
        OrderInfo order = (OrderInfo) detail.getBundleExtra("data").getSerializable("data");
        assertEquals(id, order.getId());
        // Status "1" is the order as grabbed, before arrival.
        assertEquals("1", order.getStatus());
    }

    @Test
    public void refusedGrabShowsTheServersMessage() throws Exception {
        DriverCatchTicketActivity screen = listening(R.id.car_item_1);
        goOnline(screen);
        String id = rideRequest("2", null);
        TravelPushedDialog pushed = pushedDialog();
        // The passenger cancels first, so the grab is refused; the server's text appears in a
        // result dialog and no trip screen starts.
        control("passengerCancel", of("id", id));
        pushed.findViewById(R.id.travel_get_btn).performClick();
        waitFor("grab result", () -> dialog() instanceof TravelPushedResultDialog);
        assertEquals("该订单已被乘客取消", ((TextView) dialog().findViewById(R.id.travel_result_text)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void skippedOrTimedOutRequestsCloseAndLetTheNextOneIn() throws Exception {
        // Tile car_item_3 uses type "3" requests, and their dialog hides the tip row.
        DriverCatchTicketActivity screen = listening(R.id.car_item_3);
        goOnline(screen);
        rideRequest("3", null);
        TravelPushedDialog first = pushedDialog();
        assertEquals(View.GONE, first.findViewById(R.id.travel_small_price_layout).getVisibility());
        first.findViewById(R.id.travel_close_btn).performClick();
        assertFalse(first.isShowing());

        rideRequest("3", null);
        TravelPushedDialog second = pushedDialog();
        assertTrue(second != first);
        // Seventeen seconds pass the 15 s countdown with margin.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(17));
        assertFalse("15 s countdown ends the request", second.isShowing());
        rideRequest("3", null);
        // A new dialog instance shows that the expired one no longer blocks requests.
        assertTrue(pushedDialog() != second);
    }

    @Test
    public void tripRunsFromPickupToPayment() throws Exception {
        DriverTicketDetailActivity detail = grabbedTaxi();
        assertEquals("到达上车地点", text(detail, R.id.order_status_text));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_title_right).getVisibility());
        // Four markers: pickup and driver plus the two route ends.
        assertEquals("pickup and driver markers, route ends", 4, overlays(detail, Marker.class));
        waitFor("orders badge", () -> text(detail, R.id.btn_2).equals("当前订单(1)"));

        click(detail, R.id.call_phone_img);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Dialing uses ACTION_DIAL with the passenger's number and does not place the call itself.
        assertEquals("tel:13911112222", dial.getDataString());

        click(detail, R.id.btn_1);
        assertEquals("开始行程", text(detail, R.id.order_status_text));
        click(detail, R.id.btn_1);
        confirmDialog("是否已接到乘客?");
        confirmDialog("是否需要导航?");
        // A third confirmation follows when navigation is accepted; this test answers it, unlike
        // startTrip.
        confirmDialog("请下载最新的百度地图APP");
        assertEquals("费用:5.0元", text(detail, R.id.order_price_text));
        assertEquals("结束行程", text(detail, R.id.order_price_text_));
        assertTrue(spoken().startsWith("行程开始"));
        // Once the trip runs, the pickup route is removed, leaving zero polylines.
        assertEquals("route dropped once the trip runs", 0, overlays(detail, Polyline.class));

        click(detail, R.id.btn_1);
        waitFor("trip ended", () -> text(detail, R.id.order_price_text_).equals("确认收款"));
        assertTrue(spoken().startsWith("行程结束"));
        // A second open order for driver 1001 keeps the current list non-empty after payment,
        // which the final assertions rely on.
        rideRequest("2", "1001");
        click(detail, R.id.btn_1);
        waitFor("paid", () -> shadowOf(detail).peekNextStartedActivity() != null);
        // Confirming payment opens the current orders list, and that list then opens the result
        // screen.
        DriverCurrentTaxiTicketListActivity current = follow(detail, DriverCurrentTaxiTicketListActivity.class);
        waitFor("result", () -> shadowOf(current).peekNextStartedActivity() != null);
        DriverTicketResultActivity result = follow(current, DriverTicketResultActivity.class);
        assertEquals("支付成功", text(result, R.id.text_title));
        result.finish();
        back(result);
        // Closing the result returns to the list, which keeps only the other order.
        waitFor("the other open trip", () -> rows(list(current)) == 1);
        idle(300);
        // No second result intent may have been queued after the return.
        assertNull("the result opens once", shadowOf(current).getNextStartedActivity());
    }

    @Test
    public void passengerPaymentOpensTheResult() throws Exception {
        DriverTicketDetailActivity detail = grabbedTaxi();
        startTrip(detail);
        // Dismisses the dialog that startTrip left open.
        dialog().dismiss();
        click(detail, R.id.btn_1);
        waitFor("trip ended", () -> text(detail, R.id.order_price_text_).equals("确认收款"));
        OrderInfo order = (OrderInfo) detail.getIntent().getBundleExtra("data").getSerializable("data");
        control("passengerPay", of("id", order.getId()));
        waitFor("paid", () -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("行程已结束", text(detail, R.id.order_status_text));
        // After the passenger pays, btn_1 is disabled, so the driver cannot confirm payment a
        // second time.
        assertFalse(detail.findViewById(R.id.btn_1).isEnabled());
    }

    @Test
    public void passengerCancelShowsCancelledAndCloses() throws Exception {
        DriverTicketDetailActivity detail = grabbedTaxi();
        OrderInfo order = (OrderInfo) detail.getIntent().getBundleExtra("data").getSerializable("data");
        control("passengerCancel", of("id", order.getId()));
        confirmDialog("该行程已经被用户取消");
        assertEquals("行程已取消", text(detail, R.id.order_status_text));
        // Confirming the cancel notice closes the trip screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void expressFareFollowsThePushedPrice() throws Exception {
        DriverCatchTicketActivity screen = listening(R.id.car_item_3);
        goOnline(screen);
        String id = rideRequest("3", null);
        pushedDialog().findViewById(R.id.travel_get_btn).performClick();
        waitFor("trip detail", () -> shadowOf(screen).peekNextStartedActivity() != null);
        DriverTicketDetailActivity detail = follow(screen, DriverTicketDetailActivity.class);
        // For this mode btn_2, the current orders button, is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_2).getVisibility());
        startTrip(detail);
        // A pushed price replaces the start fare of 5.0 with 23.5.
        control("price", of("id", id, "price", "23.5"));
        waitFor("price", () -> text(detail, R.id.order_price_text).equals("费用:23.5元"));
    }

    @Test
    public void driverCancelsWithAReasonOrOwnText() throws Exception {
        DriverTicketDetailActivity detail = grabbedTaxi();
        click(detail, R.id.btn_title_right);
        DriverCancelTicketActivity cancel = follow(detail, DriverCancelTicketActivity.class);
        LinearLayout reasons = cancel.findViewById(R.id.cancel_layout_layout);
        // The first reason is preselected; choosing the fourth shows the free-text field, and
        // submitting it empty gives the same toast as having no reason.
        assertEquals("3 taxi reasons and the own text", 4, reasons.getChildCount());
        assertTrue(reasons.getChildAt(0).isSelected());
        assertEquals(View.GONE, cancel.findViewById(R.id.reason_edit_layout).getVisibility());
        reasons.getChildAt(3).performClick();
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.reason_edit_layout).getVisibility());
        click(cancel, R.id.submit_btn);
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        type(cancel, R.id.cancel_reason_4_edit, "堵车了");
        click(cancel, R.id.submit_btn);
        confirmDialog("订单取消成功");
        assertTrue(cancel.isFinishing());
        back(cancel);
        // Closing the cancel screen also finishes the trip it came from.
        assertTrue("the trip closes with its cancelled order", detail.isFinishing());
    }

    @Test
    public void cancellingBeforeTheReasonsHaveComeAsksForAReason() throws Exception {
        login(DRIVER);
        OrderInfo order = new OrderInfo();
        order.setId(rideRequest("2", "1001"));
        order.setType("2");
        // With no config and the server down, no reasons can be loaded, so submitting is refused
        // and the screen stays open.
        BaseApplication.getInstance().setmConfig(null); // the start's config request failed
        control("outage", of("on", true));
        DriverCancelTicketActivity cancel = open(DriverCancelTicketActivity.class, orderIntent(DriverCancelTicketActivity.class, order));
        click(cancel, R.id.submit_btn);
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());
    }

    @Test
    public void aTripOpenedBeforeTheFirstFixGetsItsRouteOnceLocatedAndNoneAfterItCloses() throws Exception {
        login(DRIVER);
        rideRequest("5", "1001");
        CharteredCarActivity charter = open(CharteredCarActivity.class);
        waitFor("charter trip", () -> rows(list(charter)) == 1);
        row(list(charter), 0).performClick();
        waitFor("detail", () -> shadowOf(charter).peekNextStartedActivity() != null);
        DriverTicketDetailActivity detail = follow(charter, DriverTicketDetailActivity.class);
        idle(300);
        // With no fix there is no driver marker and no route, only the pickup marker.
        assertEquals("only the pickup marker without a fix", 1, overlays(detail, Marker.class));
        assertEquals(0, overlays(detail, Polyline.class));
        setLocation(LAT, LON);
        // Thirty-one seconds pass the 30 s refresh, which draws the route once a fix exists.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        waitFor("route of the 30 s update", () -> overlays(detail, Polyline.class) == 1);

        screensBack(detail);
        // The loop runs over a copy, so removing overlays cannot disturb the iteration.
        for (Overlay o : new java.util.ArrayList<>(map(detail).getOverlays())) o.remove();
        // Another refresh period passes with the screen closed; no new route shows that the
        // refresh stopped with the screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        idle(300);
        assertEquals("a closed trip searches no more routes", 0, overlays(detail, Polyline.class));
    }

    @Test
    public void currentTaxiOrdersListAndReturnThePickedOne() throws Exception {
        login(DRIVER);
        rideRequest("2", "1001");
        String second = rideRequest("2", "1001");
        DriverCurrentTaxiTicketListActivity current = open(DriverCurrentTaxiTicketListActivity.class);
        ListView list = list(current);
        waitFor("orders", () -> rows(list) == 2);
        // Both orders are also held in Constants.sendTicketInfos.
        assertEquals(2, Constants.sendTicketInfos.size());
        row(list, 1).performClick();
        waitFor("picked", current::isFinishing);
        // Picking a row finishes the list with result code 1003 and returns the picked order in
        // the nested "data" bundle.
        assertEquals(1003, shadowOf(current).getResultCode());
        OrderInfo picked = (OrderInfo) shadowOf(current).getResultIntent().getBundleExtra("data").getSerializable("data");
        assertEquals(second, picked.getId());
        assertEquals("2", picked.getType());
    }

    @Test
    public void resultShowsTheRowsOfEachType() throws Exception {
        OrderInfo taxi = new OrderInfo();
        taxi.setType("2");
        taxi.setCost("12.5");
        taxi.setTip("3");
        taxi.setDistance("6.2");
        taxi.setDuration("3900");
        DriverTicketResultActivity result = open(DriverTicketResultActivity.class, orderIntent(DriverTicketResultActivity.class, taxi));
        assertEquals(View.VISIBLE, result.findViewById(R.id.pay_info_layout_0).getVisibility());
        // The total is the cost plus the tip: 12.5 + 3 gives "15.50元".
        assertEquals("15.50元", text(result, R.id.pay_info_0_text_2));
        assertEquals("3元", text(result, R.id.pay_info_2_text_2));
        // A duration of 3900 s is 65 minutes, shown as "1小时05分".
        assertEquals("1小时05分", text(result, R.id.pay_info_4_text_2));

        taxi.setType("3");
        result = open(DriverTicketResultActivity.class, orderIntent(DriverTicketResultActivity.class, taxi));
        // Type "3" hides rows 0 and 2 and shows row 3; type "5" relabels row 1 as a prepayment and
        // hides row 3.
        assertEquals(View.GONE, result.findViewById(R.id.pay_info_layout_0).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.pay_info_layout_2).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.pay_info_layout_3).getVisibility());

        taxi.setType("5");
        result = open(DriverTicketResultActivity.class, orderIntent(DriverTicketResultActivity.class, taxi));
        assertEquals("行程结束", text(result, R.id.text_title));
        assertEquals("预付款:", text(result, R.id.pay_info_1_text_1));
        assertEquals(View.GONE, result.findViewById(R.id.pay_info_layout_3).getVisibility());
    }

    /** The order in a Bundle under "data", as the app hands it to a screen. */
    private Intent orderIntent(Class<?> screen, OrderInfo order) {
        // Nested the same way the tests read orders back, via getBundleExtra("data") and then
        // getSerializable("data").
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("data", order);
        return new Intent(app(), screen).putExtra("data", bundle);
    }

    @Test
    public void charterModeListsTripsAndRefusesModeSwitchWhileOneRuns() throws Exception {
        login(DRIVER);
        setLocation(LAT, LON);
        DriverChooseCarActivity chooser = open(DriverChooseCarActivity.class);
        waitFor("socket and fix", () -> BaseApplication.getInstance().isDriverConnect() && PreferencesUtil.getDriverLat(app()) != 0);
        // Both charter orders exist before the tile is tapped, so the charter list loads two rows.
        String first = rideRequest("5", "1001");
        String second = rideRequest("5", "1001");
        click(chooser, R.id.car_item_4);
        CharteredCarActivity charter = follow(chooser, CharteredCarActivity.class);
        ListView list = list(charter);
        waitFor("charter trips", () -> rows(list) == 2);
        row(list, 0).performClick();
        waitFor("detail", () -> shadowOf(charter).peekNextStartedActivity() != null);
        DriverTicketDetailActivity detail = follow(charter, DriverTicketDetailActivity.class);
        assertEquals(first, ((OrderInfo) detail.getIntent().getBundleExtra("data").getSerializable("data")).getId());

        click(detail, R.id.btn_2);
        DriverCurrentCharterTicketActivity current = follow(detail, DriverCurrentCharterTicketActivity.class);
        ListView currentList = list(current);
        waitFor("current charters", () -> rows(currentList) == 2);
        // The second charter picked from the current list replaces the order in the detail
        // screen's own intent, as the assertion below reads back.
        row(currentList, 1).performClick();
        waitFor("picked", current::isFinishing);
        back(current);
        OrderInfo shown = (OrderInfo) detail.getIntent().getBundleExtra("data").getSerializable("data");
        assertEquals("the picked charter replaces the shown one", second, shown.getId());

        startTrip(detail);
        dialog().dismiss();
        waitFor("started", () -> text(detail, R.id.order_status_text).equals("结束行程"));
        // A one-element array lets the anonymous observer change the counter.
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        screensBack(detail);
        // The wait needs at least two change notifications after the return before the list counts
        // as reloaded.
        waitFor("reloaded", () -> changes[0] >= 2);
        click(charter, R.id.btn_title_right);
        // With a charter trip running, the title button refuses to switch mode and the screen
        // stays open.
        confirmDialog("当前有未结束的行程，不能切换模式");
        assertFalse(charter.isFinishing());

        control("passengerCancel", of("id", first));
        // Waits until the socket log shows the cancel push for the first order before using the
        // list again.
        waitFor("the cancel push", () -> ShadowLog.getLogsForTag("ww_socket_recive").stream()
                .anyMatch(log -> log.msg.contains("driver_cancel_ticket") && log.msg.contains(first)));
        idle(200);
        row(list, 1).performClick();
        waitFor("detail", () -> shadowOf(charter).peekNextStartedActivity() != null);
        DriverTicketDetailActivity running = follow(charter, DriverTicketDetailActivity.class);
        click(running, R.id.btn_1);
        waitFor("ended", () -> text(running, R.id.order_status_text).equals("确认收款"));
        click(running, R.id.btn_1);
        waitFor("paid", running::isFinishing);
        back(running);
        // Once the running trip is paid, no unfinished charter is left and the list empties.
        waitFor("no unfinished charter left", () -> rows(list) == 0);
    }

    private void screensBack(DriverTicketDetailActivity detail) {
        // The screen is finished and then passed to back(), as the tests do whenever a screen
        // closes before the previous one is used.
        detail.finish();
        back(detail);
    }
}
