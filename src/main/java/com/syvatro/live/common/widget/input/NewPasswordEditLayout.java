/*
 * Wraps a single-line password EditText, inflated from layout_new_password_edit, with a clear
 * button, a show/hide-password eye, a bottom divider that changes color with focus, and an error
 * line. A text watcher shows both buttons only while the field holds text and has focus. A focus
 * listener recolors the divider and toggles the clear button. The eye swaps the transformation
 * method and keeps the passwordVisible flag and its own selected state in step. Callers read and
 * write the text through getEditText and report validation messages with setError.
 */
package com.syvatro.live.common.widget.input;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;

/**
 * 包含显示或隐藏密码功能的单行编辑框
 * 当前编辑框没有输入内容时，没有删除按钮和密码显示按钮
 * 当前编辑框有输入内容且获取焦点时，出现删除按钮和密码显示按钮
 */
public class NewPasswordEditLayout extends FrameLayout {

    /**
     * The inner input; callers reach it through getEditText to read or set the password.
     */
    private EditText editText;
    private View deleteImageView;
    /**
     * Eye toggle; its selected state mirrors passwordVisible, so a state-based icon can show which
     * mode is active.
     */
    private ImageView showPasswordImage;
    private TextView errorText;
    private View tintDivider;
    private View darkDivider;//单行编辑框底部分割线，获取焦点时为主题色
    private View errorDivider;//单行编辑框底部错误颜色
    /**
     * Starts false to match the masked display the field begins with; only the eye click listener
     * changes it.
     */
    private boolean passwordVisible=false; //密码是否可见
    /**
     * Both constructors route through init, so every instance inflates the layout and wires its
     * listeners once.
     */
    public NewPasswordEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        LayoutInflater.from(getContext()).inflate(
            R.layout.layout_new_password_edit, this);

        editText = findViewById(R.id.edit_layout_edittext);
        deleteImageView = findViewById(R.id.edit_layout_del_imageview);
        showPasswordImage = findViewById(R.id.iv_show_eye);
        tintDivider = findViewById(R.id.divider_line_tint);
        darkDivider = findViewById(R.id.divider_line_dark);
        errorDivider = findViewById(R.id.divider_line_err);
        errorText = findViewById(R.id.edit_layout_error_text);

        // Both buttons start hidden because the field is empty at construction; setError(null)
        // likewise clears the error text and hides the error divider.
        deleteImageView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(deleteImageView, GONE);
        showPasswordImage.setVisibility(GONE);
        setError(null);
        /**
         * 华为 Android 8.1 及以上设备单独设置输入类型和密码显示方式
         */
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // On the devices matched above (API level O_MR1 and up), the input type is reset to
            // plain text and masking comes from the transformation method alone, which is also
            // what the eye toggle swaps.
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both conditions are needed. Typing "a" into the focused field shows the buttons,
                // and deleting it hides them. Any change while unfocused also hides them.
                if (s.toString().length() > 0 && editText.isFocused()) {
                    deleteImageView.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(deleteImageView, VISIBLE);
                    showPasswordImage.setVisibility(VISIBLE);
                } else {
                    deleteImageView.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(deleteImageView, GONE);
                    showPasswordImage.setVisibility(GONE);
                }
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                // Gaining focus only re-evaluates the clear button. The eye keeps whatever
                // visibility the last text change gave it.
                if (hasFocus) {
                    darkDivider.setBackgroundColor(getResources().getColor(R.color.theme_green) );
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        deleteImageView.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(deleteImageView, VISIBLE);
                    } else {
                        deleteImageView.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(deleteImageView, GONE);
                    }
                } else {
                    // Losing focus greys the divider and hides the clear button, but leaves the
                    // eye as it was.
                    darkDivider.setBackgroundColor(getResources().getColor(R.color.color_CCCCCC));
                    deleteImageView.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(deleteImageView, GONE);
                }
            }
        });
        deleteImageView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // setText(null) empties the field and fires the text watcher, which hides both
                // buttons; the lines below hide them as well.
                editText.setText(null);
                deleteImageView.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(deleteImageView, GONE);
                showPasswordImage.setVisibility(GONE);
            }
        });

        showPasswordImage.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // HideReturnsTransformationMethod shows the characters in clear text, while
                // PasswordTransformationMethod masks them. The flag and the eye's selected state
                // flip together, so the next tap reverses the change.
                if (!passwordVisible) {
                    //设置EditText文本为可见的
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                    showPasswordImage.setSelected(true);
                } else {
                    //设置密码为隐藏的
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                    showPasswordImage.setSelected(false);
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }



    /**
     * The message text is set even when null, which clears it. The error divider is shown only for
     * a non-empty message, so both null and "" hide it.
     */
    public void setError( String error ) {
        errorText.setText(error);
        if(! TextUtils.isEmpty(error)) {
            errorDivider.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(errorDivider, VISIBLE);
        } else {
            errorDivider.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(errorDivider, GONE);
        }
    }

    public NewPasswordEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

}
