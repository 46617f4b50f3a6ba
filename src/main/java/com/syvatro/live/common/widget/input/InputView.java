/*
 * Reads the shared iv_* styled attributes (input type, length limit, colours, hint, text sizes,
 * maximum value) into protected fields that subclasses apply to their own EditText. It also gives
 * subclasses two helpers: a password-type test on EditorInfo flags, and a phone-number formatter.
 * A TextWatcher calls the formatter after each edit. The formatter rewrites the text into 3-4-4
 * digit groups with a space at indexes 3 and 8, e.g. 13800138000 becomes "138 0013 8000".
 */
package com.syvatro.live.common.widget.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evdeto.wx.R;

public abstract class InputView extends ConstraintLayout {
    /**
     * Values are copied once in the constructor. inputType and maxLength are -1 when the attribute
     * is absent, which LabelInputView treats as leaving the EditText's own setting in place.
     */
    protected int inputType, maxLength, textColor, lineColor, focusLineColor, errorLineColor, filledTextSize, emptyTextSize, maxValue;
    protected String hint ;

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The character placed between digit groups by formatSeparators. LabelInputView.getInputText
     * strips a plain space in phone mode, so the two must stay the same character.
     */
    private char separator = ' ';

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = getContext().obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.InputView);
        inputType = a.getInt(com.evdeto.wx.R.styleable.InputView_iv_inputType, -1);
        maxLength = a.getInt(com.evdeto.wx.R.styleable.InputView_iv_maxLength, -1);
        textColor = a.getColor(com.evdeto.wx.R.styleable.InputView_iv_textColor, getResources().getColor(R.color.color_464646));
        lineColor = a.getColor(com.evdeto.wx.R.styleable.InputView_iv_lineColor, getResources().getColor(R.color.color_CCCCCC));
        focusLineColor = a.getColor(com.evdeto.wx.R.styleable.InputView_iv_focusLineColor, getResources().getColor(R.color.color_00C55D));
        errorLineColor = a.getColor(com.evdeto.wx.R.styleable.InputView_iv_errorLineColor, getResources().getColor(R.color.color_FD7663));
        hint = a.getString(com.evdeto.wx.R.styleable.InputView_iv_hint);
        filledTextSize = a.getDimensionPixelSize(com.evdeto.wx.R.styleable.InputView_iv_textSize, getResources().getDimensionPixelSize(R.dimen.font_size_22));
        // Defaults to the filled size, so unless iv_emptyTextSize is given both sizes are equal
        // and LabelInputView skips resizing on each edit.
        emptyTextSize = a.getDimensionPixelSize(com.evdeto.wx.R.styleable.InputView_iv_emptyTextSize, filledTextSize);
        maxValue = a.getInt(com.evdeto.wx.R.styleable.InputView_iv_maxValue, Integer.MAX_VALUE);
        a.recycle();
    }

    /**
     * Masks out the flag bits so only class plus variation remain, then matches the three password
     * variations. For example, TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD |
     * TYPE_TEXT_FLAG_NO_SUGGESTIONS still counts, while the unset value -1 keeps every class and
     * variation bit and matches none.
     */
    protected boolean isPasswordInputType(int inputType){
        final int variation = inputType  & (EditorInfo.TYPE_MASK_CLASS | EditorInfo.TYPE_MASK_VARIATION);
        return variation == (EditorInfo.TYPE_CLASS_TEXT  | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD)||
                variation == (EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD)||
                variation == (EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    /**
     * Reshapes a phone number in place toward "XXX XXXX XXXX" after an edit, picking a repair by
     * total length and by where a stray space sits, then restores the caret. Replacing the
     * Editable re-runs the caller's TextWatcher, so each rewrite must give text the next call
     * leaves alone. For example, a 4-char input becomes 5 chars with a space at index 3, which the
     * 5-to-8 branch returns on.
     */
    protected void formatSeparators(EditText editText, Editable editale) {

        int len = editale.toString().length();
        String content = editale.toString();
        // Length 4 means a space left behind or misplaced after a deletion, or four digits typed
        // with no space yet.
        if (len == 4) {
            String str = "";
            int selectindex = -1;
            // For example, "123 " left after deleting the last digit of "123 4" becomes "123",
            // with the caret stepped back past the removed space.
            if (content.charAt(3) == separator) {//删除分隔符
                StringBuilder sb = new StringBuilder(content);
                sb.deleteCharAt(3);
                str = sb.toString();
                selectindex = editText.getSelectionStart() - 1;
            } else if (content.charAt(2) == separator) {
                StringBuilder sb = new StringBuilder(content);
                sb.deleteCharAt(2);
                String contentTemp = sb.toString();
                str = contentTemp;
                selectindex = editText.getSelectionStart() > contentTemp.length() ? contentTemp.length() : editText.getSelectionStart();
            } else {
                //插入分隔符
                StringBuilder sb = new StringBuilder(content);
                // "1234" becomes "123 4". A caret at 4, after the last digit, moves to 5 so it
                // stays after that digit.
                sb.insert(3, separator);
                str = sb.toString();
                selectindex = editText.getSelectionStart() == 4 ? editText.getSelectionStart() + 1 : editText.getSelectionStart();
            }
            editale.replace(0, editale.length(), str);
            editText.setSelection(selectindex);
        } else if (len >= 5 && len <= 8) {
            if (content.charAt(3) == separator) {
                return;
            }else if(content.charAt(2) == separator){
                StringBuilder sb = new StringBuilder(content);
                char first9 = sb.charAt(3);
                sb.setCharAt(2, first9);
                sb.setCharAt(3, separator);
                String str = sb.toString();
                int selectindex = editText.getSelectionStart();
                editale.replace(0, editale.length(), str);
                editText.setSelection(selectindex);
            }else if(content.charAt(4) == separator){
                StringBuilder sb = new StringBuilder(content);
                char first9 = sb.charAt(3);
                sb.setCharAt(4, first9);
                sb.setCharAt(3, separator);
                String str = sb.toString();
                int selectindex = editText.getSelectionStart();
                if (selectindex == 4) {
                    selectindex = selectindex + 1;
                }
                editale.replace(0, editale.length(), str);
                editText.setSelection(selectindex);
            } else {
                //插入分隔符
                StringBuilder sb = new StringBuilder(content);
                // No space at indexes 2 to 4, e.g. pasted "12345" becomes "123 45".
                sb.insert(3, separator);
                String str = sb.toString();
                int selectindex = editText.getSelectionStart();
                editale.replace(0, editale.length(), str);
                editText.setSelection(selectindex);
            }
        } else if (len == 9) {//中间有一个空格的情况
            {
                // With the first space correct, the second group either ends in a stray space, was
                // broken by a deletion, or overflowed into a ninth character.
                if (content.charAt(3) == separator) {
                    if (content.charAt(8) == separator) {//删除末尾的分隔符
                        StringBuilder sb = new StringBuilder(content);
                        sb.deleteCharAt(8);
                        String str = sb.toString();
                        // For example, "123 4567 " becomes "123 4567" with the caret at the end,
                        // 8.
                        int selectindex = str.length();
                        editale.replace(0, editale.length(), str);
                        editText.setSelection(selectindex);
                    } else {
                        if (content.charAt(7) == separator) {//删除第8位的分隔符
                            StringBuilder sb = new StringBuilder(content);
                            sb.deleteCharAt(7);
                            String contentTemp = sb.toString();
                            String str = contentTemp;
                            // For example, "123 456 7" after a deletion in the second group
                            // becomes "123 4567".
                            int selectindex = editText.getSelectionStart() > contentTemp.length() ? contentTemp.length() : editText.getSelectionStart();
                            editale.replace(0, editale.length(), str);
                            editText.setSelection(selectindex);
                        } else {//输入第9位数字，数字补上中间空格
                            StringBuilder sb = new StringBuilder(content);
                            // "123 45678" becomes "123 4567 8". A caret at 9 moves to 10 to stay
                            // after the last digit.
                            sb.insert(8, separator);
                            String str = sb.toString();
                            int selectindex = editText.getSelectionStart() == 9 ? editText.getSelectionStart() + 1 : editText.getSelectionStart();
                            editale.replace(0, editale.length(), str);
                            editText.setSelection(selectindex);
                        }
                    }
                } else if (content.charAt(2) == separator) {//最后一个空格是在第3位，把第3位数字颠倒位置
                    {
                        // For example, "12 4567 8", left by deleting a digit from the first group
                        // of "123 4567 8". After the swap it reads "124 567 8", and removing index
                        // 7 gives "124 5678".
                        StringBuilder sb = new StringBuilder(content);
                        char first9 = sb.charAt(3);
                        sb.setCharAt(2, first9);
                        sb.setCharAt(3, separator);
                        sb.deleteCharAt(7);
                        String str = sb.toString();
                        int selectindex = editText.getSelectionStart();
                        editale.replace(0, editale.length(), str);
                        editText.setSelection(selectindex);
                    }
                } else if (content.charAt(4) == separator) {//空格在第5位，此时把第4位数字挪到第5位，第4位放空格，第9位插入一个空格
                    // For example, "1234 5678" becomes "123 45678" after the swap and "123 4567 8"
                    // after the insert.
                    StringBuilder sb = new StringBuilder(content);
                    char first9 = sb.charAt(3);
                    sb.setCharAt(4, first9);
                    sb.setCharAt(3, separator);
                    sb.insert(8, separator);
                    String str = sb.toString();
                    int selectindex = editText.getSelectionStart();
                    if (selectindex == 4) {
                        selectindex = selectindex + 1;
                    }
                    editale.replace(0, editale.length(), str);
                    editText.setSelection(selectindex);
                } else {
                    //插入第一个空格，此时len为10
                    StringBuilder sb = new StringBuilder(content);
                    // For example, "123456789" becomes "123 456789". The re-entrant call then sees
                    // length 10 and inserts the second space, giving "123 4567 89".
                    sb.insert(3, separator);
                    String str = sb.toString();
                    int selectindex = editText.getSelectionStart();
                    editale.replace(0, editale.length(), str);
                    editText.setSelection(selectindex);
                }
            }
        } else if (len == 11 && content.indexOf(separator) == -1) {
            //文字末尾插入末尾空格
            {
                // Both spaces are added in one pass: "13800138000" becomes "138 0013 8000", and
                // the caret goes to the end, 13.
                StringBuilder sb = new StringBuilder(content);
                sb.insert(3, separator + "");
                sb.insert(8, separator + "");
                String str = sb.toString();
                int selectindex = str.length();
                editale.replace(0, editale.length(), str);
                editText.setSelection(selectindex);
            }
        } else if (len >= 10 && content.indexOf(separator) != -1) {
            if (content.charAt(3) == separator && content.charAt(8) == separator) {
                return;
            } else {
                // The swaps keep the length and the inserts only add after the caret's usual spot,
                // so the caret index is reused. It is bumped by one only when it sat right before
                // a moved space.
                StringBuilder sb = new StringBuilder(content);
                int selectindex = editText.getSelectionStart();
                if (content.charAt(2) == separator) {//删除的地方在第3位后
                    // For example, "12 4567 8901", left by deleting the "3" of "123 4567 8901",
                    // becomes "124 5678 901". Both spaces move one place right and the digits they
                    // pass move left.
                    sb.setCharAt(2, sb.charAt(3));
                    sb.setCharAt(3, separator);
                    sb.setCharAt(7, sb.charAt(8));
                    sb.setCharAt(8, separator);
                    String str = sb.toString();
                    editale.replace(0, editale.length(), str);
                    editText.setSelection(selectindex);
                } else if (content.charAt(4) == separator) {//删除的地方在第5位后
                    // For example, "1203 4567 89", after inserting "0" into "123 4567 89", becomes
                    // "120 3456 789".
                    sb.setCharAt(4, sb.charAt(3));
                    sb.setCharAt(3, separator);
                    sb.setCharAt(9, sb.charAt(8));
                    sb.setCharAt(8, separator);
                    String str = sb.toString();
                    if (selectindex == 4) {
                        selectindex = selectindex + 1;
                    }
                    editale.replace(0, editale.length(), str);
                    editText.setSelection(selectindex);
                } else if (content.charAt(3) != separator) {//表明输入11位，先把第一个空格填上
                    sb.insert(3, separator);
                    String str = sb.toString();
                    editale.replace(0, editale.length(), str);
                    editText.setSelection(selectindex);
                } else if (content.charAt(7) == separator) {//删除的地方为8后面那个空格
                    // For example, "123 456 89", after deleting the last digit of the second
                    // group, becomes "123 4568 9".
                    sb.setCharAt(7, sb.charAt(8));
                    sb.setCharAt(8, separator);
                    String str = sb.toString();
                    editale.replace(0, editale.length(), str);
                    editText.setSelection(selectindex);
                } else if (content.charAt(9) == separator) {//删除的地方为10位后那个空格
                    // For example, "123 45670 89", after typing "0" at index 8, becomes "123 4567
                    // 089". The caret, at 9 after typing, moves to 10.
                    sb.setCharAt(9, sb.charAt(8));
                    sb.setCharAt(8, separator);
                    String str = sb.toString();
                    if (selectindex == 9) {
                        selectindex = selectindex + 1;
                    }
                    editale.replace(0, editale.length(), str);
                    editText.setSelection(selectindex);
                } else if (content.charAt(8) != separator) {
                    //表名输入11位，先补第二个空格
                    sb.insert(8, separator);
                    String str = sb.toString();
                    editale.replace(0, editale.length(), str);
                    editText.setSelection(selectindex);
                }
            }
        }
    }
}
