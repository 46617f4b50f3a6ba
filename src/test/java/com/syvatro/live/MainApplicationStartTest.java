/*
 * Checks two things the application does by itself at start-up. It fills CommonUrlManager and
 * SensitiveWordManager from the server's replies. It turns connectivity broadcasts into RxBus
 * events. Nothing here starts those loads or registers a receiver; the test application's own
 * onCreate has already done so.
 */
package com.syvatro.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.syvatro.live.account.CommonUrlManager;
import com.syvatro.live.account.SensitiveWordManager;
import com.syvatro.live.account.StartupTasksTest;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.holder.StateMarker;
import com.syvatro.live.holder.TimerMarker;
import com.syvatro.xhwx.comm.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationStartTest {

    @Test
    public void appStartLoadsCommonUrlsAndWordLists() throws Exception {
        final SensitiveWordManager words = SensitiveWordManager.getInstance();
        // Polls the main looper for up to 6 s until the logo URL is set and the chat list contains
        // "cheat".
        StartupTasksTest.waitFor(() -> !android.text.TextUtils.isEmpty(CommonUrlManager.getInstance().getUrl("logo"))
                && words.containsSensitiveWord("cheat", "chat"));
        // The expected URL is the server's base URL plus files/images/logo.png, which shows the
        // value came from that server's reply.
        assertEquals(StandInServer.start().url() + "files/images/logo.png", CommonUrlManager.getInstance().getUrl("logo"));
    }

    @Test
    public void networkChangesAreAnnounced() {
        final List<Object> events = new ArrayList<>();
        // Subscribing to Object.class sees every post, so the filter keeps only the two marker
        // types and other start-up events do not change the count.
        RxBus.getInstance().observe(Object.class).subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event instanceof StateMarker || event instanceof TimerMarker) {
                    events.add(event);
                }
            }
        });
        Context app = BaseApplication.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first broadcast reports Wi-Fi as both connected and the active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // Idling the main looper delivers the broadcast to whatever receiver the application
        // registered.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The second broadcast reports Wi-Fi disconnected while mobile data is the active network.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // One event per broadcast: a StateMarker for the Wi-Fi connect, then a TimerMarker for the
        // switch to mobile.
        assertEquals(2, events.size());
        assertTrue(events.get(0) instanceof StateMarker);
        assertTrue(events.get(1) instanceof TimerMarker);
    }
}
