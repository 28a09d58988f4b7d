/*
 * Holds one wallet income entry as three strings: an amount, a text form of it and a time. All
 * three are kept exactly as set.
 */
package com.zenridex.driver.android.bean;

public class WalletInInfo {
    /**
     * pay_price and pay_price_text are independent, so updating one does not update the other.
     */
    private String pay_price;
    private String pay_price_text;
    private String pay_time;

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getPay_price_text() {
        return pay_price_text;
    }

    public void setPay_price_text(String pay_price_text) {
        this.pay_price_text = pay_price_text;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

}
