/*
 * Robolectric tests of the phone-binding screen reached from a WeChat login. The first test taps
 * each agreement link and checks that each one starts UserAgreementActivity with its own URL
 * extra. The second test makes the server refuse any bind without slider data, fills in phone and
 * code, and taps bind. It then answers the slider dialog through its JavaScript bridge and expects
 * the screen to close once the retried bind succeeds.
 */
package com.syvatro.live.control.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.common.widget.input.LabelInputView;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.util.SliderCheckUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * Binding a phone to a WeChat login: the agreement links under the form open the user
 * agreement and the privacy policy.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneNumAtyTest {

    @Test
    public void theAgreementLinksOpenTheirPages() {
        CoursesTestSupport.startServer();
        BindPhoneNumAty activity = AccountTestSupport.open(BindPhoneNumAty.class,
                AccountTestSupport.intent(BindPhoneNumAty.class).putExtra("isChecked", true));

        activity.findViewById(R.id.bind_phonenum_agreement_user).performClick();
        // getNextStartedActivity also removes the intent from the queue, so the later read sees
        // only the privacy launch.
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(UserAgreementActivity.USERAGREEMENT_URL, user.getStringExtra("url"));

        // Lets the click debounce interval pass so the second tap is not swallowed as a repeat of
        // the first.
        AccountTestSupport.afterDebounce();
        activity.findViewById(R.id.bind_phonenum_agreement_privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(UserAgreementActivity.PRIVACY_URL, privacy.getStringExtra("url"));
    }

    @Test
    public void bindingPassesOnceTheSliderCheckIsDone() {
        final StandInServer server = CoursesTestSupport.startServer();
        // The server asks for the slider check until the bind carries its result.
        server.on("POST", "/dorado/api/v1.0/login/wechat/bind/phone", request -> request.json().has("afs_session_id")
                ? StandInServer.Reply.ok(server.login("13800000001", "secret1"))
                : StandInServer.Reply.error(400, 40105, "需要滑块验证"));
        // The "response" extra holds the WeChat login reply JSON with union_id and open_id, which
        // the bind flow works from.
        final BindPhoneNumAty activity = AccountTestSupport.open(BindPhoneNumAty.class, AccountTestSupport.intent(BindPhoneNumAty.class)
                .putExtra("isChecked", true).putExtra("response", "{\"data\":{\"union_id\":\"union-wx-9\",\"open_id\":\"open-wx-9\"}}"));
        ((LabelInputView) activity.findViewById(R.id.bind_phonenum_phone_view)).getInputEdit().setText("13800000001");
        ((LabelInputView) activity.findViewById(R.id.bind_phonenum_captcha_view)).getInputEdit().setText("1234");
        activity.findViewById(R.id.bind_phonenum_login_btn).performClick();
        // The first bind has no afs_session_id, so the server answers 40105. The screen reacts by
        // showing the slider dialog, which this wait catches.
        AccountTestSupport.await(() -> ShadowDialog.getLatestDialog() != null);

        // The dialog's web_view is a Tencent WebView; getView gives the underlying android
        // WebView, whose Robolectric shadow keeps the interface registered as "Callback". Calling
        // redirect with getSlideData hands the screen slider data that includes afs_session_id, so
        // the retried bind passes the server's check.
        com.tencent.smtt.sdk.WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.web_view);
        ((SliderCheckUtil.JsBridge) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("Callback"))
                .redirect("getSlideData", new String[]{"{\"afs_token\":\"t\",\"afs_sig\":\"s\",\"afs_session_id\":\"t\",\"afs_scene\":\"login\"}"});
        // Finishing is the screen's response to a successful bind, which the server only grants on
        // the retry.
        AccountTestSupport.await(activity::isFinishing);

        assertTrue(activity.isFinishing());
    }
}
