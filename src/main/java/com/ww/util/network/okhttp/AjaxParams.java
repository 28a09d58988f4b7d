/*
 * Collects one request's headers in the order they were added and merges JSON objects into a
 * single body, each method returning this so calls can be chained. The getters hand out the live
 * collections, so a reader sees later additions and can also change them.
 */
package com.ww.util.network.okhttp;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What one request carries: headers, and a JSON body for JSON requests. Form and file params are
 * the shapes OkHttpRequest reads for POST and GET; the APIs send JSON only, so those lists stay
 * empty.
 */
public class AjaxParams {

    /**
     * Adding a key again replaces its value but keeps the key's first position in the order.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final List<BaseParams> baseParams = new ArrayList<BaseParams>();
    private final List<FileParams> fileParams = new ArrayList<FileParams>();
    private final JSONObject jsonParams = new JSONObject();

    /** A null value is sent as an empty header. */
    public AjaxParams addHeader(String key, String value) {
        headers.put(key, value == null ? "" : value);
        return this;
    }

    public AjaxParams addJson(JSONObject json) {
        if (json != null) {
            // putAll merges into one object, so a later object's key overwrites an earlier one's.
            jsonParams.putAll(json);
        }
        return this;
    }

    public Map<String, String> getHeader() {
        return headers;
    }

    public List<BaseParams> getBaseParams() {
        return baseParams;
    }

    public List<FileParams> getFileParams() {
        return fileParams;
    }

    public JSONObject getJsonParams() {
        return jsonParams;
    }

    /**
     * A key and text value pair for a form or query parameter.
     */
    public static class BaseParams {
        private final String key;
        private final String value;

        public BaseParams(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String get_key() {
            return key;
        }

        public String get_value() {
            return value;
        }
    }

    /**
     * A file part with its key, file and media type; getFileName gives the file's name without its
     * directory.
     */
    public static class FileParams {
        private final String key;
        private final File file;
        private final MediaType mediaType;

        public FileParams(String key, File file, MediaType mediaType) {
            this.key = key;
            this.file = file;
            this.mediaType = mediaType;
        }

        public String get_key() {
            return key;
        }

        public String getFileName() {
            return file.getName();
        }

        public MediaType getMediaType() {
            return mediaType;
        }

        public File getFile() {
            return file;
        }
    }
}
