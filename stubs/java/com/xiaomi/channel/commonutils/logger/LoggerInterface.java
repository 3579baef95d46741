// Stand-in for the Xiaomi push SDK (not served on Maven Central): the logger an app hands to
// com.xiaomi.mipush.sdk.Logger.setLogger, which receives the SDK's own log lines.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
