// Stand-in for the Weibo share SDK (com.sina.weibo.sdk, not served on Maven Central): the text of
// a Weibo post.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
