/*
 * Shows the user's current phone number and checks an SMS captcha for it before the phone-change
 * step starts. onCreate reads the number from the launching intent and wires one click listener to
 * the "fetch captcha" countdown view and the "next" button. Fetching starts a 60-second countdown
 * and requests a code. "Next" sends the typed code and, on success, opens ChangePhoneAty with the
 * number and the returned captcha token. When the server answers 40105 on either request, a slider
 * check is shown and the same request is sent again with its afs fields. A RESULT_OK under request
 * code 1028 is passed back to this screen's caller and the screen closes.
 */
package com.syvatro.live.control.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.input.LabelInputView;
import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.common.widget.textview.LoadingTextView;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.common.SliderCheckResult;
import com.syvatro.live.domain.response.CaptchaResp;
import com.syvatro.live.domain.user.CaptchaToken;
import com.syvatro.live.util.SliderCheckUtil;
import com.evdeto.wx.R;
import com.syvatro.xhwx.comm.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证原手机号界面
 */

public class VerifyUsedPhoneAty extends BaseTitleBarActivity {

    //原手机号
    private String phoneNum;

    /**
     * Holds the typed code; its length alone decides whether the next button is enabled.
     */
    private LabelInputView captchaInput;
    private CountDownTextView captchaCountdownView;
    private VoiceCaptchaTipView voiceCaptchaTipView;
    private LoadingTextView nextTextView;

