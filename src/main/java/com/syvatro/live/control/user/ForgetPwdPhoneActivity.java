/*
 * Collects the phone number for the forgot-password or set-password flow and sends a captcha to it
 * before handing off to SetPasswordActivity. The text watcher and touches on the root view keep
 * the next button enabled only for a valid number, and each edit cancels in-flight requests.
 * Tapping next sends the space-stripped number to getCaptcha, retrying through a slider check on
 * 40105. On success it opens SetPasswordActivity under request code 1032, and when that returns
 * RESULT_OK this screen also finishes with RESULT_OK. The typed number survives recreation through
 * the saved-state bundle.
 */
package com.syvatro.live.control.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.syvatro.live.common.widget.input.NewPhoneEditLayout;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.common.SliderCheckResult;
import com.syvatro.live.domain.response.CaptchaResp;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.SliderCheckUtil;
import com.syvatro.live.util.StringUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdPhoneActivity extends BaseTitleBarActivity{

    private int flagMask = 0X40000000;
    private int mode = 0;

    private NewPhoneEditLayout phoneEditLayout;
    private View loginBtnLayout;
    private TextView loginBtnTextView;
    private View loginBtnProgress;
    private BaseSubscriber phoneCheckRequest;
    private BaseSubscriber captchaRequest;
    private BaseSubscriber verifyRequest;
    private View rootView;
    private View inputPhoneContentLayout;
    private View moveLayout;
    //是否从设置密码中过来的
    private boolean isSetPwdFrom = false;
    private TextView topTextView;

    /**
     * The back arrow opens MainActivity instead of returning to the caller; next sends a fresh
     * captcha with no slider result.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == getTitleBar().getLeftImage()) {
                KeyboardUtils.hideSoftInput(ForgetPwdPhoneActivity.this);
                MainActivity.start(ForgetPwdPhoneActivity.this);
                overridePendingTransition(0, R.anim.login_slide_in_top);
            }else if(v == loginBtnLayout){
                sendCaptcha(null);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Text is large (22dip) only while the field is focused and non-empty, otherwise
            // 13dip; e.g. deleting the last digit shrinks it back.
            if (editable.toString().length() > 0 && phoneEditLayout.getEditText().isFocused()) {
                phoneEditLayout.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            } else {
                phoneEditLayout.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            // Each edit drops pending requests so a response for the old number cannot open the
            // next screen. hideLoading inside re-enables the button, so updateNextButton must run
            // after it to disable the button again for an invalid number.
            cancelRequests();
            updateNextButton();
        }
    };

    /**
     * StringUtils.isPhoneNumber decides validity; this only maps its result onto both button
     * views.
     */
    private void updateNextButton() {
        if (StringUtils.isPhoneNumber(phoneEditLayout.getPhone())) {
            setButtonsEnabled(true);
        } else {
            setButtonsEnabled(false);
        }
    }

    /**
     * Always enables the buttons whatever the current number is; the text watcher corrects that by
     * calling updateNextButton afterwards.
     */
    private void hideLoading(){
        setButtonsEnabled(true);
        loginBtnProgress.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loginBtnProgress, View.GONE);
    }

    private void initViews(){
        rootView = findViewById(R.id.activity_root_view);
        inputPhoneContentLayout = findViewById(R.id.input_phone_content_layout);
        moveLayout = findViewById(R.id.move_layout);
        phoneEditLayout = (NewPhoneEditLayout) findViewById(R.id.login_phone_layout);
        loginBtnLayout = findViewById(R.id.login_btn_layout);
        loginBtnTextView = (TextView) findViewById(R.id.login_btn_textview);
        loginBtnProgress = findViewById(R.id.login_btn_progress);
        topTextView = (TextView)findViewById(R.id.top_text);
        // Only the heading differs between the two entry points; the request flow is the same.
        if (isSetPwdFrom) {
            topTextView.setText("密码设置");
        } else {
            topTextView.setText("忘记密码");
        }
        hideToolbarShadow();
        getTitleBar().getLeftImage().setOnClickListener(clickListener);
        loginBtnLayout.setOnClickListener(clickListener);
        phoneEditLayout.getEditText().addTextChangedListener(textWatcher);
        // Touching the background hides the keyboard and re-checks the button; returning false
        // leaves the touch unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtils.hideSoftInput(ForgetPwdPhoneActivity.this);
                if (StringUtils.isPhoneNumber(phoneEditLayout.getPhone())) {
                    setButtonsEnabled(true);
                } else {
                    setButtonsEnabled(false);
                }
                return false;
            }
        });
    }

    /**
     * checkResult is null on the first attempt and holds the slider output on a retry after 40105;
     * the afs_* fields are sent only then.
     */
    private void sendCaptcha(SliderCheckResult checkResult){
        showLoading();
        // Spaces are stripped because the field can hold a spaced number; onRestoreInstanceState
        // applies formatWithSpaces before setting it.
        String phone = StringUtils.removeSpaces(phoneEditLayout.getPhone());
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        if (checkResult != null) {
            map.put("afs_need", "true");
            map.put("afs_token", checkResult.getAfs_token());
            map.put("afs_sig", checkResult.getAfs_sig());
            map.put("afs_session_id", checkResult.getAfs_session_id());
            map.put("afs_scene", checkResult.getAfs_scene());
        }

        // Kept in captchaRequest so cancelRequests can unsubscribe it when the number changes.
        captchaRequest = HttpManager.subscribeWith(HttpManager.getInstance().getServiceProvider().getGeneralService().getCaptcha(map), new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onFailed(int errorNo, String msg, boolean isApiFatalError) {
                hideLoading();
                // 40104 shows the limit text derived from msg; 40105 opens the slider and calls
                // sendCaptcha again, which shows loading again.
                if (errorNo == 40104) {
                    ToastUtils.showToastWithIcon(CaptchaResp.getLimitTip(msg), null, Toast.LENGTH_SHORT, 1);
                } else if (errorNo == 40105) {
                    new SliderCheckUtil().show(ForgetPwdPhoneActivity.this, "message", new SliderCheckUtil.ResultCallback() {
                        @Override
                        public void onResult(SliderCheckResult result) {
                            sendCaptcha(result);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                hideLoading();
                // Passes getPhone() as it is, not the space-stripped form sent above; 1032 is the
                // code matched in onActivityResult.
                SetPasswordActivity.startForResult(ForgetPwdPhoneActivity.this,phoneEditLayout.getPhone(),3,1032);
            }
        });
        addRetrofitSubscriber(captchaRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KeyboardUtils.hideSoftInput(this);
        // Only a successful result from SetPasswordActivity closes this screen; any other result
        // leaves the user here with the keyboard hidden.
        if(requestCode == 1032 && resultCode == Activity.RESULT_OK){
            finishWithResult(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_phone);
        // Read before initViews, which uses it to pick the heading.
        isSetPwdFrom = getIntent().getBooleanExtra("is_set_pwd_from", false);
        initViews();
        // Must run after initViews so phoneEditLayout and the buttons already exist.
        initPhoneInput();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The key matches onSaveInstanceState; an empty or missing value leaves the field as
            // initPhoneInput set it.
            String phone = savedInstanceState.getString("mEditText");
            if (!TextUtils.isEmpty(phone)) {
                phone = StringUtils.formatWithSpaces(phone);
                phoneEditLayout.setPhone(phone);
                phoneEditLayout.requestFocus();
                // Places the cursor at the end of the formatted text so typing continues after the
                // last digit.
                phoneEditLayout.requestEditFocus(TextUtils.isEmpty(phone) ? 0 : phone.length());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mEditText", phoneEditLayout.getPhone());
    }

    private void initPhoneInput() {
        // phoneNum is set only by the String overload of startForResult; the boolean overload
        // never puts it.
        String phone = getIntent().getStringExtra("phoneNum");
        phoneEditLayout.setPhone(phone);
        if (!TextUtils.isEmpty(phone)) {
            // Starts large when prefilled, matching the watcher's size for non-empty focused text.
            phoneEditLayout.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        }
        phoneEditLayout.requestFocus();
        phoneEditLayout.requestEditFocus(TextUtils.isEmpty(phone) ? 0 : phone.length());
        // Sets the button state explicitly so it matches the prefilled number.
        updateNextButton();
    }

    private void setButtonsEnabled(boolean enabled) {
        loginBtnLayout.setEnabled(enabled);
        loginBtnTextView.setEnabled(enabled);
    }

    /**
     * curriculumId is attached only when non-empty; the only call here passes null, so the result
     * carries no extra.
     */
    private void finishWithResult(String curriculumId){
        KeyboardUtils.hideSoftInput(ForgetPwdPhoneActivity.this);
        Intent intent =new Intent();
        if(!TextUtils.isEmpty(curriculumId)){
            intent.putExtra("curriculum_id",curriculumId);
        }
        setResult(Activity.RESULT_OK,intent);
        finish();
        overridePendingTransition(0,0);
    }

    private void showLoading() {
        setButtonsEnabled(false);
        loginBtnProgress.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loginBtnProgress, View.VISIBLE);
    }

    /**
     * Unsubscribes all three tracked requests and clears the spinner.
     */
    private void cancelRequests(){
        HttpManager.unsubscribe(phoneCheckRequest);
        HttpManager.unsubscribe(captchaRequest);
        HttpManager.unsubscribe(verifyRequest);
        hideLoading();
    }

    /**
     * Both overloads use request code 1032, the same code this screen uses when it starts
     * SetPasswordActivity.
     */
    public static void startForResult(Activity activity, String phoneNum) {
        Intent intent = new Intent(activity, ForgetPwdPhoneActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        activity.startActivityForResult(intent, 1032);
    }

    public static void startForResult(Activity activity, boolean isSetPwdFrom) {
        Intent intent = new Intent(activity, ForgetPwdPhoneActivity.class);
        intent.putExtra("is_set_pwd_from", isSetPwdFrom);
        activity.startActivityForResult(intent, 1032);
    }
}
