package com.syvatro.live.control.timu.tiku.pager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvatro.live.domain.timu.OralVoiceDetailBean;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.prefs.LoginPrefs;
import com.xs.SingEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Spoken homework, after the engine scored an item: the score is reported first (status -1),
 * then the result json and the recording are uploaded and the item's score is committed; the
 * stand-in counts it in the lesson's spoken record.
 */
@RunWith(RobolectricTestRunner.class)
public class SpokenResultSubmitterTest {

    private StandInServer server;
    private Application app;
    private final List<Integer> statuses = new ArrayList<>();
    private final List<String> committed = new ArrayList<>();

    private final SpokenResultSubmitter.SubmitListener listener = new SpokenResultSubmitter.SubmitListener() {
        @Override public void onScoreResult(String requestId, int status, float overall, String parentRequestId) { statuses.add(status); }
        @Override public void onCommitted(String requestId) { committed.add(requestId); }
    };

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        ApiUrls.init(app);
        JsonObject user = server.login("13800000001", "secret1");
        LoginPrefs.setLoginUserInfo(app, new Gson().fromJson(user, WxUserInfo.class));
        AccountManager.offlineLogin(app);
    }

    private static void waitFor(Callable<Boolean> until) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!until.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void scoredItemIsUploadedAndCommitted() throws Exception {
        File wav = new File(app.getCacheDir(), "record_5021.wav");
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(new byte[]{'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E'});
        }
        SingEngine engine = SingEngine.newInstance(app);
        engine.setWavPath(wav.getAbsolutePath());
        OralVoiceDetailBean item = new OralVoiceDetailBean("", 5);
        item.setQuestion_id(502);
        item.setQuestion_item_id(5021);
        JSONObject result = new JSONObject()
                .put("result", new JSONObject().put("overall", 76.8))
                .put("params", new JSONObject().put("request", new JSONObject().put("request_id", "5021")));

        new SpokenResultSubmitter("l3", result, "5021", engine, Collections.singletonList(item), listener).submit();
        waitFor(() -> !committed.isEmpty() || statuses.contains(-2));

        assertEquals(Integer.valueOf(-1), statuses.get(0));
        assertEquals("5021", committed.get(0));
        JsonObject commit = server.last("after-class-spoken/submit").json();
        assertEquals(76, commit.get("score").getAsInt());
        assertEquals("l3", commit.get("lesson_id").getAsString());
        JsonObject record = server.data().getAsJsonObject("timu_state").getAsJsonObject("s1/spoken/l3")
                .getAsJsonObject("items").getAsJsonObject("5021");
        assertEquals(76, record.get("score").getAsInt());
    }
}
