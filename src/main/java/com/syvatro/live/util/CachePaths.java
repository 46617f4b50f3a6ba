/*
 * Builds path strings for the app's cache and media locations; every getter except getNsPicDir and
 * getPicturesDir sits under one root that getRootDir resolves on first use and keeps in cacheRoot.
 * Directory getters end in a separator so a file name can be appended, while the PDF, lesson,
 * audio and photo getters return full file paths with lesson keys hashed by DigestUtil.digest.
 * Nothing here creates folders or checks that they exist.
 */
package com.syvatro.live.util;

import android.content.Context;
import android.os.Environment;

import com.syvatro.xhwx.comm.util.DigestUtil;

import java.io.File;

/**
 * 通用文件路径管理类
 *
 */
public class CachePaths {

    /**
     * Set by the first getRootDir call and never reset, so later calls reuse that root whatever
     * Context they pass.
     */
    private static String cacheRoot;

    /**
     * 缓存数据文件目录
     *
     * @param context
     * @return 根目录/CacheData/
     */
    private static String getCacheDataDir(Context context) {
        return getRootDir(context) + "CacheData" + File.separator;
    }

    /**
     * 头像文件目录
     *
     * @param context
     * @return 根目录/CacheData/avatarCache/
     */
    public static String getAvatarCacheDir(Context context) {
        return getCacheDataDir(context) + "avatarCache" + File.separator;
    }

    /**
     * 压缩缓存目录
     *
     * @param context
     * @return 根目录/CacheData/compressCache/
     */
    public static String getCompressCacheDir(Context context) {
        return getCacheDataDir(context) + "compressCache" + File.separator;
    }

    public static String getPdfCacheDir(Context context) {
        return getCacheDataDir(context) + "PDFCache" + File.separator;
    }

    public static String getPdfPath(Context context, String urlId, String url, String pdfName) {
        return getPdfCacheDir(context) + "pdf" + File.separator + pdfName;
    }

    public static String getLessonPath(Context context, String first, String second, String pdfName) {
        // Both keys go through DigestUtil.digest before becoming folder names, giving
        // PDFCache/lesson/<digest(first)>/<digest(second)>/pdfName.
        return getPdfCacheDir(context) + "lesson" + File.separator + DigestUtil.digest(first) + File.separator + DigestUtil.digest(second) + File.separator + pdfName;
    }
    public static String getLessonDir(Context context, String first, String second, int addId) {
        // Unlike getLessonPath this sits directly under the root, not under CacheData/PDFCache,
        // and addId is joined to second before hashing, so second "abc" with addId 3 gives the
        // folder digest("abc3").
        return getRootDir(context) + "lesson" + File.separator + DigestUtil.digest(first) + File.separator + DigestUtil.digest(second+addId) + File.separator;
    }

    public static String getLessonAudioPath(Context context, String first, String second) {
        // The hashed second key is the file name, with a fixed .mp3 extension, under
        // voiceCache/lesson/<digest(first)>/.
        return getVoiceCacheDir(context) + "lesson" + File.separator + DigestUtil.digest(first) + File.separator + DigestUtil.digest(second) + ".mp3";
    }

    /**
     * dynamic camera file
     *
     * @param context
     * @return 根目录/dynamiccamera/
     */
    public static String getDynamicCameraDir(Context context) {
        return getRootDir(context) + "dynamiccamera" + File.separator;
    }

    /**
     * 下载资源文件缓存
     *
     * @param context
     * @return 根目录/icon/
     */
    public static String getIconDir(Context context) {
        return getRootDir(context) + "icon" + File.separator;
    }

    /**
     * 图片缓存目录
     *
     * @param context
     * @return 根目录/CacheData/imageCache/
     */
    public static String getImageCacheDir(Context context) {
        return getCacheDataDir(context) + "imageCache" + File.separator;
    }

    /**
     * OSS压缩上传路径缓存
     *
     * @param context
     * @return 根目录/osscompress/
     */
    public static String getOssCompressDir(Context context) {
        return getRootDir(context) + "osscompress" + File.separator;
    }

    /**
     * 整个app的根目录
     *
     * @param context
     * @return /storage/emulated/0/android/data/包名
     */
    public static String getRootDir(Context context) {
        if (cacheRoot == null) {
            try {
                // The root is the parent of the external cache folder, one level above that cache
                // directory; if getExternalCacheDir returns null, the resulting
                // NullPointerException is caught below.
                cacheRoot = context.getExternalCacheDir().getParent() + File.separator;
            } catch (Exception e) {
                // The fallback rebuilds the same per-package layout by hand: <external
                // storage>/Android/data/<package name>/.
                cacheRoot = StorageUtil
                        .getExternalStoragePath()
                        + File.separator
                        + "Android"
                        + File.separator
                        + "data"
                        + File.separator
                        + context.getPackageName()
                        + File.separator;
            }
        }
        return cacheRoot;
    }


    public static String getShareDir(Context context) {
        return getRootDir(context) + "shareDir" + File.separator;
    }
//分享到nspic的路径
    public static String getNsPicDir(){
        // A shared Pictures/NSPic folder on primary external storage, outside the app root and
        // built with literal slashes.
        return Environment.getExternalStorageDirectory().getAbsolutePath()+"/Pictures/NSPic/";
    }

    /**
     * 拍照照片存储路径
     *
     * @param context
     * @return 根目录/photo/当前时间戳.jpg
     */
    public static String getPhotoPath(Context context) {
        // Named by the current time in milliseconds, so two calls within the same millisecond
        // return the same path.
        return getRootDir(context) + "photo" + File.separator + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 语音文件目录
     *
     * @param context
     * @return 根目录/CacheData/voiceCache/
     */
    public static String getVoiceCacheDir(Context context) {
        return getCacheDataDir(context) + "voiceCache" + File.separator;
    }

    /**
     * 获取Pictures路径
     */
    public static String getPicturesDir() {

        return Environment.getExternalStorageDirectory().getAbsolutePath()+"/Pictures/";
    }
    public static String getPetDir(Context context){
        return getRootDir(context)+"pet" +File.separator;
    }

}
