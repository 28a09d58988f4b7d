// Stand-in for the Baidu map SDK's BaiduMapNavigation: hands a driving navigation to the map app
// through a view intent, and refuses when no app on the device takes it.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviParaOption para, Context context)
            throws BaiduMapAppNotSupportNaviException {
        Uri uri = Uri.parse(String.format(Locale.US,
                "baidumap://map/direction?origin=name:%s|latlng:%f,%f&destination=name:%s|latlng:%f,%f&mode=driving",
                Uri.encode(para.startName), para.startPoint.latitude, para.startPoint.longitude,
                Uri.encode(para.endName), para.endPoint.latitude, para.endPoint.longitude));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Any app that takes the intent passes, whereas the Baidu SDK requires the Baidu Maps app.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new BaiduMapAppNotSupportNaviException("no map app takes " + uri);
        }
        context.startActivity(intent);
    }
}
