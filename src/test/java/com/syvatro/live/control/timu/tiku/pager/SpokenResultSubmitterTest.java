package com.syvatro.live.control.timu.tiku.pager;

import static com.syvatro.live.control.live.timu.soundevaluation.OralResultSubmitterTest.engineWithRecording;
import static com.syvatro.live.control.live.timu.soundevaluation.OralResultSubmitterTest.result;
import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.syvatro.live.control.timu.TimuTestSupport;
import com.syvatro.live.domain.timu.OralVoiceDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StandInServer;

/**
 * Spoken homework, after the engine scored an item: the score is reported first (status -1),
 * then the result json and the recording are uploaded and the item's score is committed; the
 * stand-in counts it in the lesson's spoken record.
 */
@RunWith(RobolectricTestRunner.class)
public class SpokenResultSubmitterTest {

    /**
     * Statuses in arrival order; the first must be -1, the score report that comes before any
     * upload.
     */
    private final List<Integer> statuses = new ArrayList<>();
    /**
     * Request ids passed to onCommitted; a non-empty list ends the wait in each test.
     */
    private final List<String> committed = new ArrayList<>();

    private final SpokenResultSubmitter.SubmitListener listener = new SpokenResultSubmitter.SubmitListener() {
        @Override public void onScoreResult(String requestId, int status, float overall, String parentRequestId) { statuses.add(status); }
        @Override public void onCommitted(String requestId) { committed.add(requestId); }
    };

    @Test
    public void scoredItemIsUploadedAndCommitted() throws Exception {
        StandInServer server = TimuTestSupport.loggedIn();

        new SpokenResultSubmitter("l3", result("5021", 76.8), "5021", engineWithRecording("5021"),
                Collections.singletonList(item5021()), listener).submit();
        // Status -2 also ends the wait, so a run that reports it stops here and fails on the
        // assertions below instead of waiting on.
        waitFor(() -> !committed.isEmpty() || statuses.contains(-2));

        assertEquals(Integer.valueOf(-1), statuses.get(0));
        assertEquals("5021", committed.get(0));
        JsonObject commit = server.last("after-class-spoken/submit").json();
        // The engine scored 76.8, and the commit carries 76.
        assertEquals(76, commit.get("score").getAsInt());
        assertEquals("l3", commit.get("lesson_id").getAsString());
        JsonObject record = server.data().getAsJsonObject("timu_state").getAsJsonObject("s1/spoken/l3")
                .getAsJsonObject("items").getAsJsonObject("5021");
        assertEquals(76, record.get("score").getAsInt());
    }

    @Test
    public void earlierItemsRecordingIsFoundInTheRecordingFolder() throws Exception {
        StandInServer server = TimuTestSupport.loggedIn();
        // This first call leaves a recording for 5021. The second engine last recorded 5022, so
        // the submitter has to find 5021's file by its id and not take the latest one.
        engineWithRecording("5021");
        // The engine has since recorded the next item, so its last recording is not 5021's.
        new SpokenResultSubmitter("l3", result("5021", 76.8), "5021", engineWithRecording("5022"),
                Collections.singletonList(item5021()), listener).submit();
        waitFor(() -> !committed.isEmpty() || statuses.contains(-2));

        assertEquals(Collections.singletonList("5021"), committed);
        assertEquals(76, server.last("after-class-spoken/submit").json().get("score").getAsInt());
    }

    /** Item 5021 of question 502, with no recording URL yet. */
    private static OralVoiceDetailBean item5021() {
        // Empty recording URL, so the submitter must upload the recording itself before
        // committing.
        OralVoiceDetailBean item = new OralVoiceDetailBean("", 5);
        item.setQuestion_id(502);
        item.setQuestion_item_id(5021);
        return item;
    }
}
