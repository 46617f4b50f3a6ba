/*
 * Extracts a zip of offline evaluation resources into a directory, taking the zip from assets or
 * from a given file path, and skips the work when the earlier extraction still matches.
 * unzipResourceFile hashes the whole zip and compares the hash and each file's MD5 with the record
 * stored in SharedPreferences under SP_SSOUND_SDK, read through ZipMD5Entity. On any mismatch it
 * clears the directory and extracts again. After extraction, saveResourceMD5 records the MD5 of
 * each expected file that exists. mOffLineEnum decides which file paths are expected, and
 * unzipResourceFile sets it before any check or save reads it.
 */
package com.xs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.constraint.LanguageSource;
import com.constraint.ZipMD5Entity;
import com.xs.utils.AiUtil;
import com.xs.utils.LocalLog;
import com.xs.utils.MD5Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * 本地资源管理类
 */
public class ZipMD5Manager {

    private static final String TAG = "ZipMD5Manager";
    /**
     * Minimum free space in megabytes, compared with AiUtil.megabytesAvailable() before
     * extracting.
     */
    public static final long SD_AVAILABLE_SIZE = 100; // 100M

    public interface DecErrorCallback{
        void decErrorCallback(Exception e);
    }

    public interface OnUnzipError{
        void unZipError();
    }
    public static final String SP_SSOUND_SDK = "ssound_sdk";
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private String zipMD5;
    private static final int BUFFER_SIZE = 8192;
    private LanguageSource mOffLineEnum;

    private DecErrorCallback mDecErrorCallback;
    private OnUnzipError mOnUnzipError;

    private void setDecErrorCallback(DecErrorCallback decErrorCallback) {
        mDecErrorCallback = decErrorCallback;
    }


    /**
     * The listener runs only when extraction is skipped for lack of free space; extraction
     * exceptions go to the DecErrorCallback given to unzipResourceFile.
     */
    public void setOnUzipErrorListener(OnUnzipError listener){
        mOnUnzipError = listener;
    }

    public ZipMD5Manager(Context context) {
        mContext = context;
        // The preferences file is named after the class's toString(), so moving or renaming the
        // class starts again with no stored record.
        mSharedPreferences = mContext.getSharedPreferences(ZipMD5Manager.class.toString(), Context.MODE_PRIVATE);
    }

    /**
     * 解压资源文件
     *
     * @param assetFileName 资源zip文件名
     * @param unzipDirPath  解压目标文件的文件夹路径
     * @param nativeZipPath 本地zip路径，如果存在，则查找本地文件
     * @return 解压的目标文件夹
     */
    public File unzipResourceFile(String assetFileName, String nativeZipPath, String unzipDirPath,
                                  LanguageSource evallanguage, DecErrorCallback decErrorCallback) {

        //设置全局语系基线
        mOffLineEnum = evallanguage;
        //声明解压出来的文件目录
        File unzipDirFile = new File(unzipDirPath);
        ZipMD5Entity entity = getResourceEntity();
        // Hashing reads this first stream to the end. Extraction opens a new stream each time
        // because a used InputStream cannot be rewound.
        InputStream inputStream = getResourceInputStream(assetFileName, nativeZipPath);
        // zipMD5 is an instance field that checkMD5IsSame2 and saveResourceMD5 read later, so it
        // must be set before either runs.
        zipMD5 = MD5Utils.getMD5ByInputStream(inputStream);
        //非第一次解压
        if (entity.hasRecord) {
            //校对资源文件是否存在
            boolean isMD5Same = checkMD5IsSame2(unzipDirFile, entity);
            if (isMD5Same) {
                LocalLog.w(TAG, "unzipResourceFile: success");
                return unzipDirFile;
            } else {
                //删除以前的目录
                removeDirectory(unzipDirFile);
                //解压文件
                InputStream inputStream2 = getResourceInputStream(assetFileName, nativeZipPath);
                unzipFile(unzipDirFile, inputStream2, entity, decErrorCallback);
                LocalLog.w(TAG, "unzipResourceFile: success[2]");
            }
        } else {
            //解压文件
            InputStream inputStream3 = getResourceInputStream(assetFileName, nativeZipPath);
            unzipFile(unzipDirFile, inputStream3, entity, decErrorCallback);
            LocalLog.w(TAG, "unzipResourceFile: first success");
        }
        return unzipDirFile;
    }

