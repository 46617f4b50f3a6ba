/*
 * Saves a 20×20 bitmap through ScreenshotSaver with write permission granted. It waits for the
 * saved notice, then checks the notice's text and that it uses Toast.LENGTH_LONG.
 */
package com.syvatro.xhwx.comm.toast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.account.ReloginManagerTest;
import com.syvatro.live.control.live.screenshot.ScreenshotSaver;
import com.syvatro.xhwx.comm.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void theSavedScreenshotNoticeStaysLong() {
        ReloginManagerTest.HostActivity host = AccountTestSupport.open(ReloginManagerTest.HostActivity.class);
        shadowOf(BaseApplication.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ScreenshotSaver.saveToAlbum(host, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // The notice may come after saveToAlbum returns, so the test waits until that exact text
        // is the latest toast.
        AccountTestSupport.await(() -> "已自动保存到相册".equals(AccountTestSupport.latestToastText()));

        assertEquals("已自动保存到相册", AccountTestSupport.latestToastText());
        // The duration is read from ShadowToast's latest toast, the one shown last.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
