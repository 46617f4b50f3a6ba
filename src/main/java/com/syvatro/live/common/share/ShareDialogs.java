/*
 * Builds the share dialog: a ShareView bound to the ShareInfo2 inside a CommonDialog that is 360dp
 * wide. A tap on a channel item stores that channel on the ShareInfo2, snapshots it into
 * ShareData, dispatches the share, and then dismisses the dialog. The cancel button only
 * dismisses.
 */
package com.syvatro.live.common.share;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.util.CommonDialog;
import com.evdeto.wx.R;

public class ShareDialogs {

    public static Dialog showShareDialog(Context context, ShareInfo2 shareInfo) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context, R.style.share_dialog_style_delblock);
        ShareView contentView = new ShareView(context);
        contentView.bindShareInfo(shareInfo);
        builder.setWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_360))
                .setContentView(contentView);
        // The dialog is anchored to the bottom only in portrait; in landscape the builder's
        // default gravity applies.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            builder.setGravity(Gravity.BOTTOM);
        }
        Dialog dialog = builder.show();
        contentView.setItemClickListener(new ShareView.OnShareItemClickListener() {
            @Override
            public void onItemClick(int channelIndex) {
                // The index comes from ShareView, which built its items from this same getChannels
                // array, including the full-list fallback it stores when the array is empty.
                ShareChannel shareChannel = shareInfo.getChannels()[channelIndex];
                shareInfo.setChannel(shareChannel);
                ShareHandler.ShareData shareData = ShareHandler.ShareData.fromShareInfo(shareInfo);
                ShareDispatcher dispatcher = new ShareDispatcher(shareData);
                dispatcher.performShare();
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.share_cancel_tv).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
