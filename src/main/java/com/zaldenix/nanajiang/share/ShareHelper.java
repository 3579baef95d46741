/*
 * Shares a ShareModel to WeChat, Weibo, QQ or Qzone through each SDK, then reports the share to
 * the server and reacts to the reply. Each public shareTo method checks the model, stores the
 * model and context in fields, and dispatches to a sender. The SDK callbacks (QqShareListener, the
 * WeChat handlers, WeiboResponseListener) later read those fields and start a ShareNetwork
 * request, whose result returns to onHttpResult with an action id. One instance therefore tracks
 * one share at a time, and a new shareTo call overwrites the state that pending callbacks read.
 */
package com.zaldenix.nanajiang.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.application.AppApplication;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.common.ToastUtil;
import com.zaldenix.nanajiang.model.BaseJsonData;
import com.zaldenix.nanajiang.model.JsonData;
import com.zaldenix.nanajiang.model.ShareModel;
import com.zaldenix.nanajiang.util.AppUtils;
import com.zaldenix.nanajiang.util.FileNameUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ShareHelper implements HttpResultCallback {

    /**
     * Context from the last shareTo call. Weibo and QQ sending cast it to Activity, and
     * onHttpResult uses it for toasts and dialogs.
     */
    Context context = null;

    /**
     * Model of the share in progress; it is package-visible so the SDK callbacks can report it to
     * the server.
     */
    ShareModel shareModel;
    private Bitmap imageBitmap = null;
    /**
     * Image attached to Weibo messages, taken from the model in shareToWeibo; when it is null, the
     * message is text only.
     */
    private Bitmap localBitmap = null;
    private int shareFlag = 0;

    /**
     * Becomes 101 or 102 once a QQ or Qzone share starts; QqShareListener reads it to pick the
     * server action.
     */
    int shareType = 0;

    /**
     * Rebuilt on each QQ or Qzone share.
     */
    public Tencent tencent;
    private ShareCompleteListener listener;

    public void setShareCompleteListener(ShareCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the Weibo text from the fixed tag, the title, the URL and the content, with the
     * content cut to its first 120 characters; a 150-character content keeps characters 0 to 119.
     */
    private TextObject buildTextObject(ShareModel shareModel) {

        TextObject textObject = new TextObject();

        String shareContent = shareModel.getShareContent().toString();
        if (shareContent != null && shareContent.length() > 120) {
            shareContent = shareModel.getShareContent().substring(0, 120);
        } else {
            shareContent = shareModel.getShareContent();
        }

        textObject.text = "【来自#见习偶像娜娜酱#:" + shareModel.getShareTitle() + "】" + shareModel.getShareUrl() + " " + shareContent;

        return textObject;
    }

    private ImageObject buildImageObject(Bitmap bitmap) {

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);

        return imageObject;
    }

    /**
     * Appends the current millisecond time to the type, or uses the time alone when the type is
     * null; for example, webpage at time 1000 gives webpage1000.
     */
    private static String createTransactionId(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    /**
     * A share needs a model with a non-blank title and content; otherwise every shareTo method
     * returns without doing anything.
     */
    private boolean isShareable(ShareModel shareModel) {
        return !(shareModel == null
                || AppUtils.isBlank(shareModel.getShareTitle())
                || AppUtils.isBlank(shareModel.getShareContent()));
    }

    /**
     * Requires an Activity context and the app-level isSupported flag, then registers with the
     * Weibo SDK and sends the title, URL, content and optional image as one multi-message.
     */
    public void sendWeiboMessage() {

        if (this.context == null
                || !(this.context instanceof Activity)) {
            return;
        }

        if (!((AppApplication)context.getApplicationContext()).isSupported()) {
            return;
        }

        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();

        // When the Weibo app is not installed, a download listener is registered; its cancel
        // callback does nothing.
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.registerWeiboDownloadListener(new WeiboDownloadListener(this));
        }

        // Hands the activity's current intent to the SDK, so a Weibo reply carried in it reaches
        // WeiboResponseListener.
        mWeiboShareAPI.handleWeiboResponse(((Activity) context).getIntent(), new WeiboResponseListener(this));

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = buildTextObject(this.shareModel);

        if (this.localBitmap != null) {
            weiboMessage.imageObject = buildImageObject(localBitmap);
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        mWeiboShareAPI.sendRequest(request);
    }

    public void shareToWeChat(Context context, ShareModel shareModel) {
        if (this.isShareable(shareModel)) {
            this.shareModel = shareModel;
            this.context = context;
            this.sendWeChatMessage(103);
        }
    }

    /**
     * Same as shareToWeChat, but posts to the friends timeline.
     */
    public void shareToWeChatFriends(Context context, ShareModel shareModel) {
        if (this.isShareable(shareModel)) {
            this.shareModel = shareModel;
            this.context = context;
            this.sendWeChatMessage(104);
        }
    }

    // type 103 sends to a chat session, 104 to the friends timeline
    private void sendWeChatMessage(int type) {

        // context is dereferenced here, so it must be set first; both public WeChat entry points
        // set it before calling.
        if (this.shareModel == null || !((AppApplication)context.getApplicationContext()).isSupported())  {
            return;
        }

        // The message is a web page link, with the model's content as its description.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = this.shareModel.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title =  this.shareModel.getShareTitle();
        msg.description = this.shareModel.getShareContent();
        // The thumbnail is scaled to 100x100 without filtering, from the model's bitmap or, when
        // there is none, from the launcher icon, and then turned into bytes.
        Bitmap thumb = this.shareModel.getShareImageBitmap();
        if (thumb != null) {
            thumb = Bitmap.createScaledBitmap(thumb, 100, 100, false);
            msg.thumbData = FileNameUtils.bitmapToBytes(thumb, true);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_launcher);
            thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
            msg.thumbData = FileNameUtils.bitmapToBytes(thumb, true);
        }

        try {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransactionId("webpage");
            req.message = msg;
            // The handler stored in AppApplication.wxShareHandler reports the share to the server
            // when it gets a message whose what is 1; each send replaces it.
            if (type == 104) {
                AppApplication.wxShareHandler = new WechatFriendsHandler(this);
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else if (type == 103) {
                AppApplication.wxShareHandler = new WechatSessionHandler(this);
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }

            ((AppApplication) context.getApplicationContext()).wxApi.sendReq(req);
        } catch (NullPointerException e) {
            // sending failures are ignored
        } catch (Exception e) {
            // sending failures are ignored
        }
    }

    /**
     * Also captures the model's bitmap, because sendWeiboMessage reads localBitmap and not the
     * model.
     */
    public void shareToWeibo(Context context, ShareModel shareModel) {
        if (this.isShareable(shareModel)) {
            this.shareModel = shareModel;
            this.context = context;
            this.localBitmap = shareModel.getShareImageBitmap();
            this.sendWeiboMessage();
        }
    }

    public void shareToQq(Context context, ShareModel shareModel) {
        if (this.isShareable(shareModel)) {
            this.shareModel = shareModel;
            this.context = context;
            this.shareToTencent(101);
        }
    }

    public void shareToQzone(Context context, ShareModel shareModel) {
        if (this.isShareable(shareModel)) {
            this.shareModel = shareModel;
            this.context = context;
            this.shareToTencent(102);
        }
    }


    // type 101 shares to QQ, 102 to Qzone
    private void shareToTencent(int type) {

        if (this.shareModel == null) {
            return;
        }

        String title = "";
        String content = "";
        String imageUrl = "";

        Bundle params = new Bundle();

        // QQ limits the title to 30 characters and the summary to 40; a 45-character title keeps
        // its first 30.
        if (type == 101) {
            params.putInt("req_type", 1);

            title = this.shareModel.getShareTitle();
            if (title != null && title.length() > 30) {
                title = title.substring(0, 30);
            }
            params.putString("title", title);

            content = this.shareModel.getShareContent();
            if (content != null && content.length() > 40) {
                content = content.substring(0, 40);
            }
            params.putString("summary", content);

            params.putString("targetUrl", this.shareModel.getShareUrl());

            if (!AppUtils.isBlank(this.shareModel.getShareImageUrl())) {
                // QQ takes an absolute image URL; the Qzone branch passes it too, as a one-item
                // list.
                imageUrl = AppUtils.absoluteImageUrl(this.shareModel.getShareImageUrl());
                params.putString("imageUrl", imageUrl);
            } else if (!AppUtils.isBlank(this.shareModel.getShareImageLocalUrl())) {
                // A local image is used only when there is no remote URL; when neither exists, a
                // fixed cover image URL is sent.
                params.putString("imageLocalUrl", this.shareModel.getShareImageLocalUrl());
            } else {
                params.putString("imageUrl", "http://image.service.example/cover.jpg");
            }


            params.putString("appName", "见习偶像娜娜酱");

        } else if (type == 102) {

            // Qzone allows a title of up to 100 characters and a summary of up to 500, and its
            // images go as a list under imageUrl.
            params.putInt("req_type", 1);
            title = this.shareModel.getShareTitle();
            if (title != null && title.length() > 100) {
                title = title.substring(0, 100);
            }
            params.putString("title", title);

            content = this.shareModel.getShareContent();
            if (content != null && content.length() > 500) {
                content = content.substring(0, 500);
            }
            params.putString("summary", content);
            params.putString("targetUrl", this.shareModel.getShareUrl());

            if (!AppUtils.isBlank(this.shareModel.getShareImageUrl())) {
                ArrayList<String> imageList = new ArrayList<String>();
                imageUrl = AppUtils.absoluteImageUrl(this.shareModel.getShareImageUrl());
                imageList.add(imageUrl);
                params.putStringArrayList("imageUrl", imageList);
            } else {
                ArrayList<String> imageList = new ArrayList<String>();
                // Falls back as the QQ branch does: the local path, else the fixed cover URL, each
                // as a one-item list.
                if (!AppUtils.isBlank(this.shareModel.getShareImageLocalUrl())) {
                    imageList.add(this.shareModel.getShareImageLocalUrl());
                    params.putStringArrayList("imageUrl", imageList);
                } else {
                    imageList.add("http://image.service.example/cover.jpg");
                    params.putStringArrayList("imageUrl", imageList);
                }

            }
            params.putString("appName", "见习偶像娜娜酱");
        }

        // A Tencent instance is created from the application context for every share and kept in
        // the public field.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", AppApplication.getAppContext());

        // Set before sending, because QqShareListener reads it when the result arrives.
        this.shareType = type;

        if (type == 101) {
            // context is cast to Activity here without a check, so QQ and Qzone sharing need an
            // Activity caller.
            tencent.shareToQQ((Activity) this.context, params, this.uiListener);
        } else if (type == 102) {
            tencent.shareToQzone((Activity) this.context, params, this.uiListener);
        }
    }

    /**
     * One listener serves both QQ and Qzone and tells them apart through shareType.
     */
    public IUiListener uiListener = new QqShareListener(this);

    // action ids: 110 QQ, 111 Qzone, 112 WeChat, 113 WeChat friends, 114 Weibo
    @Override
    public void onHttpResult(Object object, int statusCode, int action) {

        JsonData jsonData = (JsonData) object;
        // A non-200 HTTP status is logged and ends the call; only a 500 also shows a retry toast,
        // and the completion listener is not called.
        if (statusCode != 200) {
            Log.e("Volley", "HTTP Code " + statusCode + " catched in callback!!");

            if (statusCode == 500) {
                String message = this.context.getString(R.string.error_occur_retry_later);
                ToastUtil.showShort(this.context, message);
            }

            return;
        }

        // An HTTP 200 whose JSON code is not 200 also counts as a failure: it is logged, with no
        // share count and no listener call.
        if (jsonData.getCode() != 200) {
            Log.e("Volley",  jsonData.getMessage() == null ? "" : jsonData.getMessage());
            return;
        }

        // Each of the five known actions calls getUserExp on the reply data, increments the app's
        // share count and, for an Activity context, shows a plus-one dialog.
        if (action == 112
                || action == 113) {

            BaseJsonData baseJsonData = (BaseJsonData)jsonData.getData();
            baseJsonData.getUserExp();

            AppApplication.incrementShareCount();

            if (this.context != null && this.context instanceof Activity) {
                AppUtils.showPlusOneDialog((Activity) this.context, "分享数 +1");
            }
        } else if (action == 110) {
            BaseJsonData baseJsonData = (BaseJsonData)jsonData.getData();
            baseJsonData.getUserExp();

            AppApplication.incrementShareCount();

            if (this.context != null && this.context instanceof Activity) {
                AppUtils.showPlusOneDialog((Activity) this.context, "分享数 +1");
            }

        } else if (action == 111) {
            BaseJsonData baseJsonData = (BaseJsonData)jsonData.getData();
            baseJsonData.getUserExp();

            AppApplication.incrementShareCount();

            if (this.context != null && this.context instanceof Activity) {
                AppUtils.showPlusOneDialog((Activity) this.context, "分享数 +1");
            }

        } else if (action == 114) {
            BaseJsonData baseJsonData = (BaseJsonData)jsonData.getData();
            baseJsonData.getUserExp();

            AppApplication.incrementShareCount();

            if (this.context != null && this.context instanceof Activity) {
                AppUtils.showPlusOneDialog((Activity) this.context, "分享数 +1");
            }
        }

        // Fires for any successful reply, including an action outside the five that are handled.
        if (listener != null) {
            listener.onShareComplete();
        }
    }
}
