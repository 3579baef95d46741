/*
 * Pairs a PhotoItem with a selection flag. The photo is fixed at construction, while the flag
 * changes as the user checks and unchecks items.
 */
package com.zaldenix.nanajiang.album.model;

public class SelectablePhoto {

    private PhotoItem photo;

    private boolean selected;

    public SelectablePhoto(PhotoItem photo, boolean selected) {
        this.photo = photo;
        this.selected = selected;
    }

    public PhotoItem getPhoto() {
        return photo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
