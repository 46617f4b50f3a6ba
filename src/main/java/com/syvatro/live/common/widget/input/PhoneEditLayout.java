/*
 * Wraps a phone-number EditText inflated from layout_phone_edit with a delete control and an error
 * line, and reformats the number while typing into 3-4-4 groups with '-' at indices 3 and 8, as in
 * 123-4567-8901. initView wires a TextWatcher, a focus listener and a delete click handler. The
 * watcher shows the delete control and calls formatPhoneNumber only while the field is focused and
 * non-empty, and it clears the error on every edit. formatPhoneNumber rewrites the whole Editable
 * in place and then resets the cursor, which re-enters the same watcher with the rewritten text.
 * Each visibility change of the delete control is followed by a matching
 * VdsAgent.onSetViewVisibility call.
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
import com.syvatro.live.util.StringUtils;
import com.evdeto.wx.R;

public class PhoneEditLayout extends FrameLayout {

    private TextInputLayout inputLayout;
    private EditText editText;
    private View deleteView;
    private TextView errorText;
    private View dividerLine;

    public PhoneEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }


    public PhoneEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Inflation comes first so the child lookups find their views; null attrs leave the hint from
     * the layout.
     */
    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_phone_edit, this);
        inputLayout = findViewById(R.id.edit_layout_TextInputLayout);
        editText = findViewById(R.id.edit_layout_edittext);
        deleteView = findViewById(R.id.edit_layout_del_imageview);
        errorText = findViewById(R.id.edit_layout_error_text);
        dividerLine = findViewById(R.id.divider_line);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.EditLayout, defStyleAttr, 0);
            inputLayout.setHint(array.getString(com.evdeto.wx.R.styleable.EditLayout_el_hint));
            array.recycle();
        }
        deleteView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(deleteView, GONE);
        setErrorText(null);
        InputFilters.addDigitsFilter(editText,new InputFilter.LengthFilter(getResources().getInteger(R.integer.phone_length)));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Formatting runs only for focused, non-empty text, so text set while the field is
                // unfocused keeps whatever separators it was given.
                if (s.toString().length() > 0 && editText.isFocused()) {
                    deleteView.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(deleteView, VISIBLE);
                    // The replace inside formatPhoneNumber runs this callback again with the new
                    // text. A string with its dashes in place is left alone on that pass, which
                    // ends the repetition; '1234' becomes '123-4', and the next pass finds '-' at
                    // index 3 and changes nothing.
                    formatPhoneNumber(s);
                } else {
                    deleteView.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(deleteView, GONE);
                }
                setErrorText(null);
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                if (hasFocus) {
                    if (editText.getText().toString().length() > 0 ) {
                        deleteView.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(deleteView, VISIBLE);
                    } else {
                        deleteView.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(deleteView, GONE);
                    }
                    setErrorText(null);
                } else {
                    deleteView.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(deleteView, GONE);
                    //失去焦点
                    String phoneNum = StringUtils.removeSpaces(getEditText().getText().toString().trim());
                    if (getEditText().getText().toString().length()>0){
                        StringUtils.isPhoneNumber(phoneNum);
                    }
                }
            }
        });
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Emptying the field runs afterTextChanged with empty text, which hides the
                // control without formatting.
                editText.setText(null);
                deleteView.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(deleteView, GONE);
            }
        });
    }


    // 按 3-4-4 的格式在手机号中保持-号，并修正光标位置
    private void formatPhoneNumber(Editable editable) {
        // Each branch inspects fixed indices around the dashes: 2, 3 and 4 for the first, and 7, 8
        // and 9 for the second. From these it tells whether a digit was typed before a dash,
        // deleted before it, or the dash is missing. It then rebuilds the string, writes it back
        // with editable.replace and sets a cursor index read before the replace. Lengths 1 to 3
        // fall through unchanged.
        int len = editable.toString().length();
        String content = editable.toString();
        // Length 4 is where the first dash appears or disappears. '123-' (the digit after the dash
        // deleted) loses the dash, and the cursor steps back one place. '12-4' (a first-group
        // digit deleted) loses the dash, with the cursor clamped to the new length 3. '1234'
        // becomes '123-4', and a cursor at 4 moves to 5 so it stays after the typed digit.
        if (len == 4) {
            int selection;
            if (content.charAt(3) == '-') {                                         //如果已经加了-号，删除-号
                StringBuffer buffer = new StringBuffer(content);
                buffer.deleteCharAt(3);
                content = buffer.toString();
                selection = editText.getSelectionStart() - 1;
            } else if (content.charAt(2) == '-') {                                  //如果第三位是-号，删除-号
                StringBuffer buffer = new StringBuffer(content);
                buffer.deleteCharAt(2);
                content = buffer.toString();
                if (editText.getSelectionStart() > content.length()) {
                    selection = content.length();
                } else {
                    selection = editText.getSelectionStart();
                }
            } else {                                                                //否则在第三位后面插入-号
                StringBuffer buffer = new StringBuffer(content);
                buffer.insert(3, '-');
                content = buffer.toString();
                if (editText.getSelectionStart() == 4) {
                    selection = editText.getSelectionStart() + 1;
                } else {
                    selection = editText.getSelectionStart();
                }
            }
            editable.replace(0, editable.length(), content);
            editText.setSelection(selection);
        } else if (len >= 5 && len <= 8) {
            if (content.charAt(3) != '-') {                                         //如果第三位后面不是-号
                // '12-45' comes from a deletion in the first group: index 3 moves to 2 and the
                // dash to 3, giving '124-5' with the cursor unchanged.
                if (content.charAt(2) == '-') {                                     //如果第三位是-号，将第四位变为-号，第三位=第四位，
                    StringBuffer buffer = new StringBuffer(content);
                    buffer.setCharAt(2, buffer.charAt(3));
                    buffer.setCharAt(3, '-');
                    content = buffer.toString();
                    int selection = editText.getSelectionStart();
                    editable.replace(0, editable.length(), content);
                    editText.setSelection(selection);
                } else if (content.charAt(4) == '-') {                              //如果第五位是-号，第五位=第四位，第四位变为-号
                    StringBuffer buffer = new StringBuffer(content);
                    buffer.setCharAt(4, buffer.charAt(3));
                    buffer.setCharAt(3, '-');
                    content = buffer.toString();
                    int selection = editText.getSelectionStart();
                    if (selection == 4) {
                        selection = editText.getSelectionStart() + 1;
                    } else {
                        selection = editText.getSelectionStart();
                    }
                    editable.replace(0, editable.length(), content);
                    editText.setSelection(selection);
                } else {                                                            //将-号插入第三位后面
                    StringBuffer buffer = new StringBuffer(content);
                    buffer.insert(3, '-');
                    content = buffer.toString();
                    int selection = editText.getSelectionStart();
                    editable.replace(0, editable.length(), content);
                    editText.setSelection(selection);
                }
            }
        } else if (len == 9){
            if (content.charAt(3) != '-') {                                         //第四位不是-号
                // '12-4567-8' (from deleting '3' in '123-4567-8') first becomes '124-567-8'.
                // Deleting index 7 then drops the second dash, leaving '124-5678', which the next
                // pass accepts.
                if (content.charAt(2) == '-') {                                     //第三位是-号，将第四位变为-号，第三位等于第四位，去掉第八位
                    StringBuffer buffer = new StringBuffer(content);
                    buffer.setCharAt(2, buffer.charAt(3));
                    buffer.setCharAt(3, '-');
                    buffer.deleteCharAt(7);
                    content = buffer.toString();
                    int selection = editText.getSelectionStart();
                    editable.replace(0, editable.length(), content);
                    editText.setSelection(selection);
                } else if (content.charAt(4) == '-') {                              //第五位是-号，第五位等于第四位，第四位变为-号，第八位后面插入-号
                    StringBuffer buffer = new StringBuffer(content);
                    buffer.setCharAt(4, buffer.charAt(3));
                    buffer.setCharAt(3, '-');
                    buffer.insert(8, '-');
                    content = buffer.toString();
                    int selection = editText.getSelectionStart();
                    if (selection == 4) {
                        selection = editText.getSelectionStart() + 1;
                    } else {
                        selection = editText.getSelectionStart();
                    }
                    editable.replace(0, editable.length(), content);
                    editText.setSelection(selection);
                } else  {                                                           //将-号插入第三位后面
                    StringBuffer buffer = new StringBuffer(content);
                    buffer.insert(3, '-');
                    content = buffer.toString();
                    int selection = editText.getSelectionStart();
                    editable.replace(0, editable.length(), content);
                    editText.setSelection(selection);
                }
            } else if (content.charAt(8) != '-'){
                // '123-457-8' (a middle-group digit deleted) drops the misplaced dash to give
                // '123-4578', with the cursor clamped to 8.
                if (content.charAt(7) == '-') {                                     //第八位是-号，删除
                    StringBuffer buffer = new StringBuffer(content);
                    buffer.deleteCharAt(7);
                    content = buffer.toString();
                    int selection;
                    if (editText.getSelectionStart() > content.length()) {
                        selection = content.length();
                    } else {
                        selection = editText.getSelectionStart();
                    }
                    editable.replace(0, editable.length(), content);
                    editText.setSelection(selection);
                } else {                                                            //第八位后面插入-号
                    StringBuffer buffer = new StringBuffer(content);
                    buffer.insert(8, '-');
                    content = buffer.toString();
                    int selection;
                    if (editText.getSelectionStart() == 9) {
                        selection = editText.getSelectionStart() + 1;
                    } else {
                        selection = editText.getSelectionStart();
                    }
                    editable.replace(0, editable.length(), content);
                    editText.setSelection(selection);
                }
            } else if (content.charAt(8) == '-') {                                  //9位已经插入-，删除9位的-
                StringBuffer buffer = new StringBuffer(content);
                buffer.deleteCharAt(8);
                content = buffer.toString();
                int selection = content.length();
                editable.replace(0, editable.length(), content);
                editText.setSelection(selection);
            }
        } else if (len == 11 && content.indexOf('-') == -1) {                       //11位且没有-号
            StringBuffer buffer = new StringBuffer(content);                   //将-号插入指定位置
            buffer.insert(3, "-");
            buffer.insert(8, "-");
            content = buffer.toString();
            int selection = content.length();
            editable.replace(0, editable.length(), content);
            editText.setSelection(selection);
        }else if (len >= 10 && content.indexOf('-') != -1) {                        //输入中带了-号，要考虑指定位置是不是-号
            if (content.charAt(3) != '-' || content.charAt(8) != '-') {             //第四位和第九位都为-号则不用处理
                StringBuffer buffer = new StringBuffer(content);
                int selection = editText.getSelectionStart();
                // '12-4567-89' (a first-group digit deleted) has both dashes shifted right one
                // place, giving '124-5678-9'.
                if (content.charAt(2) == '-') {                                     //第三位为-号，交换位置，第三位等于第四位，第四位为-号
                    buffer.setCharAt(2, buffer.charAt(3));
                    buffer.setCharAt(3, '-');
                    buffer.setCharAt(7, buffer.charAt(8));                          //第八位等于第九位
                    buffer.setCharAt(8, '-');                                       //第九位为-号
                    content = buffer.toString();
                    editable.replace(0, editable.length(), content);
                    editText.setSelection(selection);
                } else if (content.charAt(4) == '-') {                              //第五位为-号，交换位置，第五位等于第四位，第四位为-号
                    buffer.setCharAt(4, buffer.charAt(3));
                    buffer.setCharAt(3, '-');
                    buffer.setCharAt(9, buffer.charAt(8));                          //第十位等于第九位
                    buffer.setCharAt(8, '-');                                       //第九位为-号
                    content = buffer.toString();
                    if (selection == 4) {
                        selection = editText.getSelectionStart() + 1;
                    } else {
                        selection = editText.getSelectionStart();
                    }
                    editable.replace(0, editable.length(), content);
                    editText.setSelection(selection);
                } else {
                    // The first dash is inserted here, and the second is fixed on the pass this
                    // replace triggers.
                    if (content.charAt(3) != '-') {                                     //第四位不是-号，插入-号
                        buffer.insert(3, '-');
                        content = buffer.toString();
                        editable.replace(0, editable.length(), content);
                        editText.setSelection(selection);
                    } else {
                        // '123-456-89' (a middle digit deleted) has its second dash moved right,
                        // giving '123-4568-9'.
                        if (content.charAt(7) == '-') {                                 //第八位是-号，移到第九位
                            buffer.setCharAt(7, buffer.charAt(8));
                            buffer.setCharAt(8, '-');
                            content = buffer.toString();
                            editable.replace(0, editable.length(), content);
                            editText.setSelection(selection);
                        } else if (content.charAt(9) == '-') {                          //第十位是-号，移到第九位
                            buffer.setCharAt(9, buffer.charAt(8));
                            buffer.setCharAt(8, '-');
                            content = buffer.toString();
                            if (selection == 9) {
                                selection = editText.getSelectionStart() + 1;
                            } else {
                                selection = editText.getSelectionStart();
                            }
                            editable.replace(0, editable.length(), content);
                            editText.setSelection(selection);
                        } else if (content.charAt(8) != '-') {                          //第九位不是-号，插入-号
                            buffer.insert(8, '-');
                            content = buffer.toString();
                            editable.replace(0, editable.length(), content);
                            editText.setSelection(selection);
                        }

                    }
                }
            }
        }
    }


    public EditText getEditText() {
        return editText;
    }

    /**
     * A null message empties the error line; the watcher and the focus handler call it that way.
     */
    public void setErrorText(String errMsg) {
        errorText.setText(errMsg);
    }
}
