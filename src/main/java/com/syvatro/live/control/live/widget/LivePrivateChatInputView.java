/*
 * Private-chat input panel that rides above the soft keyboard. A KeyboardHeightProvider feeds
 * onKeyboardHeightChanged, which lifts the container by the keyboard height or, at height 0,
 * resets and hides the panel. show() parks the container invisibly at the top, and a 500 ms
 * fallback makes it appear if no height is reported. Every text change is passed to the hosting
 * LiveActivity. send() hands non-blank text to the PrivateMessageSender at most once per 3000 ms.
 * The Context must be an Activity, because the constructor casts it.
 */
package com.syvatro.live.control.live.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.wrapper.SlidePanel;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.xhwx.comm.keyboard.KeyboardHeightListener;
import com.syvatro.xhwx.comm.keyboard.KeyboardHeightProvider;
import com.syvatro.xhwx.comm.toast.ToastUtils;

/**
 * 私聊输入框
 */
public class LivePrivateChatInputView extends FrameLayout implements SlidePanel, KeyboardHeightListener {
    /**
     * While it is null, send() only validates the text and hides the panel.
     */
    private PrivateMessageSender messageSender;
    /**
     * Starts at 0, so the first send passes the 3000 ms check.
     */
    private long lastSendTime;  //上次发送消息的时间

    private EditText inputEditText;
    private TextView sendText;
    private View inputContainer;
    KeyboardHeightProvider keyboardObserver;
    /**
     * Runs 500 ms after show() unless a keyboard report removes it first, reporting a height of 1
     * so the container still appears at the bottom.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            onKeyboardHeightChanged(1, 0);
        }
    };

    public LivePrivateChatInputView(Context context) {
        this(context, null);
    }

    public LivePrivateChatInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePrivateChatInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_private_chat_input, this);
        inputContainer = findViewById(R.id.private_chat_input_container);
        inputEditText = findViewById(R.id.private_chat_input_et);
        sendText = findViewById(R.id.private_chat_input_send_tv);
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                hide();
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character enables send, including spaces; blank text is rejected later, in
                // send().
                sendText.setEnabled(s.length() > 0);
                // Each edit, including the clears done by send() and clearInput(), is passed to
                // the activity when the host is a LiveActivity.
                if (getContext() instanceof LiveActivity) {
                    ((LiveActivity) getContext()).syncPrivateChatMsg(s);
                }
            }
        });
        sendText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                send();
            }
        });
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
        // Throws ClassCastException without an Activity context. The observer starts 200 ms after
        // construction and is closed on detach.
        keyboardObserver = new KeyboardHeightProvider((Activity) getContext());
        keyboardObserver.setKeyboardHeightListener(this);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardObserver.start();
            }
        }, 200);

    }

    /**
     * Clearing also fires the text watcher, so the host activity receives the empty text.
     */
    public void clearInput() {
        inputEditText.setText(null);
    }

    /**
     * Blank input shows a toast and keeps the panel open. Otherwise the untrimmed text is sent
     * when at least 3000 ms have passed since the last send; a send only 2999 ms after the last
     * one shows the "too frequent" toast instead. The panel hides in both cases.
     */
    private void send() {
        if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
            ToastUtils.show(R.string.chat_send_empty, null, 0, 1);
            return;
        }
        if (messageSender != null) {
            long now = System.currentTimeMillis();
            if (now - lastSendTime >= 3000) {
                lastSendTime = now;
                messageSender.sendPrivateMessage(inputEditText.getText().toString());
                inputEditText.setText(null);
            } else {
                ToastUtils.show((CharSequence) "哎呀，太频繁啦～", (Integer) null, 0, 1);
            }
        }
        hide();
    }

    public void setListener(PrivateMessageSender sender) {
        this.messageSender = sender;
    }


    /**
     * The container starts transparent at the top and only moves and fades in once a keyboard
     * height, or the fallback, arrives.
     */
    public void show() {
        setVisibility(VISIBLE);
        inputContainer.setAlpha(0f);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputContainer.getLayoutParams();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.setMargins(0, 0, 0, 0);
        inputContainer.setLayoutParams(layoutParams);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        KeyboardUtils.showKeyboard(getContext(), inputEditText);
        postDelayed(hideRunnable, 500);
    }

    @Override
    public void hide() {
        KeyboardUtils.hideKeyboard(getContext(), inputEditText);
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Any report cancels the pending fallback. Unlike the group-chat input, this panel has no
        // lock state, so height 0 always resets the container to the top and hides the panel.
        removeCallbacks(hideRunnable);
        Log.e("InputView", "onKeyboardHeightChanged: " + height);
        if (height > 0) {
            inputContainer.animate().alpha(1f).setDuration(100).start();
            FrameLayout.LayoutParams layoutParams = (LayoutParams) inputContainer.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.setMargins(0, 0, 0, height);
            inputContainer.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) inputContainer.getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.setMargins(0, 0, 0, 0);
            inputContainer.setLayoutParams(layoutParams);
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops keyboard height reports once the view is detached.
        keyboardObserver.close();
        super.onDetachedFromWindow();
    }

    /**
     * Implemented by the host to deliver private message text.
     */
    public interface PrivateMessageSender {
        void sendPrivateMessage(String message);
    }

}
