/*
 * Runs the phone-plus-SMS-code login screen. One text watcher on the phone and code fields enables
 * or disables the fetch and login buttons. Fetching checks the number, starts a 60-second
 * countdown on the fetch view and sends the code request. Login sends phone and code, then routes
 * the user by the returned account state. When either request fails with status 40105, a slider
 * check is shown and the same request is sent again with its result, so either request can run
 * twice per tap. Switching to password login passes the typed phone and agreement state to that
 * screen and closes this one.
 */
package com.syvatro.live.control.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.input.LabelInputView;
import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.common.widget.textview.LoadingTextView;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.common.SliderCheckResult;
import com.syvatro.live.domain.request.LoginByCaptchaReq;
import com.syvatro.live.domain.response.CaptchaResp;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.SliderCheckUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.HashMap;

public class LoginByCaptchaAty extends LoginCommAty {

    private LabelInputView phoneView;
    private LabelInputView captchaView;
    private CountDownTextView fetchCaptchaView;
    private LoadingTextView loginButton;
    private VoiceCaptchaTipView voiceCaptchaTipView;

    /**
     * Opens this screen under request code 1023, with the phone prefilled from the phoneNum extra.
     */
    public static void startForResult(Activity activity, String phone) {
        Intent intent = new Intent(activity, LoginByCaptchaAty.class);
        intent.putExtra("phoneNum", phone);
        activity.startActivityForResult(intent, 1023);
    }

    /**
     * Same as the two-argument form, and also carries the agreement checkbox state as the
     * isChecked extra.
     */
    public static void startForResult(Activity activity, String phone, boolean isChecked) {
        Intent intent = new Intent(activity, LoginByCaptchaAty.class);
        intent.putExtra("phoneNum", phone);
        intent.putExtra("isChecked", isChecked);
        activity.startActivityForResult(intent, 1023);
    }

    @Override
    protected String getPageName() {
        return null;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bycaptcha);
        phoneView = findViewById(R.id.login_bycaptcha_phone_view);
        captchaView = findViewById(R.id.login_bycaptcha_captcha_view);
        fetchCaptchaView = findViewById(R.id.login_bycaptcha_fetch_captcha_countdowntv);
        // Starts disabled; inputWatcher enables it once the phone field holds exactly 11
        // characters.
        fetchCaptchaView.setEnabled(false);
        fetchCaptchaView.setOnClickListener(clickListener);
        findViewById(R.id.login_bypcaptcha_use_password_tv).setOnClickListener(clickListener);
        loginButton = findViewById(R.id.login_bypcaptcha_login_btn);
        loginButton.setInterval(250);
        loginButton.setLoadingTextRes(R.string.logining);
        loginButton.setOnClickListener(clickListener);

        //语音验证提示
        voiceCaptchaTipView = findViewById(R.id.login_bycaptcha_voice_captcha_view);
        // The voice-code tip reads the phone through this provider each time it asks, so it gets
        // the current text, not the value at creation.
        voiceCaptchaTipView.setPhoneProvider(new VoiceCaptchaTipView.PhoneProvider() {
            @Override
            public String getPhone() {
                return phoneView.getInputText().toString();
            }
        });
        hideToolbarShadow();
        // Both fields share one watcher because each button's state depends on the lengths of both
        // fields together.
        phoneView.getInputEdit().addTextChangedListener(inputWatcher);
        captchaView.getInputEdit().addTextChangedListener(inputWatcher);

        //如果携带参数，做预填处理
        Intent intent = getIntent();
        final String phoneNum = intent.getStringExtra("phoneNum");
        // Setting the text runs inputWatcher, so a prefilled 11-character number enables the fetch
        // button at once; a null extra leaves the field empty.
        phoneView.getInputEdit().setText(phoneNum);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request code 1026 or 1020 closes this screen through finishWithResult;
        // other results get only the superclass handling.
        if (requestCode == 1026 && resultCode == Activity.RESULT_OK) {
            finishWithResult();
        }

