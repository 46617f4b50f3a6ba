/*
 * Chat input overlay that follows the soft keyboard, blocks input when chat is not allowed, and
 * throttles sending. When input is allowed, show makes the overlay visible and keeps the input bar
 * transparent at the top while it requests focus and the keyboard. onKeyboardHeightChanged then
 * pins the bar above the keyboard, or hides the overlay when the keyboard closes, and a 500 ms
 * fallback runnable reports a 1-pixel keyboard if no height report arrives. Three flags decide
 * whether input is disabled; each setter redraws the field with a warning note and re-runs show if
 * the overlay is open. Sent text goes to MessageSendListener.
 */
package com.syvatro.live.control.live.widget;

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
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.keyboard.KeyboardHeightListener;
import com.evdeto.wx.R;

public class InputView extends FrameLayout implements KeyboardHeightListener {
    private View inputContainer;
    private TextView classNameTv;
    private EditText editText;
    private TextView sendTv;
    private MessageSendListener sendListener;

    /**
     * Time of the last message handed to the listener; it starts at 0, so the first send is never
     * throttled.
     */
    private long lastSendTime;

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_chat_input,this );
        inputContainer = findViewById(R.id.chat_input_container);
        classNameTv = findViewById(R.id.chat_input_class_name_tv);
        editText = findViewById(R.id.chat_input_et);
        sendTv = findViewById(R.id.chat_input_send_tv);

        // A tap on the overlay area that no child consumes closes the input.
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                hide();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while input is disabled, so the warning note written by refreshState
                // does not re-enable the send button.
                if (!isInputDisabled()) {
                    sendTv.setEnabled(s.length() > 0);
                }
            }
        });

        sendTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                trySend();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action submits; returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    trySend();
                    return true;
                }
                return false;
            }
        });
    }

    private void trySend() {
        // Empty input only shows a toast and returns, which leaves the overlay open.
        if (TextUtils.isEmpty(editText.getText())) {
            ToastUtils.showToastById(R.string.chat_send_empty, null, Toast.LENGTH_SHORT, 1);
            return;
        }
        if (sendListener != null) {
            long now = System.currentTimeMillis();
            // at most one message every 3 seconds
            if (now - lastSendTime >= 3000) {
                lastSendTime = now;
                sendListener.sendMessage(editText.getText().toString());
                editText.setText(null);
            } else {
                // Example: a send at 10000 ms followed by one at 12500 ms is 2500 ms apart, so the
                // second is refused with this toast and its text stays in the field.
                ToastUtils.showToastWithIcon("哎呀，太频繁啦～", null, Toast.LENGTH_SHORT, 1);
            }
        }
        // Reached after a send, after a throttled attempt, or when no listener is set; in each of
        // these cases the overlay closes.
        hide();
    }

    public void hide() {
        if (isInputDisabled()) {
            // No keyboard is shown while disabled, so this call only cancels a pending
            // showFallbackRunnable.
            onKeyboardHeightChanged(0,1);
        } else {
            KeyboardUtils.hideSoftInputFromView(getContext(), editText);
        }
        setVisibility(GONE);
    }

    private boolean chatBanned;
    private boolean closedByTeacher;
    private boolean noChatForExperience;

    /**
     * Any one of the three flags disables input.
     */
    public boolean isInputDisabled() {
        return noChatForExperience || closedByTeacher || chatBanned;
    }

    private void refreshState() {
        // The note follows a fixed priority: experience restriction first, then teacher closure,
        // then ban. With no flag set the note is empty.
        String note = noChatForExperience ? getResources().getString(R.string.experience_user_no_chat) :
                closedByTeacher ?  getResources().getString(R.string.teacher_close_chatroon_chat) :
                        chatBanned ? getResources().getString(R.string.chat_input_warn_ban) : "";
        boolean disabled = isInputDisabled();
        sendTv.setEnabled(!disabled);
        editText.setEnabled(!disabled);
        // Runs after the enable calls. When input is re-enabled, the empty text fires the watcher,
        // which turns the send button back off until something is typed. Any draft in the field is
        // replaced in either case.
        editText.setText(note);
        editText.setGravity(disabled ? Gravity.CENTER : Gravity.START|Gravity.CENTER_VERTICAL);
        editText.setTextColor(getResources().getColor(disabled ? R.color.color_FD7663 : R.color.color_464646));
    }

    public void setChatBanned(boolean chatBanned) {
        this.chatBanned = chatBanned;
        refreshState();
        // Each of the three setters re-runs show when the overlay is open, so the bar switches
        // between keyboard mode and the disabled note.
        if (getVisibility() == VISIBLE) {
            show();
        }
    }

    public void setTeacherClosed(boolean teacherClosed) {
        this.closedByTeacher = teacherClosed;
        refreshState();
        if (getVisibility() == VISIBLE) {
            show();
        }
    }

    public void setClassName(String className) {
        classNameTv.setText(className);
    }

    public void setNoChatForExperience(boolean noChatForExperience) {
        this.noChatForExperience = noChatForExperience;
        refreshState();
        if (getVisibility() == VISIBLE) {
            show();
        }
    }

    public void setSendListener(MessageSendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void show() {
        setVisibility(VISIBLE);
        if (isInputDisabled()) {
            KeyboardUtils.hideSoftInputFromView(getContext(), editText);
            // While input is disabled no keyboard opens, so a 1-pixel height is reported at once
            // to show the bar at the bottom with the note.
            onKeyboardHeightChanged(1, 1);
        } else {
            // Hidden and parked at the top until a keyboard height arrives, at which point
            // onKeyboardHeightChanged fades it in at the bottom.
            inputContainer.setAlpha(0);
            FrameLayout.LayoutParams layoutParams = (LayoutParams) inputContainer.getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.setMargins(0, 0, 0, 0);
            inputContainer.setLayoutParams(layoutParams);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            KeyboardUtils.showSoftInputToView(getContext(), editText);
        }
        // Posted in both branches; any keyboard height report cancels it first.
        postDelayed(showFallbackRunnable, 500);
    }

    Runnable showFallbackRunnable = new Runnable() {
        @Override
        public void run() {
            // A height of 1 shows the bar at the bottom with a 1-pixel margin when no keyboard
            // report came within 500 ms.
            onKeyboardHeightChanged(1, 0);
        }
    };


    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        removeCallbacks(showFallbackRunnable);
        Log.e("InputView", "onKeyboardHeightChanged: " + height );
        // A positive height fades the bar in and lifts it that many pixels above the bottom edge.
        // A zero height while enabled means the keyboard closed, so the bar resets to the top and
        // the overlay hides. A zero height while disabled does nothing beyond cancelling the
        // fallback.
        if (height > 0) {
            inputContainer.animate().alpha(1).setDuration(100).start();
            FrameLayout.LayoutParams layoutParams = (LayoutParams) inputContainer.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.setMargins(0, 0, 0, height);
            inputContainer.setLayoutParams(layoutParams);
        } else if (!isInputDisabled()) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) inputContainer.getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.setMargins(0, 0, 0, 0);
            inputContainer.setLayoutParams(layoutParams);
            setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
    }

    public interface MessageSendListener {
        void sendMessage(String text);
    }
}
