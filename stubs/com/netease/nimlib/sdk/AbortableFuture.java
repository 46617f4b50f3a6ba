// Stand-in for NetEase IM (NIM) com.netease.nimlib.sdk.AbortableFuture: a pending request that can be abandoned.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
