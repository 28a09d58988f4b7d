// Stand-in for the Alibaba OSS SDK's OSSData: an object uploaded from bytes in memory.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;

public class OSSData {
    private final OSSService service;
    private final OSSBucket bucket;
    private final String key;
    private byte[] data;
    private String contentType;

    public OSSData(OSSService service, OSSBucket bucket, String key) {
        this.service = service;
        this.bucket = bucket;
        this.key = key;
    }

    public void setData(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    /**
     * The content type given to setData is never passed on to the upload here, unlike the OSS SDK,
     * which sends it with the object.
     */
    public void uploadInBackground(SaveCallback callback) {
        final byte[] bytes = data;
        service.upload(bucket, key, new OSSService.Source() {
            @Override
            public byte[] read() {
                return bytes;
            }
        }, callback);
    }
}
