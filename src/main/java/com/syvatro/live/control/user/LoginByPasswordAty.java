/*
 * Runs the phone-plus-password login screen. When the focused phone field reaches 11 characters,
 * the number's status is queried. If the account has no password, an inline tip, a captcha-login
 * link and an error mark on the phone field are shown. The login button is enabled only for an
 * 11-character phone, a password of at least 6 characters and a hidden tip. Login sends phone and
 * password, then routes to profile completion or onWeChatLoginSuccess. Both the status query and
 * login send themselves again with slider-check fields when the server answers with status 40105.
 */
package com.syvatro.live.control.user;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.input.LabelInputView;
import com.syvatro.live.common.widget.textview.LoadingTextView;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.common.SliderCheckResult;
import com.syvatro.live.domain.request.LoginByPasswordReq;
import com.syvatro.live.domain.response.PhoneStatusResp;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.SliderCheckUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.HashMap;

public class LoginByPasswordAty extends LoginCommAty {

    private LabelInputView phoneView;
    private LabelInputView passwordView;
    private LoadingTextView loginButton;
    private TextView unregisterTipView;
    private TextView useCaptchaView;

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Both agreement links hide the soft keyboard before opening the agreement page for their URL
     * constant.
     */
    @Override
    protected void openPrivacyAgreement() {
        KeyboardUtils.hideSoftInput(this);
        UserAgreementActivity.start(this, UserAgreementActivity.PRIVACY_URL);
    }

    @Override
    protected void openUserAgreement() {
        KeyboardUtils.hideSoftInput(this);
        UserAgreementActivity.start(this, UserAgreementActivity.USERAGREEMENT_URL);
    }

