/*
 * Puts a character filter in front of any filters the caller passes and installs the whole set on
 * an EditText. Each helper builds its filter, places it at index 0 and calls setFilters. In a
 * filter, returning "" drops the edit and returning null accepts it unchanged.
 */
package com.syvatro.live.common.widget.textview.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.syvatro.live.util.StringUtils;

public class InputFilters {

    /**  文本过滤纯数字  */
    public static void addDigitsFilter(EditText child, InputFilter... filters) {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int begin, int end, Spanned dest, int dstart, int dend) {

                // One bad character rejects the whole inserted chunk: pasting "12a" inserts
                // nothing, while "1 2" is accepted because spaces are allowed.
                for (int i = begin; i < end; i++) {
                    if (source.charAt(i) > '9' || source.charAt(i) < '0') {
                        if (!(source.charAt(i) == ' ')) {
                            return "";
                        }
                    }
                }

                return null;
            }

        };
        // The new filter sits at index 0 so it runs before the caller's filters, and setFilters
        // replaces any filters the view already had rather than adding to them.
        InputFilter[] filters2 = new InputFilter[filters.length + 1];
        filters2[0] = inputFilter;
        for (int i = 0; i < filters.length; i++) {
            filters2[i + 1] = filters[i];
        }
        child.setFilters(filters2);
    }

    /**  验证输入内容是否正确  */
    public static void addValidationFilter(EditText child, InputFilter... filters) {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int begin, int end, Spanned dest, int dstart, int dend) {
                if (source == null) {
                    return null;
                } else {
                    // Only the inserted slice from begin to end is checked, not the text that
                    // would result after the edit.
                    if (StringUtils.isAlphanumeric(source.subSequence(begin, end).toString())) {
                        return null;
                    } else {
                        return "";
                    }
                }
            }

        };
        InputFilter[] filters2 = new InputFilter[filters.length + 1];
        filters2[0] = inputFilter;
        for (int i = 0; i < filters.length; i++) {
            filters2[i + 1] = filters[i];
        }
        child.setFilters(filters2);
    }

}
