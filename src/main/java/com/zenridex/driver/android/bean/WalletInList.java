/*
 * Holds one page of WalletInInfo entries with a Paging value and a log count. The count is stored
 * as given and is not checked against log_list.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

public class WalletInList {
    private Paging paging;
    /**
     * Reads 0 until set, while an unset log_list reads null.
     */
    private int log_count;
    private List<WalletInInfo> log_list;

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public int getLog_count() {
        return log_count;
    }

    public void setLog_count(int log_count) {
        this.log_count = log_count;
    }

    public List<WalletInInfo> getLog_list() {
        return log_list;
    }

    public void setLog_list(List<WalletInInfo> log_list) {
        this.log_list = log_list;
    }

}
