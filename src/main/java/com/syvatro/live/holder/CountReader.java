/*
 * Exposes a private int count, read-only, through its getCount method.
 */
package com.syvatro.live.holder;

public class CountReader {
    private int count;

    public int getCount() {
        return count;
    }
}
