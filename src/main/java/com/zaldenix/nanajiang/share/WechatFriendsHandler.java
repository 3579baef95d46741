/*
 * Handles WeChat friends-timeline share results for a ShareHelper. A message whose what is 1,
 * while the helper still holds a model, sends the share to the server as action 113 on channel
 * wechat_friends, and the reply returns to the helper's onHttpResult.
 */
package com.zaldenix.nanajiang.share;

import android.os.Handler;
import android.os.Message;

import com.zaldenix.nanajiang.network.ShareNetwork;

public final class WechatFriendsHandler extends Handler {
    final ShareHelper shareHelper;

    public WechatFriendsHandler(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == 1 && shareHelper.shareModel != null) {
            ShareNetwork shareNetwork = new ShareNetwork(shareHelper, 113);
            shareNetwork.sendShare(shareHelper.shareModel, "wechat_friends");
        }
    }
}
