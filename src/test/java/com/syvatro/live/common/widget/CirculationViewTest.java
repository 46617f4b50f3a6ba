/*
 * Builds CirculationView with an src attribute naming a frame animation. Once the view is set as
 * an activity's content, its inner ImageView must hold an AnimationDrawable that is already
 * running.
 */
package com.syvatro.live.common.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.evdeto.wx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CirculationViewTest {

    @Test
    public void shownViewPlaysTheFramesOfItsSource() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // buildAttributeSet supplies android:src as layout XML would, so the view reads its source
        // from attributes.
        CirculationView view = new CirculationView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/live_box_loading").build());
        activity.setContentView(view);

        ImageView image = view.findViewById(R.id.imageView);
        assertTrue(image.getDrawable() instanceof AnimationDrawable);
        assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());
    }
}
