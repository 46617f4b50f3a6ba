// Stand-in for the app's player module com.player.lib.Layouts (not on Maven Central): the module's
// layout ids, here the app's own resources.
package com.player.lib;

import com.evdeto.wx.R;

public final class Layouts {
    public static final int fragment_player = R.layout.fragment_player;

    private Layouts() {
    }
}
