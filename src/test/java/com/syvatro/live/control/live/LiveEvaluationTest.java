/*
 * Enters l1's room, sends the teacher's type-23 IM message to open the rating, and waits for the
 * rating template request before each test. One test taps a preset, picks a level for every
 * dimension, adds text, submits, and reads the stored evaluation. Another submits with no star and
 * must send nothing. Two tests close the rating after a type-11 message and check the settlement
 * panel. One checks rank and box points; the other checks game points, with the settlement reply
 * swapped through server.on and restored in finally by registering LiveArea again.
 */
package com.syvatro.live.control.live;

import static com.syvatro.live.control.live.LiveRoomTestSupport.idle;
import static com.syvatro.live.control.live.LiveRoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LiveArea;
import server.StandInServer;

/** Rating the lesson: the teacher opens the rating over IM, the student rates and submits. */
@RunWith(RobolectricTestRunner.class)
public class LiveEvaluationTest {

    /**
     * Kept to read requests and stored evaluations, and to swap one handler.
     */
    private StandInServer server;
    private LiveActivity activity;

    @Before
    public void setUp() {
        server = LiveRoomTestSupport.startWithIm();
        activity = LiveRoomTestSupport.enterRoom(server, "l1");
        LiveRoomTestSupport.sendSys("teacher1", 23, "{\"lesson_id\":\"l1\",\"template_url\":\"\"}");
        // Waits for the template fetch, then idles so the rating panel is built before any taps.
        waitFor(() -> server.last("lesson/evaluation/template") != null);
        idle();
    }

    @Test
    public void aRatingWithEveryDimensionIsStored() {
        // The preset tapped here must give a stored star value of 10.
        activity.findViewById(R.id.evaluate_super_praise_layout).performClick();
        RecyclerView dimensions = activity.findViewById(R.id.after_class_evaluate_recycler_view);
        // Forces a 1280 by 720 layout on the whole window so the RecyclerViews create their child
        // rows before any lookup.
        layout(activity.getWindow().getDecorView());
        // The template holds two dimensions; the loop visits the laid-out children, which are
        // expected to be these two.
        assertEquals(2, dimensions.getAdapter().getItemCount());
        for (int i = 0; i < dimensions.getChildCount(); i++) {
            RecyclerView levels = dimensions.getChildAt(i).findViewById(R.id.item_after_class_evaluate_recycler_view);
            // Lays out again after finding each nested list, so its level rows exist before
            // getChildAt(3).
            layout(activity.getWindow().getDecorView());
            // Picks the fourth level in every dimension; for the first dimension this is stored as
            // "Very good".
            levels.getChildAt(3).performClick();
        }
        ((TextView) activity.findViewById(R.id.after_class_evaluate_edit_text)).setText("Clear steps");
        // Waits before the submit tap so that it counts as a separate click.
        LiveRoomTestSupport.pauseForTheClickGuard();
        activity.findViewById(R.id.after_class_evaluate_submit_layout).performClick();

        waitFor(() -> evaluations().size() == 1);
        JsonObject rating = evaluations().get(0).getAsJsonObject();
        assertEquals(10, rating.get("star").getAsInt());
        assertEquals("Clear steps", rating.get("conclusion").getAsString());
        assertEquals("Very good", rating.getAsJsonArray("dimension_list").get(0).getAsJsonObject().get("choose_level").getAsString());
    }

    @Test
    public void submittingWithoutAStarSendsNothing() {
        // No preset or level was chosen, so there is no star.
        activity.findViewById(R.id.after_class_evaluate_submit_layout).performClick();
        idle();

        assertTrue(evaluations().size() == 0);
        // Neither a stored evaluation nor a submit request reaches the server.
        assertTrue(server.last("lesson/evaluation/submit") == null);
    }

    @Test
    public void afterTheLastLessonsRatingTheSettlementSumsTheRoomsPointsAndOpenedBoxes() {
        // s1 opened the lesson's box (3 points); the class ends with the MVP message.
        JsonObject opened = new JsonObject();
        opened.addProperty("box_id", "b1");
        opened.addProperty("student_id", "s1");
        JsonArray boxes = new JsonArray();
        boxes.add(opened);
        // Stored before the class ends, so the settlement reply can include it.
        server.data().getAsJsonObject("live").add("opened_boxes", boxes);
        rateTheLastLessonAndAwaitTheSettlement();
        // Class k1's points of l1: s2 8, s1 5, s3 2.
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.student_rank_text)).getText().toString());
        // The one opened box is worth 3 points.
        assertEquals("3", ((TextView) activity.findViewById(R.id.box_got_point_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.success_layout).getVisibility());
    }

    @Test
    public void theSettlementCountsTheGamesPointsOnce() {
        // The student opened a 3-point box and won 4 points in the class's game.
        server.on("GET", "zhibo/lesson/xpoint/after/settlement", request -> {
            JsonObject box = new JsonObject();
            box.addProperty("box_type", 1);
            box.addProperty("point_num", 3);
            JsonArray boxes = new JsonArray();
            boxes.add(box);
            JsonObject reply = new JsonObject();
            reply.addProperty("student_id", "s1");
            reply.addProperty("num", 5);
            reply.addProperty("rank", 2);
            reply.addProperty("class_num", 3);
            reply.add("reason_list", new JsonArray());
            reply.add("box", boxes);
            reply.addProperty("game_point", 4);
            return StandInServer.Reply.ok(reply);
        });
        try {
            rateTheLastLessonAndAwaitTheSettlement();
            assertEquals("7", ((TextView) activity.findViewById(R.id.box_got_point_text)).getText().toString());
        } finally {
            // Restores the area's standard handlers whether or not the assert passed.
            new LiveArea().register(server);
        }
    }

    /** The class ends with the MVP message, the rating is closed, and the settlement shows 5 room points. */
    private void rateTheLastLessonAndAwaitTheSettlement() {
        // Type 11 with an empty mvp_list ends the class and leads to the rating being closed
        // below.
        LiveRoomTestSupport.sendSys("teacher1", 11, "{\"liveroom_id\":\"l1\",\"mvp_list\":[]}");
        idle();
        // Waits before the close tap so it counts as a separate click.
        LiveRoomTestSupport.pauseForTheClickGuard();
        activity.findViewById(R.id.evaluate_close_view).performClick();

        // The conditions are checked in order: the settlement request, then the view's presence,
        // so getText is never called on a missing view, then its text of 5.
        waitFor(() -> server.last("xpoint/after/settlement") != null
                && activity.findViewById(R.id.inclass_got_point_text) != null
                && "5".contentEquals(((TextView) activity.findViewById(R.id.inclass_got_point_text)).getText()));
    }

    /**
     * Reads evaluations from the server's live data, giving an empty array instead of null when
     * the key is absent.
     */
    private JsonArray evaluations() {
        JsonObject live = server.data().getAsJsonObject("live");
        return live.has("evaluations") ? live.getAsJsonArray("evaluations") : new JsonArray();
    }

    /**
     * Measures exactly 1280 by 720 and lays out at the origin, giving the views real bounds so the
     * RecyclerViews bind their children.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
    }
}
