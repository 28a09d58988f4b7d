// Stand-in for the Alibaba OSS SDK's StsTokenGetter: supplies the federation token for uploads.
package com.alibaba.sdk.android.oss.model;

public abstract class StsTokenGetter {
    public abstract OSSFederationToken getFederationToken();
}
