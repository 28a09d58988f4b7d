/*
 * Opens the package's launcher activity through the harness, lays out its decor view at 1080 ×
 * 1920 px and draws it into a bitmap with native graphics. It writes the bitmap as a PNG under
 * target and passes when that file is non-empty.
 */
package com.zenridex.driver.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: brings up the backend stand-in, launches the app's launcher
 * activity under Robolectric and writes what it shows to target/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        // getLaunchIntentForPackage gives the manifest's launcher intent; its class name is loaded
        // so the activity opens with that same intent.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity screen = open(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        View root = screen.getWindow().getDecorView();
        // 1080 × 1920 px is the configured w360dp-h640dp screen at xxhdpi's factor of 3: 360 × 3 =
        // 1080 and 640 × 3 = 1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
        System.out.println("launched " + screen.getClass().getSimpleName() + ", screen written to " + png.getAbsolutePath());
    }
}
