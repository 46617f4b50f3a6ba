package com.syvatro.live.control.imageselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.control.curriculum.CoursesTestSupport;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Picking images: the phone's images are listed (missing files left out) and the pick is returned. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** The phone's image store: two image files and one whose file is gone. */
    public static class Media extends ContentProvider {
        static String[] paths = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.length; i++) {
                cursor.addRow(new Object[]{paths[i], new File(paths[i]).getName(), 1000 - i, "image/jpeg", 1024, i});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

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
        Media.paths = new String[]{first, b.getAbsolutePath(), new File(dir, "gone.jpg").getAbsolutePath()};
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void listsTheExistingImagesAndReturnsThePick() {
        ArrayList<String> picked = new ArrayList<>();
        picked.add(first);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class);
        intent.putExtra("max_count", 9);
        intent.putStringArrayListExtra(AlbumActivity.KEY_SELECTED_PATHS, picked);
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class, intent).setup().visible();
        AlbumActivity activity = controller.get();
        for (int i = 0; i < 50; i++) {
            CoursesTestSupport.idle(20);
        }

        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        assertEquals(2, ((AlbumImageAdapter) grid.getAdapter()).getImages().size());
        activity.findViewById(R.id.finish_textview).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> result = shadowOf(activity).getResultIntent().getStringArrayListExtra(AlbumActivity.KEY_SELECTED_PATHS);
        assertEquals(1, result.size());
        assertEquals(first, result.get(0));
    }
}
