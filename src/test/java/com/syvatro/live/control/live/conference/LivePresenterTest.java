/*
 * Drives LivePresenter against a StandInServer that starts logged in, with RecordingRoom standing
 * in for the live-room screen. Each test enters a lesson, waits for the view call that settles the
 * case, then checks the presenter's getters or the server's JSON data. That data tree works both
 * ways: tests edit it to set up a case (ending a lesson, replacing a token) and read it back to
 * check the effect (heartbeat counts, stored replies). Every check comes after a waitFor, because
 * the presenter's requests complete later.
 */
package com.syvatro.live.control.live.conference;

import static com.syvatro.live.control.live.LiveRoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.control.live.LiveRoomTestSupport;
import com.syvatro.live.control.live.widget.ClassRoomQuestionView;
import com.syvatro.live.domain.common.sysmsg.CRQuestionSysMsg;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.live.box.UnGotBoxEntity;
import com.syvatro.live.domain.live.exam.LiveExamStatusInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * Attending a live class and answering the teacher's quick question, through LivePresenter
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePresenterTest {

    private StandInServer server;
    /**
     * JUnit 4 builds a new test instance for each test method, so every test starts with an empty
     * call list and no question.
     */
    private final RecordingRoom room = new RecordingRoom();

    @Before
    public void setUp() {
        // Runs before each test; the server from startLoggedIn is the one whose data the tests
        // edit and read.
        server = LiveRoomTestSupport.startLoggedIn();
    }

    /** Enters the lesson's room through the presenter and waits until the room is told call. */
    private LivePresenter enter(String lessonId, String call) {
        LivePresenter presenter = new LivePresenter();
        presenter.init(room, lessonId);
        presenter.enterLiveRoom();
        // Entering answers later, so the helper blocks until the awaited call name is recorded
        // rather than asserting straight after enterLiveRoom.
        waitFor(() -> room.calls.contains(call));
        return presenter;
    }

    @Test
    public void enteringALiveLessonStartsPlayJoinsAndBeats() {
        // Lesson l1 is live in the server data, so entering ends in a successful join.
        LivePresenter presenter = enter("l1", "joinLiveRoomSuccess");

        assertTrue(room.calls.contains("startLive"));
        // The class id, chat room id and play URL all come from l1's entries in the server data.
        assertEquals("k1", presenter.getUrlPullInfo().getClass_id());
        assertEquals("room-l1", presenter.getLiveRoomInfo().getClass_info().getChat_room_id());
        assertEquals("rtmp://live.example/l1_hd", presenter.getCurrentPlayUrl());
        assertNotNull(presenter.getLiveroomToken());
        // The test itself never starts a beat here, so at least one counted heartbeat for s1 shows
        // that joining started them.
        waitFor(() -> heartbeats("s1") >= 1);
        // A joined live lesson needs no reload, while the not-yet-started lesson below does.
        assertFalse(presenter.needReload());
    }

    @Test
    public void aLessonNotStartedShowsTheTipsAndDoesNotPlay() {
        // Lesson l2 has not begun, so the presenter shows the tips instead of playing.
        LivePresenter presenter = enter("l2", "showTipsWhenLiveNotBegin");

        assertFalse(room.calls.contains("startLive"));
        assertTrue(presenter.needReload());
    }

    @Test
    public void aLessonThatHasEndedShowsTheEndScreen() {
        // Element 1 of the rooms array is taken to be l2's room; marking it ended before entering
        // turns the same lesson into the end-screen case.
        server.data().getAsJsonObject("live").getAsJsonArray("rooms").get(1).getAsJsonObject().addProperty("is_lesson_end", true);
        enter("l2", "showLiveEnd");

        assertFalse(room.calls.contains("showTipsWhenLiveNotBegin"));
        assertFalse(room.calls.contains("startLive"));
    }

    @Test
    public void aHeartbeatWithAReplacedTokenReportsTheKick() {
        LivePresenter presenter = enter("l1", "joinLiveRoomSuccess");

        // The same student joins from another device: the server hands out a new token.
        server.data().getAsJsonObject("live").getAsJsonObject("tokens").addProperty("s1", "other-device");
        // The beat sends the token the presenter already holds, which no longer matches the
        // server's "other-device" token; the server's 40020 reaches judgeIfKicked and is recorded
        // with its code.
        presenter.startHeartBeat();
        waitFor(() -> room.calls.contains("judgeIfKicked:40020"));
    }

    @Test
    public void theTeachersQuestionIsShownAndTheTappedOptionIsStored() {
        LivePresenter presenter = enter("l1", "joinLiveRoomSuccess");
        // The open question comes back through showClassroomQuestion, which stores the message in
        // room.question instead of recording a call, hence the wait on that field.
        presenter.fetchLiveStatus();
        waitFor(() -> room.question != null);
        assertEquals(1, room.question.getRoundNum());
        assertEquals(ClassRoomQuestionView.QuestionOption.QUSETION_TYPE_ABCD, room.question.getQuestionType());

        ClassRoomQuestionView view = new ClassRoomQuestionView(RuntimeEnvironment.getApplication(), null);
        view.showOptions(room.question.getRoundNum(), room.question.getQuestionType());
        // For the ABCD type the view holds four option children plus three others; the test clicks
        // child 4 and expects the stored answer 4.
        assertEquals(4 + 3, view.getChildCount());
        // The listener forwards the tapped option's round, type and value unchanged to
        // submitQuestionReply.
        view.setListener(option -> presenter.submitQuestionReply(option.getRoundNum(), option.getType(), option.getValue()));
        view.getChildAt(4).performClick();

        waitFor(() -> replies().size() == 1);
        JsonObject reply = replies().get(0);
        assertEquals("s1", reply.get("student_id").getAsString());
        // The student id comes from the login, the class id k1 from the pull info loaded on
        // entering.
        assertEquals(4, reply.get("answer").getAsInt());
        assertEquals("k1", reply.get("class_id").getAsString());
    }

    @Test
    public void answeringAClosedQuestionToastsTheFailure() {
        LivePresenter presenter = enter("l1", "joinLiveRoomSuccess");

        // Round 2 is not open on the server, so the reply is refused and the presenter shows a
        // toast.
        presenter.submitQuestionReply(2, ClassRoomQuestionView.QuestionOption.QUSETION_TYPE_YESNO, 1);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(replies().isEmpty());
        // The request was still sent: the server logged it but added nothing to the stored
        // replies.
        assertTrue(server.last("question/rex/reply") != null);
    }

    /**
     * Reads the per-student count under live.heartbeats; a missing map or student counts as 0, so
     * waitFor can poll before the first beat lands.
     */
    private int heartbeats(String studentId) {
        JsonObject live = server.data().getAsJsonObject("live");
        JsonElement beats = live.has("heartbeats") ? live.getAsJsonObject("heartbeats").get(studentId) : null;
        return beats == null ? 0 : beats.getAsInt();
    }

    /**
     * Returns a new list copied from live.replies on each call, empty when the server has stored
     * no reply yet.
     */
    private List<JsonObject> replies() {
        List<JsonObject> list = new ArrayList<>();
        JsonObject live = server.data().getAsJsonObject("live");
        if (live.has("replies")) {
            for (JsonElement e : live.getAsJsonArray("replies")) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The live-room screen as the presenter sees it; it records what it is told. */
    private static class RecordingRoom implements LiveRoomView {
        final List<String> calls = new ArrayList<>();
        CRQuestionSysMsg question;

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void dealUnGotBoxInfo(UnGotBoxEntity resp) { calls.add("dealUnGotBoxInfo"); }
        @Override public void isBaned(boolean isbaned) { calls.add("isBaned:" + isbaned); }
        @Override public void isChatRoomBaned(boolean isbaned) { calls.add("isChatRoomBaned:" + isbaned); }
        @Override public void startLive() { calls.add("startLive"); }
        @Override public void showTipsWhenLiveNotBegin() { calls.add("showTipsWhenLiveNotBegin"); }
        @Override public void showLiveEnd() { calls.add("showLiveEnd"); }
        @Override public void showNetError() { calls.add("showNetError"); }
        @Override public void joinLiveRoomSuccess() { calls.add("joinLiveRoomSuccess"); }
        @Override public void judgeIfKicked(int code) { calls.add("judgeIfKicked:" + code); }
        @Override public void showLoading() { calls.add("showLoading"); }
        @Override public void updateLiveStatus() { calls.add("updateLiveStatus"); }
        @Override public void resetfintion() { calls.add("resetfintion"); }
        @Override public void setKttFragmentData(CurriculumTimuBean bean) { calls.add("setKttFragmentData"); }
        @Override public void updateEnteringTestStatus(CurriculumTimuBean bean) { calls.add("updateEnteringTestStatus"); }
        @Override public void updateHomeWorkStatus(CurriculumTimuBean bean) { calls.add("updateHomeWorkStatus"); }
        @Override public void showClassroomQuestion(CRQuestionSysMsg msg) { question = msg; }
        @Override public void getMaxComboResult(boolean success, int count, boolean first) { calls.add("getMaxComboResult"); }
        @Override public void showKttFragment(boolean show) { calls.add("showKttFragment"); }
        @Override public void setKttType(int i) { calls.add("setKttType"); }
        @Override public void showKttSoundFragment(boolean show) { calls.add("showKttSoundFragment"); }
        @Override public void startExamStartTimer(LiveExamStatusInfo info) { calls.add("startExamStartTimer"); }
        @Override public void updateChatRoomMvp() { calls.add("updateChatRoomMvp"); }
        @Override public void updateViewsStatus() { calls.add("updateViewsStatus"); }
        @Override public void showPointTutorCustomMsg(String content, int numXpoint) { calls.add("showPointTutorCustomMsg"); }
        @Override public void keyPointUpload(boolean success) { calls.add("keyPointUpload:" + success); }
        /**
         * Subscriptions are neither recorded nor kept.
         */
        @Override public void addSubscriber(BaseSubscriber subscription) { }
    }
}
