/*
 * Reads storage space through StatFs: free and total bytes of the internal data partition and free
 * bytes of primary external storage. It also returns the external storage path that CachePaths
 * falls back on.
 */
package com.syvatro.live.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil
{

    public static long getDataAvailableBytes(Context context)
    {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    @SuppressLint("NewApi")
    public static long getExternalAvailableBytes(){
        File sdcardDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath());
        StatFs sf = new StatFs(sdcardDir.getPath());
        // API 18 and later offer long block getters; older versions use int ones. Assigning each
        // to a long before multiplying keeps the product in long, e.g. 4096-byte blocks times
        // 1,000,000 free blocks gives 4,096,000,000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blockSizeLong = sf.getBlockSizeLong();
            long availBlocksLong = sf.getAvailableBlocksLong();
            return availBlocksLong * blockSizeLong;
        }
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        return availCount * blockSize;

    }

    public static long getDataTotalBytes(Context context)
    {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getTotalBytes();
    }

    public static String getExternalStoragePath()
    {
        return Environment.getExternalStorageDirectory().getPath();
    }

}
