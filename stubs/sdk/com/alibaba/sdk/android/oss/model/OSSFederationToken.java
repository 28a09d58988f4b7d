// Stand-in for the Alibaba OSS SDK's OSSFederationToken: temporary credentials.
package com.alibaba.sdk.android.oss.model;

public class OSSFederationToken {
    private final String tempAk;
    private final String tempSk;
    private final String securityToken;
    private final long expiration;

    public OSSFederationToken(String tempAk, String tempSk, String securityToken, long expiration) {
        this.tempAk = tempAk;
        this.tempSk = tempSk;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    /** Expiry in epoch seconds. */
    public long getExpiration() {
        return expiration;
    }
}
