/*
 * Constants for the bucket name, an upload content type and the OSS host used by init.
 */
package com.ww.alioss;

public class OSSBucketConfig {
	public static final String BUCKET = "imestrans";

	public static final String CONTENT_TYPE_JPG = "image/*";

	public static final String OOS_URL = "oss-cn-hangzhou.aliyuncs.com";
}
