package com.syvatro.live.holder;

public class IndexHolder  {
    /**
     * index is public and writable, so holders may be updated in place.
     */
    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
