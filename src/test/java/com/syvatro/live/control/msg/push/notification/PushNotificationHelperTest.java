/*
 * Checks the notification helper. Each shown notification is posted under its id with a content
 * intent that broadcasts the clicked action and carries its DownloadEntity. cancelAll removes
 * every posted notification. Sending a tap's PendingIntent reaches the receiver, which opens the
 * login screen when nobody is logged in. The second test also requires the broadcast to name the
 * app's own package and the PendingIntent to be immutable.
 */
package com.syvatro.live.control.msg.push.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syvatro.live.account.ReloginManagerTest;
import com.syvatro.live.control.msg.push.entity.DownloadEntity;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.xhwx.comm.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationHelperTest {

    @Test
    public void notificationsCarryTheirEntityAndAreCancelledTogether() {
        Context app = BaseApplication.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        DownloadEntity done = new DownloadEntity();
        done.setStatus("DLOK");
        done.setTitle("Lesson 1");
        DownloadEntity failed = new DownloadEntity();
        failed.setStatus("DLERR");
        failed.setTitle("Lesson 2");

        // Ids 7 and 8 differ, so neither notification replaces the other and the manager holds
        // two.
        PushNotificationHelper.show(app, 7, "DLOK", "Downloads", "Lesson 1 is ready", done, false);
        PushNotificationHelper.show(app, 8, "DLERR", "Downloads", "Lesson 2 failed", failed, true);
        assertEquals(2, shadowOf(manager).size());

        Notification first = shadowOf(manager).getNotification(7);
        // getSavedIntent exposes the intent wrapped in the PendingIntent, so its action and entity
        // extra can be read without sending it.
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(app.getPackageName() + ".push.notification.action.clicked", tap.getAction());
        assertEquals("DLOK", ((DownloadEntity) tap.getParcelableExtra("KEY_ENTITY")).getStatus());
        // The content intent must be a broadcast, so a tap goes to the receiver rather than
        // straight to an activity.
        assertTrue(shadowOf(first.contentIntent).isBroadcastIntent());

        PushNotificationHelper.cancelAll(app);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void tappedNoticeReachesTheReceiverAndOpensItsScreen() throws Exception {
        Context app = BaseApplication.getApplication();
        Robolectric.buildActivity(ReloginManagerTest.HostActivity.class).setup();
        DownloadEntity done = new DownloadEntity();
        done.setStatus("DLOK");
        PushNotificationHelper.show(app, 9, "DLOK", "Downloads", "Lesson 1 is ready", done, false);
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9);
        // Explicit and immutable, as broadcasts to manifest receivers and PendingIntents must be from Android 8 and 12.
        assertEquals(app.getPackageName(), shadowOf(notice.contentIntent).getSavedIntent().getPackage());
        assertTrue(notice.contentIntent.isImmutable());

        // Sending delivers the broadcast through the main looper; idling it runs the receiver
        // before the check.
        notice.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Nobody is logged in: the download notice opens the login screen.
        assertEquals(LoginByPasswordAty.class.getName(),
                shadowOf(BaseApplication.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
