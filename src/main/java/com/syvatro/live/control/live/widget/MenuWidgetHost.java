package com.syvatro.live.control.live.widget;

/**
 * Host of the top bar buttons.
 */
public interface MenuWidgetHost {

    void performQuit();

    void changeDefinition();

    void showBoxAward();

    void showProjection();

    void showSetting();

    void showXPointRank();

    void showComboRank();
}
