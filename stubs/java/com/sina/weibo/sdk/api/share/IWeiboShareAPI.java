// Stand-in for the Weibo share SDK (com.sina.weibo.sdk, not served on Maven Central): the app's
// link to Weibo (see WeiboShareSDK for what it does).
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean isWeiboAppInstalled();

    void registerWeiboDownloadListener(IWeiboDownloadListener listener);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean sendRequest(SendMultiMessageToWeiboRequest request);
}
