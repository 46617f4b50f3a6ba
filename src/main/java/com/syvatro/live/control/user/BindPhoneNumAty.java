/*
 * Binds a phone number to a WeChat login. The activity is started with a server response JSON and
 * an agreement flag; the SMS captcha button enables at exactly 11 input characters, starts a
 * 60-second countdown, and shows a voice-captcha tip when 45 seconds remain. Tapping login needs
 * the agreement box selected. It then parses the response into errResponse once and sends open_id,
 * union_id, phone and captcha as a bind request. Error 40105 opens a slider check and retries with
 * its result, while 40208 asks the user to confirm a forced bind that reuses bindPhoneReq with an
 * auth_code taken from the failure message. On success the phone and student id are stored, the
 * account is logged in and RESULT_OK is returned.
 */
package com.syvatro.live.control.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.input.LabelInputView;
import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.common.widget.textview.LoadingTextView;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.common.SliderCheckResult;
import com.syvatro.live.domain.request.WeChatBindPhoneReq;
import com.syvatro.live.domain.response.CaptchaResp;
import com.syvatro.live.domain.response.ErrResponse;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.SliderCheckUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class BindPhoneNumAty extends BaseTitleBarActivity {

    private LabelInputView captchaView;
    private LabelInputView phoneInput;
    private LoadingTextView loginButton;

    private CountDownTextView captchaButton;
    private View agreementCheckView;
    private VoiceCaptchaTipView voiceCaptchaTipView;

    /**
     * Parsed from the "response" extra on the first bind attempt and then reused, so slider
     * retries skip the parsing.
     */
    private ErrResponse errResponse;
    /**
     * The last request built; bindWithAuthCode changes it in place for the forced bind.
     */
    private WeChatBindPhoneReq bindPhoneReq;

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phonenum);
        hideToolbarShadow();
        agreementCheckView = findViewById(R.id.bind_phonenum_agreement_check_view);
        // The checkbox starts in the state the caller passed to startForResult.
        agreementCheckView.setSelected(getIntent().getBooleanExtra("isChecked", false));
        findViewById(R.id.bind_phonenum_agreement_user).setOnClickListener(debouncedClickListener);
        findViewById(R.id.bind_phonenum_agreement_privacy).setOnClickListener(debouncedClickListener);
        findViewById(R.id.bind_phonenum_agreement_agree_view).setOnClickListener(debouncedClickListener);

        captchaView = (LabelInputView) findViewById(R.id.bind_phonenum_captcha_view);
        phoneInput = (LabelInputView) findViewById(R.id.bind_phonenum_phone_view);

        captchaButton = (CountDownTextView) findViewById(R.id.bind_phonenum_captcha_countdowntv);
        loginButton = (LoadingTextView) findViewById(R.id.bind_phonenum_login_btn);
        voiceCaptchaTipView = (VoiceCaptchaTipView) findViewById(R.id.bind_phonenum_voice_captcha_view);
        // The phone number is read when the voice view asks for it, so the view gets the current
        // input and not the text at setup time.
        voiceCaptchaTipView.setPhoneProvider(new VoiceCaptchaTipView.PhoneProvider() {
            @Override
            public String getPhone() {
                return phoneInput.getInputText().toString();
            }
        });
        loginButton.setLoadingTextRes(R.string.logining);
        loginButton.setInterval(250);
        loginButton.setOnClickListener(debouncedClickListener);
        agreementCheckView.setOnClickListener(debouncedClickListener);
        captchaButton.setOnClickListener(debouncedClickListener);
        // Stays disabled until the text watcher sees exactly 11 characters.
        captchaButton.setEnabled(false);
        phoneInput.getInputEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the countdown runs it controls the enabled state, so edits cannot
                // re-enable the button early. Example: with no countdown running, typing the 11th
                // digit enables it and deleting one disables it again.
                if(!captchaButton.isCounting()){
                    captchaButton.setEnabled(phoneInput.getInputText().length() == 11);
                }
            }
        });
    }

    private void onCaptchaButtonClick() {
        requestCaptcha(null);
    }

    /**
     * One 400 ms debounced listener routes by view id. The check view and the agree text both
     * toggle the same selected state.
     */
    DebouncedClickListener debouncedClickListener = new DebouncedClickListener(400L) {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()){
                case R.id.bind_phonenum_captcha_countdowntv:
                    onCaptchaButtonClick();
                    break;
                case R.id.bind_phonenum_login_btn:
                    if(!agreementCheckView.isSelected()){
                        ToastUtils.showTextToast("请先勾选同意下方协议再登录", null, Toast.LENGTH_SHORT, 1);
                    }else{
                        bindPhone(null);
                    }
                    break;
                case R.id.bind_phonenum_agreement_user:
                    openUserAgreement();
                    break;
                case R.id.bind_phonenum_agreement_privacy:
                    openPrivacyAgreement();
                    break;
                case R.id.bind_phonenum_agreement_check_view:
                case R.id.bind_phonenum_agreement_agree_view:
                    agreementCheckView.setSelected(!agreementCheckView.isSelected());
                    break;
            }
        }
    };

    /**
     * Requires errResponse to be parsed already. As a side effect it assigns bindPhoneReq, which
     * bindWithAuthCode reuses. sliderCheckResult is null except on a retry after a slider check.
     */
    private Observable<WxUserInfo> buildWeChatBindRequest(SliderCheckResult sliderCheckResult) {
        bindPhoneReq = new WeChatBindPhoneReq();
        bindPhoneReq.setCheckResult(sliderCheckResult);
        bindPhoneReq.setCaptcha(captchaView.getInputText().toString());
        bindPhoneReq.setOpen_id(errResponse.getData().getOpen_id());
        bindPhoneReq.setUnion_id(errResponse.getData().getUnion_id());
        bindPhoneReq.setPhone(phoneInput.getInputText().toString());

        return HttpManager.getInstance().getMainService().getGeneralService().bindWechatPhone(bindPhoneReq);
    }

    /**
     * sliderCheckResult is null on a normal request; after a 40105 failure the retry carries the
     * slider's afs_* fields and afs_need=true.
     */
    private void requestCaptcha(final SliderCheckResult sliderCheckResult){
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneInput.getInputText().toString());
        if(sliderCheckResult!=null){
            params.put("afs_need", "true");
            params.put("afs_token", sliderCheckResult.getAfs_token());
            params.put("afs_sig", sliderCheckResult.getAfs_sig());
            params.put("afs_session_id", sliderCheckResult.getAfs_session_id());
            params.put("afs_scene", sliderCheckResult.getAfs_scene());
        }
        // The countdown starts before the reply arrives; onFailed cancels it and re-enables the
        // button. startCountDown does nothing if a countdown is already running.
        startCountDown();
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getGeneralService().getCaptcha(params), new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onFailed(int errorCode, String message, boolean isCommonError) {
                // 40104 shows a limit tip built from the message. 40105 opens the slider check,
                // whose result re-enters requestCaptcha and restarts the countdown. The button
                // reset below runs for every failure code.
                if(errorCode == 40104){
                    ToastUtils.showTextToast(CaptchaResp.getLimitTip(message), null, Toast.LENGTH_SHORT, 1);
                }else if(errorCode == 40105){
                    SliderCheckUtil sliderCheckUtil = new SliderCheckUtil();
                    sliderCheckUtil.show(BindPhoneNumAty.this, "message", new SliderCheckUtil.ResultCallback() {
                        @Override
                        public void onResult(SliderCheckResult result) {
                            requestCaptcha(result);
                        }
                    });
                }
                captchaButton.cancelCountDown();
                captchaButton.setEnabled(true);
                captchaButton.setSelected(false);
            }

            @Override
            public void onSuccess(EmptyEntity entity) {
                ToastUtils.showTextToastById(R.string.send_captcha_success, null, Toast.LENGTH_SHORT, 1);
            }
        }).toastLevel(1, true));
    }


    /**
     * response is the 40208 failure message, which bindWithAuthCode parses again as ErrResponse
     * JSON. Cancel stops the login spinner that bindPhone started.
     */
    private void showBindConfirmDialog(final String response){
        new CommonDialog.Builder(this).setTitle(R.string.bind_current_wxaccount_title)
                .setMessage(getResources().getString(R.string.bind_current_wxaccount_tip, phoneInput.getInputText()))
                .setPositiveButton(R.string.sure, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        bindWithAuthCode(response);
                    }
                }).setNegativeButton(R.string.cancel, new CommonDialog.DialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                loginButton.stopLoading();
            }
        }).show();
    }

    /**
     * 倒计时
     */
    private void startCountDown() {
        if(!captchaButton.isCounting()){
            captchaButton.setSelected(true);
            captchaButton.setEnabled(false);
            // 60 s in total with one tick per second. Example: millisUntilFinished of 45000 or
            // 45999 both give currentCount 45, so the voice tip appears; if that happens on more
            // than one tick it just sets VISIBLE again.
            captchaButton.startCountDown(60000L, 1000L, new CountDownTextView.CountDownTextListener() {
                @Override
                public void onTick2(CountDownTextView tv, long millisUntilFinished) {
                    long currentCount = millisUntilFinished / 1000;
                    // 剩余 45 秒时显示语音验证码提示
                    if(currentCount == 45L){
                        voiceCaptchaTipView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(voiceCaptchaTipView, View.VISIBLE);
                    }
                    tv.setText(getResources().getString(R.string.refetch_captcha_countdown, currentCount));
                }

                @Override
                public void onFinish2(CountDownTextView tv) {
                    // The button is restored here without re-checking the phone length.
                    tv.setEnabled(true);
                    tv.setSelected(false);
                    tv.setText(R.string.fetch_captcha);
                }
            });
        }
    }

    /**
     * Starts the spinner. It stops on success, on unhandled failures, when the dialog is
     * cancelled, or when the forced bind finishes. On 40105 it keeps running while the slider
     * retry calls bindPhone again.
     */
    private void bindPhone(final SliderCheckResult sliderCheckResult){
        loginButton.startLoading();
        Observable<WxUserInfo> apiCall;
        // First attempt: the JSON is parsed inside flatMap, so parsing and request building happen
        // at subscription time. Later attempts reuse the parsed errResponse.
        if(errResponse == null){
            String authResponse = getIntent().getStringExtra("response");
            apiCall = Observable.just(authResponse).flatMap(new Func1<String, Observable<WxUserInfo>>() {
                @Override
                public Observable<WxUserInfo> call(String authResponse) {
                    Gson gson = new Gson();
                    errResponse = gson.fromJson(authResponse, ErrResponse.class);
                    return buildWeChatBindRequest(sliderCheckResult);
                }
            });
        }else{
            apiCall = buildWeChatBindRequest(sliderCheckResult);
        }
        HttpManager.subscribeWith(apiCall , new BaseSubscriber<WxUserInfo>() {
            @Override
            public void onSuccess(WxUserInfo userInfo) {
                loginButton.stopLoading();
                onLoginSuccess(userInfo);
            }
            @Override
            public void onFailed(int errorCode, String message, boolean isCommonError) {
                if(errorCode == 40208){
                    showBindConfirmDialog(message);
                }else if(errorCode == 40105){
                    SliderCheckUtil sliderCheckUtil = new SliderCheckUtil();
                    sliderCheckUtil.show(BindPhoneNumAty.this, "login", new SliderCheckUtil.ResultCallback() {
                        @Override
                        public void onResult(SliderCheckResult result) {
                            bindPhone(result);
                        }
                    });
                }else{
                    loginButton.stopLoading();
                }
            }
        }).toastLevel(1,true);
    }

    /**
     * Valid only after buildWeChatBindRequest has set bindPhoneReq, which holds because the 40208
     * dialog is reached only through bindPhone. The captcha is cleared, and the auth_code from the
     * new message authorises forceBindPhone.
     */
    private void bindWithAuthCode(String authResponse){
        HttpManager.subscribeWith(Observable.just(authResponse).flatMap(new Func1<String, Observable<WxUserInfo>>() {
            @Override
            public Observable<WxUserInfo> call(String authResponse) {
                Gson gson = new Gson();
                // This local shadows the field, so the stored errResponse keeps the original
                // open_id and union_id.
                ErrResponse errResponse = gson.fromJson(authResponse, ErrResponse.class);
                bindPhoneReq.setAuth_code(errResponse.getData().getAuth_code());
                bindPhoneReq.setCaptcha(null);
                return HttpManager.getInstance().getMainService().getGeneralService().forceBindPhone(bindPhoneReq);
            }
        }), new BaseSubscriber<WxUserInfo>() {
            @Override
            public void onSuccess(WxUserInfo userInfo) {
                loginButton.stopLoading();
                onLoginSuccess(userInfo);
            }
            @Override
            public void onFailed(int errorCode, String message, boolean isCommonError) {
                loginButton.stopLoading();
            }
        }).toastLevel(1,true);
    }

    /**
     * Request code 1033; the caller receives RESULT_OK only through onLoginSuccess.
     */
    public static void startForResult(Activity activity, String response, boolean isAgreeAgreement) {
        Intent intent = new Intent(activity, BindPhoneNumAty.class);
        intent.putExtra("response", response);
        intent.putExtra("isChecked", isAgreeAgreement);
        activity.startActivityForResult(intent, 1033);
    }


    /**
     * Stores the phone and student id before AccountManager.userLogin, and sets the result before
     * finish so the caller receives it; overridePendingTransition(0, 0) closes without animation.
     */
    protected void onLoginSuccess(WxUserInfo userInfo) {
        KeyboardUtils.hideSoftInput(BindPhoneNumAty.this);
        LoginPrefs.setLoginPhoneNum(this, userInfo.getPhone());
        LoginPrefs.setLoginStudentId(this, userInfo.getStudentInfo().getId());
        AccountManager.userLogin(userInfo);
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 打开用户协议
     */
    protected void openUserAgreement() {
        KeyboardUtils.hideSoftInput(BindPhoneNumAty.this);
        UserAgreementActivity.start(this, UserAgreementActivity.USERAGREEMENT_URL);
    }

    /**
     * 打开用户隐私协议
     */
    protected void openPrivacyAgreement() {
        KeyboardUtils.hideSoftInput(BindPhoneNumAty.this);
        UserAgreementActivity.start(this, UserAgreementActivity.PRIVACY_URL);
    }
}
