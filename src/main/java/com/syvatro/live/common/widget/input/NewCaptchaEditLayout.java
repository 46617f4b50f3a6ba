/*
 * A four-box verification-code entry: each EditText takes the code's characters one box at a time,
 * and only the box at focusIndex is enabled, with an underline scaled in under it. Typing into a
 * box moves focus to the next. Once the joined text reaches four characters, the Callback2 is told
 * the code is complete. Backspace in an empty box steps focus back and clears the previous box. A
 * debounced send button shows a sending state if the callback allows it, then asks the callback
 * for a code.
 */
package com.syvatro.live.common.widget.input;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class NewCaptchaEditLayout extends FrameLayout implements View.OnKeyListener, TextWatcher {

    private Context context;
    private ArrayList<EditText> editTexts = new ArrayList<>();
    private ArrayList<View> underlineViews = new ArrayList<>();
    private ArrayList<View> errorLineViews = new ArrayList<>();
    /**
     * Index into editTexts of the one enabled box. afterTextChanged and onKey keep it between 0
     * and 3, and updateLines uses it to pick the visible underline.
     */
    private int focusIndex = 0;
    private TextView errorText;
    /**
     * Null unless assigned; every use checks for null first.
     */
    private Callback2 callback = null;
    private TextView sendButton;

    public NewCaptchaEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NewCaptchaEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Both constructors route here. The four boxes are registered in order so list index matches
     * focusIndex, and only the first starts enabled and focused.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_new_captcha_edit, this);

        errorText = (TextView) findViewById(R.id.edit_layout_error_text);
        sendButton = (TextView) findViewById(R.id.edit_layout_captcha_text);

        EditText editText1 = (EditText) findViewById(R.id.edit_1);
        editText1.addTextChangedListener(this);
        editText1.setOnKeyListener(this);
        editText1.setEnabled(true);
        editText1.requestFocus();
        editTexts.add(editText1);
        View divider1 = findViewById(R.id.divider_line_dark_1);
        View error1 = findViewById(R.id.divider_line_err_1);
        underlineViews.add(divider1);
        errorLineViews.add(error1);

        EditText editText2 = (EditText) findViewById(R.id.edit_2);
        editText2.addTextChangedListener(this);
        editText2.setOnKeyListener(this);
        editText2.setEnabled(false);
        editTexts.add(editText2);
        View divider2 = findViewById(R.id.divider_line_dark_2);
        View error2 = findViewById(R.id.divider_line_err_2);
        underlineViews.add(divider2);
        errorLineViews.add(error2);

        EditText editText3 = (EditText) findViewById(R.id.edit_3);
        editText3.addTextChangedListener(this);
        editText3.setOnKeyListener(this);
        editText3.setEnabled(false);
        editTexts.add(editText3);
        View divider3 = findViewById(R.id.divider_line_dark_3);
        View error3 = findViewById(R.id.divider_line_err_3);
        underlineViews.add(divider3);
        errorLineViews.add(error3);

        EditText editText4 = (EditText) findViewById(R.id.edit_4);
        editText4.addTextChangedListener(this);
        editText4.setOnKeyListener(this);
        editText4.setEnabled(false);
        editTexts.add(editText4);
        View divider4 = findViewById(R.id.divider_line_dark_4);
        View error4 = findViewById(R.id.divider_line_err_4);
        underlineViews.add(divider4);
        errorLineViews.add(error4);

        // Clears any error text and shows only the first underline, since focusIndex starts at 0.
        setErrorText(null);
        updateLines();

        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                requestCode(false);
            }
        });
    }

    /**
     * Animates only a GONE view, so repeated updateLines calls leave an underline already shown
     * alone. Setting INVISIBLE first lets it take layout space; with the pivot at x 0 it grows
     * from the left edge over 200 ms and turns visible when the animation starts.
     */
    private void animateShow(final View target) {
        if (target.getVisibility() == View.GONE) {
            target.setVisibility(View.INVISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "scaleX", 0, .5f, 1);
            target.setPivotX(0);
            animator.setDuration(200);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    target.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    public interface Callback2 {
        void onCodeComplete();

        boolean canSend();

        void onRequestCode(boolean repeat);
    }

    /**
     * 获取输入的信息
     */
    public String getCode() {
        // Joins the boxes in order, so "1", "2" and two empty boxes give "12".
        StringBuffer code = new StringBuffer();
        for (EditText editText : editTexts) {
            code.append(editText.getText().toString());
        }
        return code.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit clears the error message.
        setErrorText(null);
        // A change in boxes 0 to 2 hands focus to the next box and disables the current one. At
        // box 3 focus stays put, so further edits there only recheck the length.
        if (focusIndex < 3) {
            focusIndex++;
            editTexts.get(focusIndex).setEnabled(true);
            editTexts.get(focusIndex).requestFocus();
            editTexts.get(focusIndex - 1).setEnabled(false);
        }
        updateLines();
        String code = getCode().toString();
        // Fires on every change that leaves four characters in total, so editing the last box
        // again reports completion again.
        if (!TextUtils.isEmpty(code) && getCode().toString().length() == 4) {
            if (callback == null)
                return;
            callback.onCodeComplete();
        }
    }

    /**
     * The sending state is shown before the callback is asked for a code. resend goes to
     * onRequestCode unchanged, and the send button passes false.
     */
    public void requestCode(boolean resend) {
        showSending();
        if (callback == null)
            return;
        callback.onRequestCode(resend);
    }

    /**
     * Passing null empties the message, which init and afterTextChanged both do.
     */
    public void setErrorText(String errorText1) {
        errorText.setText(errorText1);
        TextUtils.isEmpty(errorText1);
    }

    /**
     * Hides every error line, then shows only the underline at focusIndex and hides the rest.
     */
    public void updateLines() {
        for (int i = 0; i < errorLineViews.size(); i++) {
            View error1 = errorLineViews.get(i);
            error1.setVisibility(GONE);
        }
        for (int i = 0; i < underlineViews.size(); i++) {
            if (i == focusIndex) {
                animateShow(underlineViews.get(i));
            } else {
                underlineViews.get(i).setVisibility(GONE);
            }
        }
    }

    public void showSending() {
        if (callback == null)
            return;
        // Only when the callback allows sending does the button switch to the sending text and get
        // disabled.
        if (callback.canSend()) {
            sendButton.setText(R.string.sending);
            sendButton.setEnabled(false);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        EditText editText = (EditText) v;
        // Only backspace in an empty box moves focus back; in a non-empty box the EditText deletes
        // the character itself.
        if (keyCode == KeyEvent.KEYCODE_DEL && editText.getText().length() == 0) {
            int action = event.getAction();
            if (focusIndex != 0) {
                // Acting only on ACTION_DOWN keeps the matching ACTION_UP from stepping back a
                // second box.
                if (action == KeyEvent.ACTION_DOWN) {
                    focusIndex--;
                    editTexts.get(focusIndex).setEnabled(true);
                    editTexts.get(focusIndex).requestFocus();
                    // The watcher is detached while clearing so afterTextChanged does not fire and
                    // move focus forward again.
                    editTexts.get(focusIndex).removeTextChangedListener(this);
                    editTexts.get(focusIndex).setText(null);
                    editTexts.get(focusIndex).addTextChangedListener(this);
                    editTexts.get(focusIndex).setEnabled(true);
                    // Disables the box just left, so only the box at the new focusIndex stays
                    // enabled.
                    editTexts.get(focusIndex + 1).setEnabled(false);
                    updateLines();
                }
            }
        }
        // Returning false lets the EditText also handle the key in its normal way.
        return false;
    }
}
