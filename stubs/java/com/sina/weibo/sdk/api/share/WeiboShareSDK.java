// Stand-in for the Weibo share SDK (com.sina.weibo.sdk, not served on Maven Central).
// isWeiboAppInstalled asks the package manager for com.sina.weibo. sendRequest (after
// registerApp) hands the post to Weibo as a started activity whose intent keeps what was sent
// (extras "appKey", "transaction", "text", "image"); without Weibo it sends nothing, tells the
// download listener its download was not taken up, and answers false. Nothing is reported by
// the stand-in itself: Weibo's answer is an intent back to the app, which handleWeiboResponse
// reads (extras "weibo_resp_errcode" (int: 0 success, 1 cancelled, 2 failed),
// "weibo_resp_errmsg", "weibo_resp_transaction") and hands to the handler once: the answer is
// taken out of the intent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPI(context, appKey);
    }

    private static class WeiboShareAPI implements IWeiboShareAPI {

        private final Context context;
        private final String appKey;
        private boolean registered = false;
        private IWeiboDownloadListener downloadListener;

        WeiboShareAPI(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            // Only sets a flag here, whereas the Weibo SDK registers the app with the installed
            // Weibo.
            registered = true;
            return true;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
            downloadListener = listener;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra("weibo_resp_errcode")) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra("weibo_resp_errcode", 0);
            response.errMsg = intent.getStringExtra("weibo_resp_errmsg");
            response.transaction = intent.getStringExtra("weibo_resp_transaction");
            intent.removeExtra("weibo_resp_errcode");
            intent.removeExtra("weibo_resp_errmsg");
            intent.removeExtra("weibo_resp_transaction");
            handler.onResponse(response);
            return true;
        }

        @Override
        public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
            if (!registered) {
                return false;
            }
            if (!isWeiboAppInstalled()) {
                // No download prompt is shown here, unlike the Weibo SDK; the listener is told at
                // once.
                if (downloadListener != null) {
                    downloadListener.onCancel();
                }
                return false;
            }
            Intent intent = new Intent("com.sina.weibo.action.SHARE").setPackage("com.sina.weibo")
                    .putExtra("appKey", appKey)
                    .putExtra("transaction", request.transaction);
            request.multiMessage.writeTo(intent);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
    }
}
