/*
 * Checks that a new image in the media store makes ScreenshotMonitor show its feedback sheet. It
 * also checks that tapping feedback while logged out opens password login. Order matters: log out,
 * open a host activity, grant read permission, create a file named like a screenshot, register,
 * then fire the change and run the main looper.
 */
package com.syvatro.live.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.account.ReloginManagerTest;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.xhwx.comm.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotMonitorTest {

    @Test
    public void aNewScreenshotOffersFeedbackAfterLogin() throws Exception {
        // Being logged out is why the feedback tap ends on LoginByPasswordAty.
        AccountManager.userLogout();
        ReloginManagerTest.HostActivity host = AccountTestSupport.open(ReloginManagerTest.HostActivity.class);
        shadowOf(BaseApplication.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File shot = new File(BaseApplication.getApplication().getCacheDir(), "Screenshot_20261215.png");
        // createNewFile returns false if the file exists from an earlier run, so the exists check
        // keeps a rerun from failing.
        assertTrue(shot.createNewFile() || shot.exists());
        AccountTestSupport.Images.serve(shot.getAbsolutePath());

        ScreenshotMonitor.getInstance().register();
        // A change on an image URI stands in for the system adding a picture. Only an observer
        // registered beforehand receives it.
        BaseApplication.getApplication().getContentResolver().notifyChange(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), null);
        // Runs main-looper work posted up to 300 ms ahead, so a delayed reaction to the change
        // still happens before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.screenshot_feedback_iv).performClick();
        // Runs the work the click posted, including starting the next activity from host.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginByPasswordAty.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
