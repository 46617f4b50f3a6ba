/*
 * Runs the second half of a phone-number change. The caller passes in the current phone and a
 * captcha token it already has for that number. The user then types a new number and a four-digit
 * captcha sent to it. Fetching sends the captcha and starts a 60-second countdown on the button.
 * Submitting first exchanges the typed captcha for a token through checkCaptcha, then calls
 * updatePhone with both the old and the new tokens. A 40105 failure from either captcha call opens
 * a slider check, and its result is resent as afs_* fields; on success the stored login user and
 * saved login phone are updated and the new number goes back to the caller with RESULT_OK.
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
import com.syvatro.live.domain.response.CaptchaResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.CaptchaToken;
import com.syvatro.live.domain.user.Token;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.SliderCheckUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机号
 */
public class ChangePhoneAty extends BaseTitleBarActivity {

    /**
     * Old number from the launching intent; a new number equal to it is rejected both before
     * fetching and before submitting.
     */
    private String usedPhone;
    /**
     * Token for the old number from the launching intent, sent unchanged as
     * old_phone_captcha_token in changePhone.
     */
    private String captchaToken;

    private LabelInputView phoneInput, captchaInput;
    private VoiceCaptchaTipView voiceCaptchaTipView;
    private CountDownTextView fetchCaptchaTv;
    private LoadingTextView submitTv;

