/*
 * Turns a Weibo share response into a toast and, on success, a server report. Error code 0 shows a
 * success toast and sends the share as action 114 on channel weibo. Code 1 shows a cancel toast,
 * code 2 shows a failure toast with the SDK's message, and any other code is ignored. Toasts use
 * the helper's stored context, and the server reply goes to ShareHelper.onHttpResult.
 */
package com.zaldenix.nanajiang.share;

import com.zaldenix.nanajiang.common.ToastUtil;
import com.zaldenix.nanajiang.network.ShareNetwork;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

class WeiboResponseListener implements IWeiboHandler.Response {
    final ShareHelper shareHelper;

    WeiboResponseListener(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void onResponse(BaseResponse baseResp) {

        switch (baseResp.errCode) {
            case 0: // success
                ToastUtil.showShort(shareHelper.context, "分享成功");
                ShareNetwork shareNetwork = new ShareNetwork(shareHelper, 114);
                shareNetwork.sendShare(shareHelper.shareModel, "weibo");
                break;
            case 1: // cancelled
                ToastUtil.showShort(shareHelper.context, "取消分享");
                break;
            case 2: // failed
                ToastUtil.showShort(shareHelper.context, "分享失败" + "Error Message: " + baseResp.errMsg);
                break;
            default:
        }
    }
}
