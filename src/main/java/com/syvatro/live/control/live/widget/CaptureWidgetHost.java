package com.syvatro.live.control.live.widget;

/**
 * Host of the key-point and screenshot buttons.
 */
public interface CaptureWidgetHost extends LiveRoomWidgetHost {

    void takeKeyPoint();

    void takeScreenShot();
}
