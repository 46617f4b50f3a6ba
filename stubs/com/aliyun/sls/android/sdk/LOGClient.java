// Stand-in for Aliyun Log Service (SLS) Android SDK com.aliyun.sls.android.sdk.LOGClient (not on Maven
// Central). The real client signs each group with the STS credentials and posts it to the service; the
// service can't be had here, so this one checks the credentials as the service would (a missing part
// fails with "Unauthorized", 401) and writes the accepted entries to the device log, on a worker
// thread, then reports through the callback.
package com.aliyun.sls.android.sdk;

import com.aliyun.sls.android.sdk.core.auth.CredentialProvider;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LOGClient {
    private final String endpoint;
    private final CredentialProvider credentialProvider;
    private final ExecutorService executor;

    public LOGClient(String endpoint, CredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.executor = Executors.newFixedThreadPool(Math.max(1, conf.getMaxConcurrentRequest()));
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback)
            throws LogException {
        if (request == null || request.mLogGroup == null) {
            throw new LogException("NullPointer", "request and its log group must not be null", "");
        }
        executor.execute(() -> {
            boolean authorized = credentialProvider instanceof StsTokenCredentialProvider
                    && ((StsTokenCredentialProvider) credentialProvider).isComplete()
                    && endpoint != null && !endpoint.isEmpty();
            if (!authorized) {
                LogException exception = new LogException("Unauthorized", "The credentials are missing or incomplete", "");
                exception.responseCode = 401;
                callback.onFailure(request, exception);
                return;
            }
            if (SLSLog.enabled) {
                android.util.Log.d("SLS", "post " + request.mLogGroup.getLogs().size() + " logs to " + request.mLogStoreName);
            }
            for (Log log : request.mLogGroup.getLogs()) {
                android.util.Log.i("SLS/" + request.mLogStoreName, String.valueOf(log.GetContent()));
            }
            callback.onSuccess(request, new PostLogResult());
        });
    }
}
