/*
 * Drives real calls through HttpManager against StandInServer and checks both the success path and
 * the relogin path of BaseSubscriber. Each call is wrapped with HttpManager.subscribeWith.
 * CoursesTestSupport.await then spins the main looper until the subscriber reports it has
 * finished, so the callbacks have run before the asserts. The two relogin tests share
 * failsAndPostsRelogin. It listens on RxBus for ValueHolder events and expects the failing code to
 * reach both onFailed and that bus.
 */
package com.syvatro.live.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.domain.response.CommonUrlResp;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.xhwx.comm.ValueHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.functions.Action1;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
    }

    @Test
    public void callReachesStandInAndReturnsDeclaredResponse() {
        final List<CommonUrlResp> got = new ArrayList<>();
        // getCommonUrl carries no token, so it works with the logged-out state startServer leaves.
        // The expected url is built from server.url(), so it follows whatever address the server
        // started on.
        BaseSubscriber<CommonUrlResp> subscriber = HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getCommonApi().getCommonUrl(),
                new BaseSubscriber<CommonUrlResp>() {
                    @Override
                    public void onSuccess(CommonUrlResp resp) {
                        got.add(resp);
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isToast) {
                    }
                });
        CoursesTestSupport.await(subscriber);

        assertNotNull(server.last("/goat/api/v1.0/common/url"));
        assertEquals(1, got.size());
        assertEquals("logo", got.get(0).getUrl_list().get(0).getName());
        assertEquals(server.url() + "files/images/logo.png", got.get(0).getUrl_list().get(0).getUrl());
    }

    /** Sends request; it must fail once with code, and code must be posted for the relogin watcher. */
    private static <T> void failsAndPostsRelogin(Observable<T> request, int code) {
        // The subscription is made before the request is sent, so a code posted while the call
        // fails is captured. The check uses contains, so other values on the bus do not affect it.
        final List<Integer> posted = new ArrayList<>();
        RxBus.getInstance().observe(ValueHolder.class).subscribe(new Action1<ValueHolder>() {
            @Override
            public void call(ValueHolder holder) {
                posted.add(holder.getValue());
            }
        });
        final List<Integer> failed = new ArrayList<>();
        CoursesTestSupport.await(HttpManager.subscribeWith(request, new BaseSubscriber<T>() {
            @Override
            public void onSuccess(T resp) {
            }

            @Override
            public void onFailed(int code, String msg, boolean isToast) {
                failed.add(code);
            }
        }));

        // onFailed must run once, with the same code that was posted, for example 401 or 40301.
        assertEquals(1, failed.size());
        assertEquals(code, (int) failed.get(0));
        assertTrue(posted.contains(code));
    }

    @Test
    public void expiredLoginReachesErrorPathAndPostsReloginEvent() {
        // startServer logs any user out, so getAuthCode goes out without a login and fails with
        // HTTP 401.
        failsAndPostsRelogin(HttpManager.getInstance().getMainService().getUserApi().getAuthCode(), 401);
    }

    @Test
    public void disabledAccountCodeInBodyPostsReloginEvent() {
        // Account 13800000002 logs in successfully, yet its report call answers with 40301 in the
        // body. This checks that a business code inside a normal response also reaches onFailed
        // and RxBus.
        String token = server.login("13800000002", "secret2").get("token").getAsString();
        failsAndPostsRelogin(HttpManager.getInstance().getMainService().getApi().getAllCurriculumReport(token), 40301);
    }
}
