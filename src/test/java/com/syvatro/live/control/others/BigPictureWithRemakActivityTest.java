/*
 * Tests the picture viewer. One test opens it in delete mode with a URL, a title and a position,
 * taps the title bar's right image and confirms in the dialog. It then expects RESULT_OK with that
 * url and position handed back. The other test draws the title bar into a bitmap under native
 * graphics and checks a corner pixel against color_040917.
 */
package com.syvatro.live.control.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.common.widget.titlebar.TitleBarView;
import com.syvatro.live.control.curriculum.CoursesTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Viewing a picture: its title shows on its dark bar, and in delete mode a confirmed delete returns url and position. */
@RunWith(RobolectricTestRunner.class)
public class BigPictureWithRemakActivityTest {

    @Test
    public void confirmedDeleteReturnsThePictureAndItsPosition() {
        // mImageUrl, title, model and position are the viewer's inputs; MODEL_DELETE enables the
        // delete button, and position 3 must come back unchanged.
        BigPictureWithRemakActivity activity = AccountTestSupport.open(BigPictureWithRemakActivity.class,
                AccountTestSupport.intent(BigPictureWithRemakActivity.class).putExtra("mImageUrl", "http://127.0.0.1/files/p1.png")
                        .putExtra("title", "作业图片").putExtra("model", BigPictureWithRemakActivity.MODEL_DELETE).putExtra("position", 3));
        assertEquals("作业图片", activity.getTitleBar().getTitleView().getText().toString());

        activity.getTitleBar().getRightImage().performClick();
        // Run the looper so the confirmation dialog is showing before it is tapped.
        CoursesTestSupport.idle(10);
        AccountTestSupport.tapInDialog(activity.getString(R.string.sure));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://127.0.0.1/files/p1.png", shadowOf(activity).getResultIntent().getStringExtra("url"));
        // The default of -1 makes a missing position extra fail instead of passing by chance.
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTitleBarIsDrawnDarkUnderItsWhiteTitle() {
        BigPictureWithRemakActivity activity = AccountTestSupport.open(BigPictureWithRemakActivity.class,
                AccountTestSupport.intent(BigPictureWithRemakActivity.class).putExtra("title", "作业图片"));
        TitleBarView bar = activity.getTitleBar();
        // The bitmap matches the bar's size, so its pixel coordinates are the bar's own.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // The pixel at the right edge, one row down, is where the bar's background is expected
        // rather than the white title text.
        assertEquals(activity.getResources().getColor(R.color.color_040917), drawn.getPixel(bar.getWidth() - 1, 1));
    }
}
