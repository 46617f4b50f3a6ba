/*
 * Shows a full-width notice toast near the top of the screen. It keeps at most one at a time in
 * the static currentToast, so each new notice or cancelToast replaces or removes the previous one.
 */
package com.syvatro.live.control.live;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class ToastUtil {
    private static Toast currentToast;

    public static void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = null;
    }

    /**
     * A null context returns before cancelling anything. Otherwise it inflates the notice layout,
     * stretches its root to the screen width, and cancels the old toast. It then shows a long
     * toast topMargin pixels below the top with the LiveNoticeToast window animation, and passes
     * it to VdsAgent.showToast.
     */
    public static void show(Context context, String notice, int topMargin) {
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_live_notice_toast, null);
        View rootLayout = view.findViewById(R.id.root_layout);
        TextView tipsTextview = view.findViewById(R.id.tips_textview);
        ViewGroup.LayoutParams rootLayoutParams = rootLayout.getLayoutParams();
        rootLayoutParams.width = DisplayUtils.getScreenWidth(context);
        tipsTextview.setText(notice);
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = new Toast(context);
        ToastUtils.setToastWindowAnimations(currentToast, R.style.LiveNoticeToast_animation);
        currentToast.setDuration(Toast.LENGTH_LONG);
        currentToast.setView(view);
        currentToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, topMargin);
        currentToast.show();
        VdsAgent.showToast(currentToast);
    }
}
