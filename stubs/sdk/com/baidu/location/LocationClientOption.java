// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient follows.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean needAddress;
    private boolean openGps;
    private boolean locationNotify;
    private boolean ignoreKillProcess = true;
    private boolean enableSimulateGps;
    private boolean needLocationDescribe;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }
    /**
     * Stored only: nothing in this stub reads the coordinate type, address, mode, notify,
     * kill-process or simulate-GPS settings, unlike the Baidu SDK, which applies them.
     */
    public void setCoorType(String type) { coorType = type; }
    public void setScanSpan(int span) { scanSpan = span; }
    public int getScanSpan() { return scanSpan; }
    public void setIsNeedAddress(boolean need) { needAddress = need; }
    public void setOpenGps(boolean open) { openGps = open; }
    public boolean isOpenGps() { return openGps; }
    public void setLocationNotify(boolean notify) { locationNotify = notify; }
    public void setIgnoreKillProcess(boolean ignore) { ignoreKillProcess = ignore; }
    public void setEnableSimulateGps(boolean enable) { enableSimulateGps = enable; }
    public void setIsNeedLocationDescribe(boolean need) { needLocationDescribe = need; }
    public boolean isNeedLocationDescribe() { return needLocationDescribe; }
}
