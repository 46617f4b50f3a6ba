package com.syvatro.live.holder;

public class PagedItems {
    private int count;
    private int pageSize;
    private Object[] items;

    /**
     * All three values are stored as passed; the array is not copied.
     */
    public PagedItems(int count, int pageSize, Object[] items) {
        this.count = count;
        this.pageSize = pageSize;
        this.items = items;
    }
}
