/*
 * Uploads one JPEG image, taken from a file path or from an in-memory Bitmap, to OSS. Unless
 * upload info was already filled in, start() first obtains it (bucket, directory and a uid that
 * names the file) from the storage API. It then makes sure the shared OSS endpoint is configured,
 * compresses the image on an io thread and puts the bytes with the default OSS client. OSS
 * callbacks become Messages handled by handler, which updates state (1 done, 2 uploading, 4
 * failed) and notifies listeners. cancel() stops whichever of the info request, settings request,
 * compression or put is pending.
 */
package com.syvatro.live.upload;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.syvatro.live.domain.live.monitor.OssSettings;
import com.syvatro.live.domain.storage.UploadInfoBean;
import com.syvatro.live.domain.storage.UuidListBean;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.util.BitmapUtils;
import com.syvatro.live.util.FileUtil;
import com.syvatro.xhwx.comm.util.DigestUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageUploadTask2 extends UploadTask {
    private String taskId;
    private String sourcePath;
    private PutObjectRequest putRequest;
    private OSSAsyncTask ossTask;
    private UploadRecord result;
    private int bizType;
    private Bitmap bitmap;
    /**
     * Upload target, filled by requestUploadInfo or by BatchUploadTask. An empty fileName is what
     * tells start() that upload info is still missing.
     */
    String bucketName;
    String objectKey;
    String fileName;
    /**
     * JPEG quality passed to compress(). Path tasks keep 50, the Bitmap constructor raises it to
     * 65, and copyWith carries it over.
     */
    private int quality = 50;
    private Subscription compressSubscription;

    /**
     * Bitmap task: sourcePath stays null, so startUpload takes the Bitmap branch; result.path and
     * result.bizType are left as UploadRecord initialises them.
     */
    public ImageUploadTask2(Bitmap bitmap, int bizType, UploadListener uploadListener) {
        this.bizType = bizType;
        result = new UploadRecord();
        taskId = DigestUtil.digest(String.valueOf(System.currentTimeMillis() + bitmap.getByteCount()));
        addListener(uploadListener);
        this.bitmap = bitmap;
        this.quality = 65;
    }

    public ImageUploadTask2(String path, int bizType, UploadListener uploadListener) {
        this.bizType = bizType;
        sourcePath = path;
        result = new UploadRecord();
        result.path = sourcePath;
        result.bizType = bizType;
        taskId = DigestUtil.digest(System.currentTimeMillis() + path + bizType);
        addListener(uploadListener);
        // A path whose last '/'-separated segment is x.jpg gets url x.jpg and starts complete, so
        // start() only replays success.
        if (path != null && path.startsWith("https://spark")) { //spark上的图片作为已经完成
            String[] fields = path.split("/");
            result.url = fields[fields.length - 1];
            setState(1);
        }
    }

    @Override
    public void addListener(UploadListener uploadListener) {
        if (uploadListener != null) {
            listeners.add(uploadListener);
        }
    }

    /**
     * Listeners and state are left untouched, which lets start() restart an upload that is already
     * running.
     */
    @Override
    public void cancel() {
        if (uploadSubscription != null) {
            uploadSubscription.unsubscribe();
        }
        if (settingsSubscription != null) {
            settingsSubscription.unsubscribe();
        }
        if (ossTask != null) {
            ossTask.cancel();
        }
        if (compressSubscription != null) {
            compressSubscription.unsubscribe();
        }
    }

    /**
     * The copy gets a new taskId and only the given listener, but it shares this task's
     * UploadRecord object. bucketName, objectKey and fileName are not copied, so a copy that is
     * not complete requests new upload info when started.
     */
    @Override
    public UploadTask copyWith(UploadListener uploadListener) {
        ImageUploadTask2 newTask = new ImageUploadTask2(sourcePath, bizType, uploadListener);
        newTask.result = result;
        newTask.bitmap = bitmap;
        newTask.quality = quality;
        newTask.setState(getState());
        return newTask;
    }

    @Override
    public UploadRecord getResult() {
        return result;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    public void start() {
        if (getState() == 1) { //已完成
            for (UploadListener listener : listeners) {
                listener.onSuccess(taskId, result);
            }
        } else {
            if (TextUtils.isEmpty(fileName)) {
                requestUploadInfo();//尚未获取上传信息时先请求
            } else {
                // An upload already running is cancelled and restarted from zero. The reported
                // total is the file's length on disk, or 0 for Bitmap tasks.
                if (getState() == 2) { //如果已经在上传中
                    cancel();
                    setState(2);
                    for (UploadListener listener : listeners) {
                        long length = TextUtils.isEmpty(sourcePath) ? 0 : new File(sourcePath).length();
                        listener.onProgress(taskId, 0, length);
                    }
                    startUpload();
                } else {
                    // State moves to 2 before compression starts, so a second start() during
                    // compression or upload takes the restart branch above.
                    setState(2);
                    for (UploadListener listener : listeners) {
                        long length = TextUtils.isEmpty(sourcePath) ? 0 : new File(sourcePath).length();
                        listener.onProgress(taskId, 0, length);
                    }
                    startUpload();
                }
            }
        }
    }

    /**
     * A path wins over a Bitmap when both are set (copyWith can carry both); with neither,
     * listeners get -999999.
     */
    private void startUpload() {
        if (!TextUtils.isEmpty(sourcePath)) {
            uploadFile();
        } else if (bitmap != null) {
            uploadBitmap();
        } else {
            for (UploadListener listener : listeners) {
                listener.onFailure(taskId, -999999);
            }
        }
    }

    private void uploadBytes(byte[] bytes) {
        putRequest = new PutObjectRequest(bucketName, objectKey, bytes);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/jpeg");
        // Content-MD5 lets OSS check the received bytes against the compressed data.
        metadata.setContentMD5(BinaryUtil.calculateBase64Md5(bytes));
        putRequest.setMetadata(metadata);
        putRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress from a request that a restart has replaced is dropped, because only the
                // current putRequest passes this identity check.
                if (putRequest == request) {
                    Message message = Message.obtain();
                    message.what = 2;
                    Bundle bundle = new Bundle();
                    bundle.putLong("currentSize", currentSize);
                    bundle.putLong("totalSize", totalSize);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        });
        // OSS callbacks are not handled here directly. Each result is posted to handler, so state
        // changes and listener calls run on the handler's Looper thread.
        ossTask = OssClientManager.getInstance().getDefaultClient().asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Message message = Message.obtain();
                message.what = 1;
                Bundle bundle = new Bundle();
                // A service error reports its HTTP status code; a client-side error with no
                // service exception reports -999999.
                if (serviceException != null) {
                    bundle.putInt("errCode", serviceException.getStatusCode());
                } else {
                    bundle.putInt("errCode", -999999);
                }
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Message message = Message.obtain();
                message.what = 0;
                Bundle bundle = new Bundle();
                // The uploaded file name, not the full object key, becomes result.url; for uid u1
                // that is u1.jpg.
                bundle.putString("result", fileName);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Built with the Callback-only Handler constructor, so it is bound to the Looper of the thread
     * that constructs the task.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            dispatchMessage(msg);
            return true;
        }
    });

    private void dispatchMessage(Message msg) {
        // With no listeners the message is dropped before any state change, so state and sizes are
        // not updated either.
        if (listeners.size() == 0) return;
        // These codes match those posted from uploadBytes: 0 is success (state 1, url saved), 1 is
        // failure (state 4), and 2 is progress (state 2, sizes stored for getCurrentSize and
        // getTotalSize).
        switch (msg.what) {
            case 0: {
                setState(1);
                result.url = msg.getData().getString("result");
                for (UploadListener listener : listeners) {
                    listener.onSuccess(taskId, result);
                }
                break;
            }
            case 1: {
                setState(4);
                int errCode = msg.getData().getInt("errCode");
                for (UploadListener listener : listeners) {
                    listener.onFailure(taskId, errCode);
                }
                break;
            }
            case 2: {
                setState(2);
                long currentSize = msg.getData().getLong("currentSize");
                long totalSize = msg.getData().getLong("totalSize");
                setCurrentSize(currentSize);
                setTotalSize(totalSize);
                for (UploadListener listener : listeners) {
                    listener.onProgress(taskId, currentSize, totalSize);
                }
                break;
            }
            default:
                break;
        }
    }

    /** Fails the task when decoding or compressing the picture throws. */
    private final Action1<Throwable> compressFailed = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            setState(4);
            for (UploadListener listener : listeners) {
                listener.onFailure(taskId, -999999);
            }
        }
    };

    private void uploadBitmap() {
        // Scaling and JPEG compression run on the io scheduler, and the put is issued on the main
        // thread. Keeping the subscription lets cancel() drop a result that has not yet been
        // delivered.
        compressSubscription = Observable.just(bitmap).map(new Func1<Bitmap, byte[]>() {
            @Override
            public byte[] call(Bitmap bitmap) {
                byte[] uploadData = new byte[0];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                Bitmap tempBitmap = BitmapUtils.scaleBitmap(bitmap, 1080);
                byteArrayOutputStream.reset();
                tempBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                try {
                    byteArrayOutputStream.flush();
                    uploadData = byteArrayOutputStream.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                    setState(4);
                    for (UploadListener listener : listeners) {
                        listener.onFailure(taskId, -999999);
                    }
                } finally {
                    FileUtil.closeQuietly(byteArrayOutputStream);
                }
                return uploadData;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<byte[]>() {
            @Override
            public void call(byte[] uploadData) {
                uploadBytes(uploadData);
            }
        }, compressFailed);
    }

    private void uploadFile() {
        // Same pipeline as uploadBitmap, but the image is decoded from sourcePath by
        // BitmapUtils.decodeScaledFile; any exception thrown inside map goes to compressFailed.
        compressSubscription = Observable.just(sourcePath).map(new Func1<String, byte[]>() {
            @Override
            public byte[] call(String path) {
                byte[] uploadData = new byte[0];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                Bitmap bitmap = BitmapUtils.decodeScaledFile(path, 1080);
                byteArrayOutputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                try {
                    byteArrayOutputStream.flush();
                    uploadData = byteArrayOutputStream.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                    setState(4);
                    for (UploadListener listener : listeners) {
                        listener.onFailure(taskId, -999999);
                    }
                } finally {
                    FileUtil.closeQuietly(byteArrayOutputStream);
                }
                return uploadData;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<byte[]>() {
            @Override
            public void call(byte[] uploadData) {
                uploadBytes(uploadData);
            }
        }, compressFailed);
    }

    private BaseSubscriber uploadSubscription;

    private void requestUploadInfo() {
        // Asks for exactly one upload slot for this task's bizType.
        uploadSubscription = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getStorageApi().getUploadInfo(1, bizType), new BaseSubscriber<UuidListBean>() {
            @Override
            public void onSuccess(UuidListBean uuidListBean) {
                // Fills the target fields from the first info: for uid u1 and directory d/, this
                // gives fileName u1.jpg and objectKey d/u1.jpg. An empty list fails with -999999.
                if (!uuidListBean.getInfo_list().isEmpty() && uuidListBean.getInfo_list().get(0) != null) {
                    UploadInfoBean bean = uuidListBean.getInfo_list().get(0);
                    fileName = bean.getUid() + ".jpg";
                    objectKey = bean.getDirectory() + fileName;
                    bucketName = bean.getBucket_name();
                    prepareOss();
                } else {
                    setState(4);
                    for (UploadListener listener : listeners) {
                        listener.onFailure(taskId, -999999);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String msg, boolean isShowMsg) {
                setState(4);
                for (UploadListener listener : listeners) {
                    listener.onFailure(taskId, errorCode);
                }
            }
        });
    }

    private BaseSubscriber settingsSubscription;

    private void prepareOss() {
        // The endpoint is shared through the OssClientManager singleton. A task that finds it
        // empty fetches OSS settings before uploading; otherwise the stored endpoint is reused.
        if (TextUtils.isEmpty(OssClientManager.getInstance().endpoint)) {
            settingsSubscription = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getStorageApi().getOssSettings(), new BaseSubscriber<OssSettings>() {
                @Override
                public void onSuccess(OssSettings ossSettings) {
                    OssClientManager.getInstance().configureEndpoint(ossSettings.getEndPoint());
                    startUpload();
                }

                @Override
                public void onFailed(int errorCode, String msg, boolean isShowMsg) {
                    setState(4);
                    for (UploadListener listener : listeners) {
                        listener.onFailure(taskId, errorCode);
                    }
                }
            });
        } else {
            // Passing the stored endpoint back only builds the default client if none exists yet;
            // otherwise configureEndpoint returns early.
            OssClientManager.getInstance().configureEndpoint(OssClientManager.getInstance().endpoint);
            startUpload();
        }
    }
}
