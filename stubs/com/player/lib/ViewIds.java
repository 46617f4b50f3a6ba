// Stand-in for the app's player module com.player.lib.ViewIds (not on Maven Central): the view ids of
// its player layout, here the app's own resources.
package com.player.lib;

import com.evdeto.wx.R;

public final class ViewIds {
    public static final int player_container = R.id.player_container;
    public static final int video_view = R.id.video_view;
    public static final int media_controller = R.id.media_controller;

    private ViewIds() {
    }
}
