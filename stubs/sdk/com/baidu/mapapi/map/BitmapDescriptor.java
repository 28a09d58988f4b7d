// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon read from the app's assets.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDescriptor {
    private final String assetName;
    private Bitmap bitmap;

    BitmapDescriptor(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetName() {
        return assetName;
    }

    /** Loads the asset on first use; null when the app has no such asset. */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null) {
            try (InputStream in = context.getAssets().open(assetName)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        return bitmap;
    }
}
