/*
 * Drives the profile screen against the server that AccountTestSupport logs into. Each test opens
 * MyInfoActivity for student s1 with isNeedToRefresh set. It then polls the main thread until the
 * profile load has filled a row, clicks a row and inspects the Intent that click started. Two
 * tests first delete a field from the stored student, so the row shows its placeholder text and
 * the unset-value path is taken.
 */
package com.syvatro.live.control.userinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.control.userinfo.location.ModifyProvinceActivity;
import com.syvatro.live.control.userinfo.modify.ModifyGenderActivity;
import com.syvatro.live.control.userinfo.modify.ModifyNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * My profile, opened from the Me tab: it shows the server's copy of the student and its
 * rows open the edit screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    @Test
    public void showsTheServersProfileAndOpensTheNameScreen() {
        AccountTestSupport.loggedIn();
        MyInfoActivity activity = AccountTestSupport.open(MyInfoActivity.class, AccountTestSupport.intent(MyInfoActivity.class)
                .putExtra("studentID", "s1").putExtra("isNeedToRefresh", true));
        final TextView location = activity.findViewById(R.id.my_info_item_location_textview);
        // The profile arrives asynchronously, so the test polls until the location text is
        // non-empty. Asserting right after open could see an empty row.
        AccountTestSupport.await(() -> location.getText().length() > 0);

        assertEquals("Lin Xiao", ((TextView) activity.findViewById(R.id.my_info_item_name_textview)).getText().toString());
        // The location row shows three place names separated by single spaces.
        assertEquals("北京市 北京市 东城区", location.getText().toString());

        activity.findViewById(R.id.my_info_item_name_layout).performClick();
        // getNextStartedActivity returns the Intent the click started without launching it, so its
        // target and extras can be checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyNameActivity.class.getName(), next.getComponent().getClassName());
        // The name screen gets the current name under the "name" extra, the same key
        // ModifyNameActivityTest passes when it opens that screen.
        assertEquals("Lin Xiao", next.getStringExtra("name"));
    }

    @Test
    public void aStudentWithoutALocationOpensTheProvincePicker() {
        StandInServer server = AccountTestSupport.loggedIn();
        // The location key is dropped from the stored student before the screen opens, so the
        // screen loads a student with no location.
        server.find("users", "phone", "13800000001").getAsJsonObject("student").remove("location");
        MyInfoActivity activity = AccountTestSupport.open(MyInfoActivity.class, AccountTestSupport.intent(MyInfoActivity.class)
                .putExtra("studentID", "s1").putExtra("isNeedToRefresh", true));
        final TextView location = activity.findViewById(R.id.my_info_item_location_textview);
        // The test waits for the placeholder text itself, not just any text, because the row may
        // still be empty before the load finishes.
        AccountTestSupport.await(() -> "未设置".contentEquals(location.getText()));

        // With the location unset, clicking the row starts the province picker.
        activity.findViewById(R.id.my_info_item_location_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyProvinceActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aStudentWithoutAGenderCanPickAndSaveOne() {
        StandInServer server = AccountTestSupport.loggedIn();
        server.find("users", "phone", "13800000001").getAsJsonObject("student").remove("gender");
        MyInfoActivity activity = AccountTestSupport.open(MyInfoActivity.class, AccountTestSupport.intent(MyInfoActivity.class)
                .putExtra("studentID", "s1").putExtra("isNeedToRefresh", true));
        final TextView gender = activity.findViewById(R.id.my_info_item_gender_textview);
        AccountTestSupport.await(() -> "未设置".contentEquals(gender.getText()));

        activity.findViewById(R.id.my_info_item_gender_layout).performClick();
        // The started Intent is built into a real activity, so that screen's own views can be
        // clicked.
        ModifyGenderActivity screen = AccountTestSupport.open(ModifyGenderActivity.class, shadowOf(activity).getNextStartedActivity());
        screen.findViewById(R.id.tv_boy).performClick();
        // Lets the debounce interval pass before the save click, which follows right after the
        // pick.
        AccountTestSupport.afterDebounce();
        screen.getTitleBar().getRightText().performClick();

        // The chosen gender comes back as a string extra in the result Intent; the tv_boy choice
        // gives "1".
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("gender"));
    }
}
