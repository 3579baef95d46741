// Stand-in for the QQ open SDK (com.tencent.tauth, not served on Maven Central): the listener a
// share's answer is handed to by Tencent.onActivityResultData.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
