/*
 * Posts one batch of log entries through an SLS LOGClient and reports the outcome on the main
 * thread. send stores the client, topic and source so that retries reuse them. The SDK callbacks
 * post a Message to the main-looper handler, with what set to 1 for success and 0 for failure. The
 * handler then notifies the LogSendListener or schedules a retry.
 */
package com.syvatro.live.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

/**
 * @description: 发送日志
 */
public class LogSender {
    /**
     * Only incremented, never reset, so a sender allows at most two retries over its lifetime even
     * when send is called again.
     */
    private int retryCount = 0;
    private String logTopic;
    private String logSource;
    private LOGClient logClient;
    private LogGroupExt logBuffer;
    private LogSendListener listener;

    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Without a listener every result is dropped, retries included.
            if(listener != null) {
                if(message.what == 1) {
                    listener.onSuccess(LogSender.this);
                } else {
                    LogException e;
                    if(message.obj instanceof LogException) {
                        e = (LogException)message.obj;
                    }else {
                        // A non-LogException payload becomes a synthetic exception whose code is
                        // not "Unauthorized", so it takes the retry path.
                        e = new LogException("unknow", "unknow Ecxeption", "sss");
                    }
                    // Unauthorized goes to the listener at once; other failures only retry while
                    // retryCount is below 2.
                    if("Unauthorized".equals(e.getErrorCode())) {
                        listener.onFailure(LogSender.this, e);
                    }else if(retryCount < 2){//失败重试
                        // The delay is random up to 1500 ms but at least 500: a random value of
                        // 0.2 gives 300, which is raised to 500, while 0.8 gives 1200.
                        long delay = Math.max(500, (long)(Math.random() * 1500));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retryCount++;
                                send(logClient, logTopic, logSource);
                            }
                        }, delay);
                    }
                }
            }
            return true;
        }
    });

    public LogSender(LogGroupExt logBuffer, LogSendListener listener) {
        this.logBuffer = logBuffer;
        this.listener = listener;
    }

    public void send(LOGClient logClient, String logTopic, String logSource) {
        this.logClient = logClient;
        this.logTopic = logTopic;
        this.logSource = logSource;
        PostLogRequest postLogRequest = new PostLogRequest(logTopic, logSource, logBuffer.copyGroup());
        try {
            logClient.asyncPostLog(postLogRequest, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                    Log.e("debuglog", "onFailure: "+exception.responseCode+", "+exception.getErrorCode());
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = exception;
                    handler.sendMessage(msg);
                }

                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            });
        } catch (LogException e) {
            // If asyncPostLog throws here the error is only printed; no Message is sent, so no
            // listener call or retry follows.
            e.printStackTrace();
        }
    }

    public interface LogSendListener {
        void onSuccess(LogSender sender);
        void onFailure(LogSender sender, LogException exception);
    }
}
