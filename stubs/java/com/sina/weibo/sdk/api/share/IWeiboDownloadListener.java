// Stand-in for the Weibo share SDK (com.sina.weibo.sdk, not served on Maven Central): told when a
// share cannot go ahead because Weibo is not installed and its download is not taken up.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {

    void onCancel();
}
