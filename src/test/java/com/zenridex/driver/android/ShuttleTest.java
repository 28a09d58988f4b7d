/*
 * Robolectric tests that drive the driver app's shuttle screens end to end and check the result
 * both on screen and, through call(), in the server's records. The flows covered are the shuttle
 * service tabs, the trips list with its delete and create steps, the passenger form with its
 * validation order, the address picker, QR-code filling of that form, and its edit mode. trips(),
 * addForm() and pick() chain screens the same way: click a view, follow() the activity it started,
 * act on it, then back() to hand its result to the caller. The expected counts and names assume
 * the server starts with 20 waiting and 3 done tickets, one trip and one passenger on it.
 */
package com.zenridex.driver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ww.util.PreferencesUtil;
import com.zenridex.driver.android.activity.SendSeriveActivity;
import com.zenridex.driver.android.activity.ToolsActivity;
import com.zenridex.driver.android.activity.ToolsAddSeaterActivity;
import com.zenridex.driver.android.activity.ToolsChooseAddressActivity;
import com.zenridex.driver.android.activity.ToolsChooseFlightActivity;
import com.zenridex.driver.android.activity.ToolsShuteAddCarActivity;
import com.zenridex.driver.android.activity.ToolsShuteSeatersListActivity;
import com.zenridex.driver.android.activity.ToolsShutesListActivity;
import com.zenridex.driver.android.activity.ToolsShuttleAddressChooseActivity;
import com.zenridex.driver.android.activity.UserInfoActivity;
import com.zenridex.driver.android.bean.ShuttleSeater;
import com.zxing.WWCaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

/** Shuttle service, shuttle trips and their passengers. */
public class ShuttleTest extends AppTestBase {

    /**
     * Reads the text of one TextView inside a list row; the id must name a TextView in that row,
     * or the cast fails.
     */
    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Asks the server, not the screen, how many tickets carry the given status, read from
     * data.ticket_count, so a tap can be checked against what was stored.
     */
    private static int serverCount(String token, String status) throws Exception {
        return call("/shuttle/ticketList", of("status", status), token).getJSONObject("data").getIntValue("ticket_count");
    }

    /**
     * The first waiting ticket goes from tab 0 (20 rows) to tab 1 (3 rows), leaving 19 and 4; the
     * done tab is the one the server counts under status "1", as the final count of 4 shows.
     */
    @Test
    public void shuttleServiceFlipsATicketAcrossTheTabs() throws Exception {
        String token = login(DRIVER);
        SendSeriveActivity shuttle = open(SendSeriveActivity.class);
        assertEquals("模式", text(shuttle, R.id.btn_title_right));
        ListView waiting = tabList(shuttle, 0);
        ListView done = tabList(shuttle, 1);
        // Both lists fill asynchronously, so the test polls until each holds its starting row
        // count before reading any row.
        waitFor("both tabs", () -> rows(waiting) == 20 && rows(done) == 3);
        View first = row(waiting, 0);
        assertEquals("乘客1", rowText(first, R.id.person_name));
        // A selected status button marks a ticket that is still waiting; the same button is
        // unselected once the ticket sits in the done tab.
        assertTrue(first.findViewById(R.id.set_status_btn).isSelected());
        assertEquals("2026/12/10 07:00", rowText(first, R.id.car_date_text_1));

        // The phone icon starts a dial intent whose data is tel: followed by the passenger's
        // mobile.
        first.findViewById(R.id.call_img).performClick();
        assertEquals("tel:13700000000", shadowOf(shuttle).getNextStartedActivity().getDataString());
        first.findViewById(R.id.set_status_btn).performClick();
        waitFor("moved", () -> rows(waiting) == 19 && rows(done) == 4);
        // The moved ticket is appended: with 3 done rows before it, it lands at index 3.
        assertEquals("乘客1", rowText(row(done, 3), R.id.person_name));
        assertFalse(row(done, 3).findViewById(R.id.set_status_btn).isSelected());
        assertEquals(4, serverCount(token, "1"));

        // The left title button opens the user centre with type "6", while the right one, labelled
        // 模式, only finishes this screen.
        click(shuttle, R.id.btn_title_left);
        Intent centre = shadowOf(shuttle).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals("6", centre.getStringExtra("type"));
        click(shuttle, R.id.btn_title_right);
        assertTrue(shuttle.isFinishing());
    }

