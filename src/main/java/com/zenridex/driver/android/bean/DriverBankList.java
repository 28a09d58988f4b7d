/*
 * Wraps the driver's DriverBankInfo entries under the field name bank_accounts, with a plain
 * getter and setter.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

public class DriverBankList {

    private List<DriverBankInfo> bank_accounts;

    public List<DriverBankInfo> getBank_accounts() {
        return bank_accounts;
    }

    public void setBank_accounts(List<DriverBankInfo> bank_accounts) {
        this.bank_accounts = bank_accounts;
    }
}
