/*
 * Tests the period exam screen reached outside the live room, started for course c1, lesson l2 and
 * exam e1. One test checks that the not-started view shows the exam time in minutes. One recreates
 * the screen and counts LiveExamFragment instances, so a rebuild must not add a second. One taps
 * start, waits for three loaded questions, answers them through the fragment, submits, and checks
 * both the submitted body and that the server marked all three right.
 */
package com.syvatro.live.control.timu;

import static com.syvatro.live.control.live.LiveRoomTestSupport.fragment;
import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdeto.wx.R;
import com.google.gson.JsonObject;
import com.syvatro.live.control.live.timu.exam.LiveExamFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import server.StandInServer;

/**
 * Period exam outside the room: the exam screen shows the open exam, the student starts it, the
 * questions load, and the submitted paper is marked by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamineActvitiyTest {

    @Test
    public void theExamShowsItsTimeInMinutes() {
        TimuTestSupport.loggedIn();
        ExamineActvitiy activity = TimuTestSupport.open(ExamineActvitiy.class, host -> ExamineActvitiy.start(host, "c1", "l2", "e1"));
        TextView time = activity.findViewById(R.id.not_start_exam_time_textview);
        // The time text is filled from the server's reply, so wait until it is non-empty.
        waitFor(() -> time.getText().length() > 0);
        // e1 lasts 1800 s.
        assertEquals("考试时间: 30分钟", time.getText().toString());
    }

    @Test
    public void recreatedScreenKeepsOneExam() {
        TimuTestSupport.loggedIn();
        // The job is started by hand so its intent can feed a controller that is kept for
        // recreate().
        ExamineActvitiy.start(TimuTestSupport.host(), "c1", "l2", "e1");
        ActivityController<ExamineActvitiy> screen = Robolectric.buildActivity(ExamineActvitiy.class,
                TimuTestSupport.started(ExamineActvitiy.class)).setup().visible();
        // After recreation a fragment restored by the system plus one added again in onCreate
        // would count two.
        screen.recreate();
        int exams = 0;
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            // Only LiveExamFragment instances are counted, so other fragments on the screen do not
            // affect the total.
            exams += f instanceof LiveExamFragment ? 1 : 0;
        }
        assertEquals(1, exams);
    }

    @Test
    public void examIsStartedAnsweredAndSubmitted() {
        StandInServer server = TimuTestSupport.loggedIn();
        ExamineActvitiy activity = TimuTestSupport.open(ExamineActvitiy.class, host -> ExamineActvitiy.start(host, "c1", "l2", "e1"));
        // The start button is shown once the exam info has loaded.
        waitFor(() -> activity.findViewById(R.id.not_start_to_start_textview).isShown());

        activity.findViewById(R.id.not_start_to_start_textview).performClick();
        // fragment() can throw before the fragment exists; waitFor treats that as not yet, so the
        // loop keeps running until three answers are loaded.
        waitFor(() -> fragment(activity, LiveExamFragment.class).getAllTikuAnswers().size() == 3
                && fragment(activity, LiveExamFragment.class).isDataLoaded());
        assertNotNull(server.last("period-exam/detail-answer"));

        LiveExamFragment exam = fragment(activity, LiveExamFragment.class);
        String[] answers = {"A", "A", "B"};
        for (int i = 0; i < answers.length; i++) {
            // A fresh list for each question, so the entries do not share one list.
            ArrayList<String> answer = new ArrayList<>(Arrays.asList(answers[i]));
            // The answer goes both onto the question's entry and into the fragment's record at the
            // same index, so the two agree when submitAnswers runs.
            exam.getTikuAnswer(i).setAnswers(answer);
            exam.setTikuAnswers(i, answer);
        }
        exam.submitAnswers();
        // The server keeps one marked entry per answer it receives, so three entries mean marking
        // has finished.
        waitFor(() -> server.list("answers").size() == 3);
        JsonObject titles = server.last("period-exam/submit").json().getAsJsonObject("titles");
        // The third answer, B, is keyed under title id 1003 in the submit body's titles.
        assertEquals("B", titles.getAsJsonArray("1003").get(0).getAsString());
        // All three answers given here, A, A and B, must be marked right by the server.
        assertEquals(3, TimuTestSupport.markedRight(server));
    }
}
