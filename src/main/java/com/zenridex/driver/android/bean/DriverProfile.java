/*
 * Carries the driver's profile: id, name, mobile, avatar, a count of new notices and the driver's
 * bank accounts.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

public class DriverProfile {
    private String id;
    private String name;
    private String mobile;
    private String avatar;
    /**
     * The count is a String, so showing it as a badge or comparing it to zero needs a null check
     * and parsing first.
     */
    private String new_notice_count;
    /**
     * Null when the reply has no bank_accounts; each element has its own id, bank and number.
     */
    private List<DriverBankInfo> bank_accounts;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNew_notice_count() {
        return new_notice_count;
    }

    public void setNew_notice_count(String new_notice_count) {
        this.new_notice_count = new_notice_count;
    }

    public List<DriverBankInfo> getBank_accounts() {
        return bank_accounts;
    }

    public void setBank_accounts(List<DriverBankInfo> bank_accounts) {
        this.bank_accounts = bank_accounts;
    }
}
