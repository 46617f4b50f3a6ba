/*
 * Mutable holder for one share request. ShareRequestBuilder fills it, ShareView reads it for
 * display, and ShareData.fromShareInfo copies it when a channel is tapped. The getters return the
 * stored arrays and objects directly, and the dialog writes the chosen channel back through
 * setChannel.
 */
package com.syvatro.live.common.share;

import android.graphics.Bitmap;
import android.view.View;

public class ShareInfo2 {
    private String title;
    private String summary;
    private String imageUrl;
    private String imagePath;
    private String targetUrl;
    /**
     * When no view is set, these bytes are both previewed in ShareView and offered as the first
     * image source to QqShare.
     */
    private byte[] imageBytes;
    /**
     * Takes precedence over view when ShareData is built; ShareRequestBuilder has no setter for
     * it.
     */
    private Bitmap bitmap;
    private View view;//将view转换成bitmap分享
    // 默认为网页链接分享
    private int shareType = 5;
    /**
     * Stays null until the dialog stores the tapped channel; ShareActionFactory switches on it.
     */
    private ShareChannel channel;
    /**
     * Defaults to every channel in declaration order. A null or empty array makes ShareView fall
     * back to that full list and store it back here.
     */
    private ShareChannel[] channels = ShareChannel.values();

    /**
     * 0 shows no tip. ShareView shows a tip image for 1 or 2, and only when imageBytes are set and
     * no view is attached.
     */
    private int tipType = 0;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public String getSummary() {
        return summary;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public ShareChannel[] getChannels() {
        return channels;
    }

    public String getTitle() {
        return title;
    }

    public ShareChannel getChannel() {
        return channel;
    }

    public int getTipType() {
        return tipType;
    }

    public int getShareType() {
        return shareType;
    }

    public View getView() {
        return view;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setChannels(ShareChannel[] channels) {
        this.channels = channels;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChannel(ShareChannel channel) {
        this.channel = channel;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setView(View view) {
        this.view = view;
    }
}
