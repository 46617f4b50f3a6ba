/*
 * A captcha input field made from an inflated layout, with a digit-only edit box, a clear button,
 * an error line and a send button that runs a 60-second countdown. A click on the send button
 * first asks CaptchaCallback.canSendCaptcha. If allowed, the button shows a sending state, is
 * disabled and calls onSendRequested. The host must then call setCountingDown(true) to start the
 * countdown or setCountingDown(false) to restore the button; otherwise the button stays disabled.
 * At most one timer runs at a time. When it finishes, the button is re-enabled and
 * onCountdownFinished is called.
 */
package com.syvatro.live.common.widget.input;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.textview.filter.InputFilters;
import com.evdeto.wx.R;

/**
 * 验证码Editlayout
 */
public class CaptchaEditLayout extends FrameLayout {

    /**
     * Implemented by the host to gate and perform sending; without a callback set, clicks on the
     * send button do nothing.
     */
    public interface CaptchaCallback {
        /**
         * 获取验证码的时候会调用此接口询问是否有资格获取验证码
         *
         * @return true---允许继续获取；false---不允许
         */
        boolean canSendCaptcha();

        void onSendRequested();

        void onCountdownFinished();
    }

    private EditText editText;
    private TextView errorTextView;
    private TextView captchaTextView;
    private ImageView clearImageView;
    private View dividerView;
    /**
     * The single running countdown, or null when none is active; startCountDown and onFinish keep
     * it that way.
     */
    private CountDownTimer countDownTimer;

    private CaptchaCallback captchaCallback = null;

    public CaptchaEditLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    public CaptchaEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_captcha_edit, this);
        editText = (EditText) findViewById(R.id.edit_layout_edittext);
        errorTextView = (TextView) findViewById(R.id.edit_layout_error_text);
        captchaTextView = (TextView) findViewById(R.id.edit_layout_captcha_text);
        clearImageView = (ImageView) findViewById(R.id.edit_layout_del_imageview);
        dividerView = findViewById(R.id.divider_line);

        // Starts with an empty error line.
        setErrorText(null);

        // Input accepts digits only, up to the length given by the captcha_length integer
        // resource.
        InputFilters.addDigitsFilter(getEditText(), new InputFilter.LengthFilter(this.getResources().getInteger(R
                .integer.captcha_length)));
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field both has text and holds focus, and any
                // edit clears the error text.
                if (s.toString().length() > 0 && editText.isFocused()) {
                    clearImageView.setVisibility(View.VISIBLE);
                } else {
                    clearImageView.setVisibility(View.GONE);
                }

                setErrorText(null);
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                // A focused field turns the divider to the theme color and shows the clear icon
                // only if text exists; losing focus greys the divider and always hides the icon.
                if (hasFocus) {
                    dividerView.setBackgroundColor(getResources().getColor(R.color.theme_green));
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        clearImageView.setVisibility(View.VISIBLE);
                    } else {
                        clearImageView.setVisibility(View.GONE);
                    }
                } else {
                    dividerView.setBackgroundColor(getResources().getColor(R.color.color_CCCCCC));
                    clearImageView.setVisibility(View.GONE);
                }
            }
        });

        captchaTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (captchaCallback == null) {
                    return;
                }

                if (!captchaCallback.canSendCaptcha()) {
                    return;
                }

                // Disabling the button here blocks repeat requests until setCountingDown or the
                // countdown's finish enables it again.
                captchaTextView.setText(R.string.sending);
                captchaTextView.setEnabled(false);
                captchaCallback.onSendRequested();
            }
        });

        clearImageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clearing the text also fires the text watcher, which hides the icon and clears
                // the error.
                editText.setText(null);
                clearImageView.setVisibility(View.GONE);
            }
        });
    }

    private void startCountDown(long countdownTime) {
        // Any running timer is cancelled first, so a restart never leaves two timers updating the
        // button.
        cancelCountDown();
        // Ticks every 1000 ms for the given duration.
        countDownTimer = new CountDownTimer(countdownTime, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59 800 ms remaining shows as 59 seconds.
                updateCaptchaText(millisUntilFinished / 1000L);
            }

            @Override
            public void onFinish() {
                updateCaptchaText(0);
                captchaTextView.setEnabled(true);
                if (captchaCallback != null) {
                    captchaCallback.onCountdownFinished();
                }
                // Clears the field so a later cancelCountDown has nothing to cancel.
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Keeps the button disabled while seconds remain, showing the prefix string, the number and
     * the suffix string; 0 shows the send text but still leaves the button disabled, so onFinish
     * re-enables it afterward.
     */
    private void updateCaptchaText(long seconds) {
        captchaTextView.setEnabled(false);
        if (seconds > 0) {
            captchaTextView.setText(getContext().getString(R.string.get_captcha_again) + seconds + getContext().getString(R
                    .string.second_time));
        } else {
            captchaTextView.setText(R.string.send_captcha);
        }
    }

    public void setCountingDown(boolean isSend) {
        if (isSend) {
            // The countdown runs for 60 000 ms, that is 60 seconds.
            startCountDown(60000L);
        } else {
            // Used when sending failed: restores the send text and re-enables the button without
            // starting a timer.
            captchaTextView.setText(R.string.send_captcha);
            captchaTextView.setEnabled(true);
        }
    }

    /**
     * 获取EditText
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * @param errorText 设置错误文本
     */
    public void setErrorText(String errorText) {
        errorTextView.setText(errorText);
    }

    public void setCaptchaCallback(CaptchaCallback captchaCallback) {
        this.captchaCallback = captchaCallback;
    }
}
