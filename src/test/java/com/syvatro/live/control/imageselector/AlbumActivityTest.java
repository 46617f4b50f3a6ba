package com.syvatro.live.control.imageselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking images: the phone's images are listed (missing files left out) and the pick is returned. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /**
     * Absolute path of a.jpg. setUp offers it to the store, and the test preselects it and expects
     * it back as the result.
     */
    private String first;

    @Before
    public void setUp() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera");
        dir.mkdirs();
        File a = new File(dir, "a.jpg");
        File b = new File(dir, "b.jpg");
        a.createNewFile();
        b.createNewFile();
        first = a.getAbsolutePath();
        // Two image files and one whose file is gone.
        AccountTestSupport.Images.serve(first, b.getAbsolutePath(), new File(dir, "gone.jpg").getAbsolutePath());
        // Granted in setUp, before the picker is opened in the test, so the picker finds read
        // access already held when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void listsTheExistingImagesAndReturnsThePick() {
        ArrayList<String> picked = new ArrayList<>();
        picked.add(first);
        AlbumActivity activity = AccountTestSupport.open(AlbumActivity.class, AccountTestSupport.intent(AlbumActivity.class)
                .putExtra("max_count", 9).putStringArrayListExtra(AlbumActivity.KEY_SELECTED_PATHS, picked));
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // Waits until the adapter holds any image; asserting the size earlier could see zero.
        AccountTestSupport.await(() -> !((AlbumImageAdapter) grid.getAdapter()).getImages().isEmpty());

        // Three paths were served, but gone.jpg has no file on disk, so two remain.
        assertEquals(2, ((AlbumImageAdapter) grid.getAdapter()).getImages().size());
        // No grid item is tapped, so the returned list is just the incoming preselection.
        activity.findViewById(R.id.finish_textview).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> result = shadowOf(activity).getResultIntent().getStringArrayListExtra(AlbumActivity.KEY_SELECTED_PATHS);
        assertEquals(1, result.size());
        assertEquals(first, result.get(0));
    }
}
