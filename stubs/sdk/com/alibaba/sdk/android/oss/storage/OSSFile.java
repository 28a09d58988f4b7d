// Stand-in for the Alibaba OSS SDK's OSSFile: an object uploaded from a local file.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class OSSFile {
    private final OSSService service;
    private final OSSBucket bucket;
    private final String key;
    private File file;
    private String contentType;

    public OSSFile(OSSService service, OSSBucket bucket, String key) {
        this.service = service;
        this.bucket = bucket;
        this.key = key;
    }

    public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
        File candidate = new File(path);
        if (!candidate.isFile()) {
            throw new FileNotFoundException(path);
        }
        this.file = candidate;
        this.contentType = contentType;
    }

    /**
     * The content type from setUploadFilePath is never passed on, unlike the OSS SDK, which sends
     * it with the object. The file is read only when the service calls read.
     */
    public void uploadInBackground(SaveCallback callback) {
        final File source = file;
        service.upload(bucket, key, new OSSService.Source() {
            @Override
            public byte[] read() throws IOException {
                return Files.readAllBytes(source.toPath());
            }
        }, callback);
    }
}
