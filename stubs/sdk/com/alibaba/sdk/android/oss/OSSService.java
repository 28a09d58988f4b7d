// Stand-in for the Alibaba OSS SDK's OSSService. It keeps its settings, and stores uploaded
// objects under the application's files folder (oss/<bucket>/<key>) instead of a remote bucket.
// An upload needs an unexpired federation token from the installed StsTokenGetter.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OSSService {
    private Context context;
    private String hostId;
    private AccessControlList acl;
    private AuthenticationType authenticationType;
    private long clockOffsetSec;
    private ClientConfiguration configuration = new ClientConfiguration();
    private StsTokenGetter tokenGetter;

    public void setApplicationContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The host id, ACL, authentication type and client configuration are only stored in this stub
     * and never used by upload, unlike the SDK, which sends its requests to that host under those
     * settings.
     */
    public void setGlobalDefaultHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
        this.acl = acl;
    }

    public void setAuthenticationType(AuthenticationType type) {
        this.authenticationType = type;
    }

    /** Server time in epoch seconds; token expiry is judged against it. */
    public void setCustomStandardTimeWithEpochSec(long epochSec) {
        clockOffsetSec = epochSec - System.currentTimeMillis() / 1000;
    }

    public void setClientConfiguration(ClientConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setGlobalDefaultStsTokenGetter(StsTokenGetter getter) {
        this.tokenGetter = getter;
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName);
    }

    public OSSData getOssData(OSSBucket bucket, String objectKey) {
        return new OSSData(this, bucket, objectKey);
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
        return new OSSFile(this, bucket, objectKey);
    }

    /** Runs on a worker thread: checks the token, writes the object, reports its URL. */
    public void upload(final OSSBucket bucket, final String key, final Source source, final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OSSFederationToken token = tokenGetter == null ? null : tokenGetter.getFederationToken();
                if (token == null || token.getExpiration() <= System.currentTimeMillis() / 1000 + clockOffsetSec) {
                    callback.onFailure(key, new OSSException("no valid federation token"));
                    return;
                }
                File target = new File(context.getFilesDir(), "oss/" + bucket.getBucketName() + "/" + key);
                try {
                    byte[] data = source.read();
                    target.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(target)) {
                        out.write(data);
                    }
                    // Progress is reported once, with the full length, after the whole object is
                    // written, unlike the SDK, which reports it as the upload proceeds.
                    callback.onProgress(key, data.length, data.length);
                } catch (IOException e) {
                    callback.onFailure(key, new OSSException(e.getMessage()));
                    return;
                }
                callback.onSuccess(Uri.fromFile(target).toString());
            }
        }).start();
    }

    public interface Source {
        byte[] read() throws IOException;
    }
}
