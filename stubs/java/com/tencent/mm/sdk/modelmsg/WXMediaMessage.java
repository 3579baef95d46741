// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served on Maven Central): the message
// shown in WeChat: title, description, thumbnail bytes and the shared object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
