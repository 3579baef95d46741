package com.zaldenix.nanajiang.widget.mCoverFlow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads card images named by their drawable resource id ("2130837585") and keeps the decoded
 * bitmaps until destroy.
 */
public class CardImageLoader {
    /**
     * With the default sizeOf each bitmap counts as 1, so at most 16 are kept and the least
     * recently used goes first.
     */
    private final LruCache<Integer, Bitmap> cache = new LruCache<Integer, Bitmap>(16);

    /** An id of "0" clears the image. */
    void load(ImageView view, String img) {
        // A null or non-numeric img throws NumberFormatException.
        int resId = Integer.parseInt(img);
        if (resId == 0) {
            view.setImageDrawable(null);
            return;
        }
        Bitmap bitmap = cache.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(view.getResources(), resId);
            // A failed decode is not cached, so the next load tries again. Meanwhile the view gets
            // null and shows nothing.
            if (bitmap != null) {
                cache.put(resId, bitmap);
            }
        }
        view.setImageBitmap(bitmap);
    }

    public void destroy() {
        cache.evictAll();
    }
}
