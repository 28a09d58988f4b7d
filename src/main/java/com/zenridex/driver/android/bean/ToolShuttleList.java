/*
 * Pairs a category count with a list of ToolShuttle entries. The count and the list are set
 * separately, so a caller should not assume the count equals the list size.
 */
package com.zenridex.driver.android.bean;

import java.util.List;

public class ToolShuttleList {
    private int category_count;
    private List<ToolShuttle> category_list;

    public int getCategory_count() {
        return category_count;
    }

    public void setCategory_count(int category_count) {
        this.category_count = category_count;
    }

    public List<ToolShuttle> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(List<ToolShuttle> category_list) {
        this.category_list = category_list;
    }

}
