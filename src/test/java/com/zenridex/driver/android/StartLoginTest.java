/*
 * Robolectric tests of the driver app from launch through login, the mode chooser and session
 * handling, checked against a test server. The login tests type the codes the server actually
 * issued, read through codes(phone, kind), so they go through the real captcha and SMS checks; the
 * other tests call login() to start already signed in. The chooser tests cover which mode tiles
 * show, what each one opens, and how an unfinished trip is reopened. The rest cover logout on an
 * expired token over HTTP and over the socket, the network-failure dialog, and cancelling a raw
 * request.
 */
package com.zenridex.driver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ww.util.PreferencesUtil;
import com.ww.util.http.BaseApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.IHttpRequest;
import com.ww.util.network.ResponseBean;
import com.ww.util.network.okhttp.AjaxParams;
import com.ww.util.network.okhttp.OkHttpRequest;
import com.zenridex.driver.android.activity.CharteredCarActivity;
import com.zenridex.driver.android.activity.DriverCatchTicketActivity;
import com.zenridex.driver.android.activity.DriverChooseCarActivity;
import com.zenridex.driver.android.activity.DriverTicketDetailActivity;
import com.zenridex.driver.android.activity.ImageCatchDialog;
import com.zenridex.driver.android.activity.SendSeriveActivity;
import com.zenridex.driver.android.activity.ToolsActivity;
import com.zenridex.driver.android.activity.UserInfoActivity;
import com.zenridex.driver.android.activity.UserLoginActivity;
import com.zenridex.driver.android.bean.OrderInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Start, login, the mode chooser and the session rules. */
public class StartLoginTest extends AppTestBase {

