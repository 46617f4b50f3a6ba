// Stand-in for the QQ open SDK com.tencent.tauth.IUiListener (not on Maven Central): the outcome of a QQ request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
