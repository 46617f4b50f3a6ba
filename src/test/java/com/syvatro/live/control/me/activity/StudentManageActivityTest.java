/*
 * Opens the student list for a logged-in account and waits for the server's students to fill the
 * adapter. It then switches to the second student. Afterwards the account must hold that student's
 * id and name, and MainActivity must be started on tab 2.
 */
package com.syvatro.live.control.me.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evdeto.wx.R;
import com.syvatro.live.MainActivity;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.StudentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Switch student: the account's students come from the server, and switching logs the
 * chosen one in and goes back to the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentManageActivityTest {

    @Test
    public void switchingLogsTheOtherStudentInAndOpensTheMeTab() {
        AccountTestSupport.loggedIn();
        final StudentManageActivity activity = AccountTestSupport.open(StudentManageActivity.class);
        final ListView list = activity.findViewById(R.id.student_listview);
        // The list loads asynchronously, so waiting for a non-null adapter keeps the count from
        // being read too early.
        AccountTestSupport.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the second of the two served students, the one not currently logged in.
        StudentInfo other = (StudentInfo) list.getAdapter().getItem(1);
        assertEquals("s3", other.getId());
        activity.changeStudent(other);
        // changeStudent finishes asynchronously; polling the login student id waits for the switch
        // to take effect before any assertion.
        AccountTestSupport.await(() -> "s3".equals(AccountManager.getInstance().getLoginStudentId()));

        assertEquals("s3", AccountManager.getInstance().getLoginStudentId());
        assertEquals("Lin Yu", AccountManager.getInstance().getLoginStudentName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Extra tab 2 is the Me tab of MainActivity.
        assertEquals(2, next.getIntExtra("tab", -1));
    }
}
