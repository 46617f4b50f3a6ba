/*
 * Single-line phone number field, inflated from layout_new_phone_edit, that groups digits as 3-4-4
 * with space separators while the user types. On each change while the field is focused, the
 * watcher shows the clear button and runs formatPhoneNumber, which inserts, moves or removes
 * separators and restores the cursor. An unfocused change only hides the button; either way the
 * error is cleared. formatPhoneNumber writes back through Editable.replace, so the watcher runs
 * again on its own output, and each rewrite must produce text that no branch changes further.
 * getPhone returns the number without separators, and setPhone, setError and the focus helpers let
 * the hosting screen drive the field.
 */
package com.syvatro.live.common.widget.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.widget.textview.filter.InputFilters;
import com.syvatro.live.util.StringUtils;
import com.evdeto.wx.R;

/**
 * 电话号码单行编辑框
 */
public class NewPhoneEditLayout extends FrameLayout {

    private EditText editText;
    private View deleteImageView;
    private TextView errorText;
    private View tintDivider;
    private View darkDivider;
    private View errorDivider;
    /**
     * A space goes between groups, so 13812345678 is shown as "138 1234 5678", with separators at
     * indices 3 and 8.
     */
    private Character separator=' ';//分割符
    public NewPhoneEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }
    /**
     * 按 3-4-4 的格式在号码中插入或纠正分割符，并保持光标位置
     */
    private void formatPhoneNumber(Editable s){
        // The branch is chosen by length. At 4 the first separator is added or dropped, 5 to 8
        // fixes the first one, and 9 handles both. Eleven characters with no space is a pasted
        // full number, and 10 or more with a space realigns misplaced separators. Lengths 1 to 3,
        // and 10 or more with no space other than exactly 11, are left as they are.
        int length=s.toString().length();
        String itemText = s.toString();
        String newText;
        if(length==4){
            int cursorPosition;
            // Trailing separator: deleting the "1" from "138 1" leaves "138 ", so the space is
            // dropped to give "138" and the cursor steps back one.
            if(itemText.charAt(3)==separator){
                StringBuffer sb=new StringBuffer(itemText);
                sb.deleteCharAt(3);
                newText=sb.toString();
                cursorPosition = editText.getSelectionStart() - 1;
            }else if(itemText.charAt(2)==separator){
                StringBuffer sb=new StringBuffer(itemText);
                sb.deleteCharAt(2);
                newText=sb.toString();
                cursorPosition = editText.getSelectionStart()>newText.length() ?
                    newText.length() : editText.getSelectionStart();
            }else{
                // Four plain digits, e.g. "1381", become "138 1". A cursor at 4 (after the typed
                // digit) moves to 5 so it stays after that digit.
                StringBuffer sb=new StringBuffer(itemText);
                sb.insert(3,separator);
                newText=sb.toString();
                cursorPosition = editText.getSelectionStart() ==4 ?
                    editText.getSelectionStart()+1 : editText.getSelectionStart();
            }
            s.replace(0, s.length(), newText);
            editText.setSelection( cursorPosition);
        }else if(length>=5&&length<=8){
            // The first separator belongs at index 3. When it is already there nothing changes,
            // which is the fixed point that ends the watcher recursion for lengths 5 to 8.
            if(itemText.charAt(3)!=separator){
                // Separator one place early after a deletion in the first group: "13 812" becomes
                // "138 12" by moving the digit at 3 left and putting the space at 3.
                if(itemText.charAt(2)==separator){
                    StringBuffer sb=new StringBuffer(itemText);
                    sb.setCharAt(2,sb.charAt(3));
                    sb.setCharAt(3,separator);
                    newText=sb.toString();
                    int  cursorPosition = editText.getSelectionStart() ;
                    s.replace(0, s.length(), newText);
                    editText.setSelection( cursorPosition);
                }else if(itemText.charAt(4)==separator){
                    StringBuffer sb=new StringBuffer(itemText);
                    sb.setCharAt(4,sb.charAt(3));
                    sb.setCharAt(3,separator);
                    newText=sb.toString();
                    int  cursorPosition = editText.getSelectionStart() ==4 ?
                        editText.getSelectionStart()+1 : editText.getSelectionStart();
                    s.replace(0, s.length(), newText);
                    editText.setSelection( cursorPosition);
                }else{
                    // No separator near index 3, e.g. a pasted "13812", which becomes "138 12".
                    StringBuffer sb=new StringBuffer(itemText);
                    sb.insert(3,separator);
                    newText=sb.toString();
                    int  cursorPosition = editText.getSelectionStart() ;
                    s.replace(0, s.length(), newText);
                    editText.setSelection( cursorPosition);
                }
            }
        }else if(length==9){
            // At length 9 the first separator is fixed first, using the same shifts as above plus
            // a fix to the second group.
            if(itemText.charAt(3)!=separator){
                if(itemText.charAt(2)==separator){
                    // E.g. "13 1234 5" (digit deleted from the first group) becomes "131 234 5"
                    // after the shift. Deleting index 7 then gives "131 2345", which the next pass
                    // leaves as is.
                    StringBuffer sb=new StringBuffer(itemText);
                    sb.setCharAt(2,sb.charAt(3));
                    sb.setCharAt(3,separator);
                    sb.deleteCharAt(7);
                    newText=sb.toString();
                    int  cursorPosition = editText.getSelectionStart() ;
                    s.replace(0, s.length(), newText);
                    editText.setSelection( cursorPosition);
                }else if(itemText.charAt(4)==separator){
                    // E.g. "1381 2345" (digit typed before the first space) becomes "138 12345"
                    // after the shift. A space at 8 then gives "138 1234 5", already final at
                    // length 10.
                    StringBuffer sb=new StringBuffer(itemText);
                    sb.setCharAt(4,sb.charAt(3));
                    sb.setCharAt(3,separator);
                    sb.insert(8,separator);
                    newText=sb.toString();
                    int  cursorPosition = editText.getSelectionStart() ==4 ?
                        editText.getSelectionStart()+1 : editText.getSelectionStart();
                    s.replace(0, s.length(), newText);
                    editText.setSelection( cursorPosition);
                }else{
                    StringBuffer sb=new StringBuffer(itemText);
                    sb.insert(3,separator);
                    newText=sb.toString();
                    int  cursorPosition = editText.getSelectionStart() ;
                    s.replace(0, s.length(), newText);
                    editText.setSelection( cursorPosition);
                }
            }else if(itemText.charAt(8)!=separator){
                // A digit was removed from the second group, e.g. "138 234 5". Dropping the space
                // at 7 gives "138 2345", and the cursor is clamped to the new length.
                if(itemText.charAt(7)==separator){
                    StringBuffer sb=new StringBuffer(itemText);
                    sb.deleteCharAt(7);
                    newText=sb.toString();
                    int cursorPosition = editText.getSelectionStart()  >newText.length() ?
                        newText.length() : editText.getSelectionStart();
                    s.replace(0, s.length(), newText);
                    editText.setSelection( cursorPosition);
                }else{
                    // The ninth character is a digit, e.g. "138 12345", which becomes "138 1234
                    // 5"; a cursor at 9 moves to 10.
                    StringBuffer sb=new StringBuffer(itemText);
                    sb.insert(8,separator);
                    newText=sb.toString();
                    int cursorPosition = editText.getSelectionStart() ==9 ?
                        editText.getSelectionStart()+1 : editText.getSelectionStart();
                    s.replace(0, s.length(), newText);
                    editText.setSelection( cursorPosition);
                }
            }else if(itemText.charAt(8)==separator){
                StringBuffer sb=new StringBuffer(itemText);
                sb.deleteCharAt(8);
                newText=sb.toString();
                int  cursorPosition = newText.length() ;
                s.replace(0, s.length(), newText);
                editText.setSelection( cursorPosition);
            }
        }else if(length==11&&itemText.indexOf(separator)==-1){
            StringBuffer sb=new StringBuffer(itemText);
            sb.insert(3,separator+"");
            sb.insert(8,separator+"");
            newText=sb.toString();
            int  cursorPosition = newText.length() ;
            s.replace(0, s.length(), newText);
            editText.setSelection( cursorPosition);

        }else if(length>=10){
            // Only text that already contains a space is realigned here.
            if(itemText.indexOf(separator)!=-1){
                // Branches are checked in order. The first separator's cases (at 2, at 4, missing
                // at 3) come before the second's (at 7, at 9, missing at 8).
                if(!(itemText.charAt(3)==separator&&itemText.charAt(8)==separator)){
                    StringBuffer sb=new StringBuffer(itemText);
                    int cursorPosition = editText.getSelectionStart();
                    //先前输入的分割号错位
                    if(itemText.charAt(2)==separator){
                        sb.setCharAt(2,sb.charAt(3));
                        sb.setCharAt(3,separator);
                        sb.setCharAt(7,sb.charAt(8));
                        sb.setCharAt(8,separator);
                        newText=sb.toString();
                        s.replace(0, s.length(), newText);
                        editText.setSelection( cursorPosition);
                    } else if(itemText.charAt(4)==separator){
                        sb.setCharAt(4,sb.charAt(3));
                        sb.setCharAt(3,separator);
                        sb.setCharAt(9,sb.charAt(8));
                        sb.setCharAt(8,separator);
                        newText=sb.toString();
                        cursorPosition = editText.getSelectionStart() ==4 ?
                            editText.getSelectionStart()+1 : editText.getSelectionStart();
                        s.replace(0, s.length(), newText);
                        editText.setSelection( cursorPosition);
                    }else if(itemText.charAt(3)!=separator){
                        sb.insert(3,separator);
                        newText=sb.toString();
                        s.replace(0, s.length(), newText);
                        editText.setSelection( cursorPosition);
                    }else if(itemText.charAt(7)==separator){
                        sb.setCharAt(7,sb.charAt(8));
                        sb.setCharAt(8,separator);
                        newText=sb.toString();
                        s.replace(0, s.length(), newText);
                        editText.setSelection( cursorPosition);
                    }else if(itemText.charAt(9)==separator){
                        sb.setCharAt(9,sb.charAt(8));
                        sb.setCharAt(8,separator);
                        newText=sb.toString();
                        cursorPosition = editText.getSelectionStart() ==9 ?
                            editText.getSelectionStart()+1 : editText.getSelectionStart();
                        s.replace(0, s.length(), newText);
                        editText.setSelection( cursorPosition);
                    }else if(itemText.charAt(8)!=separator){
                        sb.insert(8,separator);
                        newText=sb.toString();
                        s.replace(0, s.length(), newText);
                        editText.setSelection( cursorPosition);
                    }
                }
            }
        }
    }
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        LayoutInflater.from(getContext()).inflate(
            R.layout.layout_new_phone_edit, this);

        editText = findViewById(R.id.edit_layout_edittext);
        deleteImageView = findViewById(R.id.edit_layout_del_imageview);
        tintDivider = findViewById(R.id.divider_line_tint);
        darkDivider = findViewById(R.id.divider_line_dark);
        errorDivider = findViewById(R.id.divider_line_err);
        errorText = findViewById(R.id.edit_layout_error_text);

        deleteImageView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(deleteImageView, GONE);
        setError(null);
        // Passes InputFilters.addDigitsFilter a LengthFilter capped by the phone_length integer
        // resource.
        InputFilters.addDigitsFilter(editText, new InputFilter.LengthFilter(getResources().getInteger(R.integer.phone_length)));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Formatting runs only for a focused, non-empty field. Text set while the field
                // lacks focus, e.g. through setPhone, keeps the form it was given.
                if (s.toString().length() > 0 && editText.isFocused()) {
                    deleteImageView.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(deleteImageView, VISIBLE);
                    formatPhoneNumber(s);
                } else {
                    deleteImageView.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(deleteImageView, GONE);
                }
                // Runs after formatting on every change, including the re-entered passes, so a
                // shown error disappears as soon as the user edits.
                setError(null);
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                // Focus recolors the divider and shows the clear button only when there is text.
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
                // Clearing fires the watcher with empty text, which also hides the button and
                // clears the error.
                editText.setText(null);
                deleteImageView.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(deleteImageView, GONE);
            }
        });
    }


    public EditText getEditText() {
        return editText;
    }
    /**获取手机号码
     * @return 去空格后的手机号码
     */
    public String getPhone() {
        // Trim drops outer whitespace such as a trailing separator; StringUtils.removeSpaces then
        // handles the inner separators.
        String phone=editText.getText().toString().trim();
        return StringUtils.removeSpaces(phone);
    }


    /**
     * Focusing the inner EditText is what lets the watcher format later edits.
     */
    public void requestEditFocus(int direction) {
        editText.requestFocus(direction);
    }

    /**
     * The message text is always set, so null clears it. The error divider appears only for a
     * non-empty message.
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
    public void setPhone(String phone){
        // setText fires the watcher first. If the field lacks focus, the watcher hides the clear
        // button and skips formatting. The check below then shows the button for any non-empty
        // number, regardless of focus.
        editText.setText(phone);
        if (!TextUtils.isEmpty(phone)) {
            deleteImageView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(deleteImageView, VISIBLE);
        }
    }

    /**
     * Clears focus from the inner EditText; the focus listener then greys the divider and hides
     * the clear button.
     */
    public void clearEditFocus(){
        editText.clearFocus();
    }

    public NewPhoneEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }
}
