package com.syvatro.live.domain.share;

/**
 * What a web page shares: title, description, image and link. Pages hand it over as JSON through
 * the JS bridge ("getShareInfo", "shareToGetTickets"), or the web screens fill it for known pages.
 */
public class ShareInfo {
    private String title;
    private String desc;
    private String imgUrl;
    private String shareUrl;
    private boolean shareGetTicket;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareGetTicket(boolean shareGetTicket) {
        this.shareGetTicket = shareGetTicket;
    }
}
