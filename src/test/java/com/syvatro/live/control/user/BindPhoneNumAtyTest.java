package com.syvatro.live.control.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.control.curriculum.CoursesTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(UserAgreementActivity.USERAGREEMENT_URL, user.getStringExtra("url"));

        AccountTestSupport.afterDebounce();
        activity.findViewById(R.id.bind_phonenum_agreement_privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(UserAgreementActivity.PRIVACY_URL, privacy.getStringExtra("url"));
    }
}
