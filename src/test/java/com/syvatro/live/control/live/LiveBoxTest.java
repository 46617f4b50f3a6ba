/*
 * Enters lesson l1's room with IM, then calls showBoxAward to fetch the student's box. The first
 * fetch shows a claim view, and clicking it records box b1 as opened in the server data. A second
 * fetch must hit the entry endpoint again, yet the open endpoint must still have only one request
 * and the opened list must keep one entry.
 */
package com.syvatro.live.control.live;

import static com.syvatro.live.control.live.LiveRoomTestSupport.count;
import static com.syvatro.live.control.live.LiveRoomTestSupport.idle;
import static com.syvatro.live.control.live.LiveRoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.evdeto.wx.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Reward boxes: the box button fetches the student's unopened box, which opens once. */
@RunWith(RobolectricTestRunner.class)
public class LiveBoxTest {

    private StandInServer server;
    /**
     * Room entered in setUp before every test and used by the test body.
     */
    private LiveActivity activity;

    @Before
    public void setUp() {
        server = LiveRoomTestSupport.startWithIm();
        activity = LiveRoomTestSupport.enterRoom(server, "l1");
    }

    @Test
    public void theUnopenedBoxOpensOnceAndThenThereIsNone() {
        activity.showBoxAward();
        // Waits until the claim view exists before clicking it.
        waitFor(() -> activity.findViewById(R.id.click_to_get_view) != null);

        activity.findViewById(R.id.click_to_get_view).performClick();
        waitFor(() -> opened().size() == 1);
        assertEquals("b1", opened().get(0).getAsJsonObject().get("box_id").getAsString());

        // Taken just before the second fetch so that only that fetch is counted: a count of 1 here
        // makes 2 the expected value.
        int entries = count(server, "xpoint/box/entry");
        activity.showBoxAward();
        waitFor(() -> count(server, "xpoint/box/entry") == entries + 1);
        // Drains work posted after the entry reply, so a late open request would still be counted
        // below.
        idle();
        assertEquals(1, count(server, "xpoint/box"));
        assertEquals(1, opened().size());
    }

    /**
     * Reads opened_boxes from the server's live data, giving an empty array instead of null when
     * the key is absent.
     */
    private JsonArray opened() {
        JsonObject live = server.data().getAsJsonObject("live");
        return live.has("opened_boxes") ? live.getAsJsonArray("opened_boxes") : new JsonArray();
    }
}
