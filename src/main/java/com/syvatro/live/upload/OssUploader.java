/*
 * Uploads files to object storage in three separate flows that share the fields of one instance.
 * startBatch requests one OssInfo for the whole list. It then walks the paths with uploadFileAt
 * and putObjectWithCallback through the SDK's URL client, calling onFileUploaded after each file
 * and onUploadFinished at the end or at the first failure. restartUpload instead requests a fresh
 * OssInfo before every file, optionally shrinks large images, and posts a multipart form through
 * uploadToOss. startUpload works with the single-path constructor: it obtains or reuses an STS
 * token, then puts localPath under the token's directory. currentIndex, results and clearState tie
 * the steps together.
 */
package com.syvatro.live.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.storage.OssResult;
import com.syvatro.live.domain.storage.homework.OssInfo;
import com.syvatro.live.domain.storage.homework.OssKey;
import com.syvatro.live.domain.storage.homework.StsToken;
import com.syvatro.live.util.BitmapUtils;
import com.syvatro.live.util.CachePaths;
import com.syvatro.live.util.FileUtil;
import com.syvatro.live.util.ImageFiles;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.util.DigestUtil;

import rx.Subscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class OssUploader {

    /**
     * Held by reference, not copied; the restartUpload flow replaces entries in this list with
     * compressed cache paths, so the caller's list changes too.
     */
    private ArrayList<String> paths;
    private String category;
    private String fileType;
    private String fileSuffix;
    /**
     * Subscriber for the compression step of uploadFileAt; cancel unsubscribes it, and clearState
     * drops it.
     */
    private Subscriber<Integer> resultSubscriber;
    private UploadCallback callback;
    /**
     * Holds whichever HTTP call is in flight (key request, STS token request or multipart post),
     * so cancel can unsubscribe it.
     */
    private BaseSubscriber currentCall;
    private OssInfo ossInfo;
    /**
     * Index into paths of the file being uploaded; each flow advances it only after the previous
     * file succeeded.
     */
    private int currentIndex;
    /**
     * Collects one UploadedFile per successful upload, in path order; it is reported to the
     * callback and cleared on restart and cancel.
     */
    private ArrayList<UploadedFile> results = new ArrayList<>();
    private boolean compress = false;
    /**
     * Built as the STS token directory followed by directory; it is the object key for
     * putDirectObject.
     */
    private String objectKey;
    private String localPath;

    /**
     * Set through setDirectory before startUpload; it becomes part of objectKey and is reported
     * back as the url of the uploaded file.
     */
    private String directory;
    private OSSAsyncTask uploadTask;
    private UploadItem currentItem;
    private rx.Subscription compressSubscription;

    /**
     * One file of a batch: the path as given, the path actually sent (a compressed copy or the
     * same path), and the key that names it in the bucket.
     */
    private static class UploadItem {
        private String uploadPath;
        private String sourcePath;
        private OssKey ossKey;

        public String getUploadPath() {
            return uploadPath;
        }

        public String getSourcePath() {
            return sourcePath;
        }

        public OssKey getOssKey() {
            return ossKey;
        }

        public void setUploadPath(String uploadPath) {
            this.uploadPath = uploadPath;
        }

        public void setSourcePath(String sourcePath) {
            this.sourcePath = sourcePath;
        }

        public void setOssKey(OssKey ossKey) {
            this.ossKey = ossKey;
        }
    }

    /**
     * onFileUploaded fires once per file in the startBatch flow; onUploadFinished ends every flow,
     * with null lists in some failure cases.
     */
    public interface UploadCallback {
        void onUploadFinished(final ArrayList<UploadedFile> files, final ArrayList<String> errorPaths);

        void onFileUploaded(final UploadedFile file);
    }

    public static class UploadedFile {
        private String storageId;
        private String url;
        private String localPath;

        public UploadedFile(String localPath, String storageId, String url) {
            this.localPath = localPath;
            this.storageId = storageId;
            this.url = url;
        }

        public String getLocalPath() {
            return localPath;
        }

        public String getStorageId() {
            return storageId;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * fileSuffix and fileType are sent empty in the OssInfo request form with this constructor
     * (the form refuses null values); each key gets its file's extension in uploadFileAt.
     */
    public OssUploader(ArrayList<String> paths, boolean compress,  UploadCallback callback) {
        this.paths = paths;
        this.callback = callback;
        this.compress = compress;
        this.fileSuffix = "";
        this.fileType = "";
    }

    /**
     * Category is stored but not read by any method here; fileType and fileSuffix go into the key
     * request form.
     */
    public OssUploader(ArrayList<String> paths, boolean compress, String category, String fileType, String fileSuffix, UploadCallback callback) {
        this.paths = paths;
        this.category = category;
        this.fileType = fileType;
        this.fileSuffix = fileSuffix;
        this.callback = callback;
        this.compress = compress;
    }

    /**
     * Single-file constructor for startUpload: paths stays null and compress stays false.
     */
    public OssUploader(String path, String fileSuffix, String fileType, UploadCallback callback) {
        this.localPath = path;
        this.fileSuffix = fileSuffix;
        this.fileType = fileType;
        this.callback = callback;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /**
     * Entry point of the batch flow; updateEndpoint must run before uploadFileAt, because
     * putObjectWithCallback uses the URL client configured from ossInfo's host.
     */
    public void startBatch() {
        FormBody body = new FormBody.Builder()
                .add("suffix", this.fileSuffix)
                .add("type", this.fileType)
                .build();
        currentCall = HttpManager.subscribeWith(HttpManager.getInstance()
                .getMainService()
                .getStorageApi()
                .getUploadKey(body), new BaseSubscriber<OssInfo>() {
            @Override
            public void onSuccess(OssInfo info) {
                ossInfo = info;
                updateEndpoint();
                results.clear();
                uploadFileAt(0);

            }

            @Override
            public void onFailed(int code, String msg, boolean isNetError) {
                if (null != callback) {
                    // A key request failure reports no results and every path as failed.
                    callback.onUploadFinished(null, paths);
                }
            }
        });
    }

    public void startUpload(boolean toBytes) {
        ensureStsToken(toBytes);
    }

    /**
     * A token already cached in OssClientManager is reused without a request; otherwise a fresh
     * one is fetched, cached, and the STS client is configured from its endpoint before the put.
     */
    private void ensureStsToken(final boolean toBytes) {
        if (OssClientManager.getInstance().getStsToken() == null) {
            currentCall = HttpManager.subscribeWith(HttpManager.getInstance()
                    .getMainService()
                    .getStorageApi()
                    .getSparkStsToken(), new BaseSubscriber<StsToken>() {
                @Override
                public void onSuccess(StsToken token) {
                    if (null != token) {
                        OssClientManager.getInstance().setStsToken(token);
                        OssClientManager.getInstance().configureStsClient(token.getEndPoint());
                        objectKey = token.getDirectory() + directory;
                        putDirectObject(toBytes);
                    }
                }

                @Override
                public void onFailed(int code, String msg, boolean isNetError) {
                    if (null != callback) {
                        callback.onUploadFinished(null, null);
                    }
                }
            });
        } else {
            OssClientManager.getInstance().configureStsClient(OssClientManager.getInstance().getStsToken().getEndPoint());
            objectKey = OssClientManager.getInstance().getStsToken().getDirectory() + directory;
            putDirectObject(toBytes);
        }
    }

    private void putDirectObject(boolean toBytes) {
        String name = localPath;
        PutObjectRequest put = null;
        // The bucket name comes from the cached STS token, so ensureStsToken must run first.
        String bucketName = OssClientManager.getInstance().getStsToken().getBucketName();
        String key = objectKey;
        // Without toBytes the request sends the file at localPath; with toBytes it sends the bytes
        // of the localPath string itself.
        if (!toBytes) {
            put = new PutObjectRequest(bucketName, key, name);

            ObjectMetadata metadata = new ObjectMetadata();
            try {
                metadata.setContentType("application/octet-stream");
                metadata.setContentMD5(BinaryUtil.calculateBase64Md5(name));
            } catch (IOException e) {
                e.printStackTrace();
            }
            put.setMetadata(metadata);
        } else {
            if (null != localPath) {
                put = new PutObjectRequest(bucketName, key, localPath.getBytes());

                ObjectMetadata metadata = new ObjectMetadata();
                try {
                    metadata.setContentType("application/octet-stream");
                    metadata.setContentMD5(BinaryUtil.calculateBase64Md5(localPath.getBytes()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                put.setMetadata(metadata);
            }
        }

        uploadTask = OssClientManager.getInstance().getStsClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // No storage id or local path is known here; the url slot carries directory, the
                // suffix used in objectKey.
                UploadedFile uploadedFile = new UploadedFile("", "", directory);
                results.clear();
                results.add(uploadedFile);

                if (null != callback) {
                    callback.onUploadFinished(results, paths);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtils.logInfo("OssHelper", "ErrorCode " + serviceException.getErrorCode());
                    LogUtils.logInfo("OssHelper", "RequestId " + serviceException.getRequestId());
                    LogUtils.logInfo("OssHelper", "HostId " + serviceException.getHostId());
                    LogUtils.logInfo("OssHelper", "RawMessage " + serviceException.getRawMessage());
                }
                if (null != callback) {
                    callback.onUploadFinished(null, null);
                }
            }
        });
    }

    /**
     * Entry point of the per-file key flow: it starts again from the first path with empty
     * results.
     */
    public void restartUpload() {
        currentIndex = 0;
        results.clear();
        fetchOssInfo();
    }

    /**
     * Stops the Rx calls and any SDK put still running. The callback is not invoked.
     */
    public void cancel() {
        HttpManager.unsubscribe(currentCall);
        HttpManager.unsubscribe(resultSubscriber);
        if (null != uploadTask && !uploadTask.isCompleted() && !uploadTask.isCanceled()) {
            uploadTask.cancel();
        }
        if (null != compressSubscription && !compressSubscription.isUnsubscribed()) {
            compressSubscription.unsubscribe();
        }
        compressSubscription = null;

        clearState();
        results.clear();
    }

    private void uploadToOss(final OssInfo info) {
        // Each call of fetchOssInfo requests a fresh OssInfo for the current file, so only its
        // first key is used.
        OssKey ossKey = info.getOssKeyArrayList().get(0);
        String filePath = paths.get(currentIndex);
        File file = new File(filePath);
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("key", ossKey.getKey())
                .addFormDataPart("callback", ossKey.getCallbackBody())
                .addFormDataPart("OSSAccessKeyId", ossKey.getAccessId())
                .addFormDataPart("signature", ossKey.getSignature())
                .addFormDataPart("policy", ossKey.getContent())
                .addFormDataPart("file", "", fileRequestBody)
                .build();

        currentCall = HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                .getStorageApi().postToUrl(info.getUploadUrl(), body), new BaseSubscriber<OssResult>() {
            @Override
            public void onSuccess(OssResult o) {
                UploadedFile uploadedFile = new UploadedFile("", o.getStorageId(), o.getUrl());
                results.add(uploadedFile);

                // With paths [a, b, c], the post for c runs at currentIndex 2, which equals size
                // minus 1, so it finishes; earlier files advance the index and request the next
                // key.
                if (currentIndex >= paths.size() - 1) {
                    // Last file done: clear the compress cache
                    File file = new File(CachePaths.getCompressCacheDir(BaseApplication.getApplication()));
                    if (null != file.listFiles() && file.listFiles().length > 0) {
                        File[] files = file.listFiles();
                        for (File f : files) {
                            f.delete();
                        }
                    }
                    if (null != callback) {
                        callback.onUploadFinished(results, null);
                    }

                    clearState();
                } else {
                    currentIndex++;
                    fetchOssInfo();
                }
            }

            @Override
            public void onFailed(int code, String msg, boolean isNetError) {
                // A failure here reports null results and the whole path list, including files
                // already uploaded.
                if (null != callback) {
                    callback.onUploadFinished(null, paths);
                }
            }
        });
    }

    private void fetchOssInfo() {
        FormBody body = new FormBody.Builder()
                .add("suffix", this.fileSuffix)
                .add("type", this.fileType)
                .build();
        currentCall = HttpManager.subscribeWith(HttpManager.getInstance()
                .getMainService()
                .getStorageApi()
                .getUploadKey(body), new BaseSubscriber<OssInfo>() {
            @Override
            public void onSuccess(final OssInfo info) {
                ossInfo = info;
                if (compress) {
                    // Same 500 KB test as ImageUploadTask, e.g. 512,000 bytes gives 500 and is
                    // recompressed; smaller files keep their own path.
                    compressSubscription = rx.Observable.just(paths.get(currentIndex))
                            .map(new rx.functions.Func1<String, String>() {
                                @Override
                                public String call(String path) {
                                    // Images of 500 KB or more are recompressed into the cache directory
                                    if (new File(paths.get(currentIndex)).length() / 1024 < 500) {
                                        return path;
                                    }
                                    Bitmap bitmap = BitmapFactory.decodeFile(paths.get(currentIndex));
                                    String fileName = CachePaths.getCompressCacheDir(BaseApplication.getApplication()) +
                                            DigestUtil.digest(paths.get(currentIndex)) +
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
                                    // The compressed path replaces the original at the same index,
                                    // so uploadToOss, which reads paths.get(currentIndex), sends
                                    // the compressed file.
                                    paths.remove(currentIndex);
                                    paths.add(currentIndex, path);
                                    uploadToOss(info);
                                }
                            });
                    return;
                }
                uploadToOss(info);
            }

            @Override
            public void onFailed(int code, String msg, boolean isNetError) {
                if (null != callback) {
                    callback.onUploadFinished(null, paths);
                }
            }
        });
    }

    /**
     * Drops references to finished or cancelled work; it does not touch results, paths or
     * currentIndex.
     */
    private void clearState() {
        currentCall = null;
        resultSubscriber = null;
        uploadTask = null;
        currentItem = null;
    }

    /**
     * Writes a re-encoded copy into the OSS compress directory and sets it as the upload path. It
     * falls back to the source path when the file is missing, is a GIF, cannot be decoded, the
     * directory cannot be made, or writing fails.
     */
    private void compressImage(UploadItem item) {
        if (!new File(item.getSourcePath()).exists()) {
            item.setUploadPath(item.getSourcePath());
            return;
        }

        if (ImageFiles.isGif(item.getSourcePath())) {
            item.setUploadPath(item.getSourcePath());
            return;
        }

        Bitmap bitmap = BitmapUtils.decodeSampledFile(item.getSourcePath(),
                1080, 1920);
        if (bitmap == null) {
            item.setUploadPath(item.getSourcePath());
            return;
        }

        // A plain file with the directory's name is deleted and replaced by a directory; if that
        // still fails, the check below falls back to the source.
        File cacheFile = new File(com.syvatro.live.util.CachePaths.getOssCompressDir(BaseApplication.getApplication()));
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        } else if (!cacheFile.isDirectory()) {
            cacheFile.delete();
            cacheFile.mkdirs();
        }

        if (!cacheFile.exists()) {
            item.setUploadPath(item.getSourcePath());
            return;
        }

        // The timestamp makes the name unique per call, and the source extension is kept so
        // getMimeType and the object key still match the format.
        String fileName = DigestUtil.digest(item.getSourcePath() + "_" + System.currentTimeMillis()) +
                "." + FileUtil.getExtension(item.getSourcePath());
        LogUtils.logDebug("OssHelper", "fileName: " + fileName);
        File file = new File(cacheFile.getAbsolutePath(), fileName);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG sources stay PNG at quality 100; every other format is written as JPEG at 95.
            if (ImageFiles.isPng(item.getSourcePath())) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
            }
            fileOutputStream.flush();
            fileOutputStream.close();

            item.setUploadPath(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            item.setUploadPath(item.getSourcePath());
        }
    }

    /**
     * The nth path uses the nth key of the one OssInfo from startBatch, so the response must hold
     * at least as many keys as there are paths.
     */
    private void uploadFileAt(final int index) {
        this.currentIndex = index;
        OssKey ossKey = ossInfo.getOssKeyArrayList().get(index);

        String filePath = paths.get(index);
        String fileSuffix = FileUtil.getExtension(filePath);
        // The key gets a dot and the file's extension appended; files without an extension keep
        // the key as issued.
        if (!TextUtils.isEmpty(fileSuffix)) {
            ossKey.setKey(ossKey.getKey() + "." + fileSuffix);
        }
        currentItem = new UploadItem();
        currentItem.setSourcePath(filePath);
        currentItem.setOssKey(ossKey);

        if (!compress) {
            currentItem.setUploadPath(filePath);
            putObjectWithCallback(currentItem);
        } else {
            // Compress on an io thread, then upload on the main thread
            rx.Observable<Integer> call = rx.Observable.create(new rx.Observable.OnSubscribe<Integer>() {
                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    compressImage(currentItem);
                    subscriber.onCompleted();
                }
            });
            // Callbacks arrive on the main thread because of observeOn below; onCompleted clears
            // the field before starting the put.
            resultSubscriber = new Subscriber<Integer>() {
                @Override
                public void onNext(Integer bitmap) {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onCompleted() {
                    resultSubscriber = null;
                    putObjectWithCallback(currentItem);
                }
            };
            call.subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(resultSubscriber);
        }
    }

    /**
     * Sends the upload path through the URL client and asks the storage service to call the key's
     * callback URL; the JSON that callback returns supplies storage_id and url.
     */
    private void putObjectWithCallback(UploadItem item) {
        String filePath = item.getUploadPath();
        LogUtils.logDebug("OssHelper", "path: " + filePath);
        PutObjectRequest put = new PutObjectRequest(ossInfo.getBucket(), item.getOssKey().getKey(), filePath);

        ObjectMetadata metadata = new ObjectMetadata();
        try {
            metadata.setContentType(getMimeType(filePath));
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        put.setMetadata(metadata);
        Map<String, String> callbackParam = new HashMap<>();
        callbackParam.put("callbackUrl", item.getOssKey().getCallbackUrl());
        callbackParam.put("callbackBodyType", item.getOssKey().getCallbackBodyType());
        callbackParam.put("callbackBody", item.getOssKey().getCallbackBody());
        put.setCallbackParam(callbackParam);
        uploadTask = OssClientManager.getInstance().getUrlClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // A compressed copy is deleted once sent; when the upload path equals the source,
                // the user's file is left alone.
                if (!TextUtils.isEmpty(currentItem.getUploadPath()) &&
                        !currentItem.getUploadPath().equals(currentItem.getSourcePath())) {
                    FileUtil.deleteFile(currentItem.getUploadPath());
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.getServerCallbackReturnBody());
                    String storageId = jsonObject.getString("storage_id");
                    String url = jsonObject.getString("url");
                    // The reported local path is the source path, not the compressed copy that was
                    // just deleted.
                    UploadedFile uploadedFile = new UploadedFile(currentItem.getSourcePath(), storageId, url);
                    results.add(uploadedFile);
                    if (null != callback) {
                        callback.onFileUploaded(uploadedFile);
                    }

                    // The same end test as uploadToOss: the last index reports all results, and
                    // any other index starts the next file with the same OssInfo.
                    if (currentIndex >= paths.size() - 1) {
                        if (null != callback) {
                            callback.onUploadFinished(results, null);
                        }

                        clearState();
                    } else {
                        uploadFileAt(currentIndex + 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A callback body without storage_id or url ends the batch as a failure at the
                    // current file.
                    finishUpload();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtils.logInfo("OssHelper", "ErrorCode " + serviceException.getErrorCode());
                    LogUtils.logInfo("OssHelper", "RequestId " + serviceException.getRequestId());
                    LogUtils.logInfo("OssHelper", "HostId " + serviceException.getHostId());
                    LogUtils.logInfo("OssHelper", "RawMessage " + serviceException.getRawMessage());
                }

                finishUpload();
            }
        });
    }

    // Reports the uploaded files and the paths from the current index on that were not uploaded
    private void finishUpload() {
        // Walking down from the end and inserting at the front keeps the original order; with
        // paths [a, b, c] and currentIndex 1 this yields [b, c].
        ArrayList<String> restPaths = new ArrayList<>();
        for (int i = paths.size() - 1; i >= currentIndex; i--) {
            restPaths.add(0, paths.get(i));
        }
        if (null != callback) {
            callback.onUploadFinished(results, restPaths);
        }

        clearState();
    }

    /**
     * The type is chosen by ImageFiles checks on the path; anything not recognised as JPEG, PNG or
     * GIF is labelled image/jpeg.
     */
    private String getMimeType(String path) {
        if (ImageFiles.isJpeg(path)) {
            return "image/jpeg";
        }

        if (ImageFiles.isPng(path)) {
            return "image/png";
        }

        if (ImageFiles.isGif(path)) {
            return "image/gif";
        }

        return "image/jpeg";
    }

    private void updateEndpoint() {
        OssClientManager.getInstance().configureUrlClient(ossInfo.getHost());
    }

}
