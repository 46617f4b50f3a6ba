/*
 * Shows custom toasts built from one inflated layout: an optional icon, the text, and a background
 * chosen by a position index. Every entry point ends in showPositionedToast, which anchors at the
 * top with a vertical offset, or in showTextToast, which centers on screen. Both cancel the shared
 * currentToast before creating a new one, so each toast replaces the one before it.
 * showToastWithIcon chooses the offset from the device orientation and caches the portrait value.
 * showThrottledToast drops calls that arrive within 3.5 s of its last shown toast. Window
 * animations are set by reflecting into private Toast fields, and all state is static with no
 * locking.
 */
package com.syvatro.xhwx.comm.toast;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.DrawableIds;
import com.syvatro.xhwx.comm.DrawableRes2;
import com.syvatro.xhwx.comm.LayoutIds;
import com.syvatro.xhwx.comm.StyleIds;
import com.syvatro.xhwx.comm.ViewIds;

import java.lang.reflect.Field;

/**
 * Toast工具类
 * ps:目前只能在主线程中调用这个方法.如果在子线程中调用,要通过handler,重新post到主线程中执行
 */

public class ToastUtils {


    /**
     * Holds the last toast shown by any method here. It is cancelled before each new toast is
     * shown and also by cancelToast.
     */
    private static Toast currentToast;

    /**
     * Indexed by the clamped position index. showPositionedToast uses 0 to 4 and showTextToast
     * uses 0 to 3, so the fifth entry is reachable only through showPositionedToast.
     */
    private static int[] backgroundResIds = new int[]{
            DrawableRes2.toast_background_position_0_drawable,
            DrawableRes2.toast_background_position_1_drawable,
            DrawableRes2.toast_background_position_2_drawable,
            DrawableRes2.toast_background_position_3_drawable,
            DrawableRes2.toast_background_position_4_drawable
    };

    /**
     * Does nothing when no toast is held. Clearing the field also lets the next show skip its
     * cancel step.
     */
    public static void cancelToast(){
        if(currentToast!=null){
            currentToast.cancel();
            currentToast=null;
        }
    }

    /**
     * Reads a field declared on the object's exact runtime class, not an inherited one, after
     * forcing access. It throws NoSuchFieldException when that class has no field with the name.
     */
    private static Object getDeclaredFieldValue(Object object, String name) throws NoSuchFieldException, IllegalAccessException {
        Class c = object.getClass();
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        Object result = field.get(object);
        return result;
    }

