// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served on Maven Central): a request
// sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
