// Stand-in for the Weibo share SDK (com.sina.weibo.sdk, not served on Maven Central): what
// IWeiboShareAPI.handleWeiboResponse hands Weibo's answer to.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
