/*
 * String helpers for formatting and checking text, mostly by matching regular expressions against
 * the whole string.
 */
package com.syvatro.live.util;

import android.text.TextUtils;

public class StringUtils {

    /**
     * 格式化手机号
     */
    public static String formatWithSpaces(String mobileNo){
        if(!TextUtils.isEmpty(mobileNo)){
            StringBuffer buffer = new StringBuffer(mobileNo);
            // For 8 to 11 characters, the second insert index already counts the first space, so
            // it lands after the 7th original character: "13812345678" becomes "138 1234 5678".
            // Lengths outside 4 to 11 come back unchanged.
            if(mobileNo.length()>=4 && mobileNo.length()<=7){
                buffer.insert(3, " ");
            }
            else if(mobileNo.length()>=8 && mobileNo.length()<=11){
                buffer.insert(3, " ");
                buffer.insert(8," ");
            }

            return buffer.toString();

        }else {
            return mobileNo;
        }
    }

    /**
     * 去掉返回字符串中的所有空格
     */
    public static String removeSpaces(String source){
        if(!TextUtils.isEmpty(source)){
            // Only ASCII spaces are removed inside the string. trim then strips other leading or
            // trailing characters up to U+0020, such as tabs.
            return source.replace(" ", "").trim();
        }else {
            return source;
        }
    }

    /**
     * 为空或只含数字和字母时返回true
     */
    public static boolean isAlphanumeric(String str)
    {
        if (TextUtils.isEmpty(str)){
            return true;
        }
        String regex = "[0-9a-zA-Z]*";
        return str.matches(regex);
    }


    /**
     * 只含数字、字母和汉字时返回true
     */
    public static boolean isAlphanumericOrChinese(String str)
    {
        if (TextUtils.isEmpty(str)){
            return false;
        }
        String regex = "[0-9a-zA-Z\\u4e00-\\u9fa5]+";
        return str.matches(regex);
    }

    public static boolean  isPhoneNumber(String str)
    {

        if (null == str){
            return false;
        }
        // Requires exactly 11 ASCII digits, with no prefix or separators.
        String regex = "[0-9]{11}";
        return str.matches(regex);
    }
 }
