/*
 * Two Robolectric checks on screens and resources. The first logs a driver in and waits for a
 * location fix. It then builds one intent per screen, with the extras that screen is opened with,
 * and opens each in turn, requiring a title bar on every BaseActivity. The second collects
 * type/name keys from src/main/res: from file names outside the values folders, and from name
 * attributes inside them. It then asserts that every int field of R's nested classes with a
 * matching key equals the id the runtime resources resolve, and that more than 250 fields were
 * compared.
 */
package com.zenridex.driver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ww.util.WWBDLocationUtil;
import com.zenridex.driver.android.activity.BaseActivity;
import com.zenridex.driver.android.bean.OrderInfo;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every screen opens from the packed resources, and those resources keep R.java's numbers. */
public class ResourcesTest extends AppTestBase {

    /**
     * A name starting with "com." is used as it stands, so "com.zxing.WWCaptureActivity" is kept;
     * any other name is looked up in the activity package. Class.forName throws for an unknown
     * class, so a mistyped name fails the test before any screen opens.
     */
    private Intent screen(String name) throws ClassNotFoundException {
        String pkg = name.startsWith("com.") ? name : "com.zenridex.driver.android.activity." + name;
        return new Intent(app(), Class.forName(pkg));
    }

    /**
     * The order is wrapped in a Bundle under "data", and callers put that Bundle itself as the
     * extra "data", so a screen reads an OrderInfo nested two levels deep. Only type and status
     * vary between callers.
     */
    private static Bundle order(String type, String status) {
        OrderInfo order = new OrderInfo();
        order.setId("5001");
        order.setType(type);
        order.setStatus(status);
        order.setPay_status("0");
        order.setLoc_lat_start("28.88");
        order.setLoc_lon_start("105.44");
        order.setLoc_lat_arrive("28.87");
        order.setLoc_lon_arrive("105.42");
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", order);
        return bundle;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenOpensWithTheExtrasItsCallersPass() throws Exception {
        login(DRIVER);
        setLocation(28.88, 105.44);
        WWBDLocationUtil.getInstance(app()).startLocation();
        // Waiting here guarantees getCurentLocation() is non-null before the first screen is
        // created.
        waitFor("first fix", () -> WWBDLocationUtil.getInstance(app()).getCurentLocation() != null);
        Intent[] intents = {
                screen("UserLoginActivity"), screen("ImageCatchDialog").putExtra("number", DRIVER),
                screen("DriverChooseCarActivity"), screen("DriverCatchTicketActivity").putExtra("car_type", 4),
                screen("DriverTicketDetailActivity").putExtra("data", order("2", "1")),
                screen("DriverCancelTicketActivity").putExtra("data", order("3", "1")),
                screen("DriverTicketResultActivity").putExtra("data", order("4", "3")),
                screen("DriverCurrentTaxiTicketListActivity"), screen("DriverCurrentCharterTicketActivity").putExtra("is_online", true),
                screen("CharteredCarActivity"), screen("SendSeriveActivity").putExtra("is_person_center", true),
                screen("UserInfoActivity").putExtra("type", "5"), screen("UserInfoDetailActivity").putExtra("name", "王师傅"),
                screen("UserNewsActivity"), screen("UserOrderListActivity").putExtra("car_type", "5"),
                screen("UserCarInfoActivity").putExtra("type", "3"), screen("UserCarSettingActivity").putExtra("car_type", 0),
                screen("UserQuestionFeedActivity"), screen("UserAboutActivity"),
                screen("LzdcWebViewActivity").putExtra("url", "http://user-api.ridehail.example/webview/driverFaq").putExtra("title", "FAQ"),
                screen("DriverWalletActivity").putExtra("type", "3"), screen("DriverWalletGetOutActivity").putExtra("type", "3").putExtra("money", "10"),
                screen("DriverWalletInActivity").putExtra("type", "3"), screen("DriverWalletOutActivity").putExtra("type", "3"),
                screen("ToolsActivity"), screen("ToolsShutesListActivity"), screen("ToolsShuteAddCarActivity"),
                screen("ToolsChooseFlightActivity"), screen("ToolsShuteSeatersListActivity").putExtra("id", "g1"),
                screen("ToolsAddSeaterActivity"), screen("ToolsShuttleAddressChooseActivity"),
                screen("ToolsChooseAddressActivity").putExtra("title", "四川省泸州市"), screen("com.zxing.WWCaptureActivity")};
        for (Intent intent : intents) {
            // The class comes back from the component name that screen() set; the cast is
            // unchecked because forName yields Class<?>.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = open(type, intent);
            // Gives queued main-thread work 100 ms to run before the next screen opens.
            idle(100);
            if (activity instanceof BaseActivity) {
                // Only BaseActivity subclasses must carry text_title; the other screens only have
                // to open without throwing.
                assertTrue(type.getSimpleName() + " title bar", activity.findViewById(R.id.text_title) != null);
            }
        }
    }

    @Test
    public void resourcesTheProjectDefinesKeepTheNumbersOfRJava() throws Exception {
        Set<String> defined = new HashSet<>();
        File res = new File("src/main/res");
        // Expects every entry under src/main/res to be a folder, since the inner listFiles is
        // iterated without a null check.
        for (File dir : res.listFiles()) {
            for (File f : dir.listFiles()) {
                // Qualifiers are dropped, so "drawable-hdpi" and "drawable" both give "drawable";
                // the Set collapses the duplicate keys.
                String type = dir.getName().split("-")[0];
                if (!type.equals("values")) {
                    // Everything from the first dot is stripped, so "icon.9.png" becomes "icon".
                    defined.add(type + "/" + f.getName().replaceFirst("\\..*", ""));
                    continue;
                }
                // Captures the tag, the name and an optional type attribute that directly follows
                // the name. For example <item name="x" type="id"/> gives "id/x", and a bare <item
                // name="y"> gives "item/y".
                Matcher m = Pattern.compile("<(string|color|style|attr|item)\\s+name=\"([\\w.]+)\"(?:\\s+type=\"(\\w+)\")?")
                        .matcher(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
                while (m.find()) {
                    // Dots become underscores to match R field names, so a style "App.Theme" is
                    // keyed "style/App_Theme".
                    defined.add((m.group(3) != null ? m.group(3) : m.group(1)) + "/" + m.group(2).replace('.', '_'));
                }
            }
        }
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // The int check skips int[] styleable arrays; fields without a collected key are
                // skipped rather than failed.
                if (field.getType() != int.class || !defined.contains(type.getSimpleName() + "/" + field.getName())) continue;
                // getIdentifier returns 0 for an unknown name, so a resource missing at runtime
                // fails here as well as a renumbered one.
                assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null),
                        app().getResources().getIdentifier(field.getName(), type.getSimpleName(), app().getPackageName()));
                checked++;
            }
        }
        // The lower bound catches a scan that matched almost nothing, which would otherwise pass
        // with no comparisons.
        assertTrue("checked " + checked, checked > 250);
    }
}
