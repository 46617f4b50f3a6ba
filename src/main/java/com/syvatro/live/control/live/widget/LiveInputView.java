/*
 * Chat input panel that rides above the soft keyboard and turns into a read-only warning when chat
 * is locked. A KeyboardHeightProvider reports heights to onKeyboardHeightChanged, which lifts the
 * input container above the keyboard or collapses the panel. When input is locked no keyboard
 * opens, so show() and hide() call that same method with made-up heights. The three lock flags
 * feed refreshInputState(), which rewrites the text field. send() passes text that is non-blank
 * after trimming to the MessageSender at most once per 3000 ms. The Context must be an Activity,
 * because the constructor casts it.
 */
package com.syvatro.live.control.live.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.control.live.wrapper.SlidePanel;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.xhwx.comm.keyboard.KeyboardHeightListener;
import com.syvatro.xhwx.comm.keyboard.KeyboardHeightProvider;
import com.syvatro.xhwx.comm.toast.ToastUtils;

/**
 * 聊天输入框
 */
public class LiveInputView extends FrameLayout implements SlidePanel, KeyboardHeightListener {
    /**
     * Receives sent text; while it is null, send() only validates the text and then hides the
     * panel.
     */
    private MessageSender messageSender;
    private boolean isBanned;  //聊天禁言
    private boolean isTeacherClosed;    //老师关闭聊天
    private boolean isExperienceUser; //经验用户
    /**
     * Epoch millis of the last accepted send; it starts at 0, so the first send always passes the
     * 3000 ms check.
     */
    private long lastSendTime;  //上次发送消息的时间

    private TextView classNameText;
    private EditText inputEditText;
    private TextView sendText;
    private View inputContainer;
    KeyboardHeightProvider keyboardObserver;
    /**
     * Fallback posted by show() for 500 ms later: if no keyboard height has arrived by then, it
     * reports a height of 1 so the container still appears at the bottom. Any real report removes
     * it first.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            onKeyboardHeightChanged(1, 0);
        }
    };

    public LiveInputView(Context context) {
        this(context, null);
    }

    public LiveInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_chat_input, this);
        inputContainer = findViewById(R.id.chat_input_container);
        classNameText = findViewById(R.id.chat_input_class_name_tv);
        inputEditText = findViewById(R.id.chat_input_et);
        sendText = findViewById(R.id.chat_input_send_tv);
        // A tap on the root view closes the panel.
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
                // While locked, the field holds the warning text, so its length must not re-enable
                // the send button that refreshInputState() disabled.
                if (!isInputLocked()) {
                    sendText.setEnabled(s.length() > 0);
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
                // The keyboard's Send action goes through the same path as the send button and
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
        // Throws ClassCastException unless the view is created with an Activity context. The
        // observer starts 200 ms after construction and is closed in onDetachedFromWindow.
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
     * Blank or whitespace-only input shows a toast and leaves the panel open. Otherwise the
     * untrimmed text is sent if at least 3000 ms have passed since the last accepted send. For
     * example, with the last send at 10000, a send at 11500 gives 1500 and shows the "too
     * frequent" toast, while one at 13000 gives exactly 3000 and is sent. The panel hides in
     * either case.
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
                messageSender.sendMessage(inputEditText.getText().toString());
                inputEditText.setText(null);
            } else {
                ToastUtils.show((CharSequence) "哎呀，太频繁啦～", (Integer) null, 0, 1);
            }
        }
        hide();
    }

    public void setMessageSender(MessageSender sender) {
        this.messageSender = sender;
    }

    public void setClassName(String className) {
        classNameText.setText(className);
    }

    /**
     * When locked, no keyboard is wanted: it hides any open keyboard and reports a height of 1 to
     * place the warning at the bottom and fade it in. When unlocked, it parks the container at the
     * top, fully transparent, and waits for a keyboard height or the 500 ms fallback to move it.
     */
    public void show() {
        setVisibility(VISIBLE);
        if (isInputLocked()) {
            KeyboardUtils.hideKeyboard(getContext(), inputEditText);
            onKeyboardHeightChanged(1, 1);
        } else {
            inputContainer.setAlpha(0f);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputContainer.getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.setMargins(0, 0, 0, 0);
            inputContainer.setLayoutParams(layoutParams);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.requestFocus();
            KeyboardUtils.showKeyboard(getContext(), inputEditText);
        }
        postDelayed(hideRunnable, 500);
    }

    @Override
    public void hide() {
        if (isInputLocked()) {
            onKeyboardHeightChanged(0, 1);
        } else {
            KeyboardUtils.hideKeyboard(getContext(), inputEditText);
        }
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Each lock setter ignores unchanged values. On a change it rebuilds the field and, if the
     * panel is open, reruns show() so the layout switches between keyboard mode and warning mode.
     */
    public void setBanned(boolean banned) {

        if (this.isBanned == banned) return;

        this.isBanned = banned;
        refreshInputState();
        if (getVisibility() == VISIBLE) {
            show();
        }
    }

    public void setTeacherClosed(boolean closed) {

        if (this.isTeacherClosed == closed) return;

        this.isTeacherClosed = closed;
        refreshInputState();
        if (getVisibility() == VISIBLE) {
            show();
        }
    }

    public void setExperienceUser(boolean experienceUser) {
        if (this.isExperienceUser == experienceUser) return;
        this.isExperienceUser = experienceUser;
        refreshInputState();
        if (getVisibility() == VISIBLE) {
            show();
        }
    }

    /**
     * Picks one warning by priority: experience user first, then teacher closed, then banned. When
     * unlocked, the warning is empty, so setting it clears any text; the watcher then disables
     * send because the length is 0.
     */
    private void refreshInputState() {

        String disabledWarn = "";

        if (isExperienceUser){
            disabledWarn = getResources().getString(R.string.experience_user_no_chat);
        } else if(isTeacherClosed){
            disabledWarn = getResources().getString(R.string.teacher_close_chatroon_chat);
        }else {
            if (isBanned){
                disabledWarn = getResources().getString(R.string.chat_input_warn_ban);
            }
        }

        boolean disabled = isInputLocked();

        sendText.setEnabled(!disabled);
        inputEditText.setEnabled(!disabled);
        inputEditText.setText(disabledWarn);
        inputEditText.setGravity(disabled ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        inputEditText.setTextColor(disabled ? getResources().getColor(R.color.color_FD7663)
                : getResources().getColor(R.color.color_464646));
    }

    /**
     * Input is locked if any of the three flags is set.
     */
    public boolean isInputLocked(){
        return isExperienceUser || isTeacherClosed || isBanned ;
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Any report, real or made up, cancels the pending fallback.
        removeCallbacks(hideRunnable);
        // A positive height lifts the container by a bottom margin equal to that height and fades
        // it in over 100 ms.
        if (height > 0) {
            inputContainer.animate().alpha(1f).setDuration(100).start();
            FrameLayout.LayoutParams layoutParams = (LayoutParams) inputContainer.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.setMargins(0, 0, 0, height);
            inputContainer.setLayoutParams(layoutParams);
        } else if (!isInputLocked()) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) inputContainer.getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.setMargins(0, 0, 0, 0);
            inputContainer.setLayoutParams(layoutParams);
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops keyboard height reports once the view leaves the window.
        keyboardObserver.close();
        super.onDetachedFromWindow();
    }

    /**
     * Implemented by the host to deliver the typed chat text.
     */
    public interface MessageSender {
        void sendMessage(String message);
    }
}
