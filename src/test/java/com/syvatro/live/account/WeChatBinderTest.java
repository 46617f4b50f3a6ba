/*
 * Checks that WeChatBinder binds a code posted back from WeChat to the logged-in account u1 on the
 * server, and that it leaves alone a union id another user already holds. setUp logs in and starts
 * a bind. Its callback records "ok" or "error <code>" into results. Each test then posts a
 * TextHolder carrying the code on RxBus. It waits until the callback has recorded something, then
 * reads the server's users table.
 */
package com.syvatro.live.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.holder.TextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * Bind WeChat to the logged-in account: the code WeChat hands back is bound on the server;
 * a WeChat account bound to someone else is not taken over without confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatBinderTest {

    private StandInServer server;
    /**
     * Filled only by the bind callback; the tests' waits end as soon as the first outcome is
     * recorded.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        server = AccountTestSupport.loggedIn();
        // The bind starts in setUp, before any test posts its code, so the binder is already
        // listening when the TextHolder arrives on RxBus.
        WeChatBinder.getInstance().startBind(true, new WeChatBinder.BindCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                results.add("error " + errCode);
            }
        });
    }

    @Test
    public void codeFromWeChatIsBoundToTheAccount() {
        RxBus.getInstance().post(new TextHolder("wx-5"));
        AccountTestSupport.await(() -> !results.isEmpty());

        assertEquals("ok", results.get(0));
        assertEquals("union-wx-5", server.find("users", "user_id", "u1").get("wx_union_id").getAsString());
    }

    @Test
    public void weChatBoundToAnotherAccountIsNotTakenOver() {
        // Giving u2 the union id that code wx-6 leads to turns the bind for u1 into a conflict.
        // The test checks only that no "ok" was recorded, not which error code came back.
        server.find("users", "user_id", "u2").addProperty("wx_union_id", "union-wx-6");
        RxBus.getInstance().post(new TextHolder("wx-6"));
        AccountTestSupport.await(() -> !results.isEmpty());

        assertFalse(results.contains("ok"));
        assertFalse(server.find("users", "user_id", "u1").has("wx_union_id"));
        assertTrue(server.find("users", "user_id", "u2").get("wx_union_id").getAsString().equals("union-wx-6"));
    }
}
