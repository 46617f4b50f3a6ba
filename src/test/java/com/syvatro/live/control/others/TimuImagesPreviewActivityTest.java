package com.syvatro.live.control.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.control.curriculum.CoursesTestSupport;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Viewing answer images: the position shows in the title; a delete returns the images left. */
@RunWith(RobolectricTestRunner.class)
public class TimuImagesPreviewActivityTest {

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deletingTheShownImageReturnsTheOthers() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add("http://127.0.0.1/files/a.png");
        paths.add("http://127.0.0.1/files/b.png");
        paths.add("http://127.0.0.1/files/c.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimuImagesPreviewActivity.class);
        intent.putExtra("path_list", paths);
        intent.putExtra("init_pos", 1);
        intent.putExtra("type", TimuImagesPreviewActivity.MODEL_DELETE);
        TimuImagesPreviewActivity activity = Robolectric.buildActivity(TimuImagesPreviewActivity.class, intent).setup().visible().get();
        assertEquals("2/3", activity.getTitleBar().getTitleView().getText().toString());

        activity.getTitleBar().getRightImage().performClick();
        CoursesTestSupport.idle(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), activity.getString(R.string.sure)).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> left = shadowOf(activity).getResultIntent().getStringArrayListExtra("path_list");
        assertEquals(2, left.size());
        assertEquals("http://127.0.0.1/files/a.png", left.get(0));
        assertEquals("http://127.0.0.1/files/c.png", left.get(1));
    }
}
