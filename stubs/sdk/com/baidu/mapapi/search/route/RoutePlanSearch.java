// Stand-in for the Baidu map SDK's RoutePlanSearch: with no route data it answers a driving search
// with one straight route from the start node to the end node, on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;

import java.util.Collections;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Releases the search: its listener hears nothing more. */
    public void destroy() {
        listener = null;
    }

    /**
     * The SDK sends this search over the network and reports failures through the result's error.
     * Here no request is made, and error stays NO_ERROR.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (listener == null || option.from == null || option.to == null) {
            return false;
        }
        final OnGetRoutePlanResultListener target = listener;
        final DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(
                new DrivingRouteLine(new RouteNode(option.from.location), new RouteNode(option.to.location))));
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }
}
