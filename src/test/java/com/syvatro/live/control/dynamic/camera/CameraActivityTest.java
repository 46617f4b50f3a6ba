/*
 * Grants the camera and storage permissions and makes one empty image file for the album to list.
 * It opens CameraActivity, follows its album button into AlbumActivity, picks that one photo and
 * finishes. The album's result is then handed back to the camera, whose counter must show one
 * photo selected out of nine.
 */
package com.syvatro.live.control.dynamic.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.control.imageselector.AlbumActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The camera's album button: the photo picked in the album joins the camera's selection. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void aPhotoPickedInTheAlbumJoinsTheSelection() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        // An empty file is enough: the test checks only that it is selected, not its pixels.
        photo.createNewFile();
        // Serving just this path is what leaves exactly one cell in the album grid.
        AccountTestSupport.Images.serve(photo.getAbsolutePath());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, AccountTestSupport.intent(CameraActivity.class))
                .setup().visible().get();

        camera.findViewById(R.id.album_image).performClick();
        // The album button starts AlbumActivity for a result, so the request intent is reused
        // below to deliver that result.
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        AlbumActivity album = AccountTestSupport.open(AlbumActivity.class, request.intent);
        RecyclerView grid = album.findViewById(R.id.recyclerview);
        // The grid fills asynchronously, so the test waits until the single cell is there.
        AccountTestSupport.await(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.toggle_imageview).performClick();
        album.findViewById(R.id.finish_textview).performClick();
        // receiveResult passes the album's result code and intent back to the camera as its
        // activity result.
        shadowOf(camera).receiveResult(request.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // 1 / 9: the picked photo out of a limit of nine.
        assertEquals("1 / 9", ((TextView) camera.findViewById(R.id.portrait_image_count_textview)).getText().toString());
    }
}
