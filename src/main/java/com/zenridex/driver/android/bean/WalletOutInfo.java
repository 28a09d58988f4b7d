/*
 * Carries one withdrawal row with the same keys the backend writes for each withdrawal (id,
 * status_name, amount, audit_remark, dt_create), all kept as strings. The getters and setters only
 * read and write the fields, so nothing is parsed or checked, and an amount stays text such as
 * "12.50".
 */
package com.zenridex.driver.android.bean;

public class WalletOutInfo {
    private String id;
    private String status_name;
    private String amount;
    private String audit_remark;
    private String dt_create;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAudit_remark() {
        return audit_remark;
    }

    public void setAudit_remark(String audit_remark) {
        this.audit_remark = audit_remark;
    }

    public String getDt_create() {
        return dt_create;
    }

    public void setDt_create(String dt_create) {
        this.dt_create = dt_create;
    }
}
