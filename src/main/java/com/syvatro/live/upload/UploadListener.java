/*
 * Callbacks that an upload task sends, each keyed by task id: start, progress, success, failure.
 */
package com.syvatro.live.upload;

public interface UploadListener {
    void onSuccess(String taskId,UploadRecord result);

    void onFailure(String taskId,int errCode);

    void onProgress(String taskId,long currentSize, long totalSize);

    void onStart(String taskId,long currentSize, long totalSize);
}
