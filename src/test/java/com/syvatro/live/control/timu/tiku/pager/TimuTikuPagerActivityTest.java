package com.syvatro.live.control.timu.tiku.pager;

import static com.syvatro.live.control.timu.TimuTestSupport.started;
import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evdeto.wx.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvatro.live.control.timu.TimuTestSupport;
import com.syvatro.live.control.timu.tiku.pager.doing.TimuAnswerEntity;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import server.StandInServer;

/**
 * Homework from the question bank: the pager loads the lesson's questions, the student answers
 * and submits from the answer sheet, the stand-in marks the answers against its keys and the
 * result screen opens. A written question is answered with a photo, uploaded through OssUploader.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuTikuPagerActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = TimuTestSupport.loggedIn();
    }

    private TimuTikuPagerActivity openHomework() {
        return TimuTestSupport.open(TimuTikuPagerActivity.class, host -> TimuTikuPagerActivity.start(host, 5, "", "l1", 0, false, false));
    }

    @Test
    public void answeredHomeworkIsSubmittedMarkedAndShowsResult() {
        TimuTikuPagerActivity activity = openHomework();
        waitFor(() -> activity.getTimuAnswerList().size() == 2);
        activity.getTimuAnswerEntity(0).setAnswers(new ArrayList<>(Arrays.asList("A")));
        activity.getTimuAnswerEntity(1).setAnswers(new ArrayList<>(Arrays.asList("B")));

        activity.findViewById(R.id.title_answer_sheet_layout).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_textview).performClick();
        waitFor(() -> activity.isFinishing());

        StandInServer.Request submit = server.last("after-class-exercise/submit");
        assertNotNull(submit);
        assertEquals("l1", submit.json().get("lesson_id").getAsString());
        Intent result = started(TimuTikuAnswerResultActivity.class);
        assertEquals(5, result.getIntExtra("pageType", 0));
        // q1 (A) is right, q2 (B) is wrong and now stands in the wrong-question book.
        boolean inBook = false;
        for (JsonElement w : server.data().getAsJsonObject("timu").getAsJsonArray("wrong_questions")) {
            JsonObject o = w.getAsJsonObject();
            inBook |= o.get("title_id").getAsString().equals("1002") && !o.get("is_understand").getAsBoolean();
        }
        assertTrue(inBook);
    }

    @Test
    public void photoAnswerIsUploadedAndSubmittedUnmarked() throws Exception {
        TimuTikuPagerActivity activity = TimuTestSupport.open(TimuTikuPagerActivity.class, host -> TimuTikuPagerActivity.start(host, 4, "", "l2", 1, false, false));
        waitFor(() -> activity.getTimuAnswerList().size() == 2);
        activity.getTimuAnswerEntity(0).setAnswers(new ArrayList<>(Arrays.asList("B")));
        // The written question (page 1) gets its photo as the picker hands it back: result 1007
        // with the file's path and the page.
        File photo = new File(activity.getCacheDir(), "working.png");
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", photo);
        long original = photo.length();
        activity.onActivityResult(1007, Activity.RESULT_OK, new Intent().putExtra("filepath", photo.getAbsolutePath()).putExtra("extraInfo", "1"));
        TimuAnswerEntity written = activity.getTimuAnswerEntity(1);
        waitFor(() -> written.getAnswers().get(0).startsWith(server.url() + "oss/files/"));

        // The compressed copy was put to OSS and its URL replaced the path in the answer.
        assertEquals(TimuAnswerEntity.AnswerStatus.SUCCESS, written.getStatuses().get(0));
        String url = written.getAnswers().get(0);
        String key = url.substring(url.lastIndexOf('/') + 1);
        assertNotNull(server.last("/oss/" + key));
        assertNotEquals(original, server.data().getAsJsonObject("timu_state").getAsJsonObject("file-" + key).get("size").getAsLong());
        activity.findViewById(R.id.title_answer_sheet_layout).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_textview).performClick();
        waitFor(() -> activity.isFinishing());

        assertEquals(url, server.last("lesson/preview/submit").json().getAsJsonObject("titles").getAsJsonArray("1004").get(0).getAsString());
        // The stand-in keeps the photo's URL unmarked (for the teacher); only q3 was marked.
        assertEquals(url, server.data().getAsJsonObject("timu_state").getAsJsonObject("s1/before/l2").getAsJsonObject("answers").get("1004").getAsString());
        assertEquals(1, TimuTestSupport.markedRight(server));
    }

    @Test
    public void submittedHomeworkOpensItsResultInstead() {
        TimuTestSupport.handedIn(server, "after/l1", "1001", "A", "1002", "A");
        TimuTikuPagerActivity activity = openHomework();
        waitFor(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        started(TimuTikuAnswerResultActivity.class);
    }
}
