// Stand-in for the SingSound speech-scoring SDK com.xs.utils.AiUtil (not on Maven Central).
package com.xs.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class AiUtil {

    /** Where the engine keeps its files: the app's external files folder when there is one. */
    public static File getFilesDir(Context context) {
        File external = context.getExternalFilesDir(null);
        return external != null ? external : context.getFilesDir();
    }

    /** Free space on the external storage, in megabytes. */
    public static long megabytesAvailable() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }
}
