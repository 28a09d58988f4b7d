// Stand-in for the Baidu map SDK's DrivingRouteLine: a planned drive between two nodes.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

/**
 * The SDK's line also reports steps, distance and duration.
 */
public class DrivingRouteLine {
    private final RouteNode starting;
    private final RouteNode terminal;

    DrivingRouteLine(RouteNode starting, RouteNode terminal) {
        this.starting = starting;
        this.terminal = terminal;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }
}
