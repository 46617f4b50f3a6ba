package com.syvatro.live.control.live.timu.soundevaluation;

import static com.syvatro.live.control.live.LiveRoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.syvatro.live.control.live.LiveRoomTestSupport;
import com.syvatro.live.domain.timu.OralVoiceDetailBean;
import com.xs.SingEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StandInServer;

/**
 * Spoken test in the room, after the engine scored an item: the submitter asks for two upload
 * names, uploads the result json and the recording, and commits the item's score, which the
 * stand-in then counts in the lesson's records. A result that matches no item of the question is
 * uploaded but its commit is skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class OralResultSubmitterTest {

    private StandInServer server;
    private final List<String> done = new ArrayList<>();

    private final OralResultSubmitter.OralResultListener listener = new OralResultSubmitter.OralResultListener() {
        @Override public void onFinished() { done.add("finished"); }
        @Override public void onSkipped() { done.add("skipped"); }
    };

    @Before
    public void setUp() {
        server = LiveRoomTestSupport.startLoggedIn();
    }

    /** An engine whose last recording is a short wav named for the key (the spoken tests share it). */
    public static SingEngine engineWithRecording(String key) throws Exception {
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record_" + key + ".wav");
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(new byte[]{'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E'});
        }
        SingEngine engine = SingEngine.newInstance(RuntimeEnvironment.getApplication());
        engine.setWavPath(wav.getAbsolutePath());
        return engine;
    }

    /** The engine's result for the item requestId, scored overall. */
    public static JSONObject result(String requestId, double overall) throws Exception {
        return new JSONObject()
                .put("result", new JSONObject().put("overall", overall))
                .put("params", new JSONObject().put("request", new JSONObject().put("request_id", requestId)));
    }

    private void submit(String requestId, float overall) throws Exception {
        OralVoiceDetailBean item = new OralVoiceDetailBean("", 5);
        item.setQuestion_id(501);
        item.setQuestion_item_id(5011);
        new OralResultSubmitter("s1", "k1", "l3", result(requestId, overall), requestId,
                false, engineWithRecording(requestId), Collections.singletonList(item), listener).handleResult();
        waitFor(() -> !done.isEmpty());
    }

    @Test
    public void scoredItemIsUploadedAndCommitted() throws Exception {
        submit("5011", 88);

        assertEquals("finished", done.get(0));
        StandInServer.Request commit = server.last("spoken/rex/student/submit");
        assertNotNull(commit);
        assertEquals(5011, commit.json().get("question_item_id").getAsLong());
        assertEquals(88f, commit.json().get("score").getAsFloat(), 0.01f);
        JsonObject kept = server.data().getAsJsonObject("timu_state").getAsJsonObject("s1/spoken/l3")
                .getAsJsonObject("items").getAsJsonObject("5011");
        assertEquals(88f, kept.get("score").getAsFloat(), 0.01f);
    }

    @Test
    public void recordingFoundInTheFolderIsUploadedAndCommitted() throws Exception {
        // The engine has recorded the next item since; the item's recording is still in its folder.
        engineWithRecording("5011");
        SingEngine engine = engineWithRecording("5012");
        OralVoiceDetailBean item = new OralVoiceDetailBean("", 5);
        item.setQuestion_id(501);
        item.setQuestion_item_id(5011);
        new OralResultSubmitter("s1", "k1", "l3", result("5011", 75), "5011",
                false, engine, Collections.singletonList(item), listener).handleResult();
        waitFor(() -> !done.isEmpty());

        assertEquals("finished", done.get(0));
        StandInServer.Request commit = server.last("spoken/rex/student/submit");
        assertNotNull(commit);
        assertEquals(5011, commit.json().get("question_item_id").getAsLong());
        assertEquals(75f, commit.json().get("score").getAsFloat(), 0.01f);
    }

    @Test
    public void resultOfUnknownItemIsSkipped() throws Exception {
        submit("9999", 70);

        assertEquals("skipped", done.get(0));
        assertEquals(null, server.last("spoken/rex/student/submit"));
    }
}
