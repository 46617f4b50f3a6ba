/*
 * Wraps a password EditText inflated from layout_pwd_edit with a delete control and an error line,
 * with all behaviour wired once in initView. A TextWatcher and a focus listener decide whether the
 * delete control shows, which happens only while the field is focused and holds text, and the
 * click handler empties the field. The error line is cleared on each edit and on gaining focus. On
 * losing focus it gets the format message when the text is non-empty but shorter than
 * password_min_length. Every visibility change of the delete control is followed by a
 * VdsAgent.onSetViewVisibility call with the same value.
 */
package com.syvatro.live.common.widget.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.widget.textview.filter.InputFilters;
import com.evdeto.wx.R;

public class PasswordEditLayout extends FrameLayout {

    private TextInputLayout inputLayout;
    private EditText editText;
    private View deleteView;
    private TextView errorText;
    private View dividerLine;

    /**
     * Passes 0 as defStyleAttr, so no default style attribute is consulted when the hint is read.
     */
    public PasswordEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }


    public PasswordEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Inflation has to come first: the child views only become part of this layout through
     * inflate, so the findViewById lookups depend on it. With null attrs the hint stays as the
     * inflated layout set it.
     */
    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_pwd_edit, this);
        inputLayout = findViewById(R.id.edit_layout_TextInputLayout);
        editText = findViewById(R.id.edit_layout_edittext);
        deleteView = findViewById(R.id.edit_layout_del_imageview);
        errorText = findViewById(R.id.edit_layout_error_text);
        dividerLine = findViewById(R.id.divider_line);
        if (attrs != null) {
            // The EditLayout styleable's hint is used; read any other attributes before the array
            // is recycled.
            TypedArray array = context.obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.EditLayout, defStyleAttr, 0);
            inputLayout.setHint(array.getString(com.evdeto.wx.R.styleable.EditLayout_el_hint));
            array.recycle();
        }
        // Start state matches an empty, unfocused field: no delete control and no error.
        deleteView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(deleteView, GONE);
        setErrorText(null);
        // Only the maximum length is enforced while typing; the minimum is checked later, when
        // focus is lost.
        InputFilters.addValidationFilter(editText,new InputFilter.LengthFilter(getResources().getInteger(R.integer.password_max_length)));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The focus check keeps text set in code while another view has focus from showing
                // the delete control. Prefilled text gets the control only once the user focuses
                // the field.
                if (s.toString().length() > 0 && editText.isFocused()) {
                    deleteView.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(deleteView, VISIBLE);
                } else {
                    deleteView.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(deleteView, GONE);
                }
                // An error shown on focus loss disappears as soon as the user edits the text.
                setErrorText(null);
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                if (hasFocus) {
                    if (editText.getText().toString().length() > 0) {
                        deleteView.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(deleteView, VISIBLE);
                    } else {
                        deleteView.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(deleteView, GONE);
                    }
                    setErrorText(null);
                } else {
                    // Leaving the field hides the delete control whatever the text is.
                    deleteView.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(deleteView, GONE);
                    //失去焦点
                    if (getEditText().getText().toString().length()>0 &&
                            getEditText().getText().toString().length() < getResources().getInteger(R.integer.password_min_length)){
                        setErrorText(getResources().getString(R.string.password_geshi_wrong));
                    }
                }
            }
        });
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // setText(null) runs afterTextChanged with empty text, which already hides the
                // control and clears the error; the explicit hide below covers the control either
                // way.
                editText.setText(null);
                deleteView.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(deleteView, GONE);
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * A null message empties the error line, which is how the edit and focus handlers clear it.
     */
    public void setErrorText(String errMsg) {
        errorText.setText(errMsg);
    }


}
