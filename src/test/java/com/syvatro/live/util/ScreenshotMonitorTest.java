package com.syvatro.live.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.evdeto.wx.R;
import com.syvatro.live.account.ReloginManagerTest;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.xhwx.comm.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotMonitorTest {

    /** The device's media store: one image row whose DATA is the file a test names. */
    public static class FakeMediaStore extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{new File(path).getName(), path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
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

    @Test
    public void aNewScreenshotOffersFeedbackAfterLogin() throws Exception {
        AccountManager.userLogout();
        ReloginManagerTest.HostActivity host = Robolectric.buildActivity(ReloginManagerTest.HostActivity.class).setup().get();
        shadowOf(BaseApplication.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File shot = new File(BaseApplication.getApplication().getCacheDir(), "Screenshot_20261215.png");
        assertTrue(shot.createNewFile() || shot.exists());
        FakeMediaStore.path = shot.getAbsolutePath();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);

        ScreenshotMonitor.getInstance().register();
        BaseApplication.getApplication().getContentResolver().notifyChange(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.screenshot_feedback_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginByPasswordAty.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
