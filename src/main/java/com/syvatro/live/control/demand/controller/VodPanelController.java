/*
 * Common contract for the overlay controllers: show or hide a panel, with or without animation,
 * and release it.
 */
package com.syvatro.live.control.demand.controller;

public interface VodPanelController {
    void release();

    /**
     * 是否展示面板视图
     */
    void showPanel(boolean animate);

    /**
     * 是否展示控制按钮
     */
    void hidePanel(boolean animate);
}
