/*
 * Collects log entries into batches and uploads them through the SLS client, fetching fresh STS
 * credentials from the app's server when an upload is rejected as Unauthorized. addLog buffers
 * entries and sends a batch at ten, flush sends the remainder, and each batch becomes a LogSender
 * that reports back here. An Unauthorized failure parks the sender in failedSenders and starts
 * fetchStsToken. A successful fetch rebuilds the client and resends the parked and pending
 * senders. The buffer and both lists share the LogUploader.class lock.
 */
package com.syvatro.live.util;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.model.Log;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.response.AliLogBeanResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description: 日志上传工具
 */
public class LogUploader implements LogSender.LogSendListener {
    /**
     * Batch size in entries: the tenth buffered entry triggers a send and a clear.
     */
    final static int MAX_SIZE = 10;
    private static class InstanceHolder {
        /**
         * 单例对象实例
         */
        final static LogUploader INSTANCE = new LogUploader();
    }

    /*******************************************************************************
     * Log配置
     *******************************************************************************/
    /**
     * 客户端配置
     */
    private ClientConfiguration conf;
    /**
     * 日志客户端
     */
    private LOGClient logClient;

    //当前使用的retry次数
    private AtomicInteger retryCount;
    // StsToken配置
    private String accessKeyId = "1";
    private String accessKeySecret = "1";
    private String securityToken = "";
    private final String logTopic = "app-coll";
    private String logSource = "android-production";
    private final LogGroupExt logBuffer;
    private String endpoint = "cn-shenzhen.log.aliyuncs.com";
    //是否正在更新sts
    private volatile boolean uploading = false;
    private BaseSubscriber subscriber;
    //更新STS期间创建的发送列表
    private final List<LogSender> pendingSenders = new ArrayList<>();
    //因未授权发送失败、等待STS更新后重发的列表
    private final List<LogSender> failedSenders = new ArrayList<>();
    private boolean disabled = false;

    public static LogUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LogUploader() {
        retryCount = new AtomicInteger(0);
        logBuffer = new LogGroupExt("log", "");

        // This first client uses the initial field values; server-issued credentials, log store
        // and endpoint only arrive through fetchStsToken.
        StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，默认15秒。
        conf.setSocketTimeout(15 * 1000); // socket超时，默认15秒。
        conf.setMaxConcurrentRequest(5); // 最大并发请求书，默认5个。
        conf.setMaxErrorRetry(2); // 失败后最大重试次数,默认2次。
        this.conf = conf;
        SLSLog.disableLog();
        logClient = new LOGClient(endpoint, credentialProvider, conf);
    }

    private void fetchStsToken() {
        // Three fetches per refresh: retryCount goes 0 to 1, 1 to 2 and 2 to 3 as onFailed calls
        // back in. The fourth call sees 3 > 2, clears uploading and stops, leaving failedSenders
        // in place.
        if (retryCount.get() > 2) {
            uploading = false;
            return;
        }
        HttpManager.unsubscribe(subscriber);
        subscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getCommonApi().getAliLogConfig(), new BaseSubscriber<AliLogBeanResp>() {
            @Override
            public void onSuccess(AliLogBeanResp aliLogBeanResp) {
                uploading = false;
                // A null body sets disabled and drops every parked and pending sender instead of
                // resending them.
                if(aliLogBeanResp != null) {
                    accessKeyId = aliLogBeanResp.getAccess_key_id();
                    accessKeySecret = aliLogBeanResp.getAccess_key_secret();
                    securityToken = aliLogBeanResp.getSecurity_token();
                    logSource = aliLogBeanResp.getLog_store();
                    endpoint = aliLogBeanResp.getEndpoint();
                    // The client is rebuilt before resendPending because each sender is resent
                    // with whatever logClient holds at that moment.
                    createLogClient();
                    resendPending();
                } else  {
                    disabled = true;
                    synchronized (LogUploader.class) {
                        pendingSenders.clear();
                        failedSenders.clear();
                    }
                }
            }

            @Override
            public void onFailed(int code, String message, boolean local) {
                fetchStsToken();
            }
        }).baseErrorToast(false);
        retryCount.incrementAndGet();
    }
    private void createLogClient() {
        StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        logClient = new LOGClient(endpoint, credentialProvider, conf);
    }
    private void enqueueLog(Log log){
        synchronized (LogUploader.class){
            if(log == null) {
                // The flush path sends only when the buffer holds entries, so flushing an empty
                // buffer does nothing.
                if(logBuffer.getContentSize() > 0) {
                    sendBatch();
                    // Copy and clear both run under the class lock, so no other enqueueLog call
                    // can add an entry in between.
                    logBuffer.clearContent();
                }
            } else  {
                logBuffer.PutLog(log);
                if(logBuffer.getContentSize() >= MAX_SIZE) {
                    sendBatch();
                    logBuffer.clearContent();
                }
            }
        }
    }
    private void sendBatch(){
        // Runs inside enqueueLog's lock, so pendingSenders.add is guarded as well.
        LogSender logSender = new LogSender(logBuffer.copyGroup(), this);
        // During a token refresh the batch is still sent with the current client. It is also kept
        // in pendingSenders so it is sent again after the refresh, unless onSuccess removes it
        // or onFailure moves it to failedSenders first.
        if (uploading){
            pendingSenders.add(logSender);
        }
        logSender.send(logClient, logTopic, logSource);
    }

    private void resendPending() {
        synchronized (LogUploader.class) {
            // Parked Unauthorized senders go first, then pending ones, all with the refreshed
            // client; both lists are emptied afterwards.
            for(LogSender sender : failedSenders) {
                sender.send(logClient, logTopic, logSource);
            }
            failedSenders.clear();
            for (LogSender sender : pendingSenders) {
                sender.send(logClient, logTopic, logSource);
            }
            pendingSenders.clear();
        }
    }

    public void addLog(Map<String, String> content){
        Log log = SlsLogBuilder.buildLog(content);
        enqueueLog(log);
    }
    public void flush(){
        enqueueLog(null);
    }

    @Override
    public void onSuccess(LogSender sender) {
        android.util.Log.i("debug", "onSuccess: upload success");
        synchronized (LogUploader.class) {
            // A pending sender that succeeded is dropped so resendPending does not post its batch
            // a second time.
            pendingSenders.remove(sender);
        }
    }

    @Override
    public void onFailure(LogSender sender, LogException exception) {

        if("Unauthorized".equals(exception.getErrorCode())) {
            android.util.Log.e("debug", "onFailed: "+sender.hashCode() );
            synchronized (LogUploader.class) {
                pendingSenders.remove(sender);
                failedSenders.add(sender);
            }
            // If a refresh is already running the sender just waits in failedSenders; otherwise
            // the counter is reset so each refresh gets its three tries.
            if(uploading) {
                return;
            }
            retryCount.set(0);
            uploading = true;
            fetchStsToken();
        }
    }
}
