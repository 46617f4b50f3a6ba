package com.syvatro.live.control.live.widget;

import com.syvatro.live.control.live.ui.LiveViewAnimator;

import tv.danmaku.ijk.media.widget.MediaController;

/**
 * What the live-room widgets ask of the screen that hosts them.
 */
public interface LiveRoomWidgetHost {

    boolean isBarShowing();

    MediaController getLiveMediaController();

    LiveViewAnimator getLiveRoomAnimManager();
}
