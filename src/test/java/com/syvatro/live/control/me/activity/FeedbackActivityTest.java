/*
 * feedbackWithFirstType opens the category list with typeId -1, waits for the server's two
 * categories and takes child 0 of group 0 as the question type. It then opens FeedbackActivity,
 * taps the type field, checks that the category list was started for a result, and answers it with
 * that type under typeBean. The tests type a text, let the input debounce pass, press submit, and
 * check the server's stored feedbacks or that no feedback request was made.
 */
package com.syvatro.live.control.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.evdeto.wx.R;
import com.google.gson.JsonObject;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.domain.response.FeedbackCategroyResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/**
 * Feedback: a question type picked from the server's categories and the text are sent and
 * kept by the server; a too-short text is refused before sending.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AccountTestSupport.loggedIn();
    }

    /** Opens the feedback screen and hands it the first type of the first category, as the list screen does. */
    private FeedbackActivity feedbackWithFirstType() {
        FeedbackCategoryListAty list = AccountTestSupport.open(FeedbackCategoryListAty.class,
                AccountTestSupport.intent(FeedbackCategoryListAty.class).putExtra("typeId", -1));
        final ExpandableListView categories = list.findViewById(R.id.feedback_category_elv);
        // The categories load asynchronously, so the groups are read only after they arrive.
        AccountTestSupport.await(() -> categories.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(2, categories.getExpandableListAdapter().getGroupCount());
        FeedbackCategroyResp.CategoryListBean.QuestionTypeListBean type =
                (FeedbackCategroyResp.CategoryListBean.QuestionTypeListBean) categories.getExpandableListAdapter().getChild(0, 0);

        FeedbackActivity feedback = AccountTestSupport.open(FeedbackActivity.class);
        feedback.findViewById(R.id.fedback_question_type_content_tv).performClick();
        // The started activity is only recorded, not launched; its result is delivered by hand
        // with receiveResult.
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        assertEquals(FeedbackCategoryListAty.class.getName(), pick.getComponent().getClassName());
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("typeBean", type));
        return feedback;
    }

    @Test
    public void feedbackWithTypeAndTextIsKeptByTheServer() {
        FeedbackActivity feedback = feedbackWithFirstType();
        ((EditText) feedback.findViewById(R.id.feedback_content_et)).setText("直播时画面一直卡住");
        // Lets the input debounce elapse, so the activity has taken the text before submit is
        // pressed.
        AccountTestSupport.afterDebounce();
        feedback.findViewById(R.id.feedback_pic_submit_tv).performClick();
        // Polls the server's stored feedbacks until the submission arrives.
        AccountTestSupport.await(() -> server.data().getAsJsonObject("account").getAsJsonArray("feedbacks").size() > 0);

        JsonObject kept = server.data().getAsJsonObject("account").getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("直播时画面一直卡住", kept.get("feedback_content").getAsString());
        // question_type 1 is the id of the type picked above, and the student id is the logged-in
        // student's.
        assertEquals(1, kept.get("question_type").getAsInt());
        assertEquals("s1", kept.get("student_id").getAsString());
    }

    @Test
    public void tooShortTextIsRefusedBeforeSending() {
        FeedbackActivity feedback = feedbackWithFirstType();
        ((EditText) feedback.findViewById(R.id.feedback_content_et)).setText("卡");
        AccountTestSupport.afterDebounce();
        feedback.findViewById(R.id.feedback_pic_submit_tv).performClick();
        ShadowLooper.idleMainLooper();

        // A one-character text gets the minimum-length toast.
        assertEquals("问题描述不可少于5个字哦~", AccountTestSupport.latestToastText());
        // No request on the feedback endpoint was recorded.
        assertNull(server.last("api/v1.1/common/student/feedback"));
    }
}
