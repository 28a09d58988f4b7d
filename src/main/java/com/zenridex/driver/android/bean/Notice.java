/*
 * Represents one notice as strings: id, title, content, read flag, creation time and a detail
 * link.
 */
package com.zenridex.driver.android.bean;

public class Notice {
    private String id;
    private String title;
    private String content;
    /**
     * is_read is text rather than a boolean, so checks compare string values and must handle null.
     */
    private String is_read;
    /**
     * dt_create is stored unparsed. Sorting by it as text matches time order only if the reply's
     * format sorts that way.
     */
    private String dt_create;
    private String detail_link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getDt_create() {
        return dt_create;
    }

    public void setDt_create(String dt_create) {
        this.dt_create = dt_create;
    }

    public String getDetail_link() {
        return detail_link;
    }

    public void setDetail_link(String detail_link) {
        this.detail_link = detail_link;
    }
}
