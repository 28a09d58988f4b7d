/*
 * Holds one page of WalletOutInfo withdrawal entries with a Paging value and a withdraw count, in
 * the same shape as WalletInList. The count and the list are set separately and are never
 * cross-checked here.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

public class WalletOutList {
    private Paging paging;
    private int withdraw_count;
    private List<WalletOutInfo> withdraw_list;

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public int getWithdraw_count() {
        return withdraw_count;
    }

    public void setWithdraw_count(int withdraw_count) {
        this.withdraw_count = withdraw_count;
    }

    public List<WalletOutInfo> getWithdraw_list() {
        return withdraw_list;
    }

    public void setWithdraw_list(List<WalletOutInfo> withdraw_list) {
        this.withdraw_list = withdraw_list;
    }

}
