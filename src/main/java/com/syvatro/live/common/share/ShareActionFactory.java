/*
 * Picks the ShareAction for a ShareData by its channel: both QQ channels map to QqShare, both
 * WeChat channels to WechatShare, and LINK to CopyLinkShare. A channel with no case here leaves
 * the result null.
 */
package com.syvatro.live.common.share;

class ShareActionFactory {

    static ShareAction createAction(ShareHandler.ShareData shareData){
        ShareAction action = null;
        switch (shareData.channel){
            case QQ_ZONE:
            case QQ_SESSION:
                action = new QqShare(shareData);
                break;
            case WECHAT_SESSION:
            case WECHAT_TIMELINE:
                action = new WechatShare(shareData);
                break;
            case LINK:
                action = new CopyLinkShare(shareData);
                break;
        }
        return action;
    }
}