    /**
     * Logs in afresh, then goes from the tools screen to the trips list through its tile,
     * returning the started list activity; each caller starts from the single trip on the server.
     */
    private ToolsShutesListActivity trips() throws Exception {
        login(DRIVER);
        ToolsActivity tools = open(ToolsActivity.class);
        click(tools, R.id.shute_tools_layout);
        return follow(tools, ToolsShutesListActivity.class);
    }

    @Test
    public void tripsListDeleteAndCreate() throws Exception {
        ToolsShutesListActivity trips = trips();
        ListView list = list(trips);
        waitFor("trips", () -> rows(list) == 1);
        View row = row(list, 0);
        // A row shows the trip time without seconds, the direction 送机 and the seat count.
        assertEquals("2026/12/20 09:10", rowText(row, R.id.car_date_text));
        assertEquals("送机", rowText(row, R.id.car_status_text));
        assertEquals("1", rowText(row, R.id.car_seat_text));
        // The touch is aimed 10 px inside the top of the view shown for row 0, so the list's own
        // touch handling decides between a tap and a long press.
        View shown = shown(list, 0);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, shown.getTop() + 10, 0));
        // Idling 200 ms past the system long-press timeout lets the long press fire before the up
        // event; that up event must then not count as a tap, which the null check below confirms.
        idle(ViewConfiguration.getLongPressTimeout() + 200);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, shown.getTop() + 10, 0));
        idle(200);
        assertNull("a long press opens no trip", shadowOf(trips).getNextStartedActivity());
        // The long press asks to confirm the delete; once confirmed, the list empties because that
        // trip was the only one.
        confirmDialog("确定要删除改接送记录吗？");
        waitFor("deleted", () -> rows(list) == 0);

        click(trips, R.id.btn_title_right);
        ToolsShuteAddCarActivity add = follow(trips, ToolsShuteAddCarActivity.class);
        // Saving with nothing chosen stops at the first missing field, the flight, and later, once
        // a flight is chosen, at the arrival time; each check only shows a toast and saves
        // nothing.
        click(add, R.id.btn_title_right);
        assertEquals("请选择班次", ShadowToast.getTextOfLatestToast());
        click(add, R.id.layout_1);
        ToolsChooseFlightActivity flights = follow(add, ToolsChooseFlightActivity.class);
        ListView flightList = list(flights);
        waitFor("flights", () -> rows(flightList) == 3);
        assertEquals("共3个车次", text(flights, R.id.count_text));
        // Picking the second of the three flights fills the start place with 云龙机场, carried back
        // when the flight screen closes.
        row(flightList, 1).performClick();
        back(flights);
        assertEquals("云龙机场", text(add, R.id.car_start_text));
        click(add, R.id.btn_title_right);
        assertEquals("请选择预计到达时间", ShadowToast.getTextOfLatestToast());

        // DatePicker months count from zero, so month 11 is December: the picker gives 2026/12/24
        // and the time 09:05, which the form shows with seconds as 2026/12/24 09:05:00.
        click(add, R.id.layout_2);
        ((DatePicker) dialog().findViewById(R.id.date_picker)).updateDate(2026, 11, 24);
        ((TimePicker) dialog().findViewById(R.id.time_picker)).setHour(9);
        ((TimePicker) dialog().findViewById(R.id.time_picker)).setMinute(5);
        dialog().findViewById(R.id.btn_save).performClick();
        assertEquals("2026/12/24 09:05:00", text(add, R.id.car_date_edit));
        click(add, R.id.btn_title_right);
        // A successful save closes the form and opens the passenger list of the new trip, passing
        // the trip's id as the id extra.
        waitFor("saved", add::isFinishing);
        Intent passengers = shadowOf(add).getNextStartedActivity();
        assertEquals(ToolsShuteSeatersListActivity.class.getName(), passengers.getComponent().getClassName());
        back(add);
        // Back on the trips list, the reloaded list holds only the new trip, shown without
        // seconds.
        waitFor("the new trip", () -> rows(list) == 1 && rowText(row(list, 0), R.id.car_date_text).equals("2026/12/24 09:05"));
        // The id handed to the passenger list must equal the first category the server lists,
        // which is the new trip, since the old one was deleted.
        assertEquals(passengers.getStringExtra("id"), call("/tool/shuttleCategoryList", of(), PreferencesUtil.getToken(app()))
                .getJSONObject("data").getJSONArray("category_list").getJSONObject(0).getString("id"));
    }

    /** Opens the passengers of the seeded trip from the trips list, and the add form. */
    private ToolsAddSeaterActivity addForm(ToolsShuteSeatersListActivity[] seaters) throws Exception {
        // seaters is a one-slot out parameter: the method returns the add form, but the tests also
        // need the passenger list it was opened from, to count rows and submit.
        ToolsShutesListActivity trips = trips();
        waitFor("trips", () -> rows(list(trips)) == 1);
        row(list(trips), 0).performClick();
        seaters[0] = follow(trips, ToolsShuteSeatersListActivity.class);
        // The trip starts with one passenger, so a later count of 1 means the passenger was
        // replaced and 2 means one was added.
        waitFor("passengers", () -> rows(list(seaters[0])) == 1);
        click(seaters[0], R.id.btn_title_right);
        return follow(seaters[0], ToolsAddSeaterActivity.class);
    }

    /**
     * Opens the address list behind layout, clicks the row at index and returns that row's text
     * after backing out, so the caller can check it against the field it fills.
     */
    private String pick(android.app.Activity parent, int layout, int index) {
        click(parent, layout);
        // peekNextStartedActivity leaves the intent in the queue, so follow() can still take it;
        // this only waits for the start to happen.
        waitFor("picker", () -> shadowOf(parent).peekNextStartedActivity() != null);
        ToolsChooseAddressActivity picker = follow(parent, ToolsChooseAddressActivity.class);
        View row = row(list(picker), index);
        String picked = rowText(row, R.id.address_text);
        row.performClick();
        back(picker);
        return picked;
    }

    @Test
    public void passengerIsCheckedAddedAndSaved() throws Exception {
        ToolsShuteSeatersListActivity[] seaters = new ToolsShuteSeatersListActivity[1];
        ToolsAddSeaterActivity form = addForm(seaters);
        // Each save click shows the toast of the first missing or wrong field, in the order name,
        // phone, phone format, sex, destination; reordering the steps below means reordering the
        // expected toasts.
        String[][] steps = {{"", "请输入乘客的名字"}, {"user_name_eidt", "请输入乘客的手机号码"}, {"user_phone_eidt", "请输入正确的手机号码"}};
        click(form, R.id.save_btn);
        assertEquals(steps[0][1], ShadowToast.getTextOfLatestToast());
        type(form, R.id.user_name_eidt, "周先生");
        click(form, R.id.save_btn);
        assertEquals(steps[1][1], ShadowToast.getTextOfLatestToast());
        // Ten digits pass the empty check but fail the format check; the eleven-digit number below
        // passes both.
        type(form, R.id.user_phone_eidt, "1371111000");
        click(form, R.id.save_btn);
        assertEquals(steps[2][1], ShadowToast.getTextOfLatestToast());
        type(form, R.id.user_phone_eidt, "13711110002");
        click(form, R.id.save_btn);
        assertEquals("请选择输入乘客的性别", ShadowToast.getTextOfLatestToast());
        click(form, R.id.user_sex_layout);
        // Choosing 男 in the sex dialog is stored on the server as sex "1", as checked at the end;
        // "0" shows as 女 in the other tests.
        dialog().findViewById(R.id.boy_text).performClick();
        assertEquals("男", text(form, R.id.user_sex_eidt));
        click(form, R.id.save_btn);
        assertEquals("请输入乘客的目的地", ShadowToast.getTextOfLatestToast());

        // The address screen needs both a region and a place: the region list's first row is 江阳区
        // and that region's second preset place is 万达广场; the right title button confirms, and back
        // returns both to the form.
        click(form, R.id.user_address_layout);
        ToolsShuttleAddressChooseActivity address = follow(form, ToolsShuttleAddressChooseActivity.class);
        assertEquals("江阳区", pick(address, R.id.city_layout, 0));
        assertEquals("万达广场", pick(address, R.id.address_layout, 1));
        click(address, R.id.btn_title_right);
        back(address);
        // The form puts 四川省泸州市 in front of the region and place and joins them into one string.
        assertEquals("四川省泸州市江阳区万达广场", text(form, R.id.user_address_eidt));
        click(form, R.id.save_btn);
        back(form);

        // The new passenger shows at the top of the list, while the server, read below, returns it
        // second; the count label follows the row count.
        ListView list = list(seaters[0]);
        assertEquals(2, rows(list));
        assertEquals("周先生", rowText(row(list, 0), R.id.seater_name_text));
        assertEquals("2", text(seaters[0], R.id.all_seater_text_2));
        click(seaters[0], R.id.sbumit_btn);
        // Submitting sends the whole list for trip g1 and closes the screen; the server then holds
        // both passengers in that trip's ticket list.
        waitFor("saved", seaters[0]::isFinishing);
        JSONArray saved = call("/tool/shuttleTicketList", of("id", "g1"), PreferencesUtil.getToken(app())).getJSONObject("data").getJSONArray("ticket_list");
        assertEquals(2, saved.size());
        assertEquals("江阳区", saved.getJSONObject(1).getString("city_name"));
        assertEquals("1", saved.getJSONObject(1).getString("sex"));
    }

    /**
     * Region 龙马潭区, third in the list, has no preset places, so the picker swaps the place list for
     * a free-text field and returns the typed text with the region's id in its result.
     */
    @Test
    public void regionWithoutPresetsTakesTypedAddress() throws Exception {
        login(DRIVER);
        ToolsShuttleAddressChooseActivity address = open(ToolsShuttleAddressChooseActivity.class);
        // Confirming checks the region first and then the typed place; each failing check only
        // shows a toast.
        click(address, R.id.btn_title_right);
        assertEquals("请选择接送地区", ShadowToast.getTextOfLatestToast());
        assertEquals("龙马潭区", pick(address, R.id.city_layout, 2));
        assertEquals(View.VISIBLE, address.findViewById(R.id.address_edit_layout).getVisibility());
        assertEquals(View.GONE, address.findViewById(R.id.address_layout).getVisibility());
        click(address, R.id.btn_title_right);
        assertEquals("请输入接送详细地点", ShadowToast.getTextOfLatestToast());
        type(address, R.id.address_edit, "鱼塘街道");
        click(address, R.id.btn_title_right);
        assertEquals("510504", shadowOf(address).getResultIntent().getStringExtra("id"));
        assertEquals("鱼塘街道", shadowOf(address).getResultIntent().getStringExtra("address"));
    }

    /** An NV21 camera frame showing the text as a QR code. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The QR matrix is made exactly the frame's size, so each matrix cell maps to one luma
        // byte; UTF-8 is requested so the Chinese text in the JSON survives decoding.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // An NV21 frame is width*height luma bytes followed by half as many interleaved chroma
        // bytes: 320x240 gives 76800 + 38400 = 115200 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the frame has no colour; the luma plane is overwritten by the
        // loop below anyway.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            // Dark modules become luma 0 and light ones 255; get() takes the column and then the
            // row, matching x then y.
            for (int x = 0; x < width; x++) frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        }
        return frame;
    }

    @Test
    public void qrCodeFillsTheFormAndReplacesThePassengerWithItsId() throws Exception {
        ToolsShuteSeatersListActivity[] seaters = new ToolsShuteSeatersListActivity[1];
        ToolsAddSeaterActivity form = addForm(seaters);
        click(form, R.id.btn_title_right);
        WWCaptureActivity capture = follow(form, WWCaptureActivity.class);
        // The capture layout is the first child of the content view, and its second child is the
        // hint TextView; the check requires their luminance, on a 0 to 1 scale, to differ by more
        // than 0.5.
        ViewGroup screen = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        int hint = ((TextView) screen.getChildAt(1)).getCurrentTextColor();
        assertTrue("the hint is readable before any frame", Math.abs(Color.luminance(hint)
                - Color.luminance(((ColorDrawable) screen.getBackground()).getColor())) > 0.5f);
        // The preview callback is driven through the activity's private camera field, read by
        // reflection.
        Field field = WWCaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set to the frame's 320x240 so the decoder reads the bytes with the
        // same width and height they were drawn at.
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);
        // shuttle_id p1 is what makes the save below replace rather than add a passenger, as the
        // single row afterwards shows.
        shadowOf(camera).invokePreviewCallback(qrFrame("{\"shuttle_id\":\"p1\",\"name\":\"陈女士\",\"mobile\":\"13711110009\",\"sex\":\"0\","
                + "\"city_id\":\"510503\",\"city_name\":\"纳溪区\",\"address\":\"纳溪汽车站\",\"province_name\":\"四川省泸州市\"}", 320, 240));
        waitFor("decoded", capture::isFinishing);
        back(capture);
        assertEquals("13711110009", text(form, R.id.user_phone_eidt));
        // sex "0" shows as 女, and the address joins province_name, city_name and address in that
        // order.
        assertEquals("女", text(form, R.id.user_sex_eidt));
        assertEquals("四川省泸州市纳溪区纳溪汽车站", text(form, R.id.user_address_eidt));
        click(form, R.id.save_btn);
        back(form);
        ListView list = list(seaters[0]);
        assertEquals("replaced, not added", 1, rows(list));
        assertEquals("13711110009", rowText(row(list, 0), R.id.text_1));
    }

    @Test
    public void editModeShowsThePassengerAndSavingAnEmptyListIsRefused() throws Exception {
        login(DRIVER);
        ShuttleSeater seater = new ShuttleSeater();
        seater.setId("p1");
        seater.setName("陈女士");
        seater.setMobile("13711110001");
        seater.setSex("0");
        seater.setCity_name("江阳区");
        seater.setAddress("万达广场");
        // The form reads its passenger from a Bundle put as the data extra, which holds the
        // ShuttleSeater under data, and switches to edit mode through is_eidt.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("data", seater);
        ToolsAddSeaterActivity form = open(ToolsAddSeaterActivity.class, new Intent(app(), ToolsAddSeaterActivity.class)
                .putExtra("is_eidt", true).putExtra("data", bundle));
        assertEquals("陈女士", text(form, R.id.user_name_eidt));
        assertEquals("女", text(form, R.id.user_sex_eidt));
        // With no province set on the passenger, the address shows only the region and the place.
        assertEquals("江阳区万达广场", text(form, R.id.user_address_eidt));

        // Opened without extras, the passenger list is empty, and submitting it only shows a toast
        // and keeps the screen open.
        ToolsShuteSeatersListActivity empty = open(ToolsShuteSeatersListActivity.class);
        click(empty, R.id.sbumit_btn);
        assertEquals("请添加乘客信息", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }
}
