/*
 * Checks how MainActivity routes a start: it is the manifest launcher, it shows the consent dialog
 * until that is accepted, and on a first install it hands over to SplashWelcomeAty, whose button
 * returns to MainActivity with the tabs. Each test sets the AppPrefs flags before building an
 * activity, because those flags choose the branch taken.
 */
package com.syvatro.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.evdeto.wx.R;
import com.syvatro.live.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherIsMainActivity() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void consentShowsOnFirstStartAndNotAfterItIsAccepted() {
        // First install is marked done so the welcome pager stays out of the way and the second
        // launch is expected to show the tab content.
        AppPrefs.setFirstInstall(RuntimeEnvironment.getApplication(), false);
        // The agreement is not accepted yet, so setup is expected to show the consent dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.agreement_tv_sure).performClick();
        // Idling runs whatever the click posted before the preference and the dismissal are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPrefs.isAgreementAccepted());
        assertFalse(dialog.isShowing());

        // Clearing the recorded dialog lets the null check below prove the second launch created
        // none.
        ShadowDialog.reset();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // A fragment in main_content is taken as evidence that the tabs are showing.
        assertNotNull(again.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }

    @Test
    public void firstInstallGoesThroughWelcomePagerToTheTabs() {
        // Consent is given but first install is left unset, and MainActivity is then expected to
        // forward to the welcome screen and finish.
        AppPrefs.setAgreementAccepted(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent welcome = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashWelcomeAty.class.getName(), welcome.getComponent().getClassName());
        assertTrue(main.isFinishing());

        ActivityController<SplashWelcomeAty> splash = Robolectric.buildActivity(SplashWelcomeAty.class, welcome).setup();
        // Idling lets the welcome screen's posted work run before its button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        splash.get().findViewById(R.id.goto_mian_tv).performClick();
        // Tapping the button clears the first-install flag before the pager leaves.
        assertFalse(AppPrefs.isFirstInstall(splash.get()));
        Intent tabs = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tabs.getComponent().getClassName());

        // Rebuilt from the pager's intent, MainActivity now shows its content instead of
        // forwarding again.
        MainActivity shell = Robolectric.buildActivity(MainActivity.class, tabs).setup().get();
        assertNotNull(shell.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }

    @Test
    public void welcomePagerCanBeLeftBeforeItsTeachersHaveLoaded() {
        AppPrefs.setAgreementAccepted(true);
        // Only create() runs and the looper is not idled, so the button is tapped before any later
        // lifecycle step or posted work has run.
        SplashWelcomeAty splash = Robolectric.buildActivity(SplashWelcomeAty.class).create().get();
        splash.findViewById(R.id.goto_mian_tv).performClick();
        assertFalse(AppPrefs.isFirstInstall(splash));
        Intent tabs = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tabs.getComponent().getClassName());
        // The pager finishes itself as it hands over to MainActivity.
        assertTrue(splash.isFinishing());
    }
}
