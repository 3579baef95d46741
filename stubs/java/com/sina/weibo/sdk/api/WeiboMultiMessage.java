// Stand-in for the Weibo share SDK (com.sina.weibo.sdk, not served on Maven Central): a post made
// of text and an optional image.
package com.sina.weibo.sdk.api;

import android.content.Intent;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;

    /** Puts the post into the intent handed to Weibo: extras "text" and "image" (a Bitmap). */
    public void writeTo(Intent intent) {
        if (textObject != null) {
            intent.putExtra("text", textObject.text);
        }
        if (imageObject != null) {
            intent.putExtra("image", imageObject.bitmap);
        }
    }
}
