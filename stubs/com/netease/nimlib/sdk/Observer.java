// Stand-in for NetEase IM (NIM) com.netease.nimlib.sdk.Observer (Maven's 3.2.0 lacks members the code uses and needs native code).
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T event);
}
