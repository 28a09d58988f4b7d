/*
 * Holds one route line and the map objects drawn for it. addToMap first removes what it drew
 * before, then adds a line from the route's start to its end plus a marker at each end, and
 * removeFromMap takes them off the map again. Subclasses override the two marker getters to supply
 * icons.
 */
package com.zenridex.driver.android;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draws one driving route on a map: its line, and a marker at each end whose icons subclasses
 * choose. As the map's marker-click listener it consumes clicks on its own markers.
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    private DrivingRouteLine routeLine;
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        this.routeLine = line;
    }

    public void addToMap() {
        // Clearing first means a second addToMap redraws instead of doubling the overlays; a null
        // route leaves none on the map.
        removeFromMap();
        if (routeLine == null) {
            return;
        }
        LatLng start = routeLine.getStarting().getLocation();
        LatLng end = routeLine.getTerminal().getLocation();
        // Only the start and end points are passed, so the line runs straight between them.
        overlays.add(baiduMap.addOverlay(new PolylineOptions().points(Arrays.asList(start, end)).color(0xAA3A8EE6).width(10)));
        // Markers get zIndex 10, so they stack above overlays with lower indexes.
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(start).icon(getStartMarker()).zIndex(10)));
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(end).icon(getTerminalMarker()).zIndex(10)));
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    /** Icon of the route's start; null draws the map's default marker. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes clicks on this overlay's own markers; other markers give false
        // and the click goes on to the map's default handling.
        return overlays.contains(marker);
    }
}
