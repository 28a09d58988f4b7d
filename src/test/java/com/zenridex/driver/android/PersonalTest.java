/*
 * Drives the personal-centre screens against the backend: each test logs in, opens a screen, waits
 * for its data, then checks views, started intents and the backend's state. Paging is triggered by
 * calling the activity's OnRefreshListener2 methods directly. The pull-to-refresh mode then shows
 * whether more pages remain: BOTH while they do, PULL_FROM_START once the last has come. The
 * backend's outage and sts switches make requests fail. The avatar tests hand the app picked or
 * captured image files through receiveResult and a test ContentProvider.
 */
package com.zenridex.driver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.util.PreferencesUtil;
import com.zenridex.driver.android.activity.DriverTicketDetailActivity;
import com.zenridex.driver.android.activity.DriverTicketResultActivity;
import com.zenridex.driver.android.activity.DriverWalletActivity;
import com.zenridex.driver.android.activity.DriverWalletGetOutActivity;
import com.zenridex.driver.android.activity.DriverWalletInActivity;
import com.zenridex.driver.android.activity.DriverWalletOutActivity;
import com.zenridex.driver.android.activity.LzdcWebViewActivity;
import com.zenridex.driver.android.activity.SendSeriveActivity;
import com.zenridex.driver.android.activity.UserAboutActivity;
import com.zenridex.driver.android.activity.UserCarInfoActivity;
import com.zenridex.driver.android.activity.UserCarSettingActivity;
import com.zenridex.driver.android.activity.UserInfoActivity;
import com.zenridex.driver.android.activity.UserInfoDetailActivity;
import com.zenridex.driver.android.activity.UserNewsActivity;
import com.zenridex.driver.android.activity.UserOrderListActivity;
import com.zenridex.driver.android.activity.UserQuestionFeedActivity;
import com.zenridex.driver.android.view.WWChooseImageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Personal centre, profile and avatar, wallet, orders, cars, feedback, about, messages. */
public class PersonalTest extends AppTestBase {

