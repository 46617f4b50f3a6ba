/*
 * Explains a batch of permissions before they are requested and reports whether the user went on.
 * `show` builds one bullet per permission from a fixed description table and opens a dialog that
 * cannot be cancelled. A static flag blocks a second dialog until one of the two buttons is
 * pressed. Both buttons close the dialog, report false for cancel or true for confirm, and clear
 * the flag.
 */
package com.syvatro.live;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.util.CommonDialog;
import com.evdeto.wx.R;

import java.util.List;

/**
 * 权限 说明弹窗
 */
public class PermissionExplainDialog {
    public interface ResultCallback{
        void onResult(boolean result);
    }
    /**
     * Static, so it is shared across every caller and context. It is cleared only by the two
     * button handlers.
     */
    private static boolean showing = false;
    public static void show(Context context, List<String> permissions, ResultCallback callback){
        if(showing) {
            return;
        }
        final CommonDialog.Builder builder = new CommonDialog.Builder(context, R.style.custom_dialog);
        final View popView = LayoutInflater.from(context).inflate(R.layout.dialog_permission_explains, null);
        TextView contentTv = popView.findViewById(R.id.permission_explains_tv);
        contentTv.setText(buildMessage(permissions));
        final Dialog dialog = builder.setContentView(popView)
                .setCancelable(false)
                .setWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_290))
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .show();
        // Set after the dialog is shown and cleared after the callback returns, so a `show` call
        // made from inside the callback is still ignored.
        showing = true;
        popView.findViewById(R.id.permission_explains_tv_cancel).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dialog.dismiss();
            if (callback != null) {
                callback.onResult(false);
            }
            showing = false;
        });
        popView.findViewById(R.id.permission_explains_tv_sure).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dialog.dismiss();
            if (callback != null) {
                callback.onResult(true);
            }
            showing = false;
        });
    }

    /**
     * Example: [CAMERA, RECORD_AUDIO] gives the header, a blank line, two bullet lines and the
     * settings note. An empty list gives only the header and the note. The list must not be null.
     */
    private static String buildMessage(List<String> permissions) {
        StringBuilder builder = new StringBuilder("为了向您提供优质服务，我们会申请以下权限：\n\n");
        for (String permission : permissions) {
            builder.append("• ").append(getPermissionDescription(permission)).append("\n");
        }
        builder.append("\n您可以在设置中随时管理这些权限。");
        return builder.toString();
    }

    /**
     * A Java switch on a null String throws NullPointerException. An unknown permission gets the
     * generic fallback line, and a duplicate entry produces a duplicate bullet.
     */
    private static String getPermissionDescription(String permission) {
        switch (permission) {
            case android.Manifest.permission.ACCESS_FINE_LOCATION:
                return "位置权限：用于展示您的地理位置信息";
            case android.Manifest.permission.CAMERA:
                return "相机权限：用于拍摄图片、录制视频内容";
            case android.Manifest.permission.CALL_PHONE:
                return "电话权限：用于快速拨打客服电话，联系网校";
            case android.Manifest.permission.READ_PHONE_STATE:
                return "电话状态权限：用于获取设备信息以保障账号安全和提供个性化服务";
            case android.Manifest.permission.RECORD_AUDIO:
                return "麦克风权限：用于采集您的声音，进行连麦以及口语练习";
            case android.Manifest.permission.READ_EXTERNAL_STORAGE:
                return "存储读取权限：用于加载本地图片/视频";
            case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储写入权限：用于保存图片、文件内容";
            default:
                return "其他权限：保障应用核心功能正常运行";
        }
    }
}
