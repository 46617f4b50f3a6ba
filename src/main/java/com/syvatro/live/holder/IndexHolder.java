package com.syvatro.live.holder;

public class IndexHolder  {
    /**
     * count is public and writable, so holders may be updated in place.
     */
    public int count;

    public IndexHolder(int count) {
        this.count = count;
    }
}
