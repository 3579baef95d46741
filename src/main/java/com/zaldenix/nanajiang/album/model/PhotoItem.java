package com.zaldenix.nanajiang.album.model;

import java.io.Serializable;

/**
 * One saved photo of the album, known by its file path; serializable so the pager can take the
 * list in its arguments.
 */
public class PhotoItem implements Serializable {

    /**
     * Kept fixed so a list serialized into the pager's arguments reads back as this class.
     */
    private static final long serialVersionUID = 1L;

    private String imagePath;

    public PhotoItem(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
