/*
 * Hides or shows the soft keyboard through the InputMethodManager, addressing it either by the
 * window token of a focused or given view, or by the view itself.
 */
package com.syvatro.live.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

/**
 * 软键盘相关工具类
 */
public class KeyboardUtils {

    /**
     * 隐藏输入框
     *
     * @param activity the activity
     */
    public static void hideSoftInput(Activity activity) {
        // Does nothing for a missing or finishing activity, or when no view holds focus, because
        // hiding needs the focused view's window token.
        if(activity == null||activity.isFinishing()){
            return ;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(activity.getCurrentFocus() != null){
            IBinder token = activity.getCurrentFocus().getWindowToken();
            if (token != null && imm != null) {
                imm.hideSoftInputFromWindow(token, 0);
            }
        }
    }


    /**
     * 隐藏输入框
     *
     * @param  view 关联的输入框
     */
    public static boolean hideSoftInputFromView(@Nullable Context context, @Nullable View view) {
        if (view != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A view not attached to a window has no token, so false is returned without asking
            // the manager. Otherwise the manager reports whether the keyboard was hidden.
            if (view.getWindowToken() != null) {
                return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return false;
    }

    /**
     * 弹出输入框
     *
     * @param  view 关联的输入框
     */
    public static boolean  showSoftInputToView(Context context, View view) {
        // Only the view is checked for null; context must be non-null whenever a view is given.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.showSoftInput(view, 0);
        }
        return false;
    }

}
