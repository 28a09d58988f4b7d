/*
 * Gives the app's Robolectric tests a shared harness: a backend started once per class in this JVM
 * and reached over HTTPS through call and control, a per-test reset of backend state and of the
 * app's static singletons, and a pair of stacks that imitate the app's back stack. Tests call
 * login, which stores the token where the app reads it, then open screens with open or follow and
 * leave them with back, which delivers any result to the screen beneath. waitFor, idle and step
 * advance the main looper's clock in 50 ms slices and sleep briefly so the app's background
 * threads can post their answers. The view helpers read, type into and click views, and find
 * dialogs by their message text.
 */
package com.zenridex.driver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.alioss.AliOss;
import com.ww.util.Constants;
import com.ww.util.PreferencesUtil;
import com.ww.util.WWBDLocationUtil;
import com.ww.util.network.SocketClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs the app under Robolectric against the backend stand-in: screens are opened as the app
 * starts them, one in front at a time, and passenger actions go through the stand-in's /stub/
 * control calls. TLS goes through the JDK, as the stand-in's HTTPS does in this same JVM (with
 * Robolectric's Conscrypt provider in front, the JDK's own TLS fails to start).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {
    /**
     * Mobile numbers the backend knows as drivers; the tests expect different profiles for the
     * two, only DRIVER having a bank card.
     */
    static final String DRIVER = "13800000001";
    static final String OTHER_DRIVER = "13800000002";

    /**
     * Parallel stacks: open pushes to both and back pops both, so the top intent is always the one
     * that started the top screen, which back hands to receiveResult.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once per test class; every test then clears its state through control("reset")
        // in freshState.
        Backend.start();
    }

    @Before
    public void freshState() throws Exception {
        // The backend is reset first, so logins, orders and outage or sts switches from an earlier
        // test cannot leak into this one.
        control("reset", new JSONObject());
        // Nulls the private static instance fields, so a SocketClient or WWBDLocationUtil left by
        // an earlier test is not reused.
        resetStatic(SocketClient.class, "instance", null);
        resetStatic(WWBDLocationUtil.class, "instance", null);
        Constants.isShowLoginDialg = false;
        Constants.sendTicketInfos = null;
        // Clears the upload-credential state held in AliOss statics, so a later upload cannot run
        // on credentials from an earlier test.
        AliOss.expiration = 0;
        AliOss.ossService.setGlobalDefaultStsTokenGetter(null);
        // The application loads its common config by itself; tests assume it is present, so this
        // waits up to 20 s and fails otherwise.
        waitFor("common config", () -> BaseApplication.getInstance().getmConfig() != null);
    }

    @After
    public void closeSocket() throws Exception {
        // After each test, a socket client that was created is closed; the field is read
        // reflectively because it is a private static.
        Field f = SocketClient.class.getDeclaredField("instance");
        f.setAccessible(true);
        if (f.get(null) != null) ((SocketClient) f.get(null)).close();
    }

    /**
     * Sets a static field by reflection, hence the null target in set; a wrong name throws
     * NoSuchFieldException and fails the test setup.
     */
    private static void resetStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    Context app() {
        return BaseApplication.getInstance();
    }

    // ---- the backend stand-in ----

    static JSONObject call(String path, JSONObject body, String token) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST, so every call is a POST of the JSON
        // body to the fixed host. The token goes in APP-TOKEN only when it is non-null. A non-2xx
        // status makes getInputStream throw, which fails the calling test.
        HttpURLConnection c = (HttpURLConnection) new URL("https://driver-api.ridehail.example" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("APP-TOKEN", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Control calls use the /stub/ path with no token and return only the response's data object,
     * e.g. for reset, codes, rideRequest, outage and sts.
     */
    static JSONObject control(String name, JSONObject body) throws Exception {
        return call("/stub/" + name, body, null).getJSONObject("data");
    }

    /**
     * Builds an object from alternating keys and values: of("mobile", m) gives {"mobile": m}, and
     * of() gives an empty object. Keys must be Strings, and an odd argument count throws
     * ArrayIndexOutOfBoundsException.
     */
    static JSONObject of(Object... pairs) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
        return o;
    }

    /**
     * Reads back a code the backend issued for the mobile; key selects it, e.g. "captcha" or
     * "sms_code".
     */
    static String codes(String mobile, String key) throws Exception {
        return control("codes", of("mobile", mobile)).getString(key);
    }

    /** Logs in as the backend knows it (captcha, SMS code) and keeps the token as the app does. */
    String login(String mobile) throws Exception {
        // Order matters: the image captcha must exist before verificode, which sends it back, and
        // the SMS code can be read only after verificode. The token is saved through
        // PreferencesUtil so the app's own requests carry it.
        call("/common/imgCaptcha", of("mobile", mobile), null);
        call("/common/verificode", of("mobile", mobile, "img_captcha", codes(mobile, "captcha")), null);
        String token = call("/driver/login", of("mobile", mobile, "verificode", codes(mobile, "sms_code")), null)
                .getJSONObject("data").getString("token");
        PreferencesUtil.saveToekn(app(), token);
        return token;
    }

    /** A ride request from a passenger; with a driver id it is dispatched straight to that driver. */
    static String rideRequest(String type, String driverId) throws Exception {
        // Fixed passenger, start and destination. Only type "5" also gets order_price. The
        // returned id is the one the backend gave the order.
        JSONObject request = of("type", type, "user_name", "赵先生", "user_mobile", "13911112222",
                "name_start", "万达广场", "loc_lat_start", "28.883", "loc_lon_start", "105.441",
                "name_arrive", "泸州火车站", "loc_lat_arrive", "28.8713", "loc_lon_arrive", "105.4219",
                "order_tip", "5");
        if (type.equals("5")) request.put("order_price", "300.00");
        if (driverId != null) request.put("driver_id", driverId);
        return control("rideRequest", request).getString("id");
    }

    /** The login screen was started on a cleared task, and the token is gone. */
    void assertOnLoginWithoutToken(Activity screen) {
        // After logout getToken gives an empty string. getNextStartedActivity also removes the
        // intent from the shadow's queue, and the flag check proves the back stack was cleared.
        assertEquals("", PreferencesUtil.getToken(app()));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.zenridex.driver.android.activity.UserLoginActivity", next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    // ---- the device ----

    void setLocation(double lat, double lon) {
        // The fix is stamped with the current time and fed through the shadow LocationManager, so
        // it reaches listeners the app registered on it.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Lets the main thread run, with its clock moving, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The 20 s deadline is wall-clock time. The condition is tested after each step, so at
        // least one step runs even when it already holds. Each step sleeps 10 ms, so a wait makes
        // at most about 2000 steps.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) return;
        }
        fail("timed out waiting for " + what);
    }

    /** Keeps the main thread running for a while, e.g. to see that nothing happens. */
    static void idle(long millis) {
        // No condition is checked: idle(500) makes at most 50 steps of 10 ms sleep, each moving
        // the looper clock by 50 ms, so up to about 2.5 s of app time pass.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) step();
    }

    /** 50 ms of the main thread's clock, then a pause for the app's other threads. */
    private static void step() {
        // Runs every main-thread task due within the next 50 ms of the paused looper clock, so
        // delayed posts and timers fire. The sleep lets network threads finish and post their
        // responses.
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so the test fails instead of carrying on.
            throw new AssertionError(e);
        }
    }

    // ---- screens ----

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // The screen in front is paused first, as when a new activity covers it. setup then drives
        // the new one through create, start and resume until it is visible.
        if (!screens.isEmpty()) screens.peek().pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.push(controller);
        intents.push(intent);
        return controller.get();
    }

    <T extends Activity> T open(Class<T> type) {
        // An explicit intent without extras, for screens that need none.
        return open(type, new Intent(app(), type));
    }

    /** Opens the screen the activity in front started, which must be of the given type. */
    <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started intent can be
        // followed only once. Reusing that exact intent brings its extras to the new screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** The screen in front has finished: it goes, its result (if any) reaches the one below. */
    void back(Activity from) {
        // The screen passed in must be the one in front; both stacks are popped together.
        ActivityController<? extends Activity> top = screens.pop();
        Intent started = intents.pop();
        assertEquals(from, top.get());
        // The result is read before the screen is destroyed.
        Intent result = shadowOf(from).getResultIntent();
        int code = shadowOf(from).getResultCode();
        top.pause().stop().destroy();
        // With no screen left there is nobody to deliver to.
        if (screens.isEmpty()) return;
        try {
            // receiveResult throws when the screen below had not started this intent for a result;
            // that case is ignored.
            shadowOf(screens.peek().get()).receiveResult(started, code, result);
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: nothing to deliver
        }
        // Resuming the screen below runs its onResume, which some screens use to reload, such as
        // the wallet's balance.
        screens.peek().resume();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + id, v);
        // The click listener runs synchronously. idle then runs what was posted for now, but not
        // delayed tasks or network answers; those need waitFor.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is absent.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static ListView list(Activity a) {
        // The ListView inside the screen's pull-to-refresh widget with id refresh_list_view.
        return ((PullToRefreshListView) a.findViewById(R.id.refresh_list_view)).getRefreshableView();
    }

    /** The list on a tab page of a screen's ViewPager. */
    static ListView tabList(Activity a, int tab) {
        // getChildAt(tab) gives the pager's child view at that index, which is the tab's page only
        // while all pages are attached in order.
        View page = ((android.support.v4.view.ViewPager) a.findViewById(R.id.messageViewPager)).getChildAt(tab);
        return ((PullToRefreshListView) page.findViewById(R.id.refresh_list_view)).getRefreshableView();
    }

    /** Rows of a pull-to-refresh list, without its loading header and footer. */
    static int rows(ListView list) {
        // No adapter counts as 0. Otherwise the loading header and footer are taken off: an
        // adapter count of 22 with one header and one footer gives 20 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row as the list shows it, in a parent so that long presses work. */
    static View row(ListView list, int index) {
        // A fresh view built by the adapter, offset past the headers, reflects the adapter's
        // current data, not what is on screen. The throwaway FrameLayout only gives it a parent;
        // it is not attached to a window.
        View row = list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
        new android.widget.FrameLayout(list.getContext()).addView(row);
        return row;
    }

    /** The row as the list has laid it out on the screen. */
    static View shown(ListView list, int index) {
        // Child position = index + headers − first visible position; e.g. index 1 with one header
        // and first visible 0 is child 2. The wait ends once no layout is pending and that child
        // exists.
        int child = index + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        waitFor("row " + index + " laid out", () -> !list.isLayoutRequested() && list.getChildCount() > child);
        return list.getChildAt(child);
    }

    static Dialog dialog() {
        // Robolectric's most recently recorded dialog, which may be a loading dialog rather than a
        // message.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Waits for a shown dialog whose message is the text, and confirms it. It need not be the
     * latest: the stand-in answers so fast that a request's loading dialog may open after it.
     */
    static void confirmDialog(String message) {
        // Waits up to 20 s for the dialog, then clicks its submit_btn and runs the looper once, so
        // the button's handler and anything it posts for now have run.
        waitFor("dialog \"" + message + "\"", () -> shownDialog(message) != null);
        shownDialog(message).findViewById(R.id.submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog shownDialog(String message) {
        // Scans every dialog recorded as shown and returns the first still showing whose msg_text
        // matches exactly. A dialog without msg_text never matches, and the result is null when
        // none does.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.findViewById(R.id.msg_text);
            if (d.isShowing() && text != null && message.equals(text.getText().toString())) return d;
        }
        return null;
    }
}