    /**
     * Prefills the phone field with the number stored in LoginPrefs.
     */
    public static void start(Context context) {
        final String loginPhoneNum = LoginPrefs.getLoginPhoneNum();
        start(context, loginPhoneNum);
    }


    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, LoginByPasswordAty.class);
        intent.putExtra("phoneNum", phone);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK. Here the flag is added only when the context is neither an
        // Activity nor a Service.
        if (!(context instanceof Activity) && !(context instanceof Service)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts under request code 1023 with the phone prefilled.
     */
    public static void startForResult(Activity activity, String phone) {
        Intent intent = new Intent(activity, LoginByPasswordAty.class);
        intent.putExtra("phoneNum", phone);
        activity.startActivityForResult(intent, 1023);
    }

    /**
     * Also carries the agreement checkbox state as the isChecked extra.
     */
    public static void startForResult(Activity activity, String phone, boolean isChecked) {
        Intent intent = new Intent(activity, LoginByPasswordAty.class);
        intent.putExtra("phoneNum", phone);
        intent.putExtra("isChecked",isChecked);
        activity.startActivityForResult(intent, 1023);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bypassword);
        phoneView = findViewById(R.id.login_bycaptcha_phone_view);
        passwordView = findViewById(R.id.login_bypwd_password_view);
        unregisterTipView = findViewById(R.id.login_bypwd_tip_unregister);
        useCaptchaView = findViewById(R.id.login_bypwd_use_captcha_tv);
        useCaptchaView.setOnClickListener(clickListener);
        findViewById(R.id.login_bypwd_forget_pwd_tv).setOnClickListener(clickListener);
        findViewById(R.id.login_bypwd_use_captcha_tv2).setOnClickListener(clickListener);
        loginButton = findViewById(R.id.login_bypwd_login_btn);
        loginButton.setInterval(250);
        loginButton.setLoadingTextRes(R.string.logining);
        loginButton.setOnClickListener(clickListener);
        hideToolbarShadow();

        // The fields have separate watchers because only phone edits trigger the status query.
        phoneView.getInputEdit().addTextChangedListener(phoneWatcher);
        passwordView.getInputEdit().addTextChangedListener(passwordWatcher);

        Intent intent = getIntent();
        final String phoneNum = intent.getStringExtra("phoneNum");
        // Setting the prefilled phone runs phoneWatcher, which sets the login button state. The
        // status query inside it runs only if the phone field has focus.
        phoneView.getInputEdit().setText(phoneNum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here only an OK result for request code 1020 closes the screen through finishWithResult.
        if (resultCode == Activity.RESULT_OK && requestCode == 1020) {
            finishWithResult();
        }

    }

    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tip must be hidden for login to be enabled, e.g. 11 digits and the password
            // abcdef with the tip GONE enables it; a shown unregistered or no-password tip blocks
            // it.
            loginButton.setEnabled(phoneView.getInputText().length() == 11 && passwordView.getInputText().length() >= 6 && unregisterTipView.getVisibility() == View.GONE);
            // The status query and the reset both run only while the phone field has focus, so
            // text changes made without focus leave the tip as it is.
            if (phoneView.hasFocus()){
                if (phoneView.getInputText().length() == 11) {
                    //手机号合法性校验
                    checkPhoneStatus(null);
                } else {
                    // At any length other than 11, the last status result is cleared: tip and
                    // captcha link hidden, error mark removed.
                    unregisterTipView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(unregisterTipView, View.GONE);
                    useCaptchaView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(useCaptchaView, View.GONE);
                    phoneView.setError(false);
                }
            }

        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Applies the same rule as phoneWatcher each time the password changes.
            loginButton.setEnabled(phoneView.getInputText().length() == 11 && passwordView.getInputText().length() >= 6 && unregisterTipView.getVisibility() == View.GONE);
        }
    };


    DebouncedClickListener clickListener = new DebouncedClickListener(750L) {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                //验证码登录:登录界面，手机号预填, 并且携带协议勾选情况
                case R.id.login_bypwd_use_captcha_tv:
                case R.id.login_bypwd_use_captcha_tv2:
                    // Both captcha links open the captcha screen with the typed phone and
                    // agreement state, then close this screen.
                    LoginByCaptchaAty.startForResult(LoginByPasswordAty.this, phoneView.getInputText().toString(), agreementCheckView.isSelected());
                    finish();
                    break;
                //忘记密码
                case R.id.login_bypwd_forget_pwd_tv:
                    // This screen is not finished, so it stays beneath the forgotten-password
                    // flow.
                    ForgetPwdPhoneActivity.startForResult(LoginByPasswordAty.this, phoneView.getInputText().toString());
                    break;
                case R.id.login_bypwd_login_btn:
                    // Login is refused with a toast, and the keyboard is hidden, until the
                    // agreement box is checked.
                    if (!isAgreementChecked()) {
                        ToastUtils.showTextToast("请先勾选同意下方协议再登录", null, Toast.LENGTH_SHORT, 1);
                        KeyboardUtils.hideSoftInput(LoginByPasswordAty.this);
                        return;
                    }
                    submitLogin();
                    break;
            }
        }
    };

    /**
     * 查询手机号状态：未注册或未设置密码时显示提示和验证码登录入口，并将电话输入框标记为错误
     */
    private void checkPhoneStatus(SliderCheckResult checkResult) {

        final String phone = phoneView.getInputText().toString();

        HashMap<String, String> param = new HashMap<>();
        param.put("phone", phone);

        // Slider fields are sent only on a retry after status 40105, with afs_need set to true.
        if (checkResult != null) {
            param.put("afs_need", "true");
            param.put("afs_token", checkResult.getAfs_token());
            param.put("afs_sig", checkResult.getAfs_sig());
            param.put("afs_session_id", checkResult.getAfs_session_id());
            param.put("afs_scene", checkResult.getAfs_scene());
        }

        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getGeneralService().getPhoneStatus(param), new BaseSubscriber<PhoneStatusResp>() {
            @Override
            public void onSuccess(PhoneStatusResp phoneStatusResp) {
                // A new user gets the unregistered text; otherwise a user without a password gets
                // the no-password text. A user with a password keeps the old text, but the tip is
                // hidden.
                if (phoneStatusResp.isNewUser()) {
                    unregisterTipView.setText(R.string.login_by_password_tip_unregister);
                }else if (!phoneStatusResp.isHas_password()){
                    unregisterTipView.setText(R.string.login_by_password_tip_nopassword);
                }
                // The link, the tip and the error mark all follow has_password alone, e.g. false
                // shows all three and true hides them.
                int useCaptchaVisibility = phoneStatusResp.isHas_password() ? View.GONE : View.VISIBLE;
                useCaptchaView.setVisibility(useCaptchaVisibility);
                VdsAgent.onSetViewVisibility(useCaptchaView, useCaptchaVisibility);
                int tipVisibility = phoneStatusResp.isHas_password() ? View.GONE : View.VISIBLE;
                unregisterTipView.setVisibility(tipVisibility);
                VdsAgent.onSetViewVisibility(unregisterTipView, tipVisibility);
                phoneView.setError(!phoneStatusResp.isHas_password());
            }

            @Override
            public void onFailed(int status, String message, boolean isNeedReLogin) {
                // Status 40105 opens a slider check in the other scene and repeats the query with
                // its fields. The phone field is read again, so the number typed by then is the
                // one checked.
                if (status == 40105) {
                    //手机号验证
                    SliderCheckUtil util = new SliderCheckUtil();
                    util.show(LoginByPasswordAty.this, "other", new SliderCheckUtil.ResultCallback() {
                        @Override
                        public void onResult(SliderCheckResult result) {
                            checkPhoneStatus(result);
                        }
                    });
                }
            }
        }).toastLevel(1, true));
    }

    /**
     * 密码登录
     */
    private void loginWithPassword(SliderCheckResult checkResult) {

        // Built from the fields' current text, so a slider retry sends whatever is typed when the
        // check completes.
        final LoginByPasswordReq req = new LoginByPasswordReq(phoneView.getInputText().toString(), passwordView.getInputText().toString());
        req.setCheckResult(checkResult);
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getGeneralService().loginByPassword(req), new BaseSubscriber<WxUserInfo>() {
            @Override
            public void onSuccess(WxUserInfo wxUserInfo) {
                // Unlike captcha login, there is no password branch: an incomplete profile goes to
                // completion, and any other account ends through onWeChatLoginSuccess.
                if (wxUserInfo.isIncompleteInfor()) {
                    PerfectInfoActivity.startForResult(LoginByPasswordAty.this, wxUserInfo);
                } else {
                    onWeChatLoginSuccess(wxUserInfo);
                }
            }

            @Override
            public void onFailed(int status, String message, boolean isNeedReLogin) {
                if (status == 40105) {
                    //手机号验证
                    SliderCheckUtil util = new SliderCheckUtil();
                    util.show(LoginByPasswordAty.this, "login", new SliderCheckUtil.ResultCallback() {
                        @Override
                        public void onResult(SliderCheckResult result) {
                            loginWithPassword(result);
                        }
                    });
                }
                // Loading stops on every failure, whether or not a slider check was shown.
                loginButton.stopLoading();
            }
        }).toastLevel(1, true));
    }

    /**
     * 密码登录
     */
    private void submitLogin() {

        // Ignores taps while a login is in flight. Loading starts before the request, so a second
        // tap is refused at once.
        if (loginButton.isLoading()) {
            return;
        }
        loginButton.startLoading();
        loginWithPassword(null);
    }

}