    /**
     * Attached to both input fields, so every edit to either one re-evaluates both buttons.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Skipped while counting down, so typing cannot re-enable the button before the wait
            // ends; startCountDown and its finish callback own the enabled state meanwhile.
            if (!fetchCaptchaTv.isCounting()) {
                fetchCaptchaTv.setEnabled(phoneInput.getInputText().length() == 11);
            }
            // Likewise skipped while a submit is loading. Example: phone "13812345678" (11 chars)
            // with captcha "123" keeps submit disabled until a fourth captcha character is typed.
            if (!submitTv.isLoading()) {
                submitTv.setEnabled(phoneInput.getInputText().length() == 11 && captchaInput.getInputText().length() == 4);
            }
        }
    };

    /**
     * Debounced so a rapid double tap does not send two captcha or submit requests.
     */
    private View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == fetchCaptchaTv) {
                onFetchCaptchaClicked();
            } else if (v == submitTv) {
                onSubmitClicked();
            }
        }
    };

    /**
     * Uses request code 1028; the caller gets RESULT_OK with the "newPhone" extra only after
     * updatePhone succeeds.
     */
    public static void stratForResult(Activity context, String usedPhone, String captchaToken) {
        Intent intent = new Intent(context, ChangePhoneAty.class);
        intent.putExtra("usedPhone", usedPhone);
        intent.putExtra("captchaToken", captchaToken);
        context.startActivityForResult(intent, 1028);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        hideToolbarShadow();

        getTitleBar().setTitleById(R.string.change_phone);
        usedPhone = getIntent().getStringExtra("usedPhone");
        captchaToken = getIntent().getStringExtra("captchaToken");

        phoneInput = (LabelInputView) findViewById(R.id.change_phone_num_input_view);
        captchaInput = (LabelInputView) findViewById(R.id.change_phone_captcha_input_view);
        voiceCaptchaTipView = (VoiceCaptchaTipView) findViewById(R.id.change_phone_voice_captcha_view);
        fetchCaptchaTv = (CountDownTextView) findViewById(R.id.change_phone_fetch_captcha_tv);
        submitTv = (LoadingTextView) findViewById(R.id.change_phone_submit_tv);

        // Both start disabled because the watcher only runs after the first edit.
        fetchCaptchaTv.setEnabled(false);
        submitTv.setEnabled(false);

        fetchCaptchaTv.setOnClickListener(clickListener);
        submitTv.setOnClickListener(clickListener);

        // Lets the voice captcha view read the current number when it needs it, instead of holding
        // a copy that goes stale as the user types.
        voiceCaptchaTipView.setPhoneProvider(new VoiceCaptchaTipView.PhoneProvider() {
            @Override
            public String getPhone() {
                return phoneInput.getInputText().toString();
            }
        });

        phoneInput.getInputEdit().addTextChangedListener(textWatcher);
        captchaInput.getInputEdit().addTextChangedListener(textWatcher);
    }

    private void onSubmitClicked() {
        // Checked again here because the number can still be edited after the captcha was fetched.
        if (phoneInput.getInputText().toString().equals(usedPhone)) {
            ToastUtils.showTextToast("新手机号不能与原手机号相同", null, Toast.LENGTH_SHORT, 1);
            return;
        }
        // The button stays disabled until a failure callback in requestCaptcha or changePhone
        // re-enables it; the watcher leaves it alone while loading.
        submitTv.setLoadingText("修改中");
        submitTv.setEnabled(false);
        // Null means no slider result yet; the afs_* fields are added only on a retry after 40105.
        requestCaptcha(null);
    }

    private void onFetchCaptchaClicked() {
        // Accepts a 1 followed by ten digits, optionally after a leading 0. Since the button
        // enables only at length 11, the usual passing form is an 11-digit number starting with 1,
        // e.g. "13812345678".
        if (!phoneInput.getInputText().toString().matches("0?(1)[0-9]{10}")) {
            ToastUtils.showTextToast("号码格式错误", null, Toast.LENGTH_SHORT, 1);
            return;
        }

        if (phoneInput.getInputText().toString().equals(usedPhone)) {
            ToastUtils.showTextToast("新手机号不能与原手机号相同", null, Toast.LENGTH_SHORT, 1);
            return;
        }

        fetchCaptcha(null);
    }

    private void fetchCaptcha(SliderCheckResult checkResult) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phoneInput.getInputText().toString());
        if (checkResult != null) {
            map.put("afs_need", "true");
            map.put("afs_token", checkResult.getAfs_token());
            map.put("afs_sig", checkResult.getAfs_sig());
            map.put("afs_session_id", checkResult.getAfs_session_id());
            map.put("afs_scene", checkResult.getAfs_scene());
        }

        // The countdown starts before the response so the button cannot be tapped again meanwhile;
        // a failure cancels it below.
        startCountDown();
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getServiceProvider().getGeneralService().getCaptcha(map),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity entity) {
                        ToastUtils.showResToast(R.string.send_captcha_success, null, Toast.LENGTH_SHORT, 1);
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isFatalError) {
                        // 40104 shows the rate-limit text derived from msg; 40105 asks for a
                        // slider check and re-sends with its result.
                        if (code == 40104) {
                            ToastUtils.showTextToast(CaptchaResp.getLimitTip(msg), null, Toast.LENGTH_SHORT, 1);
                        } else if (code == 40105) {
                            new SliderCheckUtil().show(ChangePhoneAty.this, "message", new SliderCheckUtil.ResultCallback() {
                                @Override
                                public void onResult(SliderCheckResult result) {
                                    fetchCaptcha(result);
                                }
                            });
                        }

                        // Runs for every failure code, including 40105. Cancelling here lets the
                        // retried fetchCaptcha start a fresh countdown, since startCountDown
                        // returns early while one is running.
                        fetchCaptchaTv.cancelCountDown();
                        fetchCaptchaTv.setEnabled(true);
                        fetchCaptchaTv.setSelected(false);
                    }
                }).toastLevel(1, true));
    }

    private void requestCaptcha(SliderCheckResult checkResult) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phoneInput.getInputText().toString());
        map.put("captcha", captchaInput.getInputText().toString());
        if (checkResult != null) {
            map.put("afs_need", "true");
            map.put("afs_token", checkResult.getAfs_token());
            map.put("afs_sig", checkResult.getAfs_sig());
            map.put("afs_session_id", checkResult.getAfs_session_id());
            map.put("afs_scene", checkResult.getAfs_scene());
        }

        // Verifies the typed captcha for the new number and yields the token that changePhone
        // sends as new_phone_captcha_token.
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getServiceProvider().getGeneralService().checkCaptcha(map), new BaseSubscriber<CaptchaToken>() {
            @Override
            public void onSuccess(CaptchaToken data) {
                changePhone(data.getCaptcha_token());
            }

            @Override
            public void onFailed(int code, String msg, boolean isFatalError) {
                // The slider result is resubmitted with the phone and captcha fields read again
                // from the inputs.
                if (code == 40105) {
                    new SliderCheckUtil().show(ChangePhoneAty.this, "message", new SliderCheckUtil.ResultCallback() {
                        @Override
                        public void onResult(SliderCheckResult result) {
                            retryRequestCaptcha(result);
                        }
                    });
                }

                // Re-enabled even while a slider check is showing, so submit can also be tapped
                // again directly.
                submitTv.stopLoading();
                submitTv.setEnabled(true);
            }

            private void retryRequestCaptcha(SliderCheckResult result) {
                requestCaptcha(result);
            }
        }).toastLevel(1, true));
    }

    /**
     * newPhoneCaptchaToken is the new number's token; the field captchaToken belongs to the old
     * number.
     */
    private void changePhone(String newPhoneCaptchaToken) {
        Map<String, String> map = new HashMap<>();
        map.put("old_phone_captcha_token", captchaToken);
        map.put("new_phone_captcha_token", newPhoneCaptchaToken);

        // Both tokens go in one request; on success the returned Token replaces the stored login
        // token.
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getServiceProvider().getGeneralService().updatePhone(map), new BaseSubscriber<Token>() {
            @Override
            public void onSuccess(Token data) {
                KeyboardUtils.hideSoftInput(ChangePhoneAty.this);
                ToastUtils.showTextToast("手机号修改成功！", null, Toast.LENGTH_SHORT, 1);

                submitTv.stopLoading();

                // Read from the input at response time; this value is saved as the account phone
                // and returned to the caller.
                String newPhone = phoneInput.getInputText().toString();

                Intent intent = new Intent();

                // Updates the cached user in place and passes it to userLogin, so the new token
                // and phone are what the account manager holds afterwards.
                WxUserInfo userInfo = AccountManager.getInstance().getLoginUser();
                userInfo.setToken(data.getToken());
                userInfo.setPhone(newPhone);
                AccountManager.userLogin(userInfo);
                LoginPrefs.setLoginPhoneNum(ChangePhoneAty.this, newPhone);

                intent.putExtra("newPhone", newPhone);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailed(int code, String msg, boolean isFatalError) {
                submitTv.stopLoading();
                submitTv.setEnabled(true);

                // Only 40216 gets the explanatory dialog, which says the new number is registered
                // with active students; other codes get no extra handling here.
                if (code == 40216) {
                    showChangeFailedDialog();
                }
            }
        }).toastLevel(1, true));
    }

    private void showChangeFailedDialog() {
        new CommonDialog.Builder(ChangePhoneAty.this)
                .setTitle("修改失败")
                .setMessage("新手机号已注册且包含有效学员，无法修改，请联系辅导老师帮助修改。")
                .setPositiveButton(R.string.i_know, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void startCountDown() {
        // Keeps a retry from restarting a countdown that is already running.
        if (fetchCaptchaTv.isCounting()) {
            return;
        }
        fetchCaptchaTv.setSelected(true);
        fetchCaptchaTv.setEnabled(false);
        // 60 s in total with 1 s ticks; the label shows the remaining whole seconds.
        fetchCaptchaTv.startCountDown(60000L, 1000L, new CountDownTextView.CountDownTextListener() {
            @Override
            public void onTick2(CountDownTextView v, long millisUntilFinished) {
                // Integer division floors the value, e.g. 45900 ms gives 45, so the voice entry
                // appears on the tick that lands between 45000 and 45999 ms.
                long seconds = millisUntilFinished / 1000;
                // 倒计时剩 45 秒时显示语音验证码入口
                if (seconds == 45) {
                    voiceCaptchaTipView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(voiceCaptchaTipView, View.VISIBLE);
                }
                v.setText(getResources().getString(R.string.refetch_captcha_countdown, seconds));
            }

            @Override
            public void onFinish2(CountDownTextView v) {
                // Restores the idle state; the watcher controls the button again once isCounting
                // is false.
                v.setEnabled(true);
                v.setSelected(false);
                v.setText(R.string.fetch_captcha);
            }
        });
    }
}
