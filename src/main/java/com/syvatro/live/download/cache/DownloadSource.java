/*
 * Plain holder that pairs a download URL with the local path where it is stored.
 */
package com.syvatro.live.download.cache;

class DownloadSource {

    /**
     * 下载地址
     */
    String url;

    /**
     * 下载存放路径
     */
    String path;
}
