/*
 * Carries one public boolean, set at construction and writable afterwards.
 */
package com.syvatro.live.holder;

public class FlagHolder {
    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
