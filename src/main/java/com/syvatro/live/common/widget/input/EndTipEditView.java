/*
 * A single-line input with a tip text and optional drawable at its end and an underline whose
 * color follows focus and error state. Styling values such as hint, text color, input type,
 * maximum length and line colors come from the InputView superclass; this class adds its own
 * attributes for input margins and the tip. For phone input, separators are inserted as the user
 * types; getText strips the spaces again, and the length limit allows room for them. Text changes
 * resize the text between the empty and filled sizes and notify the optional TextChangeListener.
 */
package com.syvatro.live.common.widget.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;

/**
 * 结尾有Tip的输入框
 */
public class EndTipEditView extends InputView {

    /**
     * Receives the view itself along with the edited text after each change.
     */
    public interface TextChangeListener {
        void afterTextChanged(EndTipEditView editView, Editable editable);
    }

    private EditText inputEditText;
    private CharSequence tipText;
    private TextView tipTextView;
    private View underlineView;
    private TextChangeListener textChangeListener;
    private boolean stripSpaces;
    private boolean error;

    public EndTipEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * An error state takes precedence over focus when choosing the underline color.
     */
    private void updateUnderlineColor(boolean error, boolean focus) {
        if (error) {
            underlineView.setBackgroundColor(errorLineColor);
        } else {
            underlineView.setBackgroundColor(focus ? focusLineColor : lineColor);
        }
    }

    /**
     * Each call adds another watcher to the edit box; every watcher forwards to whatever listener
     * is stored at that moment.
     */
    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (EndTipEditView.this.textChangeListener != null) {
                    EndTipEditView.this.textChangeListener.afterTextChanged(EndTipEditView.this, s);
                }
            }
        });
    }

    public EditText getInputEditText() {
        return inputEditText;
    }


    /**
     * 获取输入框的text，电话号码输入时去除空格
     */
    public CharSequence getText() {
        // With phone input the spaces added by formatting are removed, for example "138 0013 8000"
        // becomes "13800138000"; otherwise the live Editable is returned.
        if (stripSpaces) {
            return inputEditText.getText().toString().replace(" ", "");
        }
        return inputEditText.getText();
    }

    public void clearTip() {
        // Clears only the displayed tip; the cached tipText keeps its previous value.
        tipTextView.setText(null);
    }

    public void setInputFilters(InputFilter[] filters) {
        // setFilters replaces every existing filter, so passing an empty array removes the length
        // limit as well.
        if (filters == null) {
            throw new IllegalArgumentException();
        }
        inputEditText.setFilters(filters);
    }


    public void setTipText(@StringRes int resId) {
        tipTextView.setText(resId);
        // Caches the resolved string from the resource id.
        tipText = tipTextView.getText();
    }

    @SuppressLint("ClickableViewAccessibility")
    public EndTipEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_endtip_edit, this);
        inputEditText = findViewById(R.id.endtip_input_eidt);
        tipTextView = findViewById(R.id.endtip_tv);
        underlineView = findViewById(R.id.endtip_underline);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EndTipEditView);
        int paddingLeft = typedArray.getDimensionPixelSize(R.styleable.EndTipEditView_etev_inputMarginLeft, 0);
        int paddingTop = typedArray.getDimensionPixelSize(R.styleable.EndTipEditView_etev_inputMarginTop, 0);
        int paddingRight = typedArray.getDimensionPixelSize(R.styleable.EndTipEditView_etev_inputMarginRight, 0);
        int paddingBottom = typedArray.getDimensionPixelSize(R.styleable.EndTipEditView_etev_inputMarginBottom, 0);
        Drawable endDrawable = typedArray.getDrawable(R.styleable.EndTipEditView_etev_endDrawable);
        int drawablePadding = typedArray.getDimensionPixelSize(R.styleable.EndTipEditView_etev_drawablePadding, 0);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) inputEditText.getLayoutParams();
        // The margin attributes are applied as margins on the edit box within the inflated layout.
        marginLayoutParams.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);

        int tipColor = typedArray.getColor(R.styleable.EndTipEditView_etev_tipColor, getResources().getColor(R.color.color_5a5a5a));
        int tipSize = typedArray.getDimensionPixelSize(R.styleable.EndTipEditView_etev_tipSize, getResources().getDimensionPixelSize(R.dimen
                .font_size_14));
        String endTip = typedArray.getString(R.styleable.EndTipEditView_etev_tip);

        inputEditText.setMaxLines(maxValue);
        inputEditText.setTextColor(textColor);
        inputEditText.setHint(hint);

        // A negative inputType means none was configured, leaving the layout's own input type.
        if (inputType >= 0) {
            inputEditText.setInputType(inputType);
        }

        tipTextView.setTextColor(tipColor);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipSize);
        tipTextView.setText(endTip);

        if (endDrawable != null) {
            endDrawable.setBounds(0, 0, endDrawable.getMinimumWidth(), endDrawable.getMinimumHeight());
        }
        tipTextView.setCompoundDrawables(null, null, endDrawable, null);
        tipTextView.setCompoundDrawablePadding(drawablePadding);

        typedArray.recycle();

        // Phone input is formatted with separators, which getText() strips again
        if (inputType == InputType.TYPE_CLASS_PHONE) {
            stripSpaces = true;
        } else if (isPasswordInputType(inputType) && "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.O_MR1) {
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            inputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        inputEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the edit box can scroll its own text, the parent is told not to intercept
                // the gesture so the box scrolls rather than the container; the request is
                // released on finger up.
                if (inputEditText.canScrollVertically(1) || inputEditText.canScrollVertically(-1)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the edit box still handle the touch normally.
                return false;
            }
        });

        if (maxLength >= 0) {
            if (stripSpaces) {
                // Two extra characters leave room for the separator spaces in formatted phone
                // numbers, for example a limit of 11 becomes 13.
                maxLength = maxLength + 2;
            }
            setInputFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            setInputFilters(new InputFilter[0]);
        }

        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                // The error flag is read at focus time, so an error state keeps the error color
                // even while the field is focused.
                updateUnderlineColor(error, hasFocus);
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
            public void afterTextChanged(Editable editable) {
                // The text size is switched only when the two sizes differ, so hint text and typed
                // text can be shown at different sizes.
                if (emptyTextSize != filledTextSize) {
                    inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editable.length() == 0 ? emptyTextSize : filledTextSize);
                }

                if (stripSpaces) {
                    // Phone formatting runs after every change, on the same Editable the watcher
                    // received.
                    formatSeparators(inputEditText, editable);
                }
            }
        });
    }
}
