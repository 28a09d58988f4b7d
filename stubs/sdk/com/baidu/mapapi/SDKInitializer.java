// Stand-in for the Baidu map SDK's SDKInitializer: the stand-in map needs no native set-up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * The body is empty here, unlike the Baidu SDK, which needs this call before any MapView is
     * made.
     */
    public static void initialize(Context context) {
    }
}
