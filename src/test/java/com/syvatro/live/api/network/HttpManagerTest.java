package com.syvatro.live.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvatro.live.domain.response.AuthCodeResp;
import com.syvatro.live.domain.response.CommonUrlResp;
import com.syvatro.live.domain.response.CurriculumReportResp;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.xhwx.comm.ValueHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rx.functions.Action1;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        ApiUrls.init(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the subscriber has its answer (10 s at most). */
    private static void await(BaseSubscriber<?> subscriber) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!subscriber.isHasFinished() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void callReachesStandInAndReturnsDeclaredResponse() throws Exception {
        final List<CommonUrlResp> got = new ArrayList<>();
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
        await(subscriber);

        assertNotNull(server.last("/goat/api/v1.0/common/url"));
        assertEquals(1, got.size());
        assertEquals("logo", got.get(0).getUrl_list().get(0).getName());
        assertEquals(server.url() + "files/images/logo.png", got.get(0).getUrl_list().get(0).getUrl());
    }

    @Test
    public void expiredLoginReachesErrorPathAndPostsReloginEvent() throws Exception {
        final List<Integer> posted = new ArrayList<>();
        RxBus.getInstance().observe(ValueHolder.class).subscribe(new Action1<ValueHolder>() {
            @Override
            public void call(ValueHolder holder) {
                posted.add(holder.getValue());
            }
        });
        final List<Integer> failed = new ArrayList<>();
        BaseSubscriber<AuthCodeResp> subscriber = HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getUserApi().getAuthCode(),
                new BaseSubscriber<AuthCodeResp>() {
                    @Override
                    public void onSuccess(AuthCodeResp resp) {
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isToast) {
                        failed.add(code);
                    }
                });
        await(subscriber);

        assertEquals(1, failed.size());
        assertEquals(401, (int) failed.get(0));
        assertTrue(posted.contains(401));
    }

    @Test
    public void disabledAccountCodeInBodyPostsReloginEvent() throws Exception {
        final List<Integer> posted = new ArrayList<>();
        RxBus.getInstance().observe(ValueHolder.class).subscribe(new Action1<ValueHolder>() {
            @Override
            public void call(ValueHolder holder) {
                posted.add(holder.getValue());
            }
        });
        String token = server.login("13800000002", "secret2").get("token").getAsString();
        final List<Integer> failed = new ArrayList<>();
        BaseSubscriber<CurriculumReportResp> subscriber = HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getApi().getAllCurriculumReport(token),
                new BaseSubscriber<CurriculumReportResp>() {
                    @Override
                    public void onSuccess(CurriculumReportResp resp) {
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isToast) {
                        failed.add(code);
                    }
                });
        await(subscriber);

        assertEquals(1, failed.size());
        assertEquals(40301, (int) failed.get(0));
        assertTrue(posted.contains(40301));
    }
}
