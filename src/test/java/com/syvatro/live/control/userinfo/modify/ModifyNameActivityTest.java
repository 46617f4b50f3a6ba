/*
 * Checks the name screen's save. rename opens ModifyNameActivity with a starting name, types a new
 * one and clicks the title bar's right text. A valid name must reach both the server's stored
 * student and AccountManager. A one-character name must be stopped on the device with a toast, no
 * request, and the screen left open.
 */
package com.syvatro.live.control.userinfo.modify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.domain.user.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/**
 * Edit my profile: the name screen MyInfoActivity opens saves the new name on the server
 * and in the logged-in student.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyNameActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AccountTestSupport.loggedIn();
    }

    /**
     * Returns right after the save click; each caller then waits or idles the looper itself before
     * checking.
     */
    private ModifyNameActivity rename(String name) {
        ModifyNameActivity activity = AccountTestSupport.open(ModifyNameActivity.class,
                AccountTestSupport.intent(ModifyNameActivity.class).putExtra("name", "Lin Xiao"));
        ((EditText) activity.findViewById(R.id.edittext)).setText(name);
        activity.getTitleBar().getRightText().performClick();
        return activity;
    }

    @Test
    public void newNameIsSavedOnTheServerAndInTheLoggedInStudent() {
        final ModifyNameActivity activity = rename("林小");
        // The activity finishes once the save completes, so isFinishing marks the point where both
        // stores can be read.
        AccountTestSupport.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("林小", server.find("users", "phone", "13800000001").getAsJsonObject("student").get("name").getAsString());
        // The logged-in student held by AccountManager must carry the new name too, not only the
        // server copy.
        assertEquals("林小", AccountManager.getInstance().getLoginStudentName());
    }

    @Test
    public void oneCharacterNameIsRefusedWithoutARequest() {
        ModifyNameActivity activity = rename("林");
        // Runs pending main-thread work so the toast has been shown before its text is read.
        ShadowLooper.idleMainLooper();

        assertEquals("2～5个字，不支持特殊字符", AccountTestSupport.latestToastText());
        // No call to the student info endpoint was recorded, so the name was refused before any
        // network request.
        assertNull(server.last("/turbot/api/v1.0/student/info"));
        assertFalse(activity.isFinishing());
    }
}
