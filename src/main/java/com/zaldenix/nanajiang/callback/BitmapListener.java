/*
 * Callbacks for when a bitmap becomes ready and when it has been saved.
 */
package com.zaldenix.nanajiang.callback;

import android.graphics.Bitmap;

public interface BitmapListener {
    public void onBitmapReady(Bitmap bitmap);
    public void onBitmapSaved(Bitmap bitmap);
}
