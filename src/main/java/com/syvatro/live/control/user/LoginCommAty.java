/*
 * Shared base for the login screens. It binds the agreement checkbox and the WeChat button in
 * setContentView, and lets a WeChat sign-in start only once the agreement view is selected and the
 * WeChat app is installed. The authorization request goes out through the WeChat SDK, and the code
 * comes back as a TextHolder event subscribed in onCreate. That code is exchanged with the server,
 * which either logs the user in and closes the screen with RESULT_OK, or opens BindPhoneNumAty for
 * an account with no bound phone. Subclasses must call setContentView with a layout holding every
 * agreement and WeChat view id, and onCreate must run before any click.
 */
package com.syvatro.live.control.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.request.WeChatAuthReq;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.holder.TextHolder;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import rx.functions.Action1;

/**
 * 登录相关界面公用Activity
 */
public abstract class LoginCommAty extends BaseTitleBarActivity {

    /**
     * WeChat SDK handle; it is created and registered in onCreate and used on every WeChat button
     * click.
     */
    private IWXAPI wxApi;

    /**
     * The selected state of this view is the only record of whether the agreement is accepted; its
     * starting value comes from the "isChecked" intent extra.
     */
    protected View agreementCheckView;


    /**
     * One listener serves all the agreement and WeChat views and dispatches by view id; clicks
     * less than 400 ms apart are merged by the debounce.
     */
    DebouncedClickListener agreementClickListener = new DebouncedClickListener(400L){

        @Override
        public void onDebouncedClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.wechat_login_iv:
                    // The agreement check runs first, so an unchecked box shows its hint even when
                    // WeChat is not installed.
                    if (!isAgreementChecked()) {
                        ToastUtils.showToastWithIcon("请先勾选同意下方协议再登录", null, Toast.LENGTH_SHORT, 2);
                        return;
                    }
                    if (wxApi.isWXAppInstalled()) {
                        sendWeChatAuthRequest();
                    } else {
                        ToastUtils.showToastWithIcon("您还未安装微信客户端", null, Toast.LENGTH_SHORT, 1);
                    }
                    break;
                case R.id.agreement_check_view:
                case R.id.agreement_agree_view:
                    // The checkbox and its label both toggle the same selected state.
                    agreementCheckView.setSelected(!agreementCheckView.isSelected());
                    break;
                case R.id.agreement_user:
                    openUserAgreement();
                    break;
                case R.id.agreement_privacy:
                    openPrivacyAgreement();
                    break;
            }
        }
    };

    /**
     * Exchanges the WeChat authorization code for a user. Success goes to onWeChatLoginSuccess.
     * Error 40202 opens the phone-binding screen with the server message and the current agreement
     * state, so that screen can start with the same checkbox value. Other failures take no action
     * here.
     */
    private void loginWithWeChatCode(String text) {
        WeChatAuthReq authReq = new WeChatAuthReq();
        authReq.setCode(text);
        HttpManager.getInstance().getMainService().getGeneralService().loginByWechat(authReq);
        HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getGeneralService().loginByWechat(authReq), new BaseSubscriber<WxUserInfo>() {
            @Override
            public void onSuccess(WxUserInfo userInfo) {
                onWeChatLoginSuccess(userInfo);
            }

            @Override
            public void onFailed(int errCode, String errMsg, boolean local) {
                if (errCode == 40202) { //微信未绑定手机号，跳转输入手机号页面
                    BindPhoneNumAty.startForResult(LoginCommAty.this, errMsg, agreementCheckView.isSelected());
                }
            }
        }).baseErrorToast(false);
    };


    /**
     * 发送微信登录请求
     */
    protected void sendWeChatAuthRequest() {
        // The state value travels with the request, and WeChat returns it along with the code.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "skit_wx_login";
        wxApi.sendReq(req);
    }

    /**
     * 微信登录成功逻辑
     */
    protected void onWeChatLoginSuccess(WxUserInfo wxUserInfo) {
        // Saves the phone and student id to prefs before registering the login, then closes;
        // getStudentInfo() must be non-null here.
        KeyboardUtils.hideSoftInput(this);
        LoginPrefs.setLoginPhoneNum(this, wxUserInfo.getPhone());
        LoginPrefs.setLoginStudentId(this, wxUserInfo.getStudentInfo().getId());
        AccountManager.userLogin(wxUserInfo);
        finishWithResult();
    }

    protected void finishWithResult() {
        // Calling overridePendingTransition(0, 0) after finish suppresses the exit animation.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }

    protected void openPrivacyAgreement() {
        KeyboardUtils.hideSoftInput(this);
        UserAgreementActivity.start(this, UserAgreementActivity.PRIVACY_URL);
    }

    protected void openUserAgreement() {
        KeyboardUtils.hideSoftInput(this);
        UserAgreementActivity.start(this, UserAgreementActivity.USERAGREEMENT_URL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that reports RESULT_OK under request code 1033 means login finished
        // there, so this screen also closes with OK.
        if (requestCode == 1033 && resultCode == RESULT_OK) {
            finishWithResult();
        }
    }

    @Nullable
    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Each TextHolder event that arrives while this screen is subscribed carries a WeChat
        // authorization code and starts a server login.
        subscribeEvent(TextHolder.class, new Action1<TextHolder>() {
            @Override
            public void call(TextHolder wxHolder) {
                loginWithWeChatCode(wxHolder.getCode());
            }
        });

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views are bound here rather than in onCreate, so any subclass layout gets its listeners
        // as soon as it is set; findViewById must find every id below, or the calls fail with a
        // NullPointerException.
        agreementCheckView = findViewById(R.id.agreement_check_view);
        agreementCheckView.setSelected(getIntent().getBooleanExtra("isChecked", false));
        findViewById(R.id.agreement_user).setOnClickListener(agreementClickListener);
        findViewById(R.id.agreement_privacy).setOnClickListener(agreementClickListener);
        findViewById(R.id.agreement_agree_view).setOnClickListener(agreementClickListener);
        agreementCheckView.setOnClickListener(agreementClickListener);
        findViewById(R.id.wechat_login_iv).setOnClickListener(agreementClickListener);
    }

    protected boolean isAgreementChecked(){
        return agreementCheckView.isSelected();
    }

}