    private static File externalFilesDir(Context context) {
        File file = context.getExternalFilesDir(null);
        if (file != null && file.exists()) {
            return file;
        } else {
            return context.getFilesDir();
        }
    }

    private void decErrorCallback(Exception e){
        if (null != mDecErrorCallback){
            mDecErrorCallback.decErrorCallback(e);
        }
    }

    private void unzipFile(File unzipDirFile, InputStream inputStream, @NonNull ZipMD5Entity entity, DecErrorCallback decErrorCallback) {
        // With less than 100 MB free, nothing is extracted or saved and only the OnUnzipError
        // listener is told. For example, 80 MB available returns here.
        if (SD_AVAILABLE_SIZE > AiUtil.megabytesAvailable()){
            if (null != mOnUnzipError){
                mOnUnzipError.unZipError();
            }
            return;
        }
        try {
            unzip(inputStream, unzipDirFile);
        } catch (Exception e) {
            LocalLog.w(TAG, "unzipResourceFile: failed");
            e.printStackTrace();
            if (decErrorCallback != null) {
                decErrorCallback.decErrorCallback(e);
            }
        }
        //保存离线资源文件的MD5
        saveResourceMD5(unzipDirFile, entity);
    }

    /**
     * 校对资源文件是否存在
     */
    private boolean checkMD5IsSame2(File unzipDirFile, ZipMD5Entity entity) {
        LocalLog.d(TAG, "before zip md5: " + entity.zipMD5 + "     current zip md5: " + zipMD5);

        // A different zip hash means the content changed, so the per-file checks are skipped.
        // TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(zipMD5, entity.zipMD5)) {
            LocalLog.w(TAG, "Offline resources'MD5 don't equal, checkResourceIsExist : false");
            return false;
        }
        //记录MD5的file
        List<String> toUnzipFiles = ZipMD5Entity.getResourceFilePaths(unzipDirFile, mOffLineEnum);
        //文件数量不一致，则返回false
        int fileNum = entity.getFileCount(mSharedPreferences.getString(SP_SSOUND_SDK, ""));
        if (toUnzipFiles.size() != fileNum) {
            LocalLog.w(TAG, "Offline resources'num don't match, checkResourceIsExist : false");
            return false;
        }

