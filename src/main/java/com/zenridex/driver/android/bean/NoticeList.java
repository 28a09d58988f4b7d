/*
 * One page of notices: notice_list has the entries, and paging says where the page sits and what
 * to request next.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

public class NoticeList {
    private Paging paging;
    private List<Notice> notice_list;

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public List<Notice> getNotice_list() {
        return notice_list;
    }

    public void setNotice_list(List<Notice> notice_list) {
        this.notice_list = notice_list;
    }
}
