/*
 * Builds an InteractiveExerciseView in a set-up plain Activity with a null attribute set, and
 * checks that hidePanel(false) leaves it GONE.
 */
package com.syvatro.live.control.demand;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InteractiveExerciseViewTest {

    @Test
    public void theShownPanelHides() {
        InteractiveExerciseView panel = new InteractiveExerciseView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        panel.hidePanel(false);
        assertEquals(View.GONE, panel.getVisibility());
    }
}
