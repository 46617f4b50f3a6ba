package com.syvatro.live.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.storage.OssResult;
import com.syvatro.live.domain.storage.homework.OssInfo;
import com.syvatro.live.domain.storage.homework.OssKey;
import com.syvatro.live.util.BitmapUtils;
import com.syvatro.live.util.CachePaths;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.util.DigestUtil;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.schedulers.Schedulers;

public class ImageUploadTask extends UploadTask {

    /**
     * Handed to listeners on success and returned by getResult. Its path is the constructor
     * argument, and its url and storageId come from the upload response, or from the constructor
     * for a remote path.
     */
    private UploadRecord record;
    private OssInfo ossInfo;
    /**
     * Starts as the given path and is replaced by the compressed cache file once compression runs,
     * so getSourcePath and copyWith see the compressed file after that point.
     */
    private String localPath;
    private BaseSubscriber infoSubscription;
    private BaseSubscriber uploadSubscription;
    private rx.Subscription compressSubscription;
    private boolean alreadyUploaded;
    private String taskId;
    /**
     * Set to true, and nothing in this class changes it, so onSuccess always takes the compression
     * branch.
     */
    private boolean compress = true;

    public ImageUploadTask(String path, UploadListener listener) {
        record = new UploadRecord();
        record.path = path;
        this.localPath = path;
        // Mixing the current time into the digest gives two tasks for the same file different ids;
        // listeners receive this id with every result.
        this.taskId = DigestUtil.digest(System.currentTimeMillis() + path);
        listeners.add(listener);
        if (path != null && path.startsWith("https://image")) {
            String[] paths = path.split("/");
            record.url = paths[paths.length - 1];
            alreadyUploaded = true;
        }
    }


    private void fetchOssInfo() {
        FormBody body = new FormBody.Builder()
                .add("suffix", "image")
                .add("type", ".jpg")
                .build();
        // The form asks for one key with suffix "image" and type ".jpg"; the response supplies the
        // key and upload URL that uploadFile needs.
        infoSubscription = HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                .getStorageApi().getUploadKey(body), new BaseSubscriber<OssInfo>() {
            @Override
            public void onSuccess(OssInfo result) {
                ossInfo = result;
                // Compression runs on an io thread; uploadFile is called on the main thread after
                // localPath points at the file to send.
                if (compress) {
                    compressSubscription = rx.Observable.just(localPath)
                            .map(new rx.functions.Func1<String, String>() {
                                @Override
                                public String call(String path) {
                                    // Images of 500 KB or more are recompressed into the cache directory
                                    if (new File(path).length() / 1024 < 500) {
                                        return path;
                                    }
                                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                                    // The name depends only on the source path, so compressing the
                                    // same source again overwrites the same cache file.
                                    String fileName = CachePaths.getCompressCacheDir(BaseApplication.getApplication()) +
                                            DigestUtil.digest(path) +
                                            "compress.jpg";
                                    BitmapUtils.saveJpegBySize(bitmap, 500 * 1024L, true, fileName);
                                    return fileName;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.functions.Action1<String>() {
                                @Override
                                public void call(String path) {
                                    localPath = path;
                                    uploadFile(ossInfo);
                                }
                            });
                    return;
                }
                uploadFile(ossInfo);
            }

            @Override
            public void onFailed(int statCode, String error, boolean recode) {
                for (UploadListener listener : listeners) {
                    listener.onFailure(taskId, statCode);
                }
            }
        });
    }

    private void uploadFile(OssInfo info) {
        // Only the first key of the response is used; its key, callback body, access id, signature
        // and policy become form fields ahead of the file part.
        OssKey ossKey = info.getOssKeyArrayList().get(0);
        File file = new File(localPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("key", ossKey.getKey())
                .addFormDataPart("callback", ossKey.getCallbackBody())
                .addFormDataPart("OSSAccessKeyId", ossKey.getAccessId())
                .addFormDataPart("signature", ossKey.getSignature())
                .addFormDataPart("policy", ossKey.getContent())
                .addFormDataPart("file", "", requestBody)
                .build();
        uploadSubscription = HttpManager.subscribeWith(HttpManager
                .getInstance().getMainService()
                .getStorageApi().postToUrl(info.getUploadUrl(), multipartBody), new BaseSubscriber<OssResult>() {
            @Override
            public void onSuccess(OssResult result) {
                // The record is filled before any listener runs, so a listener calling getResult
                // sees the url and storage id.
                record.url = result.getUrl();
                record.storageId = result.getStorageId();
                for (UploadListener listener : listeners) {
                    listener.onSuccess(taskId, record);
                }
            }

            @Override
            public void onFailed(int statCode, String error, boolean recode) {
                for (UploadListener listener : listeners) {
                    listener.onFailure(taskId, statCode);
                }
            }
        });
    }

    @Override
    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    @Override
    public void cancel() {
        if (infoSubscription != null) {
            infoSubscription.unsubscribe();
        }
        if (uploadSubscription != null) {
            uploadSubscription.unsubscribe();
        }
        if (compressSubscription != null) {
            compressSubscription.unsubscribe();
        }
    }

    /**
     * The new task gets a fresh taskId and its own listener, but shares this task's UploadRecord
     * instance, so a later upload by either task updates both.
     */
    @Override
    public UploadTask copyWith(UploadListener listener) {
        ImageUploadTask task = new ImageUploadTask(localPath, listener);
        task.record = record;
        return task;
    }

    @Override
    public UploadRecord getResult() {
        return record;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public String getSourcePath() {
        return localPath;
    }

    @Override
    public void start() {
        // A remote image is reported to listeners synchronously inside start.
        if (alreadyUploaded) {
            for (UploadListener listener : listeners) {
                listener.onSuccess(taskId, record);
            }
        } else {
            fetchOssInfo();
        }
    }

}
