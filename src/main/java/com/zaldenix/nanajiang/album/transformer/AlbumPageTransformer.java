package com.zaldenix.nanajiang.album.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink and fade as they slide away from the centre, so the page being left recedes
 * behind the one coming in.
 */
public class AlbumPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // position is the page's offset from the centre in page widths: 0 is shown, -1 and 1 are
        // the neighbours; pages further out are off screen.
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        // The scale hits MIN_SCALE once the page is 0.15 widths off centre, and stays there out to
        // the neighbours.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Alpha follows scale in a straight line, from MIN_ALPHA at MIN_SCALE to 1 at full size.
        // For example, position 0.1 gives scale 0.9 and alpha about 0.67.
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