        if (requestCode == 1020 && resultCode == Activity.RESULT_OK){
            finishWithResult();
        }
    }


    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Login needs exactly 11 phone characters and at least 4 code characters, e.g. 11 and
            // 6 enables it, while 10 and 6 does not.
            loginButton.setEnabled(phoneView.getInputText().length() == 11 && captchaView.getInputText().length() >= 4);
            // While the countdown runs, typing does not re-enable the fetch button, so editing the
            // phone cannot restart the timer early.
            if (!fetchCaptchaView.isCounting()) {
                fetchCaptchaView.setEnabled(phoneView.getInputText().length() == 11);
            }
        }
    };

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                //密码登录:登录界面，手机号预填，并且继承协议勾选情况
                case R.id.login_bypcaptcha_use_password_tv:
                    // Hands the typed phone and the current agreement selection to the password
                    // screen, then finishes this one, so going back does not return here.
                    LoginByPasswordAty.startForResult(LoginByCaptchaAty.this, phoneView.getInputText().toString(), agreementCheckView.isSelected());
                    finish();
                    break;

                case R.id.login_bycaptcha_fetch_captcha_countdowntv:
                    validatePhoneAndFetchCaptcha();
                    break;

                case R.id.login_bypcaptcha_login_btn:
                    // Login is refused with a toast, and the keyboard is hidden, until the
                    // agreement box is checked.
                    if (!isAgreementChecked()) {
                        ToastUtils.showTextToast("请先勾选同意下方协议再登录", null, Toast.LENGTH_SHORT, 1);
                        KeyboardUtils.hideSoftInput(LoginByCaptchaAty.this);
                        return;
                    }
                    submitLogin();
                    break;
            }
        }
    };


    /**
     * 检查手机号，并获取验证码
     */
    private void validatePhoneAndFetchCaptcha() {
        final String phone = phoneView.getInputText().toString();
        // Accepts an optional leading 0, then 1, then ten digits. The button is enabled only at 11
        // characters, so 13800000000 passes and 23800000000 gets the format toast.
        if (!phone.matches("0?(1)[0-9]{10}")) {
            ToastUtils.showTextToastById(R.string.phone_format_error, null, Toast.LENGTH_SHORT, 1);
            return;
        }
        // A null check result sends the plain request without slider fields.
        requestCaptcha(null);
    }


    /**
     * 验证码登录
     */
    private void loginWithCaptcha(SliderCheckResult checkResult) {
        // Loading starts here rather than in submitLogin, so the slider retry path also shows the
        // loading state.
        loginButton.startLoading();
        LoginByCaptchaReq loginReq = new LoginByCaptchaReq(phoneView.getInputText().toString(), captchaView.getInputText().toString());
        loginReq.setCheckResult(checkResult);
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getGeneralService().loginByCaptcha(loginReq), new BaseSubscriber<WxUserInfo>() {
            @Override
            public void onSuccess(WxUserInfo wxUserInfo) {
                loginButton.stopLoading();
                // An account without a password goes to password setup first. One with a password
                // but an incomplete profile goes to profile completion. Any other account is
                // finished through onWeChatLoginSuccess.
                if (wxUserInfo.isHasPassword()) {
                    if (wxUserInfo.isIncompleteInfor()) {
                        PerfectInfoActivity.startForResult(LoginByCaptchaAty.this, wxUserInfo);
                    } else {
                        onWeChatLoginSuccess(wxUserInfo);
                    }
                } else {
                    LoginSetPasswordAty.startForResult(LoginByCaptchaAty.this, wxUserInfo);
                }
            }

            @Override
            public void onFailed(int status, String message, boolean isNeedReLogin) {
                loginButton.stopLoading();
                // Status 40105 asks for a slider check. Its result calls loginWithCaptcha again,
                // which restarts loading and reads phone and code from the fields at that moment.
                if (status == 40105) {
                    //验证登录
                    SliderCheckUtil util = new SliderCheckUtil();
                    util.show(LoginByCaptchaAty.this, "login", new SliderCheckUtil.ResultCallback() {
                        @Override
                        public void onResult(SliderCheckResult result) {
                            loginWithCaptcha(result);
                        }
                    });
                }
            }
        }).toastLevel(1, true));
    }

    /**
     * 获取验证码
     */
    private void requestCaptcha(SliderCheckResult mSliderCheckResult) {

        HashMap<String, String> parms = new HashMap<>();
        parms.put("phone", phoneView.getInputText().toString());
        // Slider fields are added only on a retry, with afs_need set to true alongside them.
        if (mSliderCheckResult != null) {
            parms.put("afs_need", "true");
            parms.put("afs_token", mSliderCheckResult.getAfs_token());
            parms.put("afs_sig", mSliderCheckResult.getAfs_sig());
            parms.put("afs_session_id", mSliderCheckResult.getAfs_session_id());
            parms.put("afs_scene", mSliderCheckResult.getAfs_scene());
        }

        // The countdown starts before the response arrives, so further taps are blocked at once;
        // startCountDown ignores the call if a countdown is already running.
        startCountDown();
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getGeneralService().getCaptcha(parms), new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity s) {
                ToastUtils.showTextToastById(R.string.send_captcha_success, null, Toast.LENGTH_SHORT, 1);
            }

            @Override
            public void onFailed(int status, String message, boolean isNeedReLogin) {
                // Status 40104 shows a tip that CaptchaResp.getLimitTip builds from the server
                // message.
                if (status == 40104) {
                    ToastUtils.showTextToast(CaptchaResp.getLimitTip(message), null, Toast.LENGTH_SHORT, 1);
                } else if (status == 40105) {
                    //手机号验证
                    SliderCheckUtil util = new SliderCheckUtil();
                    // The slider result calls requestCaptcha again with the check fields. That
                    // call comes after the reset below, so it can start a fresh countdown.
                    util.show(LoginByCaptchaAty.this, "message", new SliderCheckUtil.ResultCallback() {
                        @Override
                        public void onResult(SliderCheckResult result) {
                            requestCaptcha(result);
                        }
                    });
                }
                // Any failure puts the fetch view back in its idle, enabled state with its normal
                // label, undoing what startCountDown set.
                fetchCaptchaView.cancelCountDown();
                fetchCaptchaView.setEnabled(true);
                fetchCaptchaView.setSelected(false);
                fetchCaptchaView.setText(R.string.fetch_captcha);
            }
        }).toastLevel(1, true));

    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {

        // Keeps a second timer from being stacked on the same view.
        if (fetchCaptchaView.isCounting()) {
            return;
        }

        fetchCaptchaView.setSelected(true);
        fetchCaptchaView.setEnabled(false);
        // Counts 60 seconds down in 1-second ticks.
        fetchCaptchaView.startCountDown(60 * 1000L, 1000L, new CountDownTextView.CountDownTextListener() {
            @Override
            public void onTick2(CountDownTextView view, long millisUntilFinished) {
                // Integer division drops the remainder, e.g. 45800 ms gives 45, which is the tick
                // that shows the voice-code tip about 15 seconds after sending.
                long seconds = millisUntilFinished / 1000;
                if (seconds == 45) {
                    voiceCaptchaTipView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(voiceCaptchaTipView, View.VISIBLE);
                }
                view.setText(getResources().getString(R.string.refetch_captcha_countdown, seconds));
            }

            @Override
            public void onFinish2(CountDownTextView view) {
                // Once the minute is up, the idle label is restored and fetching is enabled again.
                view.setEnabled(true);
                view.setSelected(false);
                view.setText(R.string.fetch_captcha);
            }
        });
    }

    /**
     * 验证码登录
     */
    private void submitLogin() {

        // Ignores taps while a login request is in flight.
        if (loginButton.isLoading()) {
            return;
        }
        loginWithCaptcha(null);
    }

}
