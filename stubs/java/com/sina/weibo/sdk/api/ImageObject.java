// Stand-in for the Weibo share SDK (com.sina.weibo.sdk, not served on Maven Central): the image
// of a Weibo post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
