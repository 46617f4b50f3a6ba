package com.syvatro.live.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks on local files: whether one is there with content, and an image's format read from its
 * first bytes.
 */
public class ImageFiles {

    /** A file (not a folder) at path that holds at least one byte. */
    public static boolean isValidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static boolean isPng(String path) {
        return startsWith(path, 0x89, 'P', 'N', 'G');
    }

    public static boolean isJpeg(String path) {
        return startsWith(path, 0xFF, 0xD8, 0xFF);
    }

    public static boolean isGif(String path) {
        return startsWith(path, 'G', 'I', 'F', '8');
    }

    private static boolean startsWith(String path, int... magic) {
        if (!isValidFile(path)) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            for (int expected : magic) {
                if (in.read() != expected) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            FileUtil.close(in);
        }
    }
}
