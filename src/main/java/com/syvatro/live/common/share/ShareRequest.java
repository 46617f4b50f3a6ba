/*
 * Fluent entry point for sharing. The builder fills a new ShareInfo2, and show wraps it together
 * with the Context in a ShareRequest whose performShare opens the share dialog. The actual share
 * to an app happens later, when the user taps a channel in that dialog. Each builder keeps one
 * ShareInfo2, so calling show twice reuses the same data, including the channel chosen last time.
 */
package com.syvatro.live.common.share;

import android.content.Context;
import android.view.View;

public class ShareRequest implements ShareAction{

    private ShareInfo2 shareInfo;
    private Context context;

    @Override
    public void performShare() {
        ShareDialogs.showShareDialog(context, shareInfo);
    }


    public static class ShareRequestBuilder{
        private ShareInfo2 shareInfo;
        private Context context;

        public ShareRequestBuilder(Context context){
            this.context = context;
            // The ShareInfo2 starts with shareType 5 and all channels, so a builder that sets only
            // the link fields already yields a web-link share.
            shareInfo = new ShareInfo2();
        }

        public ShareRequestBuilder summary(String summary) {
            shareInfo.setSummary(summary);
            return this;
        }

        public ShareRequestBuilder imagePath(String imagePath) {
            shareInfo.setImagePath(imagePath);
            return this;
        }

        public ShareRequestBuilder imageUrl(String imageUrl) {
            shareInfo.setImageUrl(imageUrl);
            return this;
        }

        public ShareRequestBuilder targetUrl(String targetUrl) {
            shareInfo.setTargetUrl(targetUrl);
            return this;
        }

        public ShareRequestBuilder title(String title) {
            shareInfo.setTitle(title);
            return this;
        }

        public ShareRequestBuilder imageBytes(byte[] imageBytes) {
            shareInfo.setImageBytes(imageBytes);
            return this;
        }

        public ShareRequestBuilder view(View view) {
            shareInfo.setView(view);
            return this;
        }

        public ShareRequestBuilder tipType(int tipType) {
            shareInfo.setTipType(tipType);
            return this;
        }

        /**
         * Calling this with no arguments stores an empty array, which ShareView replaces with
         * every channel.
         */
        public ShareRequestBuilder channels(ShareChannel... channels) {
            shareInfo.setChannels(channels);
            return this;
        }

        public ShareRequestBuilder shareType(int shareType) {
            shareInfo.setShareType(shareType);
            return this;
        }

        /**
         * The Context is handed to CommonDialog.Builder and ShareView, so it must be one that can
         * show a dialog.
         */
        public void show(){
            ShareRequest shareRequest = new ShareRequest();
            shareRequest.shareInfo = shareInfo;
            shareRequest.context = this.context;
            shareRequest.performShare();
        }
    }
    /**
     * Instances are created only through ShareRequestBuilder.show.
     */
    private ShareRequest(){}
}
