/*
 * Exercises the eye-protection singleton against real host activities. Enabling adds a mask view
 * to the decor of a window already open and of one created afterwards, and stores the on state in
 * AppPrefs; disabling removes both masks and clears that state. A countdown read from AppPrefs
 * ends in a tip dialog, and a value of -1 gives no dialog. The preset selector marks the stored
 * countdown as selected and moves the mark on a tap.
 */
package com.syvatro.live.control.eyeprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.account.ReloginManagerTest;
import com.syvatro.live.control.others.EyeProtectionTipDialog;
import com.syvatro.live.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EyeProtectionManagerTest {

    @Test
    public void maskCoversOpenScreensAndNewOnes() {
        // Built before enableMask, so its mask shows that the manager covers windows that are
        // already open.
        ReloginManagerTest.HostActivity first = Robolectric.buildActivity(ReloginManagerTest.HostActivity.class).setup().get();
        EyeProtectionManager.getInstance().enableMask();
        assertNotNull(first.getWindow().getDecorView().findViewById(R.id.eye_protect_mask));
        assertTrue(AppPrefs.isProtectionOpened());

        // Built after enableMask, so its mask must come from the manager applying itself to
        // activities created later.
        ReloginManagerTest.HostActivity second = Robolectric.buildActivity(ReloginManagerTest.HostActivity.class).setup().get();
        assertNotNull(second.getWindow().getDecorView().findViewById(R.id.eye_protect_mask));
        assertEquals(4, second.getEyeProtectionStatus());

        // Disabling must strip the mask from both windows, not only from the newest one.
        EyeProtectionManager.getInstance().disableMask();
        assertNull(first.getWindow().getDecorView().findViewById(R.id.eye_protect_mask));
        assertNull(second.getWindow().getDecorView().findViewById(R.id.eye_protect_mask));
        assertFalse(AppPrefs.isProtectionOpened());
    }

    @Test
    public void countdownEndsWithATipUnlessTurnedOff() {
        Robolectric.buildActivity(ReloginManagerTest.HostActivity.class).setup().get();
        AppPrefs.setProtectionCountdown(2400);
        EyeProtectionManager.getInstance().startCountDown();
        // Advances the main looper's clock by 2401 seconds, one second past the 2400 set above,
        // and runs every message due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2401));
        assertTrue(ShadowDialog.getLatestDialog() instanceof EyeProtectionTipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Clears the record of the latest dialog, so the null check below only sees dialogs shown
        // after this point.
        ShadowDialog.reset();

        AppPrefs.setProtectionCountdown(-1);
        EyeProtectionManager.getInstance().startCountDown();
        // 10801 seconds is three hours plus one; with the countdown at -1, no tip may appear in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10801));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTappedCountdownPresetIsShownAsSelected() {
        ReloginManagerTest.HostActivity host = Robolectric.buildActivity(ReloginManagerTest.HostActivity.class).setup().get();
        AppPrefs.setProtectionCountdown(2400);
        EyeProtectionCountdownSelector selector = new EyeProtectionCountdownSelector(host, 2);
        host.setContentView(selector);
        // Runs the posted layout work so the RecyclerView has child views to inspect.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = selector.findViewById(R.id.eyeprotection_countdown_rv);
        // With 2400 stored, the preset at child position 1 starts selected.
        assertTrue(grid.getChildAt(1).isSelected());

        // After a tap on child 2, only child 2 may be marked, so the selection is single and the
        // old mark is cleared.
        grid.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getChildAt(2).isSelected());
        assertFalse(grid.getChildAt(1).isSelected());
    }
}
