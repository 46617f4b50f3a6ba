/*
 * Finds the cached file for an image URL without loading it, returning null when there is no
 * entry. It builds a DataCacheKey from the URL and an empty signature and asks a
 * DiskLruCacheWrapper over the image cache directory. If that finds nothing, it opens the
 * DiskLruCache itself and reads the entry under the key's safe name.
 */
package com.syvatro.live.common.glide;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;
import com.syvatro.live.util.CachePaths;
import com.syvatro.xhwx.comm.BaseApplication;

import java.io.File;
import java.io.IOException;

public class GlideDiskCache {

    public static File getCachedFile(String url) {
        DataCacheKey dataCacheKey = new DataCacheKey(new GlideUrl(url), EmptySignature.obtain());
        // The directory and 300 MB size match GlideConfiguration, so both refer to the same cache.
        File file = new File(CachePaths.getImageCacheDir(BaseApplication.getApplication()));
        DiskCache wrapper = DiskLruCacheWrapper.get(file, 300 * 1024 * 1024);
        File result = wrapper.get(dataCacheKey);
        if (result != null) {
            return result;
        }

        // Not found through the cache wrapper: look the entry up in the disk cache directly
        SafeKeyGenerator safeKeyGenerator = new SafeKeyGenerator();
        // Turns the key's digest into the file-safe name that DiskLruCache indexes entries by.
        String safeKey = safeKeyGenerator.getSafeKey(dataCacheKey);
        try {
            // Opened with app version 1 and one value per entry, so the file is read from index 0.
            // The cache is closed in finally even when get throws.
            com.bumptech.glide.disklrucache.DiskLruCache diskLruCache = com.bumptech.glide.disklrucache.DiskLruCache.open(new File(CachePaths.getImageCacheDir(BaseApplication.getApplication())), 1, 1, 300 * 1024 * 1024);
            try {
                com.bumptech.glide.disklrucache.DiskLruCache.Value value = diskLruCache.get(safeKey);
                if (null != value) {
                    result = value.getFile(0);
                }
            } finally {
                diskLruCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
