/*
 * Tests the answer-image preview in delete mode. The activity receives a path list, a starting
 * position and the delete type, and its title shows the one-based position over the count. After
 * the right-image tap and a confirmation it returns RESULT_OK with the path list minus the shown
 * image. A second test recreates the activity first, so the delete button and the result must
 * survive rebuilding.
 */
package com.syvatro.live.control.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.control.curriculum.CoursesTestSupport;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Viewing answer images: the position shows in the title; a delete returns the images left. */
@RunWith(RobolectricTestRunner.class)
public class TimuImagesPreviewActivityTest {

    @Test
    public void deletingTheShownImageReturnsTheOthers() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add("http://127.0.0.1/files/a.png");
        paths.add("http://127.0.0.1/files/b.png");
        paths.add("http://127.0.0.1/files/c.png");
        // init_pos 1 is zero-based, so the second path, b.png, is the one shown and later deleted.
        TimuImagesPreviewActivity activity = AccountTestSupport.open(TimuImagesPreviewActivity.class,
                AccountTestSupport.intent(TimuImagesPreviewActivity.class).putExtra("path_list", paths)
                        .putExtra("init_pos", 1).putExtra("type", TimuImagesPreviewActivity.MODEL_DELETE));
        // 1 + 1 = 2 of 3 paths gives the title 2/3.
        assertEquals("2/3", activity.getTitleBar().getTitleView().getText().toString());

        activity.getTitleBar().getRightImage().performClick();
        // Let the confirmation dialog appear before it is tapped.
        CoursesTestSupport.idle(10);
        AccountTestSupport.tapInDialog(activity.getString(R.string.sure));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> left = shadowOf(activity).getResultIntent().getStringArrayListExtra("path_list");
        // Three paths minus b.png leaves two, with a.png and c.png still in their original order.
        assertEquals(2, left.size());
        assertEquals("http://127.0.0.1/files/a.png", left.get(0));
        assertEquals("http://127.0.0.1/files/c.png", left.get(1));
    }

    @Test
    public void aRecreatedDeletePreviewStillDeletes() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add("http://127.0.0.1/files/a.png");
        paths.add("http://127.0.0.1/files/b.png");
        // recreate() destroys and rebuilds the activity, so anything set up only in the first
        // onCreate would be lost.
        TimuImagesPreviewActivity activity = Robolectric.buildActivity(TimuImagesPreviewActivity.class,
                AccountTestSupport.intent(TimuImagesPreviewActivity.class).putExtra("path_list", paths)
                        .putExtra("type", TimuImagesPreviewActivity.MODEL_DELETE)).setup().recreate().get();
        // The delete button must still be offered after recreation.
        assertEquals(View.VISIBLE, activity.getTitleBar().getRightImage().getVisibility());

        activity.getTitleBar().getRightImage().performClick();
        CoursesTestSupport.idle(10);
        AccountTestSupport.tapInDialog(activity.getString(R.string.sure));

        ArrayList<String> left = shadowOf(activity).getResultIntent().getStringArrayListExtra("path_list");
        // No init_pos is given, so the first image, a.png, is deleted and only b.png remains.
        assertEquals(1, left.size());
        assertEquals("http://127.0.0.1/files/b.png", left.get(0));
    }
}
