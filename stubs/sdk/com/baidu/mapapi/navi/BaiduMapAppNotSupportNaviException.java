// Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException: no app on the device
// takes the navigation intent.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