    /**
     * Logs in as DRIVER, then waits until the profile name the backend returns for that driver has
     * loaded.
     */
    private UserInfoActivity centre(String type) throws Exception {
        login(DRIVER);
        UserInfoActivity centre = open(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class).putExtra("type", type));
        waitFor("profile", () -> text(centre, R.id.user_name_text).equals("王师傅"));
        return centre;
    }

    /**
     * Assumes the activity itself implements OnRefreshListener2. The refresh view passed is null,
     * so this works only while the handler does not use its argument.
     */
    @SuppressWarnings("unchecked")
    private static void pullUp(Activity screen) {
        ((PullToRefreshBase.OnRefreshListener2<ListView>) screen).onPullUpToRefresh(null);
    }

    @SuppressWarnings("unchecked")
    private static void pullDown(Activity screen) {
        ((PullToRefreshBase.OnRefreshListener2<ListView>) screen).onPullDownToRefresh(null);
    }

    /**
     * The tests read BOTH as more pages to load and PULL_FROM_START as the last page reached.
     */
    private static PullToRefreshBase.Mode mode(View pullToRefresh) {
        return ((PullToRefreshListView) pullToRefresh).getMode();
    }

    @Test
    public void personalCentreShowsProfileUnreadMessagesAndLinks() throws Exception {
        UserInfoActivity centre = centre("2");
        assertEquals("出租车", text(centre, R.id.text_title));
        assertEquals("unread notices", "新消息", text(centre, R.id.btn_title_right));
        // Each row holds a clicked view id as a string, the activity it must start and the extra
        // key that must carry the centre's type "2"; the order list takes it as car_type.
        String[][] links = {{"" + R.id.p_item_layout_1, DriverWalletActivity.class.getName(), "type"},
                {"" + R.id.p_item_layout_2, UserOrderListActivity.class.getName(), "car_type"},
                {"" + R.id.p_item_layout_3, UserCarInfoActivity.class.getName(), "type"}};
        for (String[] link : links) {
            click(centre, Integer.parseInt(link[0]));
            // Each iteration takes its own click's intent off the queue, so the next link cannot
            // see an earlier one.
            Intent next = shadowOf(centre).getNextStartedActivity();
            assertEquals(link[1], next.getComponent().getClassName());
            assertEquals("2", next.getStringExtra(link[2]));
        }
        click(centre, R.id.p_item_layout_6);
        assertEquals(UserQuestionFeedActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        click(centre, R.id.p_item_layout_7);
        assertEquals(UserAboutActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        // All notices are marked read at the backend first. The title text changes only after news
        // is finished and back resumes the centre, which reloads.
        call("/driver/noticeReadAll", of(), PreferencesUtil.getToken(app()));
        click(centre, R.id.btn_title_right);
        UserNewsActivity news = follow(centre, UserNewsActivity.class);
        news.finish();
        back(news);
        waitFor("all read", () -> text(centre, R.id.btn_title_right).equals("消息"));
    }

    @Test
    public void shuttleCentreHidesTheWalletAndShowsShuttleOrders() throws Exception {
        // With type "6" the wallet entry is hidden, and the orders entry starts SendSeriveActivity
        // with is_person_center set.
        UserInfoActivity centre = centre("6");
        assertEquals("接送服务", text(centre, R.id.text_title));
        assertEquals(View.GONE, centre.findViewById(R.id.p_item_layout_1).getVisibility());
        click(centre, R.id.p_item_layout_2);
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(SendSeriveActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_person_center", false));
    }

    private UserInfoDetailActivity profileDetail(UserInfoActivity centre) {
        // The avatar on the centre opens the detail screen.
        click(centre, R.id.user_icon_img);
        return follow(centre, UserInfoDetailActivity.class);
    }

    /** Picks the avatar menu's entry; the photo or camera intent it starts. */
    private static Intent avatarMenu(UserInfoDetailActivity detail, int entry) {
        // The avatar on the detail screen opens WWChooseImageDialog. The tests use btn_1 for the
        // gallery and btn_2 for the camera. The returned intent is already taken off the queue.
        click(detail, R.id.user_icon_img);
        assertTrue(dialog() instanceof WWChooseImageDialog);
        dialog().findViewById(entry).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    private static File photo(File file) throws Exception {
        // Writes a 40 × 40 PNG, creating parent folders. An existing file is overwritten, so tests
        // can reuse one path.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's media scanner, which Android asks to turn a camera output file into a URI. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String serverAvatar(String token) throws Exception {
        // Reads the avatar stored at the backend for the given token; an empty string means none
        // was saved.
        return call("/driver/profile", of(), token).getJSONObject("data").getString("avatar");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromTheGalleryIsUploadedAndSaved() throws Exception {
        UserInfoActivity centre = centre("2");
        UserInfoDetailActivity detail = profileDetail(centre);
        assertEquals("13800000001", text(detail, R.id.user_phone_text));
        assertEquals("工商银行(6222 **** 1234)", text(detail, R.id.user_card_text));

        Intent pick = avatarMenu(detail, R.id.btn_1);
        // The gallery entry asks to pick any image from external media.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals("image/*", pick.getType());
        File picked = photo(new File(app().getCacheDir(), "gallery/photo.png"));
        // Plays the gallery: a real PNG's file URI comes back with RESULT_OK, and the app uploads
        // it and reports success in a dialog.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        confirmDialog("上传头像成功");
        String avatar = serverAvatar(PreferencesUtil.getToken(app()));
        // The saved avatar is a file URI inside the app's files directory, and the file behind it
        // must be non-empty.
        assertEquals(Uri.fromFile(new File(app().getFilesDir(), "oss/imestrans/avatar/1001.jpg")).toString(), avatar);
        assertTrue(new File(Uri.parse(avatar).getPath()).length() > 0);
    }

    @Test
    public void avatarFromTheCameraIsUploadedAndSaved() throws Exception {
        UserInfoActivity centre = centre("2");
        UserInfoDetailActivity detail = profileDetail(centre);
        // From here MediaScanner answers as the media store's provider for the rest of the test.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Intent capture = avatarMenu(detail, R.id.btn_2);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera: the PNG is written where EXTRA_OUTPUT points, and the null result data
        // means the app must read the photo from its own output URI.
        photo(new File(output.getPath()));
        shadowOf(detail).receiveResult(capture, Activity.RESULT_OK, null);
        confirmDialog("上传头像成功");
        // Only the suffix is compared, since the prefix depends on the app's files directory.
        assertTrue(serverAvatar(PreferencesUtil.getToken(app())).endsWith("oss/imestrans/avatar/1001.jpg"));
    }

    @Test
    public void avatarIsNotSavedWhenTheUploadTokenCannotBeHad() throws Exception {
        UserInfoActivity centre = centre("2");
        // Kept for the later backend check.
        String token = PreferencesUtil.getToken(app());
        UserInfoDetailActivity detail = profileDetail(centre);
        Intent pick = avatarMenu(detail, R.id.btn_1);
        // The outage starts after the menu was picked but before the result arrives, so the
        // upload's requests fail. A network-error dialog and an upload-failure dialog must both
        // appear.
        control("outage", of("on", true));
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo(new File(app().getCacheDir(), "gallery/photo.png")))));
        confirmDialog("网络连接异常，请确认手机网络是否连接。");
        confirmDialog("上传头像失败");
        control("outage", of("on", false));
        // the token service answers without credentials
        control("sts", of("on", false));
        pick = avatarMenu(detail, R.id.btn_1);
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo(new File(app().getCacheDir(), "gallery/photo.png")))));
        confirmDialog("上传头像失败");
        // Lets late callbacks run before checking that no avatar was stored and no oss folder was
        // written.
        idle(500);
        assertEquals("", serverAvatar(token));
        assertFalse(new File(app().getFilesDir(), "oss").exists());
    }

    @Test
    public void profileWithoutCardAndLogout() throws Exception {
        // OTHER_DRIVER has no bank card. p_item_layout_3 logs out, which must clear the token and
        // start login on a cleared task.
        login(OTHER_DRIVER);
        UserInfoActivity centre = open(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class).putExtra("type", "2"));
        waitFor("profile", () -> text(centre, R.id.user_name_text).equals("李师傅"));
        UserInfoDetailActivity detail = profileDetail(centre);
        assertEquals("您还没有绑定银行卡", text(detail, R.id.user_card_text));
        click(detail, R.id.p_item_layout_3);
        assertOnLoginWithoutToken(detail);
    }

    private DriverWalletActivity wallet(String type) throws Exception {
        DriverWalletActivity wallet = open(DriverWalletActivity.class, new Intent(app(), DriverWalletActivity.class).putExtra("type", type));
        // An empty total means the wallet has not loaded yet.
        waitFor("wallet", () -> text(wallet, R.id.total_money_text).length() > 0);
        return wallet;
    }

    @Test
    public void withdrawalIsCheckedSentAndReloadsTheBalance() throws Exception {
        login(DRIVER);
        DriverWalletActivity wallet = wallet("2");
        assertEquals("700.00", text(wallet, R.id.last_money_text));
        assertEquals("893.00", text(wallet, R.id.total_money_text));
        click(wallet, R.id.get_money_btn);
        DriverWalletGetOutActivity out = follow(wallet, DriverWalletGetOutActivity.class);
        assertEquals("当前可提现余额：700.00元", text(out, R.id.last_money_text));
        waitFor("bank card", () -> text(out, R.id.card_number_text).equals("工商银行(6222 **** 1234)"));
        // Refused amounts: empty, zero, and 700.01, one cent above the 700.00 available. Each
        // refusal's dialog is confirmed before the next try.
        String[][] refused = {{"", "请输入您要提现的金额"}, {"0", "提现额度不能低于或等于0元"}, {"700.01", "提现额度不能超过当前可提现额度"}};
        for (String[] r : refused) {
            type(out, R.id.money_number_text, r[0]);
            click(out, R.id.submit_btn);
            confirmDialog(r[1]);
        }
        // 100 is accepted and the screen finishes. back then resumes the wallet, which reloads and
        // shows 700.00 − 100 = 600.00.
        type(out, R.id.money_number_text, "100");
        click(out, R.id.submit_btn);
        confirmDialog("余额提现申请提交成功，您可以在提现记录中查看提现状态");
        assertTrue(out.isFinishing());
        back(out);
        waitFor("reloaded balance", () -> text(wallet, R.id.last_money_text).equals("600.00"));
    }

    @Test
    public void withdrawalWithoutBankCardIsRefused() throws Exception {
        login(OTHER_DRIVER);
        DriverWalletActivity wallet = wallet("2");
        click(wallet, R.id.get_money_btn);
        DriverWalletGetOutActivity out = follow(wallet, DriverWalletGetOutActivity.class);
        // Gives the bank-card lookup time to come back empty before submitting.
        idle(500);
        type(out, R.id.money_number_text, "1");
        click(out, R.id.submit_btn);
        confirmDialog("您还没有设置银行卡，不能余额提现");
        // After a refusal the screen must stay open.
        assertFalse(out.isFinishing());
    }

    @Test
    public void specialCarWalletHasNoWithdrawal() throws Exception {
        login(DRIVER);
        DriverWalletActivity wallet = wallet("4");
        // Type "4" hides the available balance and the withdrawal-record entry, but still shows
        // the total.
        assertEquals(View.GONE, wallet.findViewById(R.id.last_money_layout).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.show_get_list).getVisibility());
        assertEquals("183.00", text(wallet, R.id.total_money_text));
    }

    @Test
    public void incomeRecordsPageInTwoTabs() throws Exception {
        login(DRIVER);
        DriverWalletActivity wallet = wallet("2");
        click(wallet, R.id.show_in_list);
        DriverWalletInActivity income = follow(wallet, DriverWalletInActivity.class);
        assertEquals("800.00", text(income, R.id.cate_1_text));
        android.support.v4.view.ViewPager pager = income.findViewById(R.id.messageViewPager);
        ListView online = tabList(income, 0);
        ListView offline = tabList(income, 1);
        // The online tab must load 20 rows with more to load, the offline tab 3 rows without. A
        // pull-up adds five online rows (25), after which that tab stops offering more.
        waitFor("first pages", () -> rows(online) == 20 && rows(offline) == 3);
        waitFor("more to load", () -> mode(pager.getChildAt(0).findViewById(R.id.refresh_list_view)) == PullToRefreshBase.Mode.BOTH);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, mode(pager.getChildAt(1).findViewById(R.id.refresh_list_view)));
        pullUp(income);
        waitFor("second page", () -> rows(online) == 25);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, mode(pager.getChildAt(0).findViewById(R.id.refresh_list_view)));
        // The second tab header switches the pager to page 1 and marks itself selected.
        click(income, R.id.cate_item_2);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(income.findViewById(R.id.cate_item_2).isSelected());
    }

    @Test
    public void withdrawalRecordsShowStatusAndRemark() throws Exception {
        login(DRIVER);
        DriverWalletActivity wallet = wallet("2");
        click(wallet, R.id.show_get_list);
        DriverWalletOutActivity records = follow(wallet, DriverWalletOutActivity.class);
        ListView list = list(records);
        waitFor("records", () -> rows(list) == 2);
        // Of the two seeded records, only row 1 shows item_text_3, and row 0 hides it.
        View rejected = row(list, 1);
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.item_text_3).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_text_3).getVisibility());

        // two pages of records: a pull-down that fails leaves the next page where it was
        for (int i = 0; i < 20; i++) call("/driver/withdraw", of("type", "2", "amount", "1", "account_id", "b1"), PreferencesUtil.getToken(app()));
        // 20 more withdrawals make 22 records, so a pull-down loads a first page of 20 with more
        // to load.
        pullDown(records);
        waitFor("first page", () -> rows(list) == 20 && mode(records.findViewById(R.id.refresh_list_view)) == PullToRefreshBase.Mode.BOTH);
        control("outage", of("on", true));
        // A pull-down during the outage only shows the network dialog. The next pull-up must still
        // load the remaining 22 − 20 = 2 records, and idle(300) checks that no more arrive.
        pullDown(records);
        confirmDialog("网络连接异常，请确认手机网络是否连接。");
        control("outage", of("on", false));
        pullUp(records);
        waitFor("second page", () -> rows(list) > 20);
        idle(300);
        assertEquals(22, rows(list));
    }

    @Test
    public void orderHistoryPagesAndOpensDetailOrResult() throws Exception {
        login(DRIVER);
        // A taxi ride dispatched straight to driver "1001"; the test expects it as the open trip
        // in row 0.
        String open = rideRequest("2", "1001");
        UserOrderListActivity orders = open(UserOrderListActivity.class, new Intent(app(), UserOrderListActivity.class).putExtra("car_type", "2"));
        ListView list = list(orders);
        waitFor("first page", () -> rows(list) == 20);
        waitFor("more to load", () -> mode(orders.findViewById(R.id.refresh_list_view)) == PullToRefreshBase.Mode.BOTH);
        pullUp(orders);
        // A first page of 20 and then 26 after the pull-up, with nothing more to load.
        waitFor("second page", () -> rows(list) == 26);
        waitFor("all loaded", () -> mode(orders.findViewById(R.id.refresh_list_view)) == PullToRefreshBase.Mode.PULL_FROM_START);
        row(list, 0).performClick();
        // peekNextStartedActivity leaves the intent queued, so the poll does not consume it before
        // getNextStartedActivity reads it.
        waitFor("detail", () -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals("the open trip", DriverTicketDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The order is passed as a Serializable under "data" inside a bundle extra also named
        // "data", and must be the ride made above.
        assertEquals(open, ((com.zenridex.driver.android.bean.OrderInfo) detail.getBundleExtra("data").getSerializable("data")).getId());
        row(list, 1).performClick();
        waitFor("result", () -> shadowOf(orders).peekNextStartedActivity() != null);
        assertEquals("an ended, paid trip", DriverTicketResultActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());

        // login replaces the stored token, so the pull-down reloads with the other driver's token,
        // and the empty answer must clear the list.
        login(OTHER_DRIVER); // a driver without taxi orders: the refresh comes back empty
        pullDown(orders);
        waitFor("emptied", () -> rows(list) == 0);
    }

    @Test
    public void carInfoPerType() throws Exception {
        login(DRIVER);
        // Type "4" lists two cars, the first showing its brand. Type "2" lists one row whose
        // car_type_2_layout is visible. Both screens stay open on the stack.
        UserCarInfoActivity special = open(UserCarInfoActivity.class, new Intent(app(), UserCarInfoActivity.class).putExtra("type", "4"));
        ListView list = list(special);
        waitFor("special cars", () -> rows(list) == 2);
        assertEquals("奥迪", ((android.widget.TextView) row(list, 0).findViewById(R.id.car_1_text_1)).getText().toString());
        UserCarInfoActivity taxi = open(UserCarInfoActivity.class, new Intent(app(), UserCarInfoActivity.class).putExtra("type", "2"));
        ListView taxis = list(taxi);
        waitFor("taxi", () -> rows(taxis) == 1);
        assertEquals(View.VISIBLE, row(taxis, 0).findViewById(R.id.car_type_2_layout).getVisibility());
        assertEquals("泸州出租车公司", ((android.widget.TextView) row(taxis, 0).findViewById(R.id.car_2_text_1)).getText().toString());
    }

    @Test
    public void carSettingsLinkToCarsAndOrdersOfItsType() throws Exception {
        login(DRIVER);
        // car_type is passed here as an int, not a string. This screen shows car_un_use_layout,
        // and its car and order links open lists of 1 and 20 rows.
        UserCarSettingActivity settings = open(UserCarSettingActivity.class, new Intent(app(), UserCarSettingActivity.class).putExtra("car_type", 3));
        assertEquals("出租车设置", text(settings, R.id.text_title));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.car_un_use_layout).getVisibility());
        click(settings, R.id.car_info_layout);
        UserCarInfoActivity cars = follow(settings, UserCarInfoActivity.class);
        waitFor("taxi", () -> rows(list(cars)) == 1);
        // Finishing and going back resumes the settings screen before its next link is clicked.
        cars.finish();
        back(cars);
        click(settings, R.id.order_info_layout);
        UserOrderListActivity orders = follow(settings, UserOrderListActivity.class);
        waitFor("taxi orders", () -> rows(list(orders)) == 20);

        UserCarSettingActivity shuttle = open(UserCarSettingActivity.class, new Intent(app(), UserCarSettingActivity.class)
                .putExtra("car_type", 4).putExtra("is_driver", true));
        assertEquals("接送服务设置", text(shuttle, R.id.text_title));
        assertEquals(View.GONE, shuttle.findViewById(R.id.car_un_use_layout).getVisibility());
        click(shuttle, R.id.order_info_layout);
        assertEquals(SendSeriveActivity.class.getName(), shadowOf(shuttle).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackIsCheckedAndSent() throws Exception {
        login(DRIVER);
        UserQuestionFeedActivity feed = open(UserQuestionFeedActivity.class);
        // An empty text gives a toast. 301 characters are refused, and exactly 300 are sent, after
        // which the screen finishes. new String(new char[n]).replace gives n copies of one
        // character.
        click(feed, R.id.feed_btn);
        assertEquals("请输入您的建议...", ShadowToast.getTextOfLatestToast());
        type(feed, R.id.feed_edit, new String(new char[301]).replace('\0', '好'));
        click(feed, R.id.feed_btn);
        assertEquals("建议内容长度不能超过300个字。", ShadowToast.getTextOfLatestToast());
        type(feed, R.id.feed_edit, new String(new char[300]).replace('\0', '好'));
        click(feed, R.id.feed_btn);
        waitFor("sent", feed::isFinishing);
        assertEquals("您的建议已提交,谢谢您的宝贵意见!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionHotlineAndPages() throws Exception {
        // Needs no login. The hotline row asks for confirmation before a dial intent is started
        // with the tel: number.
        UserAboutActivity about = open(UserAboutActivity.class);
        assertEquals("V 1.0.0", text(about, R.id.app_ver_text));
        assertEquals("400-800-1234", text(about, R.id.contact_phone_number_text));
        click(about, R.id.user_contact_layout);
        confirmDialog("拨打电话 400-800-1234 ?");
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
        // The FAQ link is only checked by its url extra. The terms link is followed, so the
        // WebView's last loaded URL can be read.
        click(about, R.id.faq_layout);
        assertEquals("http://user-api.ridehail.example/webview/driverFaq", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        click(about, R.id.user_agernt_layout);
        LzdcWebViewActivity terms = follow(about, LzdcWebViewActivity.class);
        assertEquals("用户协议", text(terms, R.id.text_title));
        assertEquals("http://user-api.ridehail.example/webview/driverTerms",
                shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void messagesPageMarkReadAndOpenTheirPage() throws Exception {
        login(DRIVER);
        String token = PreferencesUtil.getToken(app());
        UserNewsActivity news = open(UserNewsActivity.class);
        ListView system = tabList(news, 0);
        ListView notices = tabList(news, 1);
        // System notices must load 20 rows and then 25 after a pull-up, and notices 3. The unread
        // count is read after paging, as the baseline for the next check.
        waitFor("first pages", () -> rows(system) == 20 && rows(notices) == 3);
        pullUp(news);
        waitFor("second page", () -> rows(system) == 25);
        String unread = call("/driver/profile", of(), token).getJSONObject("data").getString("new_notice_count");

        // Rows are read as laid out, and a selected item_view marks an unread notice.
        View second = shown(system, 1);
        assertTrue("unread is marked", second.findViewById(R.id.item_view).isSelected());
        assertFalse("read is not", shown(system, 0).findViewById(R.id.item_view).isSelected());
        second.performClick();
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(LzdcWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://user-api.ridehail.example/webview/notice/301", page.getStringExtra("url"));
        // A fresh adapter view of row 1 must no longer be selected, so the click marked it read in
        // the list's data.
        assertFalse(row(system, 1).findViewById(R.id.item_view).isSelected());
        waitFor("read at the server", () -> {
            // BooleanSupplier cannot throw checked exceptions, so a failed call becomes an
            // AssertionError. The wait ends when the count has dropped by exactly one.
            try {
                return Integer.parseInt(call("/driver/profile", of(), token).getJSONObject("data").getString("new_notice_count"))
                        == Integer.parseInt(unread) - 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The title's right button marks all notices read, both in the list and at the backend,
        // where the count must reach "0".
        click(news, R.id.btn_title_right);
        waitFor("all read", () -> !row(notices, 0).findViewById(R.id.item_view).isSelected());
        assertEquals("0", call("/driver/profile", of(), token).getJSONObject("data").getString("new_notice_count"));
    }
}
