/*
 * Uploads bytes or local files to Aliyun OSS buckets with temporary STS credentials, and builds
 * object keys and public URLs for them. init configures the shared OSSService and reuses
 * credentials cached on the application if they have not expired. Each public upload first calls
 * validateToken(Context, GetTokenCallBack). That call fetches fresh credentials only when the
 * cached expiry has passed, stores them in the static field and on the application, installs a
 * token getter, then runs the private asyncUpload. The static expiration and ossBean are shared by
 * all these calls.
 */
package com.ww.alioss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.zenridex.driver.android.BaseApplication;
import com.zenridex.driver.android.bean.STS;
import com.ww.util.WWUitls;
import com.ww.util.http.CommonApi;
import com.ww.util.network.HttpCallback;
import com.ww.util.network.ResponseBean;

import java.io.FileNotFoundException;
import java.util.UUID;

public class AliOss {
  public static final String CONTENT_TYPE_PNG = "image/png";
  public static final String CONTENT_TYPE_JPG = "image/jpg";
  /**
   * Expiry of the current credentials, compared with epoch seconds by validateToken(). It starts
   * at 0, so before any credentials are loaded the token counts as expired and the first upload
   * fetches one.
   */
  public static long expiration = 0;

  /**
   * Single service instance shared by init, the token refresh and every upload; init must run
   * before uploads so that host, ACL, federation authentication and client limits are set.
   */
  public static OSSService ossService = OSSServiceProvider.getService();
  /**
   * Credentials last loaded, kept in step with BaseApplication's copy, which is where init reads
   * them from.
   */
  static STS ossBean;

  public static void init() {
    ossService.setApplicationContext(BaseApplication.getInstance());
    ossService.setGlobalDefaultHostId(OSSBucketConfig.OOS_URL);
    ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
    ossService.setAuthenticationType(AuthenticationType.FEDERATION_TOKEN);
    // 设置当前系统时间（以秒为单位）
    ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);

    // 配置参数
    ClientConfiguration conf = new ClientConfiguration();
    conf.setConnectTimeout(300000); // 连接超时
    conf.setSocketTimeout(300000); // Socket超时
    conf.setMaxConnections(50); // 最大连接数
    conf.setMaxConcurrentTaskNum(15); // 最大并发请求数
    ossService.setClientConfiguration(conf);

