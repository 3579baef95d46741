// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served on Maven Central): the app's
// link to WeChat (see WXAPIFactory for what it does).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
