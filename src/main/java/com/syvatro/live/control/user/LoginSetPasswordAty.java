/*
 * Lets a user who signed in through WeChat set a password and finish logging in. The WxUserInfo
 * arrives as a parcelable extra. A click validates the password locally, submitPassword sends it
 * with the user's token, and the returned token is stored back on that object. If the profile is
 * incomplete, PerfectInfoActivity opens, and this screen closes only when RESULT_OK comes back
 * under request code 1020. Otherwise prefs and AccountManager are updated and the screen closes
 * with RESULT_OK at once. The title bar back icon only shows a toast.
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

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.input.LabelInputView;
import com.syvatro.live.common.widget.textview.LoadingTextView;
import com.syvatro.live.domain.request.ResetPasswordReq;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.Token;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

/**
 * 设置密码并登录页面
 */

public class LoginSetPasswordAty extends BaseTitleBarActivity{

    private LabelInputView passwordInput;
    private LoadingTextView loginButton;

    /**
     * Holds the token that authorizes the password reset; after a successful reset its token is
     * replaced by the one the server returns.
     */
    private WxUserInfo userInfo;


    private void submitPassword(){
        // The loading state and the disabled button block a second submit until the request ends;
        // both success and failure restore them.
        loginButton.startLoading();
        loginButton.setEnabled(false);
        // Only the phone and the new password are filled in; the last two arguments are null, and
        // the request is authorized by the token held in userInfo.
        ResetPasswordReq req = new ResetPasswordReq(userInfo.getPhone(), passwordInput.getInputText().toString(), null, null);
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getGeneralService().resetPassword(req,userInfo.getToken()), new BaseSubscriber<Token>() {
            @Override
            public void onSuccess(Token token) {
                loginButton.stopLoading();
                loginButton.setEnabled(true);
                // The new token is set before branching, so PerfectInfoActivity receives the
                // updated user object.
                userInfo.setToken(token.getToken());
                if (userInfo.isIncompleteInfor()) {
                    PerfectInfoActivity.startForResult(LoginSetPasswordAty.this, userInfo);
                } else {
                    // Only the complete-profile path refreshes the token in AccountManager before
                    // logging in.
                    AccountManager.getInstance().refreshToken(token.getToken());
                    userInfo.setToken(token.getToken());
                    onPasswordSetSuccess();
                }

            }

            @Override
            public void onFailed(int errCode, String errMsg, boolean local) {
                loginButton.stopLoading();
                loginButton.setEnabled(true);
            }

        }).toastLevel(1,true));
    }

    private void onPasswordSetSuccess() {
        LoginPrefs.setLoginPhoneNum(LoginSetPasswordAty.this, userInfo.getPhone());
        // getStudentInfo() must be non-null, or this throws before the login is registered.
        LoginPrefs.setLoginStudentId(LoginSetPasswordAty.this, userInfo.getStudentInfo().getId());
        AccountManager.userLogin(userInfo);
        finishAndReturn();
    }

    private void finishAndReturn() {
        KeyboardUtils.hideSoftInput(this);
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }


    /**
     * The caller receives request code 1026 in its onActivityResult.
     */
    public static void startForResult(Activity activity, WxUserInfo wxUserInfo) {
        Intent intent = new Intent(activity, LoginSetPasswordAty.class);
        intent.putExtra("userInfo", wxUserInfo);
        activity.startActivityForResult(intent, 1026);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child screen completes under request code 1020, this screen also finishes with
        // OK.
        if (requestCode == 1020 && resultCode == RESULT_OK) {
            finishAndReturn();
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
        setContentView(R.layout.activity_set_password);
        passwordInput = (LabelInputView) findViewById(R.id.login_set_password_view);
        loginButton = (LoadingTextView) findViewById(R.id.login_set_password_login_btn);
        userInfo = getIntent().getParcelableExtra("userInfo");
        hideToolbarShadow();
        // Replaces the title bar icon's back action with a reminder toast.
        getTitleBar().getLeftImage().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ToastUtils.showTextToast("请设置密码进行登录", null, Toast.LENGTH_SHORT, 1);
            }
        });
        loginButton.setInterval(250);
        loginButton.setLoadingTextRes(R.string.logining);
        loginButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The debounce does not cover a request that is still in flight, so clicks during
                // loading are ignored here.
                if (loginButton.isLoading()) {
                    return;
                }
                String password = passwordInput.getInputText().toString();
                // 8-16 位，须同时包含字母、数字、符号中的至少两类
                if (password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)(?![\\[\\]$+<=>^`|~\u00a2\u00a3\u00a4\u00a5\u00a6\u00a8\u00a9\u00ac\u00ae\u00af\u00b0\u00b1\u00b4\u00b8\u00d7\u00f7!\"#%&'()*,-./:;?@\\\\_{}\u00a1\u00a7\u00ab\u00b6\u00b7\u00bb\u00bf]+$)[\\[\\]$+<=>^`|~\u00a2\u00a3\u00a4\u00a5\u00a6\u00a8\u00a9\u00ac\u00ae\u00af\u00b0\u00b1\u00b4\u00b8\u00d7\u00f7!\"#%&'()*,-./:;?@\\\\_{}\u00a1\u00a7\u00ab\u00b6\u00b7\u00bb\u00bf0-9A-Za-z]{8,16}$")) {
                    submitPassword();
                } else {
                    ToastUtils.showTextToastById(R.string.set_password_limit_warn2, null, Toast.LENGTH_SHORT, 2);
                }

            }
        });
        passwordInput.getInputEdit().requestFocus();
        passwordInput.getInputEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled at 8 characters; the upper limit and the character rules
                // are checked only on click, so a 17-character entry still enables it.
                loginButton.setEnabled(s.length() >= 8);
            }
        });
    }
}
