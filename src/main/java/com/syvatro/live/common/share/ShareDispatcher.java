/*
 * Resolves the concrete action from the factory each time performShare is called, so every call
 * gets a new handler for the data's current channel.
 */
package com.syvatro.live.common.share;

public class ShareDispatcher implements ShareAction {

    ShareHandler.ShareData shareData;
    public ShareDispatcher(ShareHandler.ShareData shareData){
        this.shareData = shareData;
    }
    @Override
    public void performShare() {
        ShareAction shareAction = ShareActionFactory.createAction(shareData);
        shareAction.performShare();
    }
}
