// Stand-in for NetEase IM (NIM) com.netease.nimlib.sdk.RequestCallback: the outcome of a request, on the main thread.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
