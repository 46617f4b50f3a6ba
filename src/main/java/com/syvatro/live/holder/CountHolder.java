/*
 * Exposes a private int count, read-only, through getCount.
 */
package com.syvatro.live.holder;

public class CountHolder {
    private int count;

    public int getCount() {
        return count;
    }
}
