// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served on Maven Central). sendReq
// hands a SendMessageToWX.Req to the installed WeChat app (com.tencent.mm) as a started activity
// whose intent keeps what was sent (extras "appId", "transaction", "scene", "title",
// "description", "webpageUrl", "thumbData"); without WeChat installed or registerApp it sends
// nothing and answers false. Nothing is reported by the stand-in itself: WeChat answers by
// starting the app's wxapi.WXEntryActivity, whose intent handleIntent reads (extras
// "wx_resp_errcode" (int, 0 = success), "wx_resp_errstr", "wx_resp_transaction") and hands to
// the handler's onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    /**
     * checkSignature is ignored here; the WeChat SDK uses it to check the installed WeChat's
     * signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext(), appId);
    }

    private static class WXApi implements IWXAPI {

        private final Context context;
        private final String appId;
        private boolean registered = false;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            registered = this.appId.equals(appId);
            return registered;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!registered || !(req instanceof SendMessageToWX.Req)) {
                return false;
            }
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            SendMessageToWX.Req send = (SendMessageToWX.Req) req;
            Intent intent = new Intent("com.tencent.mm.action.SEND_MESSAGE")
                    .setPackage("com.tencent.mm")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("appId", appId)
                    .putExtra("transaction", send.transaction)
                    .putExtra("scene", send.scene)
                    .putExtra("title", send.message.title)
                    .putExtra("description", send.message.description)
                    .putExtra("webpageUrl", send.message.mediaObject.webpageUrl)
                    .putExtra("thumbData", send.message.thumbData);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("wx_resp_errcode")) {
                return false;
            }
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = intent.getIntExtra("wx_resp_errcode", 0);
            resp.errStr = intent.getStringExtra("wx_resp_errstr");
            resp.transaction = intent.getStringExtra("wx_resp_transaction");
            // Only answers reach the handler; onReq is never called here, unlike the WeChat SDK.
            handler.onResp(resp);
            return true;
        }
    }
}
