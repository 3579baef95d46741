/*
 * Tag object stored on a pager page so a recycled page reuses its PhotoView without another
 * lookup.
 */
package com.zaldenix.nanajiang.album.adapter;

import uk.co.senab.photoview.PhotoView;

public final class PhotoViewHolder {
    final PhotoPagerAdapter adapter;

    public PhotoViewHolder(PhotoPagerAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    public PhotoView photoView;

}
