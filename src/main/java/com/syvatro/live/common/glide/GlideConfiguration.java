/*
 * Glide app module that places the disk cache in the app's image cache directory with a size cap.
 * It also makes every request decode to RGB_565 by default, without hardware bitmaps. Manifest
 * parsing is off and the OkHttp library module is excluded, so neither adds its registrations.
 */
package com.syvatro.live.common.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.Excludes;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.syvatro.live.util.CachePaths;
import com.syvatro.live.util.LogUtils;

import java.io.File;

@GlideModule
@Excludes(OkHttpLibraryGlideModule.class)
public class GlideConfiguration extends AppGlideModule {
    /**
     * 300 × 1024 × 1024 = 314,572,800 bytes, which fits in int before widening to long.
     * GlideDiskCache repeats this size and directory to open the same cache.
     */
    private static final long DISK_CACHE_MAX_SIZE = 300 * 1024 * 1024;//300M

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        String path = CachePaths.getImageCacheDir(context);
        File file = new File(path);
        if (!file.exists()) {
            boolean success = file.mkdirs();
            // A failed mkdirs is only logged; the cache factory still gets the path.
            if (!success) {
                LogUtils.logRemote("GlideConfiguration", " create cache dir failed ");
            }
        }
        builder.setDiskCache(new DiskLruCacheFactory(path, DISK_CACHE_MAX_SIZE));
        RequestOptions defaultOptions = new RequestOptions();
        // RGB_565 uses two bytes a pixel instead of four, halving bitmap memory for opaque images.
        // Disallowing hardware bitmaps keeps pixels in ordinary memory.
        defaultOptions.format(DecodeFormat.PREFER_RGB_565)
                .disallowHardwareConfig();
        builder.setDefaultRequestOptions(defaultOptions);

    }
}
