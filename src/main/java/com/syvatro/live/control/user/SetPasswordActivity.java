/*
 * Collects an SMS captcha and a new password for the phone number passed in the launching intent,
 * then submits them as a sign-up, a password reset or a forgotten-password request, chosen by the
 * "type_from" extra. onCreate reads both extras, initView binds views and listeners, and
 * updateTipText sets the initial hint and button state. The text watchers on both fields cancel
 * any pending request and re-check whether submit is allowed. onSubmit checks the password
 * pattern, shows loading and sends one of the three requests. Failures restore the button, and
 * some failures retry after a slider check; most successes end in finishWithResult.
 */
package com.syvatro.live.control.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.MainActivity;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.input.CaptchaEditLayout;
import com.syvatro.live.common.widget.input.NewPasswordEditLayout;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.prefs.CaptchaPrefs;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.common.SliderCheckResult;
import com.syvatro.live.domain.request.ForgetPasswordReq;
import com.syvatro.live.domain.request.ResetPasswordReq;
import com.syvatro.live.domain.request.SignUpReq;
import com.syvatro.live.domain.response.CaptchaResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.Token;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.SliderCheckUtil;
import com.syvatro.live.util.StringUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 * 修改密码
 * 注册设置密码
 */

public class SetPasswordActivity extends BaseTitleBarActivity {

    /**
     * Values for fromType; FROM_REGISTER is also the default when the launching intent carries no
     * type.
     */
    public static final int FROM_REGISTER = 0x01;
    public static final int FROM_RESET_PASSWORD = 0x02;
    public static final int FROM_FORGET_PASSWORD = 0x03;


    /**
     * Stays hidden until the 14-second countdown in startCountDown finishes; it reads the phone
     * number through the provider set in initView.
     */
    private VoiceCaptchaTipView voiceCaptchaView;
    private NewPasswordEditLayout pwdLayout;
    private CaptchaEditLayout authCodeLayout;
    private View loginButtonLayout;
    private TextView loginButtonText;
    private View loginProgress;
    private TextView tipsView;//验证码发至手机

    /**
     * At most one timer is live: startCountDown cancels the previous one, and releaseResources
     * cancels the current one.
     */
    private CountDownTimer countDownTimer;

    private View rootView;

    private int counter;

    private String phoneNumber;

    private int limit = 1 << 30;


    /**
     * Read once in onCreate; it sets the button label, the title, whether the countdown starts at
     * once, and which request onSubmit sends.
     */
    private int fromType;// 1 注册, 2 修改密码, 3 忘记密码

    /**
     * Kept in fields so cancelRequests can unsubscribe them; forgetPassword and resetPassword both
     * store into passwordSubscriber, since a screen only ever sends one of them.
     */
    private BaseSubscriber passwordSubscriber;
    private BaseSubscriber signUpSubscriber;
    private BaseSubscriber captchaSubscriber;

    /**
     * The back arrow opens the main screen with a slide animation instead of just finishing, and
     * hides the keyboard first so it does not linger.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == getTitleBar().getLeftImage()) {
                KeyboardUtils.hideSoftInput(SetPasswordActivity.this);
                MainActivity.start(SetPasswordActivity.this);
                overridePendingTransition(0, R.anim.login_slide_in_top);
                return;
            }
            if (v == loginButtonLayout) {
                onSubmit();
            }
        }
    };


    private TextWatcher pwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text is drawn at 22dp only while the field is focused and non-empty, and at 13dp
            // otherwise. Any edit cancels in-flight requests and restores the button, so a late
            // response cannot act on input that has since changed.
            if (s.toString().length() > 0 && pwdLayout.getEditText().isFocused()) {
                pwdLayout.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            } else {
                pwdLayout.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            cancelRequests();
            updateSubmitState();
        }
    };

    private TextWatcher authTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same size rule and cancel-then-recheck order as the password watcher, applied to the
            // captcha field.
            if (s.toString().length() > 0 && authCodeLayout.getEditText().isFocused()) {
                authCodeLayout.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            } else {
                authCodeLayout.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            cancelRequests();
            updateSubmitState();
        }
    };

    /**
     * A cheap length gate only: a captcha as long as R.integer.captcha_length plus an 8-character
     * password enables the button, while 7 characters keeps it off. The full password rule is
     * checked later in onSubmit.
     */
    private void updateSubmitState() {
        String authCode = authCodeLayout.getEditText().getText().toString();
        String pwd = pwdLayout.getEditText().getText().toString();
        if (authCode.length() < getResources().getInteger(R.integer.captcha_length) || pwd.length() < 8) {
            setButtonsEnabled(false);
        } else {
            setButtonsEnabled(true);
        }
    }