    /**
     * One listener serves both views, picking the action by comparing the clicked view's identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the analytics agent before the click is dispatched.
            VdsAgent.onClick(this, v);
            if(v == captchaCountdownView){
                fetchCaptcha();
            }else if(v == nextTextView){
                onNextClicked();
            }
        }
    };

    /**
     * 验证原手机号验证码
     */
    private void submitCaptcha(final SliderCheckResult sliderCheckResult){
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        // The code is read at send time, so a slider retry sends whatever the field holds then.
        params.put("captcha", captchaInput.getInputText().toString());
        // A slider result is only present on the retry made after a 40105 reply; the first attempt
        // sends just the phone and code.
        if(sliderCheckResult != null) {
            params.put("afs_need", "true");
            params.put("afs_token", sliderCheckResult.getAfs_token());
            params.put("afs_sig", sliderCheckResult.getAfs_sig());
            params.put("afs_session_id", sliderCheckResult.getAfs_session_id());
            params.put("afs_scene", sliderCheckResult.getAfs_scene());
        }
        addRetrofitSubscriber(HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getGeneralService().checkCaptcha(params),
                new BaseSubscriber<CaptchaToken>() {
            @Override
            public void onSuccess(CaptchaToken captchaToken) {
                // The button is restored before leaving, so it works again if the user comes back
                // from the next screen.
                nextTextView.stopLoading();
                nextTextView.setEnabled(true);
                ChangePhoneAty.stratForResult(VerifyUsedPhoneAty.this, phoneNum, captchaToken.getCaptcha_token());
            }

            @Override
            public void onFailed(int code, String msg, boolean isShowTip) {
                // 40105 opens the slider check, and its callback calls submitCaptcha again with
                // the check data. The button is reset right away, not after the slider.
                if(code == 40105){
                    new SliderCheckUtil().show(VerifyUsedPhoneAty.this, "message",
                            new SliderCheckUtil.ResultCallback() {
                                @Override
                                public void onResult(SliderCheckResult data) {
                                    submitCaptcha(data);
                                }
                            });
                }
                nextTextView.stopLoading();
                nextTextView.setEnabled(true);
            }
        }).toastLevel(1, true));
    }

    /**
     * A user tap always starts without slider data; slider data only enters through the 40105
     * callback.
     */
    private void fetchCaptcha(){
        requestCaptcha(null);
    }


    /**
     * 获取验证码
     */
    private void requestCaptcha(final SliderCheckResult sliderCheckResult){
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        if(sliderCheckResult != null) {
            params.put("afs_need", "true");
            params.put("afs_token", sliderCheckResult.getAfs_token());
            params.put("afs_sig", sliderCheckResult.getAfs_sig());
            params.put("afs_session_id", sliderCheckResult.getAfs_session_id());
            params.put("afs_scene", sliderCheckResult.getAfs_scene());
        }

        // The countdown starts before the request so the fetch button locks at once. On failure
        // the countdown is cancelled, so a slider retry can start it again.
        startCountdown();
        addRetrofitSubscriber(HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getGeneralService().getCaptcha(params),
                new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity entity) {
                ToastUtils.showTextToastById(R.string.send_captcha_success, null, Toast.LENGTH_SHORT, 1);
            }

            @Override
            public void onFailed(int code, String msg, boolean isShowTip) {
                // 40104 means the request limit was reached; the shown tip is built from the
                // server message.
                if(code == 40104){
                    //请求次数达到上限
                    ToastUtils.showTextToast(CaptchaResp.getLimitTip(msg), null, Toast.LENGTH_SHORT, 1);
                }else if(code == 40105){
                    new SliderCheckUtil().show(VerifyUsedPhoneAty.this, "message",
                            new SliderCheckUtil.ResultCallback() {
                                @Override
                                public void onResult(SliderCheckResult data) {
                                    requestCaptcha(data);
                                }
                            });
                }
                // On any failure the countdown stops and the fetch button is enabled and
                // unselected again, so the user can ask again.
                captchaCountdownView.cancelCountDown();
                captchaCountdownView.setEnabled(true);
                captchaCountdownView.setSelected(false);
            }
        }).toastLevel(1, true));

    }

    private void startCountdown() {
        // The guard keeps a second tap or a retry from restarting a countdown that is still
        // running.
        if(!captchaCountdownView.isCounting()) {
            captchaCountdownView.setSelected(true);
            captchaCountdownView.setEnabled(false);
            // 60000 ms in 1000 ms ticks; while counting, the view is selected and disabled.
            captchaCountdownView.startCountDown(60000, 1000, new CountDownTextView.CountDownTextListener() {
                @Override
                public void onTick2(CountDownTextView countDownTextView, long mills) {
                    // Whole seconds left. When the value reaches 45, about 15 seconds after the
                    // start, the voice-captcha tip is revealed. For example, 45800 ms gives 45.
                    // Showing it again on a later restart changes nothing.
                    long time = mills / 1000;
                    if(time == 45){
                        voiceCaptchaTipView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(voiceCaptchaTipView, View.VISIBLE);
                    }
                    countDownTextView.setText(getResources().getString(R.string.refetch_captcha_countdown, mills / 1000));
                }

                @Override
                public void onFinish2(CountDownTextView countDownTextView) {
                    // The end of the countdown puts the view back in its fetchable state and text.
                    countDownTextView.setEnabled(true);
                    countDownTextView.setSelected(false);
                    countDownTextView.setText(R.string.fetch_captcha);
                }
            });
        }
    }

    private void onNextClicked() {
        // The button shows loading and is disabled to stop double submits; both result callbacks
        // re-enable it.
        nextTextView.setLoadingText(getString(R.string.nextstep));
        nextTextView.setEnabled(false);
        submitCaptcha(null);
    }


    /**
     * Launches this screen with request code 1027 and the current number as the "phoneNum" extra.
     */
    public static void startForResult(Activity activity, String phoneNum){
        Intent intent = new Intent(activity, VerifyUsedPhoneAty.class);
        intent.putExtra("phoneNum", phoneNum);
        activity.startActivityForResult(intent, 1027);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 1028 result with RESULT_OK is forwarded, data and all, to this screen's caller;
        // then the screen finishes so the flow unwinds.
        if(requestCode == 1028 && resultCode == Activity.RESULT_OK){
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_usedphone);

        hideToolbarShadow();
        getTitleBar().setTitleById(R.string.change_phone);

        // Without the extra this is null, and it is used as-is in the tip text and in every
        // request.
        phoneNum = getIntent().getStringExtra("phoneNum");
        TextView phoneNumTextView = findViewById(R.id.verify_usedphone_tip1_tv);
        captchaInput = findViewById(R.id.verify_usedphone_captcha_input_view);
        captchaCountdownView = findViewById(R.id.verify_usedphone_fetch_captcha_tv);
        voiceCaptchaTipView = findViewById(R.id.verify_usedphone_voice_captcha_view);
        nextTextView = findViewById(R.id.verify_usedphone_next_tv);

        // Starts disabled until a full code is typed.
        nextTextView.setEnabled(false);
        phoneNumTextView.setText(getString(R.string.vetify_used_phone_tip,phoneNum));

        captchaInput.getInputEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only at exactly 4 characters: "123" or "12345" keeps it disabled.
                nextTextView.setEnabled(s.length() == 4);
            }
        });
        nextTextView.setOnClickListener(clickListener);
        captchaCountdownView.setOnClickListener(clickListener);
        // The voice tip view asks for the number on each request instead of keeping its own copy.
        voiceCaptchaTipView.setPhoneProvider(new VoiceCaptchaTipView.PhoneProvider() {
            @Override
            public String getPhone() {
                return phoneNum;
            }
        });
    }
}
