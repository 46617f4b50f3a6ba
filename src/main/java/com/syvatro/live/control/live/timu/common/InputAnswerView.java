/*
 * Provides an answer input bar with a live character counter that follows the soft keyboard.
 * showInput parks the container at the top with zero alpha and schedules a fallback.
 * onKeyboardHeightChanged then pins the container to the bottom above the keyboard and fades it
 * in. If no height arrives within 500 ms, showInputRunnable reports a height of 1 so the bar still
 * appears. hideInput disables and hides the view and resets the container to the top with no
 * margins.
 */
package com.syvatro.live.control.live.timu.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;

public class InputAnswerView extends RelativeLayout{

    private EditText editText;
    private TextView sendText;
    private TextView numberText;
    private RelativeLayout inputContainer;

    /**
     * Fallback run 500 ms after showInput. Height 1 is enough to pass the height > 0 check and
     * reveal the bar at the bottom.
     */
    Runnable showInputRunnable = new Runnable() {
        @Override
        public void run() {
            onKeyboardHeightChanged(1, 0);
        }
    };

    public InputAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_input_answer_layout, this, true);
        editText = findViewById(R.id.input_answer_et);
        numberText = findViewById(R.id.input_answer_num_tv);
        sendText = findViewById(R.id.input_answer_send_tv);

        inputContainer = findViewById(R.id.input_container_layout);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over 100; for example, seven characters display
                // "7/100".
                numberText.setText(editText.getText().length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getSendText() {
        return sendText;
    }

    public void hideInput() {
        setEnabled(false);
        setVisibility(View.GONE);
        // The cast assumes the container's parent is a FrameLayout; with any other parent it
        // throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) inputContainer.getLayoutParams();
        lp.gravity = Gravity.TOP;
        lp.setMargins(0, 0, 0, 0);
        inputContainer.setLayoutParams(lp);
    }

    public void onKeyboardHeightChanged(int height, int orientation) {
        Log.e("InputView", "onKeyboardHeightChanged: " + height);
        // Any reported height cancels the pending fallback, so the keyboard's real height is not
        // later replaced by 1.
        removeCallbacks(showInputRunnable);
        // A height of zero or less leaves the position and alpha unchanged, so after showInput the
        // bar stays invisible until a positive height arrives.
        if (height > 0) {
            inputContainer.animate().alpha(1).setDuration(100).start();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) inputContainer.getLayoutParams();
            lp.gravity = Gravity.BOTTOM;
            // The bottom margin equals the keyboard height, e.g. 800 px, which lifts the bar just
            // above the keyboard.
            lp.setMargins(0, 0, 0, height);
            inputContainer.setLayoutParams(lp);
        }
    }

    public void showInput() {
        // Zero alpha keeps the bar hidden while the keyboard opens, so it does not flash at the
        // top.
        inputContainer.setAlpha(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) inputContainer.getLayoutParams();
        lp.gravity = Gravity.TOP;
        lp.setMargins(0, 0, 0, 0);
        inputContainer.setLayoutParams(lp);
        postDelayed(showInputRunnable, 500);
    }

    public void updateKeyboardHeight(int keyboardHeight) {
        onKeyboardHeightChanged(keyboardHeight, 0);
    }

    @Override
    public void setVisibility(int visibility) {
        Log.e("kie", "setVisibility: " + (visibility == VISIBLE));
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
    }
}
