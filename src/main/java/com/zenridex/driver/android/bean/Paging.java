/*
 * Describes where a list reply's page sits: current and total_pages as ints, next as text.
 */
package com.zenridex.driver.android.bean;

/**
 * Paging of a list reply: next is the page value to request after this one.
 */
public class Paging {
    /**
     * current and total_pages default to 0 when the reply omits them, so a test such as current <
     * total_pages is then false.
     */
    private int current;
    private int total_pages;
    private String next;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
