/*
 * Registration screen that collects a phone number. The next button is enabled only when the
 * number is valid and the agreement flag is set. A click checks whether the number is already
 * registered; for a new number it requests a captcha and then opens SetPasswordActivity. When the
 * server returns 40105, each request retries through a slider check, resending with the slider's
 * afs_* parameters. When the password screen returns RESULT_OK under 1031, this screen also
 * finishes with RESULT_OK. Any edit to the phone field cancels requests in flight and recomputes
 * the button state.
 */
package com.syvatro.live.control.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.MainActivity;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.input.NewPhoneEditLayout;
import com.syvatro.live.common.widget.textview.span.ColorClickableSpan;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.common.SliderCheckResult;
import com.syvatro.live.domain.response.CaptchaResp;
import com.syvatro.live.domain.response.PhoneStatusResp;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.SliderCheckUtil;
import com.syvatro.live.util.StringUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseTitleBarActivity{

    private View rootView;
    private View inputPhoneContentLayout;

    private NewPhoneEditLayout phoneEditLayout;
    private TextView agreementTextView;
    private LinearLayout agreeLayout;
    private View agreeIcon;
    private View loginButtonLayout;
    private TextView loginButtonText;
    private View loginProgress;
    private TextView privacyTextView;

    private View moveLayout;

    private int inputState = 0;

    private int maxInputLength = 1073741824;

    /**
     * These subscriptions are kept so that cancelRequests can stop them when the phone text
     * changes.
     */
    private BaseSubscriber phoneStatusRequest;
    private BaseSubscriber sessionRequest;
    private BaseSubscriber captchaRequest;

    /**
     * Starts false, but initViews and setupAgreementText both set it true, so the box begins
     * checked.
     */
    private boolean agreementChecked = false;

    /**
     * Matches the clicked view by reference rather than by id; the title bar icon opens
     * MainActivity, with the top slide as its exit animation.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(){

        @Override
        public void onDebouncedClick(View v) {
            if(v == getTitleBar().getLeftImage()){
                KeyboardUtils.hideSoftInput(RegisterActivity.this);
                MainActivity.start(RegisterActivity.this);
                overridePendingTransition(0, R.anim.login_slide_in_top);//设置退出动画效果
            } else if (v == loginButtonLayout) {
                checkPhoneStatus(null);
            } else if (v == agreementTextView) {
                openAgreement(UserAgreementActivity.USERAGREEMENT_URL);
            } else if (v == agreeLayout) {
                toggleAgreement();
            } else if (v == privacyTextView) {
                openAgreement(UserAgreementActivity.PRIVACY_URL);
            }
        }
    };

    /**
     * A valid phone enables the button only if agreementChecked is also true, because
     * setNextButtonEnabled combines the two.
     */
    private void updateNextButtonState() {
        if (StringUtils.isPhoneNumber(phoneEditLayout.getPhone())){
            setNextButtonEnabled(true);
        } else {
            setNextButtonEnabled(false);
        }
    }

    /**
     * Flips the flag and the icon together, then recomputes the state, so unchecking disables the
     * button even with a valid number.
     */
    private void toggleAgreement() {
        if (agreementChecked) {
            agreementChecked = false;
            agreeIcon.setSelected(false);
        } else {
            agreementChecked = true;
            agreeIcon.setSelected(true);
        }
        updateNextButtonState();
    }

    private void openAgreement(String url) {
        KeyboardUtils.hideSoftInput(this);
        UserAgreementActivity.start(this, url);
    }

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cancelling before re-validating stops a response for an older number from acting on
            // the new one; cancelRequests also clears the spinner through hideLoading.
            cancelRequests();
            updateNextButtonState();
        }
    };

    /**
     * checkResult is null on the first attempt. After a slider check it carries the afs_* fields,
     * and this method is called again with them. The phone is sent as it appears in the field.
     */
    private void checkPhoneStatus(SliderCheckResult checkResult) {
        showLoading();
        String phone = phoneEditLayout.getPhone();
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("phone", phone);
        if (checkResult != null) {
            parameterMap.put("afs_need", "true");
            parameterMap.put("afs_token", checkResult.getAfs_token());
            parameterMap.put("afs_sig", checkResult.getAfs_sig());
            parameterMap.put("afs_session_id", checkResult.getAfs_session_id());
            parameterMap.put("afs_scene", checkResult.getAfs_scene());
        }
        addRetrofitSubscriber(phoneStatusRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getGeneralService().getPhoneStatus(parameterMap), new BaseSubscriber<PhoneStatusResp>() {
            @Override
            public void onSuccess(PhoneStatusResp resp) {
                KeyboardUtils.hideSoftInput(RegisterActivity.this);
                // For a new user, loading stays visible because sendCaptcha shows it again and
                // hides it when it finishes; an existing user gets a toast, and loading ends.
                if (resp.isNewUser()) {
                    sendCaptcha(null);
                    return;
                }
               ToastUtils.showToastById(R.string.err_phone_has_register, null, Toast.LENGTH_SHORT, 1);
                hideLoading();
            }

            @Override
            public void onFailed(int errCode, String errMsg, boolean local) {
                // Loading is cleared before any slider appears; errors other than 40105 stop here
                // with no further action.
                hideLoading();
                // 需要滑块验证
                if (errCode == 40105) {
                    SliderCheckUtil sliderCheckUtil = new SliderCheckUtil();
                    // Passes the "other" scene to the slider; its callback calls checkPhoneStatus
                    // again with the result.
                    sliderCheckUtil.show(
                            RegisterActivity.this,
                            "other",
                            new SliderCheckUtil.ResultCallback() {
                                @Override
                                public void onResult(SliderCheckResult checkResult) {
                                    checkPhoneStatus(checkResult);
                                }
                            });
                }
            }
        }));
    }

    private void hideLoading() {
        // Calls setNextButtonEnabled(true), which still leaves the button disabled while the
        // agreement is unchecked; the phone is not re-validated here.
        loginButtonLayout.setClickable(true);
        setNextButtonEnabled(true);
        loginProgress.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loginProgress, View.GONE);
    }


    private void initViews() {
        rootView = findViewById(R.id.activity_root_view);
        inputPhoneContentLayout = findViewById(R.id.input_phone_content_layout);
        moveLayout = findViewById(R.id.move_layout);
        phoneEditLayout = (NewPhoneEditLayout) findViewById(R.id.login_phone_layout);
        agreeLayout = (LinearLayout) findViewById(R.id.agree_layout);
        agreeIcon = findViewById(R.id.agree_icon);
        agreementTextView = (TextView) findViewById(R.id.login_agree_textview);
        loginButtonLayout = findViewById(R.id.login_btn_layout);
        loginButtonText = (TextView) findViewById(R.id.login_btn_textview);
        loginProgress = findViewById(R.id.login_btn_progress);
        agreementChecked = true;

        hideToolbarShadow();
        getTitleBar().getLeftImage().setOnClickListener(clickListener);
        loginButtonLayout.setOnClickListener(clickListener);
        agreeLayout.setOnClickListener(clickListener);
        privacyTextView = findViewById(R.id.tv_privacy);
        privacyTextView.setOnClickListener(clickListener);

        phoneEditLayout.getEditText().addTextChangedListener(phoneTextWatcher);
        // A touch outside the field hides the keyboard, recomputes the button state and drops
        // focus; returning false lets the touch continue to other handlers.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideSoftInput(RegisterActivity.this);
                if (StringUtils.isPhoneNumber(phoneEditLayout.getPhone())){
                    setNextButtonEnabled(true);
                } else {
                    setNextButtonEnabled(false);
                }
                phoneEditLayout.clearEditFocus();
                return false;
            }
        });
    }

    private void sendCaptcha (SliderCheckResult checkResult) {
        showLoading();
        // removeSpaces strips the spaces that formatWithSpaces adds to the displayed number before
        // it is sent.
        String phone = StringUtils.removeSpaces(phoneEditLayout.getPhone());
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("phone", phone);
        if (checkResult != null) {
            parameterMap.put("afs_need", "true");
            parameterMap.put("afs_token", checkResult.getAfs_token());
            parameterMap.put("afs_sig", checkResult.getAfs_sig());
            parameterMap.put("afs_session_id", checkResult.getAfs_session_id());
            parameterMap.put("afs_scene", checkResult.getAfs_scene());
        }
        addRetrofitSubscriber(captchaRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getGeneralService().getCaptcha(parameterMap), new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                hideLoading();
                // The 1031 passed here is the same value onActivityResult checks; the phone is
                // passed as displayed, spaces included.
                SetPasswordActivity.startForResult(RegisterActivity.this, phoneEditLayout.getPhone(), 1, 1031);
                // This screen closes once the password screen returns RESULT_OK.
            }

            @Override
            public void onFailed(int errCode, String errMsg, boolean local) {
                hideLoading();
                // Error 40104 is answered with a tip that CaptchaResp.getLimitTip builds from the
                // server message, and there is no retry.
                if (errCode == 40104) {
                    ToastUtils.showToastWithIcon(CaptchaResp.getLimitTip(errMsg), null, Toast.LENGTH_SHORT, 1);
                    return;
                }
                // 需要滑块验证
                if (errCode == 40105) {
                    SliderCheckUtil sliderCheckUtil = new SliderCheckUtil();
                    // Uses the "message" scene rather than the phone-status scene, and retries
                    // sendCaptcha with the slider result.
                    sliderCheckUtil.show(
                            RegisterActivity.this,
                            "message",
                            new SliderCheckUtil.ResultCallback() {
                                @Override
                                public void onResult(SliderCheckResult checkResult) {
                                    sendCaptcha(checkResult);
                                }
                            });
                    return;
                }
            }
        }));
    }

    private void setupAgreementText() {
        String text = getString(R.string.login_agreement_tips);
        SpannableString spannableString = new SpannableString(text);
        int textColor = getResources().getColor(R.color.color_00C55D);
        ColorClickableSpan clickableSpan = new ColorClickableSpan(textColor, textColor, 0, clickListener, false);
        // The clickable span covers the last six characters of the tip string; for a 20-character
        // string it spans indices 14 to 20. The string must be at least six characters long, or
        // setSpan throws.
        spannableString.setSpan(clickableSpan, text.length() - 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementTextView.setText(spannableString);
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Prefills the last login phone with spaces added and puts the cursor at its end, or at 0
        // when the phone is empty.
        String phone = StringUtils.formatWithSpaces(LoginPrefs.getLoginPhoneNum());
        phoneEditLayout.setPhone(phone);
        phoneEditLayout.requestFocus();
        phoneEditLayout.requestEditFocus(TextUtils.isEmpty(phone) ? 0 : phone.length());

        agreementChecked = true;
        agreeIcon.setSelected(true);
        // Runs after the prefill, so a stored valid number enables the button at once.
        updateNextButtonState();

    }

    private void setNextButtonEnabled(boolean enabled) {
        // Both views are enabled only when the caller asks for it and the agreement is checked;
        // for example, true with agreementChecked false disables both.
        loginButtonLayout.setEnabled(enabled && agreementChecked);
        loginButtonText.setEnabled(enabled && agreementChecked);
    }

    /**
     * Returns an empty intent when id is null or empty, and otherwise adds "curriculum_id";
     * overridePendingTransition(0, 0) removes the exit animation.
     */
    private void finishWithCourse(String id) {
        KeyboardUtils.hideSoftInput(this);
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra("curriculum_id", id);
        }
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    private void showLoading() {
        // Only clickability changes here and the enabled state is left alone, so hideLoading
        // restores clickability explicitly.
        loginButtonLayout.setClickable(false);
        loginProgress.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loginProgress, View.VISIBLE);
    }

    private void cancelRequests() {
        // Unsubscribes each stored subscription, then resets the loading state.
        HttpManager.unsubscribe(sessionRequest);
        HttpManager.unsubscribe(captchaRequest);
        HttpManager.unsubscribe(phoneStatusRequest);
        hideLoading();
    }

    /**
     * The caller receives request code 1031 in its onActivityResult.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivityForResult(intent, 1031);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The keyboard is hidden on every returning result, not only on success.
        KeyboardUtils.hideSoftInput(this);
        if (1031 == requestCode && RESULT_OK == resultCode) {
            finishWithCourse(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        setupAgreementText();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so a saved number replaces the one prefilled from
        // LoginPrefs; an empty saved value leaves the prefill in place.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String phone = savedInstanceState.getString("mEditText");
            if (!TextUtils.isEmpty(phone)) {
                phone = StringUtils.formatWithSpaces(phone);
                phoneEditLayout.setPhone(phone);
                phoneEditLayout.requestFocus();
                phoneEditLayout.requestEditFocus(TextUtils.isEmpty(phone) ? 0 : phone.length());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The phone is saved exactly as read from the field and is reformatted with spaces when
        // restored.
        outState.putString("mEditText", phoneEditLayout.getPhone());
    }

}