    // Reuses credentials cached on the application; when it holds none, init installs no token
    // getter and leaves that to the refresh in validateToken(Context, ...).
    ossBean = BaseApplication.getInstance().ossBean;
    if (ossBean != null) {
      expiration = WWUitls.string2Long(ossBean.getCredentials().getExpiration());
      // Installs the getter only for unexpired credentials; expired ones are left for the next
      // upload's refresh.
      if (!validateToken()) {
        {
          // The getter is bound to this bean through a final local; a later refresh installs a new
          // getter rather than changing this one.
          final STS bean = ossBean;
          ossService.setGlobalDefaultStsTokenGetter(new StsTokenGetter() {
            @Override
            public OSSFederationToken getFederationToken() {
              return new OSSFederationToken(bean.getCredentials().getAccessKeyId(),
                  bean.getCredentials().getAccessKeySecret(),
                  bean.getCredentials().getSecurityToken(),
                  WWUitls.string2Long(bean.getCredentials().getExpiration()));
            }
          });
        }
      }
    }
  }

  /**
   * 检验token是否过期
   * 
   * @return true为过期
   */
  public static boolean validateToken() {
    // True means expired: with expiration 500 and the clock at 500 seconds, the >= already counts
    // the token as expired.
    return System.currentTimeMillis() / 1000 >= expiration;
  }

  /**
   * Fetches new STS credentials only when expired, otherwise reports the cached expiry at once.
   * onFail fires on HTTP failure and on a reply without data.
   */
  public static void validateToken(Context context, final GetTokenCallBack callback) {
    // Only an expired token triggers a network request; otherwise the callback fires right away on
    // the caller's thread, inside this call.
    if (validateToken()) {
      CommonApi.commonSts(new HttpCallback(context, false) {

        @Override
        public void onFail(int errorCode, String url) {
          // The base class handling runs first, then the caller is told the refresh failed.
          super.onFail(errorCode, url);
          callback.onFail();
        }

        @Override
        public void resultSuccess(ResponseBean response) {
          if (response != null && response.getData() != null) {
            // Re-serializes the reply's data object and maps it onto STS.
            final STS sts = JSON.parseObject(response.getData().toJSONString(), STS.class);

            // Updates both caches so a later init reads the same credentials this class now uses.
            ossBean = sts;
            BaseApplication.getInstance().ossBean = sts;

            expiration = WWUitls.string2Long(sts.getCredentials().getExpiration());
            // Replaces the global getter so uploads started after this point sign with the new
            // credentials.
            ossService.setGlobalDefaultStsTokenGetter(new StsTokenGetter() {
              @Override
              public OSSFederationToken getFederationToken() {
                return new OSSFederationToken(sts.getCredentials().getAccessKeyId(),
                    sts.getCredentials().getAccessKeySecret(),
                    sts.getCredentials().getSecurityToken(),
                    WWUitls.string2Long(sts.getCredentials().getExpiration()));
              }
            });

            // onSuccess gets the new expiry, the same value validateToken() now compares against.
            callback.onSuccess(expiration);
          } else {
            callback.onFail();
          }
        }
      });
    } else {
      callback.onSuccess(expiration);
    }
  }

  /**
   * 资源上传oss data
   * 
   * @param bucketName 阿里oss bucket名称
   * @param saveFileName 文件保存路径
   * @param dataToUpload 上传的字节流资源
   * @param contentType 上传资源的类型
   * @param callback 上传结果回调
   */
  public static void asyncUploadByData(Context context, final String bucketName,
      final String saveFileName, final byte[] dataToUpload, final String contentType,
      final SaveCallback callback) {
    // Uploads only once credentials are valid; if the refresh fails, the SaveCallback gets
    // onFailure with an empty key and a null exception and nothing is uploaded.
    validateToken(context, new GetTokenCallBack() {

      @Override
      public void onSuccess(long expiration) {
        asyncUpload(bucketName, saveFileName, dataToUpload, contentType, callback);
      }

      @Override
      public void onFail() {
        callback.onFailure("", null);
      }
    });
  }

  /**
   * 资源上传oss file
   * 
   * @param bucketName 阿里oss bucket名称
   * @param saveFileName 文件保存路径
   * @param filePath 上传文件的本地路径
   * @param contentType 上传资源的类型
   * @param callback 上传结果回调
   */
  public static void asyncUploadByPath(Context context, final String bucketName,
      final String saveFileName, final String filePath, final String contentType,
      final SaveCallback callback) {
    // Same token check as asyncUploadByData, but the upload reads from a local file path.
    validateToken(context, new GetTokenCallBack() {

      @Override
      public void onSuccess(long expiration) {
        asyncUpload(bucketName, saveFileName, filePath, contentType, callback);
      }

      @Override
      public void onFail() {
        callback.onFailure("", null);
      }
    });
  }

  /**
   * 资源上传oss data
   * 
   * @param bucketName 阿里oss bucket名称
   * @param fileName 上传资源保存路径
   * @param dataToUpload 上传的字节流资源
   * @param contentType 上传资源的类型
   * @param callback 上传结果回调
   */
  private static void asyncUpload(String bucketName, String fileName, byte[] dataToUpload,
      String contentType, SaveCallback callback) {
    // Hands the bytes and content type to the SDK object and returns at once; the result arrives
    // on callback.
    OSSBucket bucket = ossService.getOssBucket(bucketName);
    OSSData data = ossService.getOssData(bucket, fileName);
    data.setData(dataToUpload, contentType);
    data.uploadInBackground(callback);
  }

  /**
   * 资源上传oss file
   * 
   * @param bucketName 阿里oss bucket名称
   * @param fileName 上传资源保存路径
   * @param filePath 上传文件的本地路径
   * @param contentType 上传资源的类型
   * @param callback 上传结果回调
   */
  private static void asyncUpload(String bucketName, String fileName, String filePath,
      String contentType, SaveCallback callback) {
    OSSBucket bucket = ossService.getOssBucket(bucketName);
    OSSFile ossFile = ossService.getOssFile(bucket, fileName);

    // A missing local file is reported through the same callback, synchronously, with the object
    // key and no exception, so callers handle one failure path.
    try {
      ossFile.setUploadFilePath(filePath, contentType);
      ossFile.uploadInBackground(callback);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      callback.onFailure(fileName, null);
    }
  }

  /**
   * 任务完成-答题图片保存地址：tmp/[yyyy-MM-dd]/[uuid].jpg
   */
  public static String getAnswerImageFileName() {
    // The date folder comes from getNowDate("yyyy-MM-dd") and the name from getUUIDNameJpeg, so
    // uploads on the same day share a folder but get different names.
    return String.format("tmp/%1$s/%2$s", WWUitls.getNowDate("yyyy-MM-dd"), getUUIDNameJpeg());
  }

  /**
   * 用户信息-身份证图片：user/idimage/[uid]/[uuid].jpg
   */
  public static String getUserIdCardImageFileName(String uid) {
    return String.format("user/idimage/%1$s/%2$s", uid, getUUIDNameJpeg());
  }

  /**
   * 用户-头像：avatar/[uid].jpg
   */
  public static String getUserAvatarFileName(String uid) {
    // Unlike the other keys this has no random part: for uid 42 it is always avatar/42.jpg, so a
    // new avatar reuses the old object key.
    return String.format("avatar/%1$s.jpg", uid);
  }

  /**
   * 用户-房产证等图片：user/detail_image/0/[uuid].jpg
   */
  public static String getUserHouseImageFileName() {
    // The folder segment is the fixed number 0, not a user id, giving user/detail_image/0/
    // followed by 32 hex characters and .jpg.
    return String.format("user/detail_image/%1$s/%2$s", 0, getUUIDNameJpeg());
  }

  /**
   * 用户-任务凭证存放位置：user/task_proof/[uid]/[uuid].jpg
   */
  public static String getUserPingZhengImageFileName(String uid) {
    return String.format("user/task_proof/%1$s/%2$s", uid, getUUIDNameJpeg());
  }

  /**
   * 用户信息-分享：user/share/[uid]/[uuid].jpg
   */
  public static String getUserShareFileName(String uid) {
    return String.format("user/share/%1$s/%2$s", uid, getUUIDNameJpeg());
  }

  public static String getUUIDNameJpeg() {
    // A random UUID string has 36 characters including four hyphens; removing them leaves 32 hex
    // characters, so the name is 36 characters with .jpg.
    return String.format("%1$s.jpg", UUID.randomUUID().toString().replace("-", ""));
  }

  public static String getObjectUrl(String bucketName, String objectKey) {
    return TextUtils.isEmpty(objectKey) ? ""
        : String.format("http://%1$s.oss.aliyuncs.com/%2$s", bucketName, objectKey);
  }

  /**
   * Result of the token check: onSuccess carries the expiry in the same units as expiration, and
   * onFail means no usable credentials were obtained.
   */
  public interface GetTokenCallBack {
    void onFail();

    void onSuccess(long expiration);
  }
}
