/*
 * Receives QQ SDK results for a share started by ShareHelper and, on success, reports the share to
 * the server. onComplete reads ret from the JSON response, and only ret 0 counts. The helper's
 * shareType then picks the action: 101 gives 110 on channel qq and 102 gives 111 on channel qzone.
 * The reply reaches ShareHelper.onHttpResult. Cancel and error results are ignored.
 */
package com.zaldenix.nanajiang.share;

import com.zaldenix.nanajiang.network.ShareNetwork;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

final class QqShareListener implements IUiListener {
    final ShareHelper shareHelper;

    QqShareListener(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Object response) {
        try {
            int ret = ((JSONObject) response).getInt("ret");
            if (ret == 0) {
                ShareNetwork shareNetwork = null;

                if (shareHelper.shareType == 101) {
                    shareNetwork = new ShareNetwork(shareHelper, 110);
                    shareNetwork.sendShare(shareHelper.shareModel, "qq");
                } else if (shareHelper.shareType == 102) {
                    shareNetwork = new ShareNetwork(shareHelper, 111);
                    shareNetwork.sendShare(shareHelper.shareModel, "qzone");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError error) {
    }
}
