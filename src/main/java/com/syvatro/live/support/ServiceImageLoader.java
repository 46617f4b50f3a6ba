/*
 * Adapts the app's Glide-based ImageLoader to Unicorn's image-loader interface. Asynchronous loads
 * are turned into Bitmaps and reported to the Unicorn callback, while synchronous loading always
 * returns null.
 */
package com.syvatro.live.support;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.util.BitmapUtils;
import com.syvatro.xhwx.comm.BaseApplication;

public class ServiceImageLoader implements UnicornImageLoader {

    @Override
    public void loadImage(String url, int width, int height, final ImageLoaderListener callback) {
        // Only width is passed to the resize call, so height is not used; DiskCacheStrategy.ALL
        // caches at every disk level.
        ImageLoader.withContext(BaseApplication.getApplication()).preloadUrlResized(url, width, DiskCacheStrategy.ALL,
                new ImageLoadListener() {
                    @Override
                    public boolean onLoadFailed(Exception e, String model) {
                        // The callback may be null, in which case the failure is simply dropped.
                        if (callback != null) {
                            callback.onLoadFailed(e);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, String model) {
                        // A null conversion result is reported as a failure with a "bitmap null"
                        // exception, so the callback is never given a null bitmap.
                        Bitmap bitmap = BitmapUtils.drawableToBitmap(resource);
                        if (bitmap == null) {
                            if (callback != null) {
                                callback.onLoadFailed(new Exception("bitmap null"));
                            }
                        } else {
                            if (callback != null) {
                                callback.onLoadComplete(bitmap);
                            }
                        }
                        return false;
                    }
                });
    }

    @Override
    @Nullable
    public Bitmap loadImageSync(String url, int width, int height) {
        // Synchronous loading is not supported here, so the caller never receives a bitmap.
        return null;
    }
}
