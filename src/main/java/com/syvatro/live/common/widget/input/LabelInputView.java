/*
 * A labelled single-line input inflated from view_label_input: a label, an EditText, a
 * password-visibility toggle, a clear button and an underline coloured for error, focus or idle.
 * The constructor applies the inherited InputView attributes and its own liv_* ones, then wires
 * listeners. Both the focus listener and the text watcher drive the clear button and underline.
 * When the input type is exactly TYPE_CLASS_PHONE, the length limit grows by two, each edit goes
 * through formatSeparators, and getInputText returns digits without spaces.
 */
package com.syvatro.live.common.widget.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdeto.wx.R;

public class LabelInputView extends InputView {
    private EditText inputEdit;
    private TextView labelView;
    private ImageView pwdVisibleIcon, clearIcon;
    /**
     * Comes from liv_showClear (default true). When false, the clear button stays hidden because
     * only the listeners ever make it visible.
     */
    private boolean showClearIcon;

    private View underlineView;
    /**
     * Set only when inputType equals TYPE_CLASS_PHONE exactly, so a phone type carrying extra
     * variation or flag bits does not enable it.
     */
    private boolean phoneMode;

    public LabelInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * While true, the underline takes errorLineColor whatever the focus, until setError(false).
     */
    private boolean hasError;

    private void updateUnderline(boolean hasFocus) {
        if(hasError){
            underlineView.setBackgroundColor(errorLineColor);
        }else{
            underlineView.setBackgroundColor(hasFocus ? focusLineColor : lineColor);
        }
    }

    public EditText getInputEdit() {
        return inputEdit;
    }

    /**
     * In phone mode this returns a new String with spaces removed, e.g. "138 0013 8000" gives
     * "13800138000". Otherwise it returns the EditText's live Editable, which keeps changing with
     * further typing.
     */
    public CharSequence getInputText(){
        if(phoneMode){
            return inputEdit.getText().toString().replace(" ","");
        }
        return inputEdit.getText();
    }

    /**
     * Replaces every filter on the EditText. The constructor calls this with a length filter or an
     * empty array, so a later caller must include its own length filter to keep one.
     */
    public void setFilters(InputFilter[] filters) {
        if (filters == null) {
            throw new IllegalArgumentException();
        }
        inputEdit.setFilters(filters);
    }

    /**
     * Recolours at once using the EditText's current focus, without waiting for a focus change.
     */
    public void setError(boolean hasError) {
        this.hasError = hasError;
        updateUnderline(inputEdit.hasFocus());
    }

    public LabelInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.view_label_input, this, true);
        labelView = (TextView) findViewById(R.id.label);
        inputEdit = (EditText) findViewById(R.id.input_edit);
        pwdVisibleIcon = (ImageView) findViewById(R.id.control_pwd_visible_iv);
        clearIcon = (ImageView) findViewById(R.id.clear_input_iv);
        underlineView = findViewById(R.id.underline_view);
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.LabelInputView);
        int labelColor;
        int labelWidth;
        int labelTextSize;
        String labelString;
        showClearIcon = a.getBoolean(com.evdeto.wx.R.styleable.LabelInputView_liv_showClear, true);
        labelColor = a.getColor(com.evdeto.wx.R.styleable.LabelInputView_liv_labelColor, getResources().getColor(R.color.color_5a5a5a));
        labelWidth = a.getDimensionPixelSize(com.evdeto.wx.R.styleable.LabelInputView_liv_labelWidth, getResources().getDimensionPixelSize(R.dimen.dp_74));
        labelTextSize = a.getDimensionPixelSize(com.evdeto.wx.R.styleable.LabelInputView_liv_labelTextSize, getResources().getDimensionPixelSize(R.dimen.font_size_14));
        labelString = a.getString(com.evdeto.wx.R.styleable.LabelInputView_liv_label);

        // Starts at the empty size; the text watcher switches to the filled size once text
        // appears.
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyTextSize);
        // A value of -1 means no iv_inputType was given, so the layout's own input type stays.
        if (inputType >= 0) {
            inputEdit.setInputType(inputType);
        }
        inputEdit.setTextColor(textColor);
        inputEdit.setHint(hint);
        labelView.setTextColor(labelColor);
        // Both the layout params and the TextView width are set so the label column is fixed at
        // labelWidth.
        labelView.getLayoutParams().width = labelWidth;
        labelView.setWidth(labelWidth);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        labelView.setText(labelString);

        a.recycle();

        pwdVisibleIcon.setVisibility(GONE);
        clearIcon.setVisibility(GONE);

        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also runs the text watcher; in phone mode formatSeparators
                // then gets length 0, which matches none of its cases.
                inputEdit.setText("");
                clearIcon.setVisibility(GONE);
            }
        });

        if (inputType == EditorInfo.TYPE_CLASS_PHONE) {
            phoneMode = true;
        }else if(isPasswordInputType(inputType)){
            pwdVisibleIcon.setVisibility(VISIBLE);
            //华为 API 27 及以上改用文本类型并以密码方式显示
            if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT>=Build.VERSION_CODES.O_MR1) {
                // With a plain text class, hiding depends only on the transformation method, which
                // the toggle below swaps.
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }

        pwdVisibleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the shared singleton instances. Any state other than visible
                // text is treated as hidden, so the first tap on a hidden field reveals it.
                if(inputEdit.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()){
                    inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    inputEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the caret at the end after the swap. The icon's selected state then mirrors
                // whether the text is shown.
                inputEdit.setSelection(inputEdit.getText().length());
                pwdVisibleIcon.setSelected(inputEdit.getTransformationMethod() == HideReturnsTransformationMethod.getInstance());
            }
        });

        if (maxLength >= 0) {
            if (phoneMode) {
                // The two spaces count toward the limit, e.g. iv_maxLength 11 becomes 13 for "138
                // 0013 8000".
                maxLength = maxLength + 2;
            }
            InputFilter[] filters = new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            };
            setFilters(filters);
        } else {
            setFilters(new InputFilter[0]);
        }

        inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (showClearIcon) {
                    // On gaining focus the clear button needs more than one character, whereas the
                    // text watcher shows it for any non-empty text.
                    clearIcon.setVisibility(hasFocus && inputEdit.getText().length() > 1 ? VISIBLE : GONE);
                }
                updateUnderline(hasFocus);
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Resizing is skipped when no distinct iv_emptyTextSize was set.
                if(emptyTextSize!=filledTextSize){
                    inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,  editable.length() == 0 ? emptyTextSize :filledTextSize);
                }
                if (showClearIcon) {
                    clearIcon.setVisibility(editable.length() == 0 || !inputEdit.hasFocus() ? GONE : VISIBLE);
                }
                // Runs last because formatSeparators replaces the text, which re-enters this
                // watcher after the size and clear-icon updates have already applied.
                if (phoneMode) {
                    formatSeparators(inputEdit, editable);
                }
            }
        });
    }
}
