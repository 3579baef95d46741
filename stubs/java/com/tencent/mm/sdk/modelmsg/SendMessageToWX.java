// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served on Maven Central): sending a
// message to a chat (WXSceneSession) or to the Moments timeline (WXSceneTimeline), and the answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }

    public static class Resp extends BaseResp {
    }
}
