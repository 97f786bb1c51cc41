// Stand-in for the QQ SDK's IUiListener: how QQ and its server answer a request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
