/*
 * Saves a bitmap to the photo album as a timestamped JPEG, asking for write-storage permission
 * first when it is missing. The file is written on an IO thread; back on the main thread it shows
 * a toast and broadcasts a media scan so the gallery picks up the file. If permission is denied,
 * the bitmap is recycled and the user is told how to enable it.
 */
package com.syvatro.live.control.live.screenshot;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.util.BitmapUtils;
import com.syvatro.live.util.CachePaths;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.PermissionUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ScreenshotSaver {
    private static boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(BaseApplication.getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 保存图片到相册
     */
    private static void saveBitmap(final BaseActivity activity, final Bitmap bitmap) {
        // The path is built on the caller's thread with a timestamp down to the second, so two
        // saves within the same second share one file name.
        final String path = CachePaths.getNsPicDir() + DateUtil.formatDateMillis(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".jpg";
        // The write runs on Schedulers.io and the success handler runs on the main thread.
        Observable.unsafeCreate(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // A recycled bitmap cannot be written; returning without onNext skips the success
                // toast and the media scan.
                if (bitmap.isRecycled()) {
                    ToastUtils.showToast("保存图片失败", Toast.LENGTH_LONG);
                    return;
                }
                BitmapUtils.saveToFile(bitmap, path);
                // The single emitted item triggers the success handling; its value is not used.
                subscriber.onNext(1);
            }
        })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        ToastUtils.showToast("已自动保存到相册", Toast.LENGTH_LONG);
                        // Broadcasting a media-scan request for the file makes the gallery index
                        // it.
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                    }
                });
    }

    /**
     * Saves right away if permission is held; otherwise asks PermissionUtils with request code 101
     * and saves only in the success callback.
     */
    public static void saveToAlbum(final BaseActivity activity, final Bitmap bitmap) {
        if (hasStoragePermission()) {
            saveBitmap(activity, bitmap);
        } else {//没有sd卡写入的权限
            ArrayList<String> list = new ArrayList<>();
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionUtils.requestPermissions(list, 101, new PermissionUtils.PermissionCallback() {
                @Override
                public void onSuccess(List<String> permissions) {
                    saveBitmap(activity, bitmap);
                }

                @Override
                public void onDenied(List<String> deniedPermissions, List<String> hardDeniedPermissions) {
                    ToastUtils.showToast("没有存储权限，请在权限管理中开启", Toast.LENGTH_LONG);
                    // On denial the bitmap is recycled, so the caller must not use it afterwards;
                    // the save paths leave it unrecycled.
                    bitmap.recycle();
                }
            });
        }
    }

}
