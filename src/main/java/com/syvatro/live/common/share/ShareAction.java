/*
 * Defines the single performShare entry point. MultiChannelShareAction adds an availability check
 * and one method per content type, and ShareHandler routes between those by shareType.
 */
package com.syvatro.live.common.share;

public interface ShareAction {
    void performShare();

    /**
     * 对多种分享类型的抽象
     */
    interface MultiChannelShareAction extends ShareAction{

        boolean isAvailable();

        /**
         * 分享图片
         */
        void shareImage();

        /**
         * 链接分享
         */
        void shareWebLink();

        /**
         * 分享文字
         */
        void shareText();

        /**
         * 分享文件
         */
        void shareFile();
    }
}