    /**
     * 通过反射设置Toast的窗口动画
     */
    public static void setToastWindowAnimations(Toast toast, int styleId) {
        try {
            // Follows the Toast's internal mTN object to its mParams window layout params. If
            // either field is missing or has another type, the animation stays unchanged, and
            // reflection exceptions are only printed.
            Object object = getDeclaredFieldValue(toast, "mTN");

            if (object != null) {
                Object object2 = getDeclaredFieldValue(object, "mParams");
                if (object2 instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) object2;
                    layoutParams.windowAnimations = styleId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(CharSequence content, Integer iconRes, int duration, int positionIndex) {
        showToastWithIcon(content, iconRes, duration, positionIndex);
    }

    public static void show(CharSequence content, int duration, int positionIndex) {
        showToastWithIcon(content, null, duration, positionIndex);
    }

    /**
     * showWarning and showTip behave exactly like show with an icon; nothing in them changes the
     * styling.
     */
    public static void showWarning(CharSequence content, Integer iconRes, int duration, int positionIndex) {
        showToastWithIcon(content, iconRes, duration, positionIndex);
    }

    public static void showTip(CharSequence content, Integer iconRes, int duration, int positionIndex) {
        showToastWithIcon(content, iconRes, duration, positionIndex);
    }

    /**
     * The three resource-id variants here are identical, and each resolves the string through
     * showToastById.
     */
    public static void showRes(int contentStringRes, Integer iconRes, int duration, int positionIndex) {
        showToastById(contentStringRes, iconRes, duration, positionIndex);
    }

    public static void showResToast(int contentStringRes, Integer iconRes, int duration, int positionIndex) {
        showToastById(contentStringRes, iconRes, duration, positionIndex);
    }

    public static void showToastRes(int contentStringRes, Integer iconRes, int duration, int positionIndex) {
        showToastById(contentStringRes, iconRes, duration, positionIndex);
    }

    public static void showText(String content, Integer iconRes, int duration, int positionIndex) {
        showTextToast(content, iconRes, duration, positionIndex);
    }

    /**
     * 普通toast
     */
    public static void showToast(CharSequence content, int duration) {
        // Shows no icon and uses position index 0, which the method docs describe as the highest
        // position.
        showToastWithIcon(content, null, duration, 0);
    }

    /**
     * toast
     * @param contentStringRes 显示内容
     * @param iconRes 顶部图标
     * @param positionIndex index 0-4 0,最高,4最低
     * @param duration 显示时长,Toast.LENGTH_SHORT或者Toast.LENGTH_LONG
     */
    public static void showToastById(int contentStringRes, Integer iconRes,  int duration, int positionIndex) {
        // getString throws for an unknown resource id, and this happens before any toast is
        // created or cancelled.
        String content = BaseApplication.getApplication().getString(contentStringRes);
        showToastWithIcon(content, iconRes, duration, positionIndex);
    }

    /**
     * A value of -1 means the portrait offset has not been computed yet. After the first use it is
     * kept for the life of the process.
     */
    private static int toastOffset = -1;

    /**
     * toast
     * @param content 显示内容
     * @param iconRes 顶部图标
     * @param positionIndex index 0-4 0,最高,4最低
     * @param duration 显示时长,Toast.LENGTH_SHORT或者Toast.LENGTH_LONG
     */
    public static void showToastWithIcon(CharSequence content, Integer iconRes, int duration, int positionIndex) {
        if (toastOffset < 0) {
            // The dimension is scaled by 5/4 with integer arithmetic, for example 20 px gives
            // 20*5/4 = 25 px. Multiplying before dividing keeps more precision than dividing
            // first.
            toastOffset = BaseApplication.getApplication().getResources().getDimensionPixelSize(DrawableIds.shadowRes) * 5 / 4;
        }
        // The landscape offset reads a different dimension on every call and is not cached. Only
        // the portrait offset is reused.
        if (BaseApplication.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Context context = BaseApplication.getApplication();
            int offset = context.getResources().getDimensionPixelSize(DrawableIds.backgroundRes);
            showPositionedToast(content, iconRes, duration, positionIndex, offset);
        } else
            showPositionedToast(content, iconRes, duration, positionIndex, toastOffset);
    }

    public static void showPositionedToast(CharSequence content, Integer iconRes, int duration, int positionIndex, int gravityCenterY) {
        Context activity = BaseApplication.getApplication();
        int[] backgroundArray = backgroundResIds;
        // Clamps the index to 0..4, so out-of-range input picks an edge background instead of
        // throwing. For example, -2 becomes 0 and 9 becomes 4.
        int index = Math.min(Math.max(positionIndex, 0), 4);
        // Inflating with a null parent means the root's layout params from XML are not applied;
        // the view is then handed to the toast.
        View customToastRoot = LayoutInflater.from(activity).inflate(LayoutIds.secondaryLayout, null);
        ImageView toastIcon = (ImageView) customToastRoot.findViewById(ViewIds.loadingImage);
        TextView toastContentTv = (TextView) customToastRoot.findViewById(ViewIds.placeholderImage);
        // Only this path centers the text inside the TextView; showTextToast keeps the gravity set
        // in the layout.
        toastContentTv.setGravity(Gravity.CENTER);
        customToastRoot.setBackgroundResource(backgroundArray[index]);
        if (iconRes == null) {
            toastIcon.setVisibility(View.GONE);
        } else {
            toastIcon.setVisibility(View.VISIBLE);
            toastIcon.setImageResource(iconRes);
        }
        toastContentTv.setText(content);
        // Cancels the previous toast first so it does not stay on screen alongside the new one.
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = new Toast(activity);
        // The animation style is placed into the window params before show() is called.
        setToastWindowAnimations(currentToast, StyleIds.style);
        currentToast.setDuration(duration);
        currentToast.setView(customToastRoot);
        // gravityCenterY is used as the y offset from the top edge because the gravity includes
        // Gravity.TOP.
        currentToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, gravityCenterY);
        Toast toast = currentToast;
        toast.show();
        // Notifies VdsAgent of the toast right after it is shown.
        VdsAgent.showToast(toast);
    }

    /**
     * toast
     * @param contentStringRes 显示内容
     * @param iconRes 顶部图标
     * @param positionIndex index 0-3 0,最高,3最低
     * @param duration 显示时长,Toast.LENGTH_SHORT或者Toast.LENGTH_LONG
     */
    public static void showTextToastById(int contentStringRes, Integer iconRes,  int duration, int positionIndex) {
        String content = BaseApplication.getApplication().getString(contentStringRes);
        showTextToast(content, iconRes, duration, positionIndex);
    }

    /**
     * toast
     * @param content 显示内容
     * @param iconRes 顶部图标
     * @param positionIndex index 0-3 0,最高,3最低
     * @param duration 显示时长,Toast.LENGTH_SHORT或者Toast.LENGTH_LONG
     */
    public static void showTextToast(String content, Integer iconRes, int duration, int positionIndex) {
        Context activity = BaseApplication.getApplication();
        int[] backgroundArray = backgroundResIds;
        // Clamps the index to 0..3, so this path never uses the last background; for example, 4
        // becomes 3.
        int index = Math.min(Math.max(positionIndex, 0), 3);
        View customToastRoot = LayoutInflater.from(activity).inflate(LayoutIds.secondaryLayout, null);
        ImageView toastIcon = (ImageView) customToastRoot.findViewById(ViewIds.loadingImage);
        TextView toastContentTv = (TextView) customToastRoot.findViewById(ViewIds.placeholderImage);
        customToastRoot.setBackgroundResource(backgroundArray[index]);
        if (iconRes == null) {
            toastIcon.setVisibility(View.GONE);
        } else {
            toastIcon.setVisibility(View.VISIBLE);
            toastIcon.setImageResource(iconRes);
        }
        toastContentTv.setText(content);
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = new Toast(activity);
        setToastWindowAnimations(currentToast, StyleIds.style);
        currentToast.setDuration(duration);
        currentToast.setView(customToastRoot);
        // The toast is centered with no offset, so positionIndex changes only the background here,
        // not where the toast appears.
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        Toast toast = currentToast;
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Starts at -1, so the first call always passes: the gap from -1 to the current epoch time is
     * far above 3500.
     */
    private static long lastToastTime = -1;

    /**
     * 在minTimeInterval的时间间隔内,重复弹的toast进行过滤.ms为单位
     * @param content 显示内容
     * @param duration 显示时长,Toast.LENGTH_SHORT或者Toast.LENGTH_LONG
     * @param positionIndex index 0-4 0,最高,4最低
     */
    public static void showThrottledToast(String content, int duration, int positionIndex) {
        int minTimeInterval = 3500;
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastToastTime;
        // Example: if the last shown toast was at 10000, a call at 12000 gives 2000 and is
        // dropped, while a call at 13500 gives 3500 and is shown. The timestamp updates only when
        // a toast shows, so dropped calls do not extend the window. Math.abs also lets a call
        // through when the clock has moved back by 3.5 s or more.
        if (Math.abs(interval) >= minTimeInterval) {
            lastToastTime = currentTime;
            showToastWithIcon(content, null, duration, positionIndex);
        }
    }
}
