/*
 * Keeps one of the driver's bank accounts as three strings: an id, the bank and the account
 * number, each null until set.
 */
package com.zenridex.driver.android.bean;

public class DriverBankInfo {
    private String id;
    private String bank;
    private String number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
