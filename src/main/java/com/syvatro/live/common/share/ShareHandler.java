/*
 * Base class for handlers that share to a single app. It holds the ShareData snapshot, and its
 * performShare stops if isAvailable returns false. Otherwise it routes by shareType: 5 to a web
 * link, 1 to a file, 2 to an image and 3 to text. Any other value does nothing.
 * ShareData.fromShareInfo builds that snapshot from a ShareInfo2.
 */
package com.syvatro.live.common.share;

import android.graphics.Bitmap;

import com.syvatro.live.util.BitmapUtils;

public abstract class ShareHandler implements ShareAction.MultiChannelShareAction {

    public static class ShareData{

        String title;
        String summary;
        String targetUrl;

        String imagePath;
        String imageUrl;
        byte[] imageBytes;
        Bitmap bitmap;
        int shareType;
        ShareChannel channel;

        public static ShareData fromShareInfo(ShareInfo2 shareInfo){
            ShareData shareData = new ShareData();
            shareData.title = shareInfo.getTitle();
            shareData.shareType = shareInfo.getShareType();
            shareData.imageBytes = shareInfo.getImageBytes();
            shareData.imageUrl = shareInfo.getImageUrl();
            shareData.imagePath = shareInfo.getImagePath();
            shareData.summary = shareInfo.getSummary();
            shareData.targetUrl = shareInfo.getTargetUrl();
            shareData.channel = shareInfo.getChannel();
            // An explicit bitmap wins. Otherwise the attached view is captured into a bitmap, and
            // because fromShareInfo runs on the item click, the capture happens when the user taps
            // a channel.
            if (shareInfo.getBitmap() != null) {
                shareData.bitmap = shareInfo.getBitmap();
            } else if (shareInfo.getView() != null){
                Bitmap bitmap = BitmapUtils.captureView(shareInfo.getView());
                shareData.bitmap = bitmap;
            }
            return shareData;
        }
    }
    ShareData shareData;

    ShareHandler(ShareData shareData){
        this.shareData = shareData;
    }

    @Override
    public void performShare() {
        if (!isAvailable()){
            return;
        }
        // The shareType numbers are not the SDK's req_type values: for example, QqShare turns type
        // 5 into req_type 1.
        switch (shareData.shareType){
            case 5:
                shareWebLink();
                break;
            case 1:
                shareFile();
                break;
            case 2:
                shareImage();
                break;
            case 3:
                shareText();
                break;
        }
    }


}
