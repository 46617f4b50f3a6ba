/*
 * Resolves resources and display metrics from the application returned by BaseApplication, so
 * callers need no Context of their own.
 */
package com.syvatro.live.util;

import android.content.Context;
import android.content.res.Resources;

import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

/**
 * 资源工具类
 */
public class ResourceUtil {

    public static Context getAppContext() {
        return BaseApplication.getApplication();
    }

    /**
     * 获取应用的资源
     * @return 资源封装对象
     */
    public static Resources getAppResources() {
        return getAppContext().getResources();
    }

    public static int getSemicircleDrawableId(String recommendTag) {
        return R.drawable.bg_learningpoint_biol_sharow_semicircle;
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, at density 1.5,
        // 7 dp gives 10.5 plus 0.5, which truncates to 11.
        return (int) (ResourceUtil.getAppResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public static int[] getLearningPointColors(String recommendTag) {
        return new int[]{R.drawable.bg_learningpoint_green, 78, 220, 102};
    }
}
