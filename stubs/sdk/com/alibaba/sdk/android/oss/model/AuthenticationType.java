// Stand-in for the Alibaba OSS SDK's AuthenticationType.
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType { ORIGIN_AKSK, FEDERATION_TOKEN }
