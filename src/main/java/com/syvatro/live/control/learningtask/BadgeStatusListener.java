/*
 * Callback for showing or hiding the badge at a given index.
 */
package com.syvatro.live.control.learningtask;

public interface BadgeStatusListener {
    void showBadgeStatus(int index, boolean show);
}
