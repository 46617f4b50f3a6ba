/*
 * Opens the camera screen with two photo paths already selected, taps the second photo in its
 * strip, and checks that the started intent targets the upload preview. That intent is then used
 * as-is to build the preview. The preview's title must read the one-based position over the total,
 * so the tap has to carry both the path list and the tapped index.
 */
package com.syvatro.live.control.dynamic.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.control.dynamic.camera.CameraActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on a taken photo in the camera's strip opens the preview of all photos at that one. */
@RunWith(RobolectricTestRunner.class)
public class UploadPreviewActivityTest {

    @Test
    public void photoTapOpensThePreviewAtThatPhoto() throws Exception {
        // Granted through the shadow application before the camera is built, so any permission
        // check the camera screen makes while starting finds both held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            // Empty files are enough; each path only has to point at a real file in the app cache.
            file.createNewFile();
            photos.add(file.getAbsolutePath());
        }
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, AccountTestSupport.intent(CameraActivity.class)
                .putStringArrayListExtra(CameraActivity.KEY_SELECTED_PATHS, photos)).setup().visible().get();
        RecyclerView strip = camera.findViewById(R.id.portrait_RecyclerView);
        // Waits until both photos are bound as child views; getChildAt(1) below needs the second
        // one to exist.
        AccountTestSupport.await(() -> strip.getChildCount() == 2);

        strip.getChildAt(1).findViewById(R.id.imageView).performClick();
        // Robolectric records the intent passed to startActivity instead of launching it, and this
        // call takes that recorded intent.
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(UploadPreviewActivity.class.getName(), next.getComponent().getClassName());

        UploadPreviewActivity preview = Robolectric.buildActivity(UploadPreviewActivity.class, next).setup().visible().get();
        // Tapped index 1 of two paths is shown one-based: 1 + 1 = 2, over a size of 2.
        assertEquals("2/2", ((com.syvatro.live.common.widget.titlebar.LImageRImageTitle) preview.findViewById(R.id.title_view))
                .getTitleText().getText().toString());
    }
}
