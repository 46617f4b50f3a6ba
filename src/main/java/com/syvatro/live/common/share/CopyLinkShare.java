/*
 * Copies the share's targetUrl to the system clipboard as plain text, then shows a toast with that
 * URL. ShareActionFactory creates it for the LINK channel, and it skips the availability check and
 * the shareType routing that ShareHandler gives the other channels.
 */
package com.syvatro.live.common.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;

public class CopyLinkShare implements ShareAction {
    ShareHandler.ShareData shareData;
    public CopyLinkShare(ShareHandler.ShareData shareData) {
        this.shareData = shareData;
    }

    @Override
    public void performShare() {
        ClipboardManager cmb =(ClipboardManager)BaseApplication.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label",shareData.targetUrl));
        ToastUtils.showToastWithIcon("链接已复制到剪切板：" + shareData.targetUrl, null, Toast.LENGTH_SHORT, 1);
    }
}
