/*
 * Bundles a count, a share type and an Object array of share arguments. All three are set in the
 * constructor, and none has an accessor.
 */
package com.syvatro.live.holder;

public class PagedItems {
    private int count;
    private int shareType;
    private Object[] shareArgs;

    public PagedItems(int count, int shareType, Object[] shareArgs) {
        this.count = count;
        this.shareType = shareType;
        this.shareArgs = shareArgs;
    }
}
