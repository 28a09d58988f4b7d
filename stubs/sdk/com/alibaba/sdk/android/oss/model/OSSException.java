// Stand-in for the Alibaba OSS SDK's OSSException.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    public OSSException(String message) {
        super(message);
    }
}
