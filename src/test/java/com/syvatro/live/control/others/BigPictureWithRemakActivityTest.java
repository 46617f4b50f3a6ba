package com.syvatro.live.control.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.control.curriculum.CoursesTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Viewing a picture: its title shows, and in delete mode a confirmed delete returns url and position. */
@RunWith(RobolectricTestRunner.class)
public class BigPictureWithRemakActivityTest {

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
    public void confirmedDeleteReturnsThePictureAndItsPosition() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigPictureWithRemakActivity.class);
        intent.putExtra("mImageUrl", "http://127.0.0.1/files/p1.png");
        intent.putExtra("title", "作业图片");
        intent.putExtra("model", BigPictureWithRemakActivity.MODEL_DELETE);
        intent.putExtra("position", 3);
        BigPictureWithRemakActivity activity = Robolectric.buildActivity(BigPictureWithRemakActivity.class, intent).setup().visible().get();
        assertEquals("作业图片", activity.getTitleBar().getTitleView().getText().toString());

        activity.getTitleBar().getRightImage().performClick();
        CoursesTestSupport.idle(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sure = withText(dialog.getWindow().getDecorView(), activity.getString(R.string.sure));
        assertNotNull(sure);
        sure.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://127.0.0.1/files/p1.png", shadowOf(activity).getResultIntent().getStringExtra("url"));
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
    }
}
