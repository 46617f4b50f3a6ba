/*
 * Carries a package-private boolean set at construction and read through getFlag.
 */
package com.syvatro.live.holder;

public class FlagWrapper {
    boolean flag;

    public FlagWrapper(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