    /**
     * The extra keys "phone_num" and "type_from" must match the ones onCreate reads.
     */
    public static void start(Activity activity, String phoneNum, int fromType) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("phone_num", phoneNum);
        intent.putExtra("type_from", fromType);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity, String phoneNum, int fromType, int requestCode) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("phone_num", phoneNum);
        intent.putExtra("type_from", fromType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A child activity that returns RESULT_OK, such as PerfectInfoActivity started from signUp,
     * makes this screen finish with RESULT_OK as well, passing the success back to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            finishWithResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // The extras must be read before initView, because initView branches on fromType and the
        // voice tip provider returns phoneNumber.
        phoneNumber = getIntent().getStringExtra("phone_num");
        fromType = getIntent().getIntExtra("type_from", FROM_REGISTER);
        initView();
        updateTipText();

    }

    /**
     * The first call passes a null check result. On error 40105 a slider check with scene "login"
     * is shown, and its result re-enters this method, which reads the fields again.
     */
    private void forgetPassword(SliderCheckResult result) {
        String authCode = authCodeLayout.getEditText().getText().toString();
        String pwd = pwdLayout.getEditText().getText().toString();
        ForgetPasswordReq forgetPasswordReq = new ForgetPasswordReq(phoneNumber, pwd, authCode);
        forgetPasswordReq.setCheckResult(result);
        passwordSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getWxBaseFactory().getGeneralService()
                .forgetPassword(forgetPasswordReq), new BaseSubscriber<WxUserInfo>() {
            @Override
            public void onSuccess(WxUserInfo wxUserInfo) {
                KeyboardUtils.hideSoftInput(SetPasswordActivity.this);
                finishWithResult();
            }


            @Override
            public void onFailed(int errorCode, String message, boolean isTurn) {
                restoreLoginButton();
                if (errorCode == 40105) {
                    new SliderCheckUtil().show(SetPasswordActivity.this, "login", new SliderCheckUtil.ResultCallback() {
                        @Override
                        public void onResult(SliderCheckResult checkResult) {
                            forgetPassword(checkResult);
                        }
                    });
                }
            }
        });
        addRetrofitSubscriber(passwordSubscriber);
    }

    /**
     * On success, incomplete user info leads to PerfectInfoActivity for a result, and
     * onActivityResult finishes this screen once that returns OK; otherwise the user is logged in
     * directly. Error 40105 retries after a slider check, as in forgetPassword.
     */
    private void signUp(SliderCheckResult result) {
        String authCode = authCodeLayout.getEditText().getText().toString();
        String pwd = pwdLayout.getEditText().getText().toString();
        SignUpReq signUpReq = new SignUpReq(phoneNumber, pwd, authCode);
        signUpReq.setCheckResult(result);
        signUpSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getWxBaseFactory().getGeneralService()
                .signUp(signUpReq), new BaseSubscriber<WxUserInfo>() {
            @Override
            public void onSuccess(WxUserInfo wxUserInfo) {
                if (wxUserInfo.isIncompleteInfor()) {
                    PerfectInfoActivity.startForResult(SetPasswordActivity.this, wxUserInfo);
                    return;
                }
                loginWithUserInfo(wxUserInfo);
            }

            @Override
            public void onFailed(int code, String message, boolean isTurn) {
                restoreLoginButton();
                if (code == 40105) {
                    new SliderCheckUtil().show(SetPasswordActivity.this, "login", new SliderCheckUtil.ResultCallback() {
                        @Override
                        public void onResult(SliderCheckResult checkResult) {
                            signUp(checkResult);
                        }
                    });
                }
            }
        });
        addRetrofitSubscriber(signUpSubscriber);
    }

    /**
     * No slider retry exists here. On success the main screen is opened and the token is
     * refreshed, but this activity is not finished here; only a failure restores the button.
     */
    private void resetPassword() {
        String authCode = authCodeLayout.getEditText().getText().toString();
        String pwd = pwdLayout.getEditText().getText().toString();
        // The third constructor argument and the second resetPassword argument are both passed as
        // null.
        ResetPasswordReq req = new ResetPasswordReq(phoneNumber, pwd, null, authCode);

        passwordSubscriber = HttpManager.subscribeWith(HttpManager.getInstance().getWxBaseFactory().getGeneralService()
                        .resetPassword(req, null),
                new BaseSubscriber<Token>() {
                    @Override
                    public void onSuccess(Token token) {
                        KeyboardUtils.hideSoftInput(SetPasswordActivity.this);
                        MainActivity.start(SetPasswordActivity.this);
                        AccountManager.getInstance().refreshToken(token.getToken());
                        overridePendingTransition(0, 0);
                    }


                    @Override
                    public void onFailed(int code, String message, boolean isTurn) {
                        restoreLoginButton();
                    }
                }).toastLevel(1, true);
        addRetrofitSubscriber(passwordSubscriber);
    }

    private void onSubmit() {
        String password = pwdLayout.getEditText().getText().toString();
        // 8-16位，数字、字母、符号至少两种
        if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)(?![\\[\\]$+<=>^`|~\u00a2\u00a3\u00a4\u00a5\u00a6\u00a8\u00a9\u00ac\u00ae\u00af\u00b0\u00b1\u00b4\u00b8\u00d7\u00f7!\"#%&'()*,-./:;?@\\\\_{}\u00a1\u00a7\u00ab\u00b6\u00b7\u00bb\u00bf]+$)[\\[\\]$+<=>^`|~\u00a2\u00a3\u00a4\u00a5\u00a6\u00a8\u00a9\u00ac\u00ae\u00af\u00b0\u00b1\u00b4\u00b8\u00d7\u00f7!\"#%&'()*,-./:;?@\\\\_{}\u00a1\u00a7\u00ab\u00b6\u00b7\u00bb\u00bf0-9A-Za-z]{8,16}$")) {
            ToastUtils.showToastById(R.string.set_password_limit_warn2, null, Toast.LENGTH_SHORT, 2);
            return;
        }
        // The loading state disables the button before the request goes out, so repeated taps
        // cannot send twice.
        showLoading();
        switch (fromType) {
            case FROM_REGISTER:
                signUp(null);
                break;
            case FROM_RESET_PASSWORD:
                resetPassword();
                break;
            case FROM_FORGET_PASSWORD:
                forgetPassword(null);
                break;
        }
    }

    /**
     * Runs on failures and on every edit. For non-register types the label becomes the login
     * string, whereas initView sets the ensure string.
     */
    private void restoreLoginButton() {
        if (fromType == FROM_REGISTER) {
            loginButtonText.setText(R.string.register);
        } else {
            loginButtonText.setText(R.string.login);
        }
        setButtonsEnabled(true);
        loginProgress.setVisibility(View.GONE);
        // VdsAgent is given the same visibility change that was just applied to the view.
        VdsAgent.onSetViewVisibility(loginProgress, View.GONE);
    }

    private void initView() {
        rootView = findViewById(R.id.activity_root_view);
        tipsView = ((TextView) findViewById(R.id.tv_tips));
        authCodeLayout = (CaptchaEditLayout) findViewById(R.id.login_captcha_layout);
        pwdLayout = (NewPasswordEditLayout) findViewById(R.id.login_pwd_layout);

        pwdLayout.getEditText().setHint("8-16位，至少含数字/字母/字符中的2种");

        loginButtonLayout = findViewById(R.id.login_btn_layout);
        loginButtonText = (TextView) findViewById(R.id.login_btn_textview);
        loginProgress = findViewById(R.id.login_btn_progress);

        voiceCaptchaView = findViewById(R.id.forgetpwd_voice_captcha_view);
        // The provider returns the phoneNumber field each time it is asked, rather than a copy
        // taken at bind time.
        voiceCaptchaView.setPhoneProvider(new VoiceCaptchaTipView.PhoneProvider() {
            @Override
            public String getPhone() {
                return phoneNumber;
            }
        });
        hideToolbarShadow();
        getTitleBar().getLeftImage().setOnClickListener(clickListener);
        loginButtonLayout.setOnClickListener(clickListener);
        if (fromType == FROM_REGISTER) {
            loginButtonText.setText(R.string.register);
        } else {
            loginButtonText.setText(R.string.ensure);
        }
        // Only the reset flow sets a title; the other types pass null.
        getTitleBar().setTitle(fromType == FROM_RESET_PASSWORD ? "修改密码" : null);
        authCodeLayout.getEditText().addTextChangedListener(authTextWatcher);
        // For register and forgot-password, the counting-down state and the 14-second voice tip
        // timer start at once. The reset flow starts neither until the user asks for a captcha.
        if (fromType != SetPasswordActivity.FROM_RESET_PASSWORD) {
            startCountDown();
            authCodeLayout.setCountingDown(true);
        }
        pwdLayout.getEditText().addTextChangedListener(pwdTextWatcher);
        authCodeLayout.setCaptchaCallback(new CaptchaEditLayout.CaptchaCallback() {
            @Override
            public boolean canSendCaptcha() {
                return true;
            }

            // Sends the captcha without a slider result, and restarts the 14-second timer only
            // while the voice tip is still hidden.
            @Override
            public void onSendRequested() {
                sendCaptcha(null);
                if (voiceCaptchaView.getVisibility() != View.VISIBLE) {
                    startCountDown();
                }
            }

            @Override
            public void onCountdownFinished() {

            }
        });
        // The touch listener returns false, so the touch is not consumed and still reaches the
        // root view after the keyboard is hidden.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideSoftInput(SetPasswordActivity.this);
                return false;
            }
        });
    }

    /**
     * The phone number and student id are saved to LoginPrefs before AccountManager.userLogin,
     * then the screen finishes with RESULT_OK.
     */
    private void loginWithUserInfo(WxUserInfo wxUserInfo) {
        LoginPrefs.setLoginPhoneNum(this, wxUserInfo.getPhone());
        LoginPrefs.setLoginStudentId(this, wxUserInfo.getStudentInfo().getId());
        AccountManager.userLogin(wxUserInfo);
        finishWithResult();
    }

    /**
     * 发送验证码
     */
    private void sendCaptcha(SliderCheckResult result) {
        // The counting-down state is set before the response arrives and set again on success.
        // Spaces are stripped from the phone number for the request and for the saved timestamp
        // key.
        authCodeLayout.setCountingDown(true);
        final String phone = StringUtils.removeSpaces(phoneNumber);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The slider fields are sent only on a retry after error 40105, when the check result is
        // non-null.
        if (result != null) {
            params.put("afs_need", "true");
            params.put("afs_token", result.getAfs_token());
            params.put("afs_sig", result.getAfs_sig());
            params.put("afs_session_id", result.getAfs_session_id());
            params.put("afs_scene", result.getAfs_scene());
        }
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getWxBaseFactory().getGeneralService()
                .getCaptcha(params), new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onFailed(int errorCode, String message, boolean isTurn) {
                // Error 40104 shows a limit tip taken from the server message. Error 40105 shows a
                // slider check with scene "message" and resends with its result. Any other error
                // shows nothing here.
                if (errorCode == 40104) {
                    String limitTip = CaptchaResp.getLimitTip(message);
                    ToastUtils.showTextToast(limitTip, null, Toast.LENGTH_SHORT, 1);
                } else if (errorCode == 40105) {
                    new SliderCheckUtil().show(SetPasswordActivity.this, "message", new SliderCheckUtil.ResultCallback() {
                        @Override
                        public void onResult(SliderCheckResult checkResult) {
                            sendCaptcha(checkResult);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                // On success the sent-to-phone tip is shown, and the send time is stored under the
                // stripped phone number.
                tipsView.setText(getString(R.string.send_msg_to_phone, (phoneNumber + "")));
                CaptchaPrefs.saveCaptchaTimestamp(SetPasswordActivity.this, phone, System.currentTimeMillis());
                ToastUtils.showToastById(R.string.send_captcha_success, null, Toast.LENGTH_SHORT, 1);
                authCodeLayout.setCountingDown(true);
            }
        }));
    }

    /**
     * The reset flow shows the about-to-send message and the other flows show the already-sent
     * one. updateSubmitState then disables the button, since both fields start empty.
     */
    private void updateTipText() {
        if (fromType == FROM_RESET_PASSWORD) {
            tipsView.setText(getString(R.string.send_msg_goingto_phone, "" + phoneNumber));
        } else {
            tipsView.setText(getString(R.string.send_msg_to_phone, "" + phoneNumber));
        }
        updateSubmitState();
    }

    /**
     * Both the layout and its text view are toggled so that they share the same enabled state.
     */
    private void setButtonsEnabled(boolean enabled) {
        loginButtonLayout.setEnabled(enabled);
        loginButtonText.setEnabled(enabled);
    }

    /**
     * An empty intent with RESULT_OK is the success signal; overridePendingTransition after finish
     * removes the closing animation.
     */
    private void finishWithResult() {
        KeyboardUtils.hideSoftInput(this);
        setResult(Activity.RESULT_OK, new Intent());
        finish();
        overridePendingTransition(0, 0);
    }

    private void showLoading() {
        if (fromType == FROM_REGISTER) {
            loginButtonText.setText(R.string.registering);
        } else {
            loginButtonText.setText(R.string.logining);
        }
        setButtonsEnabled(false);
        loginProgress.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loginProgress, View.VISIBLE);
    }

    /**
     * Runs 14 000 ms with 1 000 ms ticks that do nothing. Only onFinish matters: it reveals the
     * voice captcha tip.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(14 * 1000, 1000) {//14s展示语音验证码提示
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                voiceCaptchaView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(voiceCaptchaView, View.VISIBLE);
            }
        };
        countDownTimer.start();
    }

    /**
     * restoreLoginButton runs first, so typing during loading re-enables the button and hides the
     * progress view.
     */
    private void cancelRequests() {
        restoreLoginButton();
        HttpManager.unsubscribe(passwordSubscriber);
        HttpManager.unsubscribe(signUpSubscriber);
        HttpManager.unsubscribe(captchaSubscriber);
    }

    /**
     * Cancelling the timer stops onFinish from touching voiceCaptchaView after teardown.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
