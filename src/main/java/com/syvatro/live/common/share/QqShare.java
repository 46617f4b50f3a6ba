/*
 * Shares to QQ through the Tencent SDK for the QQ_SESSION and QQ_ZONE channels.
 * ShareHandler.performShare first calls isAvailable, which probes the installed QQ packages, and
 * then picks a method by shareType. Each method fills a Bundle from the shared ShareData and hands
 * it to shareToQQ, except file sharing, which sends an intent straight to QQ. Channels whose
 * shareFlag is 1 (QQ_ZONE) add cflag 1 to the Bundle.
 */
package com.syvatro.live.common.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tencent.tauth.Tencent;
import com.syvatro.live.common.activity.ActivityStack;
import com.syvatro.live.util.BitmapUtils;
import com.syvatro.live.util.CachePaths;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class QqShare extends ShareHandler implements ShareAction.MultiChannelShareAction {

    private Tencent tencent;

    QqShare(ShareData shareData) {
        super(shareData);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", BaseApplication.getApplication());
    }

    /**
     * Writes the image bytes to a new file in the share cache directory and returns its absolute
     * path. Any exception gives an empty string instead.
     */
    public static String saveTempImage(byte[] imageBytes) {
        try {
            for (int i = 0; i < imageBytes.length; i++) {
                if (imageBytes[i] < 0) {// 调整异常数据
                    imageBytes[i] += 256;
                }
            }
            // The file name is the current time in milliseconds followed by qqshare.jpg, so
            // successive shares get different names.
            String destFileNmae = System.currentTimeMillis() + "qqshare" + ".jpg";
            File destDir = new File(CachePaths.getShareDir(BaseApplication.getApplication()));
            if (!destDir.exists()) {
                destDir.mkdirs();
            } else {
                // If the directory already exists, every file in it is deleted first, so only the
                // newest temporary share image stays on disk.
                final File[] listFiles = destDir.listFiles();
                for (final File file : listFiles) {
                    file.delete();
                }
            }
            File destFile = new File(destDir.getAbsolutePath(), destFileNmae);
            if (destFile.exists()) {
                destFile.delete();
            }
            destFile.createNewFile();
            OutputStream os = new FileOutputStream(
                    destFile);
            os.write(imageBytes);
            os.flush();
            os.close();
            return destFile.getAbsolutePath();
        } catch (Exception e) {
            // Callers get an empty path rather than null; shareImage passes that value on to the
            // SDK unchanged.
            return "";
        }
    }


    /**
     * Reports QQ as installed when any of five QQ package variants can be found, trying them in a
     * fixed order and stopping at the first that resolves.
     */
    public static boolean isQqInstalled(){
        BaseApplication context = BaseApplication.getApplication();
        PackageInfo packageInfo = null;
        String lightQQ = "com.tencent.mobileqq";
        String qqVer = null; //未安装QQ
        try {
            packageInfo = context.getPackageManager().getPackageInfo(lightQQ,0);
            qqVer = packageInfo.versionName ;
        }catch (Throwable e){}

        // 仅在前一个包查询失败时再尝试下一个
        if (packageInfo == null){
            String timQQ = "com.tencent.tim";
            try {
                packageInfo = context.getPackageManager().getPackageInfo(timQQ,0);
                qqVer = packageInfo.versionName ;
            }catch (Throwable e){}
        }

        // Each later probe runs only while packageInfo is still null, so the first package found
        // decides the result.
        if (packageInfo == null){
            String timQQ = "com.tencent.minihd.qq";
            try {
                packageInfo = context.getPackageManager().getPackageInfo(timQQ,0);
                qqVer = packageInfo.versionName ;
            }catch (Throwable e){}
        }

        if (packageInfo == null){
            String timQQ = "com.tencent.mobileqqi";
            try {
                packageInfo = context.getPackageManager().getPackageInfo(timQQ,0);
                qqVer = packageInfo.versionName ;
            }catch (Throwable e){}
        }

        if (packageInfo == null){
            String timQQ = "com.tencent.qqlite";
            try {
                packageInfo = context.getPackageManager().getPackageInfo(timQQ,0);
                qqVer = packageInfo.versionName ;
            }catch (Throwable e){}
        }

        // getPackageInfo throws for a missing package, and the empty catch blocks turn that into a
        // null packageInfo. A package that is found but has an empty versionName still stops the
        // search and makes the result false.
        return !TextUtils.isEmpty(qqVer);
    }

    @Override
    public boolean isAvailable() {
        // When this returns false, ShareHandler.performShare returns without sharing, so the toast
        // is the only feedback the user gets.
        if (!isQqInstalled()){
            ToastUtils.showToastWithIcon("您还未安装QQ",null,Toast.LENGTH_SHORT,1);
            return false;
        }
        return true;
    }

    @Override
    public void shareText() {

    }

    @Override
    public void shareImage() {
        // Image sharing needs a live foreground activity; with none, or with one that is
        // finishing, the call does nothing.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()){
            return;
        }
        // The image source is chosen in this order: raw bytes, then a bitmap, then an existing
        // file path. Only the first one present is used, and with none of them nothing is shared.
        if (shareData.imageBytes != null) {
            Bundle params = new Bundle();
            String imagePath = saveTempImage(shareData.imageBytes);
            params.putString("imageLocalUrl", imagePath);
            params.putString("appName", shareData.title);
            params.putInt("req_type", 5);
            // Only QQ_ZONE has shareFlag 1, so only Qzone shares carry cflag 1.
            if (shareData.channel.shareFlag == 1) {
                params.putInt("cflag", 1);
            }
            // A null listener is passed, so the share result is never reported back to this class.
            tencent.shareToQQ(activity, params, null);
        } else if (shareData.bitmap != null) {
            Bundle params = new Bundle();
            // The bitmap is always written to the same share.jpg in the compress cache, so each
            // share overwrites the previous file.
            String imagePath = CachePaths.getCompressCacheDir(BaseApplication.getApplication()) + "share.jpg";
            BitmapUtils.saveJpegWithLimit(shareData.bitmap, imagePath, false, 100, false);

            params.putString("imageLocalUrl", imagePath);
            params.putString("appName", shareData.title);
            params.putInt("req_type", 5);
            if (shareData.channel.shareFlag == 1) {
                params.putInt("cflag", 1);
            }
            tencent.shareToQQ(activity, params, null);
        }else if (!TextUtils.isEmpty(shareData.imagePath)){
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", shareData.imagePath);
            params.putString("appName", shareData.title);
            params.putInt("req_type", 5);
            if (shareData.channel.shareFlag == 1) {
                params.putInt("cflag", 1);
            }
            tencent.shareToQQ(activity, params, null);
        }
    }

    @Override
    public void shareWebLink() {
        // Link shares use req_type 1, while the image branches use 5.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("targetUrl", shareData.targetUrl);
        params.putString("title",shareData.title);
        params.putString("summary",shareData.summary);
        params.putString("imageUrl",shareData.imageUrl);
        // Link shares label the app with the app_name string resource, while image shares use the
        // share title as appName.
        params.putString("appName", BaseApplication.getApplication().getString(R.string.app_name));
        if (shareData.channel.shareFlag==1) {
            params.putInt("cflag", 1);
        }
        tencent.shareToQQ(ActivityStack.getInstance().getTopActivity(), params, null);
    }

    @Override
    public void shareFile() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()){
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The intent is aimed directly at QQ's JumpActivity component and is then wrapped in a
        // chooser titled 发送.
        ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        shareIntent.setComponent(comp);
        // shareData.imagePath must be set here, because new File fails on a null path.
        File file = new File(shareData.imagePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(
                    activity,
                    "com.evdeto.wx.fileProvider", //与清单文件中的 Authorities 属性值相一致
                    file));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        shareIntent.setType("*/*");
        activity.startActivity(Intent.createChooser(shareIntent, "发送"));
    }


}
