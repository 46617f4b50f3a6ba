/*
 * Enters lesson l1's room with IM, builds a GameInClassFragment whose "url" argument points at the
 * server's game/l1 path, and shows it through FragmentSwitcher in the fragment_game container.
 * After idling, it checks that the fragment is visible and that the WebView inside GameWebView
 * last loaded exactly that URL.
 */
package com.syvatro.live.control.live.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;

import com.evdeto.wx.R;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.LiveRoomTestSupport;
import com.syvatro.live.control.live.ui.FragmentSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The in-class game panel opens over the room and loads its game page. */
@RunWith(RobolectricTestRunner.class)
public class GameInClassFragmentTest {

    @Test
    public void theGamePanelOpensOverTheRoomAndLoadsTheGame() {
        StandInServer server = LiveRoomTestSupport.startWithIm();
        LiveActivity activity = LiveRoomTestSupport.enterRoom(server, "l1");
        String url = server.url() + "game/l1";
        GameInClassFragment game = new GameInClassFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        game.setArguments(args);
        game.setContainerId(R.id.fragment_game);

        new FragmentSwitcher(activity).showFragment(game, false);
        // Runs the pending fragment transaction and the page load so the visibility and URL checks
        // see their results.
        LiveRoomTestSupport.idle();

        assertTrue(game.isVisible());
        GameWebView web = game.getView().findViewById(R.id.web_view);
        // The WebView is cast so Robolectric's shadow can report the last URL handed to it.
        assertEquals(url, shadowOf((WebView) web.getView()).getLastLoadedUrl());
    }
}
