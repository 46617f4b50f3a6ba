package com.syvatro.live.common.share;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.evdeto.wx.R;

/**
 * Declaration order sets the default button order and the indices ShareView reports.
 */
public enum  ShareChannel {
    //朋友圈
    WECHAT_TIMELINE(1,R.string.wechat_timeline, R.drawable.public_share_timeline),
    //微信好友
    WECHAT_SESSION(0,R.string.wechat_session, R.drawable.public_share_wechat),
    //QQ好友
    QQ_SESSION(0,R.string.qq_session, R.drawable.public_share_qq),
    //QQ空间
    QQ_ZONE(1,R.string.qq_zone, R.drawable.public_share_qzone),
    //链接
    LINK(0,R.string.share_link, R.drawable.public_share_copylink);

    /**
     * 1 marks the timeline-style channels; QqShare turns it into cflag 1 and WechatShare uses it as the WeChat scene (0 session, 1 timeline).
     */
    public int shareFlag;
    @StringRes
    public int labelRes;

    @DrawableRes
    public int iconRes;

    ShareChannel(int shareFlag, int labelRes, int iconRes){
        this.shareFlag = shareFlag;
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }
}