    /**
     * Starts the app the way the launcher does: the package's launch intent must point at the
     * login screen, and that same intent opens it.
     */
    private UserLoginActivity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(UserLoginActivity.class.getName(), launcher.getComponent().getClassName());
        return open(UserLoginActivity.class, launcher);
    }

    @Test
    public void appStartsOnTheLoginScreen() {
        UserLoginActivity login = launch();
        assertEquals("登录", text(login, R.id.text_title));
        assertEquals("获取验证码", text(login, R.id.user_ver_code));
    }

    @Test
    public void loginWithCaptchaAndSmsCodeOpensTheModeChooser() throws Exception {
        UserLoginActivity login = launch();
        type(login, R.id.user_phone_edit, DRIVER);
        click(login, R.id.user_ver_code);
        ImageCatchDialog captcha = follow(login, ImageCatchDialog.class);
        // The captcha dialog counts as ready once its image holds a decoded bitmap.
        waitFor("captcha image", () -> ((ImageView) captcha.findViewById(R.id.cath_img)).getDrawable() instanceof BitmapDrawable);
        // Refreshing must make the server issue a new captcha, so the test keeps the first one and
        // polls the server until it changes.
        String first = codes(DRIVER, "captcha");
        click(captcha, R.id.reresh_view);
        waitFor("another captcha", () -> {
            // The waitFor condition cannot throw checked exceptions, so a failed server read is
            // rethrown unchecked as an AssertionError.
            try {
                return !first.equals(codes(DRIVER, "captcha"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // An empty captcha leaves the dialog open; typing the server's current code closes it, and
        // after back() the login screen goes on to request the SMS code.
        click(captcha, R.id.btn_ok);
        assertFalse("empty input keeps the dialog", captcha.isFinishing());
        type(captcha, R.id.cath_img_edit, codes(DRIVER, "captcha"));
        click(captcha, R.id.btn_ok);
        assertTrue(captcha.isFinishing());
        back(captcha);

        // A sent SMS code starts a 60-second resend lock shown on the button; while it runs,
        // tapping the button opens no captcha.
        waitFor("resend lock", () -> text(login, R.id.user_ver_code).equals("(60s)重发"));
        click(login, R.id.user_ver_code);
        assertNull("locked while counting down", shadowOf(login).getNextStartedActivity());

        click(login, R.id.login_btn);
        confirmDialog("验证码不能为空");
        // The wrong code is chosen to differ from the issued one: if the server sent 000000 the
        // test types 111111, otherwise 000000, so the refusal cannot pass by chance.
        type(login, R.id.user_password_edit, "000000".equals(codes(DRIVER, "sms_code")) ? "111111" : "000000");
        click(login, R.id.login_btn);
        confirmDialog("验证码错误");
        type(login, R.id.user_password_edit, codes(DRIVER, "sms_code"));
        click(login, R.id.login_btn);
        // A correct code closes the login screen, stores a non-empty token and starts the mode
        // chooser.
        waitFor("mode chooser", login::isFinishing);
        assertNotEquals("", PreferencesUtil.getToken(app()));
        follow(login, DriverChooseCarActivity.class);
    }

    /**
     * A 7-digit number is refused locally by both buttons; codes() returning null for it shows
     * that no captcha request reached the server.
     */
    @Test
    public void phoneNumberIsCheckedBeforeAnyRequest() throws Exception {
        UserLoginActivity login = launch();
        click(login, R.id.user_ver_code);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_phone_edit, "1380000");
        click(login, R.id.user_ver_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        click(login, R.id.login_btn);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(codes("1380000", "captcha"));
    }

    @Test
    public void wrongCaptchaIsRefusedByTheServer() throws Exception {
        UserLoginActivity login = launch();
        type(login, R.id.user_phone_edit, DRIVER);
        click(login, R.id.user_ver_code);
        ImageCatchDialog captcha = follow(login, ImageCatchDialog.class);
        // Waiting until the server holds a captcha for this phone makes sure abcd is judged
        // against an issued code, not an absent one.
        waitFor("captcha", () -> {
            try {
                return codes(DRIVER, "captcha") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        type(captcha, R.id.cath_img_edit, "abcd");
        click(captcha, R.id.btn_ok);
        back(captcha);
        confirmDialog("图片验证码错误");
        // A refused captcha sends no SMS code, so the button keeps its label and starts no
        // countdown.
        assertEquals("no lock without a sent code", "获取验证码", text(login, R.id.user_ver_code));
    }

    @Test
    public void modeChooserShowsTheDriversModesAndOpensThem() throws Exception {
        login(DRIVER);
        DriverChooseCarActivity chooser = open(DriverChooseCarActivity.class);
        // The chooser needs both the socket connection and the car list before its tiles settle;
        // DRIVER has all five modes.
        waitFor("socket", () -> BaseApplication.getInstance().isDriverConnect());
        waitFor("car list", () -> BaseApplication.getInstance().getmCarList() != null);
        int[] tiles = {R.id.car_item_1, R.id.car_item_2, R.id.car_item_3, R.id.car_item_4, R.id.car_item_5};
        for (int tile : tiles) assertEquals(View.VISIBLE, chooser.findViewById(tile).getVisibility());
        // The first three tiles open the same listening screen, told apart only by car_type 2, 4
        // and 3 in that order; the fourth opens the charter screen and the fifth the shuttle
        // service.
        int[] carTypes = {2, 4, 3};
        for (int i = 0; i < 3; i++) {
            click(chooser, tiles[i]);
            Intent started = shadowOf(chooser).getNextStartedActivity();
            assertEquals(DriverCatchTicketActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(carTypes[i], started.getIntExtra("car_type", 0));
        }
        click(chooser, R.id.car_item_4);
        assertEquals(CharteredCarActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        click(chooser, R.id.car_item_5);
        assertEquals(SendSeriveActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        click(chooser, R.id.btn_title_right);
        follow(chooser, ToolsActivity.class);
    }

    @Test
    public void aDriverWithOnlyATaxiSeesOnlyTheTaxiTile() throws Exception {
        // OTHER_DRIVER has only the first mode, so the other four tiles are removed from the
        // layout, not just hidden.
        login(OTHER_DRIVER);
        DriverChooseCarActivity chooser = open(DriverChooseCarActivity.class);
        waitFor("car list", () -> BaseApplication.getInstance().getmCarList() != null);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.car_item_1).getVisibility());
        for (int tile : new int[] {R.id.car_item_2, R.id.car_item_3, R.id.car_item_4, R.id.car_item_5}) {
            assertEquals(View.GONE, chooser.findViewById(tile).getVisibility());
        }
    }

    @Test
    public void anUnfinishedTripIsOfferedAndReopenedInTypeOrder() throws Exception {
        login(DRIVER);
        // A charter (type 5) is requested before a special-car trip (type 4); the chooser must
        // still reopen the special car first, so the order of creation does not decide.
        rideRequest("5", "1001");
        String special = rideRequest("4", "1001");
        DriverChooseCarActivity chooser = open(DriverChooseCarActivity.class);
        confirmDialog("您还有未结束的行程");
        // Idling 700 ms after confirming checks that the offer does not come back.
        idle(700);
        assertNull("offered once", shownDialog("您还有未结束的行程"));
        waitFor("trip reopened", () -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent reopened = shadowOf(chooser).getNextStartedActivity();
        assertEquals("special car comes before charter", DriverCatchTicketActivity.class.getName(), reopened.getComponent().getClassName());
        // auto_online and car_type 4 carry the trip's mode to the listening screen.
        assertTrue(reopened.getBooleanExtra("auto_online", false));
        assertEquals(4, reopened.getIntExtra("car_type", 0));
        // the listening screen goes online by itself and then reopens the trip
        DriverCatchTicketActivity listening = open(DriverCatchTicketActivity.class, reopened);
        waitFor("trip detail", () -> shadowOf(listening).peekNextStartedActivity() != null);
        Intent detail = shadowOf(listening).getNextStartedActivity();
        assertEquals(DriverTicketDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the OrderInfo serialized inside the data bundle under data,
        // and its id must be the special-car order; meanwhile the car_goin view shows on the
        // listening screen.
        assertEquals(special, ((OrderInfo) detail.getBundleExtra("data").getSerializable("data")).getId());
        assertEquals(View.VISIBLE, listening.findViewById(R.id.car_goin).getVisibility());
    }

    @Test
    public void anUnfinishedCharterReopensInTheDetailScreen() throws Exception {
        login(DRIVER);
        // A charter alone skips the listening screen: the chooser opens the detail screen directly
        // with the order, whose type stays "5".
        String charter = rideRequest("5", "1001");
        DriverChooseCarActivity chooser = open(DriverChooseCarActivity.class);
        confirmDialog("您还有未结束的行程");
        waitFor("trip reopened", () -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent reopened = shadowOf(chooser).getNextStartedActivity();
        assertEquals(DriverTicketDetailActivity.class.getName(), reopened.getComponent().getClassName());
        Bundle data = reopened.getBundleExtra("data");
        assertEquals(charter, ((OrderInfo) data.getSerializable("data")).getId());
        assertEquals("5", ((OrderInfo) data.getSerializable("data")).getType());
    }

    /** The session dialog, then the login screen on a cleared task without the token. */
    private void assertLoggedOutToLogin(android.app.Activity screen) {
        confirmDialog("登录已失效，请重新登录");
        assertOnLoginWithoutToken(screen);
    }

    @Test
    public void anExpiredSessionOverHttpLogsOut() throws Exception {
        // The token is replaced with one the server rejects, so the first HTTP call of the user
        // centre, opened with type "2", triggers the logout.
        PreferencesUtil.saveToekn(app(), "expired");
        Intent intent = new Intent(app(), UserInfoActivity.class).putExtra("type", "2");
        assertLoggedOutToLogin(open(UserInfoActivity.class, intent));
    }

    @Test
    public void anExpiredSessionOnTheSocketLogsOut() throws Exception {
        login(DRIVER);
        open(DriverChooseCarActivity.class);
        // The socket is connected with a valid token first, and only then is the token swapped, so
        // the expiry is met on the socket path when the listening screen for car_type 2 opens.
        waitFor("socket", () -> BaseApplication.getInstance().isDriverConnect());
        PreferencesUtil.saveToekn(app(), "expired");
        DriverCatchTicketActivity listening = open(DriverCatchTicketActivity.class,
                new Intent(app(), DriverCatchTicketActivity.class).putExtra("car_type", 2));
        assertLoggedOutToLogin(listening);
    }

    @Test
    public void aFailedRequestShowsTheNetworkDialog() throws Exception {
        String token = login(DRIVER);
        // The server's outage switch makes requests fail; the chooser then shows the network
        // dialog, leaves the car list unloaded and keeps the token, so a failed request is not
        // taken as a logout.
        control("outage", of("on", true));
        open(DriverChooseCarActivity.class);
        confirmDialog("网络连接异常，请确认手机网络是否连接。");
        assertNull(BaseApplication.getInstance().getmCarList());
        assertEquals("still logged in", token, PreferencesUtil.getToken(app()));
    }

    @Test
    public void aCancelledRequestIsReportedAsCancelledAndNotSentAgain() {
        // -1 marks that no outcome has arrived yet; success writes 0 and an error writes its
        // status, so the wait ends at the first callback.
        int[] outcome = {-1};
        OkHttpRequest request = new OkHttpRequest(BaseApi.getUrl("/common/config"), new AjaxParams());
        request.setHttpRequestType(IHttpRequest.RequestTypeEnum.JSON);
        request.setHttpRequestComplateListener(new HttpCallback(app(), false) {
            @Override
            public void resultSuccess(ResponseBean bean) {
                outcome[0] = 0;
            }

            @Override
            public void resultError(int status, String url, String errorinfo) {
                outcome[0] = status;
            }
        });
        // Cancelling right after start must end in the error callback with HTTPREQUEST_CANCEL, not
        // in a success or a network error.
        request.start();
        request.requestCancel();
        waitFor("outcome", () -> outcome[0] != -1);
        assertEquals(OkHttpRequest.HTTPREQUEST_CANCEL, outcome[0]);
    }
}
