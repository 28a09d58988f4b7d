// Stand-in for the Alibaba OSS SDK's ClientConfiguration: connection settings.
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {
    private int connectTimeout;
    private int socketTimeout;
    private int maxConnections;
    private int maxConcurrentTaskNum;

    /**
     * These settings are stored but never read in this stub, unlike the OSS SDK, which applies
     * them to its connections.
     */
    public void setConnectTimeout(int millis) { connectTimeout = millis; }
    public void setSocketTimeout(int millis) { socketTimeout = millis; }
    public void setMaxConnections(int count) { maxConnections = count; }
    public void setMaxConcurrentTaskNum(int count) { maxConcurrentTaskNum = count; }
}
