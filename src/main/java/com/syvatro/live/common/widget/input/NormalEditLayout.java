/*
 * Single-line input inflated from layout_delivery_edit, with a clear button and with a floating
 * hint and leading icon taken from NormalEditLayout styleable attributes. The text watcher shows
 * the clear button only while the field has text and focus, and tapping the button empties the
 * field. There is no focus listener, so the button's visibility changes only when the text
 * changes.
 */
package com.syvatro.live.common.widget.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;

/**
 * 类似于添加POST快递订单的编辑框
 * 提示文字和图标可通过布局属性设置
 */
public class NormalEditLayout extends FrameLayout {

    /**
     * Holds the hint, so the hint is set here rather than on the EditText.
     */
    private TextInputLayout inputLayout;
    private ImageView editImage;
    private EditText editText;
    private View deleteImageView;
    private TextView errorText;
    private View divider;
    private int maxLength=30;
    public NormalEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        LayoutInflater.from(getContext()).inflate(
            R.layout.layout_delivery_edit, this);
        inputLayout = findViewById(R.id.edit_layout_TextInputLayout);
        editImage = findViewById(R.id.edit_image);
        editText = findViewById(R.id.edit_layout_edittext);
        deleteImageView = findViewById(R.id.edit_layout_del_imageview);
        errorText = findViewById(R.id.edit_layout_error_text);
        divider = findViewById(R.id.divider_line);
        // With null attrs nothing is read, and the hint and icon keep whatever
        // layout_delivery_edit sets.
        if (attrs != null) {
            // defStyleAttr is the default style. getString yields null for a missing nel_hint, so
            // the hint is then cleared.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.NormalEditLayout,
                defStyleAttr, 0);
            // The icon falls back to edit_nor when unset.
            inputLayout.setHint(typedArray.getString(com.evdeto.wx.R.styleable.NormalEditLayout_nel_hint));
            editImage.setImageResource(typedArray.getResourceId(com.evdeto.wx.R.styleable.NormalEditLayout_nel_icon, R.drawable.edit_nor));
            // Returns the TypedArray for reuse, so it must come after both reads.
            typedArray.recycle();
        }
        // Starts hidden since the field is empty when built.
        deleteImageView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(deleteImageView, GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // E.g. typing into the focused field shows the button and deleting back to empty
                // hides it. Focusing a field that already has text does not show it until the next
                // edit.
                if (s.toString().length() > 0 && editText.isFocused()) {
                    deleteImageView.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(deleteImageView, VISIBLE);
                } else {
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
                // setText(null) empties the field and also fires the watcher, which hides the
                // button too.
                editText.setText(null);
                deleteImageView.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(deleteImageView, GONE);
            }
        });
    }

    /**
     * Passes defStyleAttr to init, where it becomes the default style for obtainStyledAttributes.
     */
    public NormalEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

}
