// Stand-in for the Xiaomi push SDK (not served on Maven Central): a pushed message, its content
// and its extra key/value pairs, as PushMessageReceiver reads them from the received intent.
package com.xiaomi.mipush.sdk;

import java.util.Map;

public class MiPushMessage {

    private final String content;
    private final Map<String, String> extra;

    MiPushMessage(String content, Map<String, String> extra) {
        this.content = content;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
