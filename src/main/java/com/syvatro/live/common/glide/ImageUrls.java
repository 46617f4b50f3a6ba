/*
 * Turns an image URL into one that asks the server for a resized copy by appending an
 * x-oss-process resize parameter with optional width and height. Only URLs under two path prefixes
 * of the ApiUrls base URL, or on two CDN hosts, are rewritten. A null URL gives null, and any
 * other URL comes back unchanged.
 */
package com.syvatro.live.common.glide;

import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.util.DateUtil;

public class ImageUrls {

    public static String resizeUrl(String url, int width, int height) {
        if (url == null) {
            return null;
        } else if (url.startsWith(ApiUrls.getGoatBaseUrl() + "tequila")
                || url.startsWith(ApiUrls.getGoatBaseUrl() + "tea_api")) {
            // Without a query string, a time parameter from DateUtil is added first so that the
            // resize parameter can follow with an ampersand. For example, width 200 and height -1
            // give ...?time=T&x-oss-process=image/resize,w_200.
            StringBuilder strb = new StringBuilder(url);
            if (!url.contains("?")) {
                strb.append("?time=" + DateUtil.getQuarterHourTimestamp());
            }
            strb.append("&x-oss-process=image/resize");
            // A size of 0 or less is left out, so with both sizes unset the URL ends in a bare
            // image/resize.
            if (width > 0) {
                strb.append(",w_" + width);
            }
            if (height > 0) {
                strb.append(",h_" + height);
            }
            return strb.toString();
        } else if (url.startsWith("https://cdn-one.example") || url.startsWith("https://cdn-two.example")) {
            /** 阿里云OSS图片,仅支持这两个域名的裁剪 */
            if (url.endsWith(".gif")) {
                //gif动画不做缩放
                return url;
            }
            StringBuilder strb = new StringBuilder(url);
            // A question mark is added unless the URL already ends with one. For example, width
            // 300 and height 0 turn a .jpg URL into ...jpg?x-oss-process=image/resize,w_300.
            if (!url.endsWith("?")) {
                strb.append("?");
            }
            strb.append("x-oss-process=image/resize");
            if (width > 0) {
                strb.append(",w_" + width);
            }
            if (height > 0) {
                strb.append(",h_" + height);
            }
            return strb.toString();
        } else {
            return url;
        }
    }

    /**
     * resizeUrl skips the height of -1, so only the width is applied.
     */
    public static String resizeUrlByWidth(String url, int width) {
        return resizeUrl(url, width, -1);
    }
}
