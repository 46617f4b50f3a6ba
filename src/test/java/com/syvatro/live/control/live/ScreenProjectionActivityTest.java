/*
 * Starts ScreenProjectionActivity with no extras and calls its player listener's onError directly,
 * so no playback is needed, then checks that this code pair is reported as the "暂停无响应" toast, read
 * back through AccountTestSupport.
 */
package com.syvatro.live.control.live;

import static org.junit.Assert.assertEquals;

import com.syvatro.live.account.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenProjectionActivityTest {

    @Test
    public void aScreenThatDoesNotPauseIsToldAsSuch() {
        ScreenProjectionActivity activity = Robolectric.buildActivity(ScreenProjectionActivity.class).setup().get();

        activity.playerListener.onError(210020, 210012);

        assertEquals("暂停无响应", AccountTestSupport.latestToastText());
    }
}
