/*
 * Registered when the Weibo app is missing; its cancel callback takes no action.
 */
package com.zaldenix.nanajiang.share;

import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;

class WeiboDownloadListener implements IWeiboDownloadListener {
    final ShareHelper shareHelper;

    WeiboDownloadListener(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void onCancel() {
    }
}