        for (int index = 0; index < toUnzipFiles.size(); index++) {
            File file = new File(toUnzipFiles.get(index));
            LocalLog.d(TAG, "file'name: " + file.getName());

            //如果记录资源信息的文件不存在，则返回false
            if (!file.exists()) {
                LocalLog.d(TAG, "checkResourceIsExist : false");
                return false;
            } else {
                try {
                    String md5 = entity.getFileMD5(mSharedPreferences.getString(SP_SSOUND_SDK, ""), file.getName());
                    // Stored MD5s are upper case, so the new hash is upper-cased before comparing.
                    // A FileNotFoundException is only printed, and the loop moves on to the next
                    // file.
                    if (!md5.equals(getMd5ByFileToUpperCase(file))) {
                        return false;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        LocalLog.d(TAG, "checkResourceIsExist : true");

        return true;
    }

    @NonNull
    private ZipMD5Entity getResourceEntity() {
        // A new entity is built on each call from the stored JSON string, using an empty string
        // when nothing is stored.
        return new ZipMD5Entity(mSharedPreferences.getString(SP_SSOUND_SDK, ""));
    }

    /**
     * An asset is opened only when nativeZipPath is null or empty. For a path that is missing or
     * not a file, the problem is only logged; FileInputStream then throws, and the exception is
     * caught here. On any IOException the method returns null.
     */
    private InputStream getResourceInputStream(String assetFileName, String nativeZipPath) {
        InputStream is = null;
        try {
            // 不存在本地zip，则查找asset文件
            if (TextUtils.isEmpty(nativeZipPath)) {
                is = mContext.getAssets().open(assetFileName);
            } else {
                File f = new File(nativeZipPath);
                if (!f.exists()) {
                    LocalLog.e(TAG, "NativeZipPath is not exists, " + nativeZipPath);
                }
                if (!f.isFile()) {
                    LocalLog.e(TAG, "NativeZipPath is not a file, " + nativeZipPath);
                }
                is = new FileInputStream(f);
            }
        } catch (IOException e) {
            LocalLog.e(TAG, e.toString());
            e.printStackTrace();
        }
        return is;
    }

    /**
     * 删除文件夹下所有的文件
     *
     * @param file unzip dir file
     */
    private static void removeDirectory(File file) {
        //不是文件夹，退出
        if (!file.isDirectory()) {
            return;
        }

        // Removal is depth-first: subdirectories are emptied before they are removed, and the
        // directory itself goes last. Each entry is renamed to its path plus the current
        // milliseconds before deletion, so the rename alone frees the original path. A
        // non-directory argument is ignored.
        File[] allFiles = file.listFiles();
        //文件为空，退出
        if(allFiles == null){
            return;
        }
        for (int index = 0; index < allFiles.length; index++) {
            File childFile = allFiles[index];
            // A null element ends the whole loop and leaves the directory itself in place.
            if (childFile == null) {
                return;
            }
            if (childFile.isDirectory()) {
                removeDirectory(childFile);
            }
            File toDeleteFile = new File(childFile.getAbsolutePath() + System.currentTimeMillis());
            childFile.renameTo(toDeleteFile);
            toDeleteFile.delete();
        }

        File toDeleteFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(toDeleteFile);
        toDeleteFile.delete();
    }

    private static String getMd5ByFileToUpperCase(File file) throws FileNotFoundException {
        return MD5Utils.getFileMD5(file).toUpperCase();
    }

    /**
     * 保存离线资源文件的MD5
     *
     * @param file 解压缩目录
     */
    private void saveResourceMD5(File file, ZipMD5Entity entity) {
        // Walks the same expected paths as checkMD5IsSame2. For each existing file, its upper-case
        // MD5 and the zip hash go to saveFileMD5, with one JSONObject passed to every call.
        List<String> toUnzipFiles = ZipMD5Entity.getResourceFilePaths(file, mOffLineEnum);
        JSONObject jsonObject = new JSONObject();
        for (int index = 0; index < toUnzipFiles.size(); index++) {
            File resultFile = new File(toUnzipFiles.get(index));
            LocalLog.w(TAG, "file'name : " + resultFile.getName() + "   file.exists: " + resultFile.exists());
            if (resultFile.exists()) {
                try {
                    entity.saveFileMD5(jsonObject, mSharedPreferences, resultFile.getName(), getMd5ByFileToUpperCase(resultFile), zipMD5);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void unzip(InputStream inputStream, File destinationFolder) throws IOException {

        if (!destinationFolder.exists()) {
            //新建目标目录
            destinationFolder.mkdirs();
        }

        // The canonical path resolves ".." and symbolic links, so the containment check below
        // compares real locations.
        String destinationPath = destinationFolder.getCanonicalPath();
        ZipEntry zipEntry = null;
        BufferedInputStream zipInputBufferStream = new BufferedInputStream(inputStream, BUFFER_SIZE);
        ZipInputStream zipInputStream = new ZipInputStream(zipInputBufferStream);
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            //拒绝解压到目标目录之外的条目
            String entryPath = new File(destinationFolder, zipEntry.getName()).getCanonicalPath();
            // Example: with destination /data/res, the entry "../x" resolves to /data/x, fails
            // both tests and aborts with an IOException. The separator suffix also rejects a
            // sibling such as /data/res2. Files written before the rejected entry stay on disk.
            if (!entryPath.equals(destinationPath) && !entryPath.startsWith(destinationPath + File.separator)) {
                throw new IOException("Zip entry is outside of the target dir: " + zipEntry.getName());
            }
            if (zipEntry.isDirectory()) {
                //如果有子目录，则新建目录
                boolean result = new File(destinationFolder, zipEntry.getName()).mkdirs();
                LocalLog.d(TAG, "create dir result: " + result);
            } else {
                //输出解压出来的文件
                String currentFileName = zipEntry.getName();
                File currentFile = new File(destinationFolder, currentFileName);
                //不存在父目录时，先创建父目录
                File parentFile = currentFile.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }

                byte[] buffer = new byte[BUFFER_SIZE];
                int bufferLen = 0;
                FileOutputStream outputStream = new FileOutputStream(currentFile);
                // Copies in 8 KB chunks. read returns -1 at the end of the current entry, which
                // ends this loop while leaving the zip stream open for the next entry.
                while ((bufferLen = zipInputStream.read(buffer, 0, BUFFER_SIZE)) > 0) {
                    outputStream.write(buffer, 0, bufferLen);
                }
                outputStream.flush();
                outputStream.close();
                LocalLog.d(TAG, "current child file is: " + currentFileName);
            }
        }
        // Closes both the zip wrapper and the original stream passed in.
        zipInputStream.close();
        inputStream.close();
    }
}
