package com.syvatro.xhwx.comm.context;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.syvatro.xhwx.comm.util.BarUtils;

public class ContextUtils {

    public static int getStatusBarHeight(Context context) {
        return BarUtils.getStatusBarHeight(context);
    }

    /**
     * The height the screen's mode takes from the window: the status bar's height, or 0 when the
     * activity runs full screen.
     */
    public static int getScreenMode(Activity activity) {
        boolean fullScreen = (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        return fullScreen ? 0 : getStatusBarHeight(activity);
    }
}
