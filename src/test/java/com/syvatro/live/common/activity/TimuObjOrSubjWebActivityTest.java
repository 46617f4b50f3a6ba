/*
 * Opens TimuObjOrSubjWebActivity for lesson l1 with an entity whose objective exercise is still to
 * do, and checks two steps in order. First, the web view's url gets an auth code appended. Second,
 * confirming the objective-exercise prompt starts TimuTikuPagerActivity with page type 5 for the
 * same lesson.
 */
package com.syvatro.live.common.activity;

import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.common.widget.ProgressWebView;
import com.syvatro.live.control.timu.TimuTestSupport;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.syvatro.live.domain.timu.TimuSubjectiveEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Pattern;

import server.StandInServer;

/**
 * A subjective exercise's web page: it opens with the stand-in's auth code, and when the lesson's
 * objective exercise is still to do, its prompt leads there (page type 5).
 */
@RunWith(RobolectricTestRunner.class)
public class TimuObjOrSubjWebActivityTest {

    @Test
    public void opensWithTheAuthCodeAndLeadsToTheObjectiveExercise() {
        StandInServer server = TimuTestSupport.loggedIn();
        TimuSubjectiveEntity entity = new TimuSubjectiveEntity();
        entity.setExerciseTodo(true);
        String url = server.url() + "m/subjective/l1";
        TimuObjOrSubjWebActivity activity = TimuTestSupport.open(TimuObjOrSubjWebActivity.class,
                host -> TimuObjOrSubjWebActivity.start(host, url, "主观题", entity, "l1"));
        ProgressWebView web = activity.findViewById(R.id.base_webview);
        // The auth code arrives asynchronously, so the url is polled until authCode= appears
        // before it is matched.
        waitFor(() -> web.getWebView().getUrl().contains("authCode="));
        // Pattern.quote keeps the url's dots and slashes literal. The code must be exactly 36
        // characters drawn from lowercase hex digits and dashes, the length of a textual UUID.
        assertTrue(web.getWebView().getUrl(), web.getWebView().getUrl().matches(Pattern.quote(url + "?authCode=") + "[0-9a-f-]{36}"));

        // The dialog button is found by the text of objective_to_finish_tip; setExerciseTodo(true)
        // above is what makes the page lead to the exercise.
        AccountTestSupport.tapInDialog(activity.getString(R.string.objective_to_finish_tip));
        Intent exercise = TimuTestSupport.started(TimuTikuPagerActivity.class);
        assertEquals(5, exercise.getIntExtra("pageType", 0));
        assertEquals("l1", exercise.getStringExtra("lessonId"));
    }
}
