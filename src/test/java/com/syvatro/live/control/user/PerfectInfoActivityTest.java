/*
 * Robolectric tests of the two-step profile screen for a freshly created account. newAccount logs
 * a new phone in by captcha straight through HttpManager, so the returned user is marked
 * incomplete. withName opens the screen with that user, types a name and taps next. The full test
 * waits for the second step and its grade rows, taps the first grade, and picks a region three
 * levels deep through the location dialog. It then taps finish and checks the server's student
 * record and the login. The empty-name test checks the toast, the server record and that the first
 * step stays shown.
 */
package com.syvatro.live.control.user;

import static com.syvatro.live.account.AccountTestSupport.await;
import static com.syvatro.live.account.AccountTestSupport.sentCaptcha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evdeto.wx.R;
import com.google.gson.JsonObject;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.userinfo.location.ChooseLocationDialog;
import com.syvatro.live.control.userinfo.location.LocationManager;
import com.syvatro.live.control.userinfo.location.RegionItem;
import com.syvatro.live.domain.request.LoginByCaptchaReq;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * Complete the student profile after sign-up: a new phone's student gets a name, then a
 * grade from the server's list and a region from its region tree, and is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfectInfoActivityTest {

    /**
     * A different phone from the other test classes, with no account until newAccount creates one
     * by logging in.
     */
    private static final String NEW_PHONE = "13900000007";
    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
    }

    /** A new account, logged in by captcha as LoginByCaptchaAty does; its profile is empty. */
    private WxUserInfo newAccount() {
        // The server must hold a code for the phone before sentCaptcha can supply one to the login
        // request.
        AccountTestSupport.sendCaptcha(NEW_PHONE);
        // The callback cannot assign a local variable, so it adds the result to this list instead.
        final List<WxUserInfo> user = new ArrayList<>();
        // Waits on the subscription that subscribeWith returns, so the list has been filled before
        // it is read.
        CoursesTestSupport.await(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getGeneralService()
                .loginByCaptcha(new LoginByCaptchaReq(NEW_PHONE, sentCaptcha(server, NEW_PHONE))),
                new BaseSubscriber<WxUserInfo>() {
                    @Override
                    public void onSuccess(WxUserInfo info) {
                        user.add(info);
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isToast) {
                    }
                }));
        // The screen is only meaningful for an account whose profile is still incomplete, so this
        // precondition is checked first.
        assertTrue(user.get(0).isIncompleteInfor());
        return user.get(0);
    }

    private PerfectInfoActivity withName(String name) {
        PerfectInfoActivity activity = AccountTestSupport.open(PerfectInfoActivity.class,
                AccountTestSupport.intent(PerfectInfoActivity.class).putExtra("user", newAccount()));
        ((EditText) activity.findViewById(R.id.create_edit_name)).setText(name);
        activity.findViewById(R.id.tv_next_layout).performClick();
        return activity;
    }

    /**
     * Searches the region tree's children of parent for code, and throws an AssertionError naming
     * the code if absent. For example, region("110000", "110100") returns the child 110100 listed
     * under 110000.
     */
    private static RegionItem region(String parent, String code) {
        for (RegionItem item : LocationManager.getInstance().parseChildren(parent)) {
            if (item.getCode().equals(code)) {
                return item;
            }
        }
        throw new AssertionError(code);
    }

    @Test
    public void nameGradeAndRegionCompleteTheProfileAndLogIn() {
        final PerfectInfoActivity activity = withName("小明");
        final LinearLayout grades = activity.findViewById(R.id.ll_grade_content);
        // The grade container's child 0 is the section title. A child count above 1 therefore
        // means at least one grade row has arrived from the server.
        await(() -> activity.findViewById(R.id.ll_second).getVisibility() == View.VISIBLE && grades.getChildCount() > 1);
        // Rows follow the section title; the first item of the first row is the first grade.
        ((ViewGroup) ((ViewGroup) grades.getChildAt(1)).getChildAt(0)).getChildAt(0).performClick();

        // Lets the debounce interval pass so the location tap is not dropped right after the grade
        // tap.
        AccountTestSupport.afterDebounce();
        activity.findViewById(R.id.create_edit_location).performClick();
        final ChooseLocationDialog dialog = (ChooseLocationDialog) ShadowDialog.getLatestDialog();
        // The dialog can only resolve selections after the provinces have loaded.
        await(() -> !LocationManager.getInstance().getProvinces().isEmpty());
        // Three selections descend from province to city to district. The last one, 110102, is
        // what the server stores as the location id.
        dialog.onLocationSelected(region("100000", "110000"));
        dialog.onLocationSelected(region("110000", "110100"));
        dialog.onLocationSelected(region("110100", "110102"));

        AccountTestSupport.afterDebounce();
        activity.findViewById(R.id.login_btn_layout).performClick();
        await(() -> AccountManager.getInstance().hasUserLogined());

        JsonObject student = server.find("users", "phone", NEW_PHONE).getAsJsonObject("student");
        assertEquals("小明", student.get("name").getAsString());
        // "7" is the id of the server's first grade, which is the one tapped above.
        assertEquals("7", student.getAsJsonObject("grade").get("id").getAsString());
        assertEquals("110102", student.getAsJsonObject("location").get("id").getAsString());
        assertEquals("小明", AccountManager.getInstance().getLoginStudentName());
    }

    @Test
    public void emptyNameIsRefusedOnTheFirstStep() {
        PerfectInfoActivity activity = withName("");
        // Runs pending main-thread work so the toast has been shown before it is read.
        ShadowLooper.idleMainLooper();

        assertEquals("请填写真实的姓名", AccountTestSupport.latestToastText());
        // The refused step sent nothing, so the server's student record still has no name field.
        assertFalse(server.find("users", "phone", NEW_PHONE).getAsJsonObject("student").has("name"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_first).getVisibility());
    }
}
