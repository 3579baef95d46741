/*
 * Callbacks that carry a list position and its PhotoModel, for setting, acting on and
 * long-clicking a photo.
 */
package com.zaldenix.nanajiang.callback;

import com.zaldenix.nanajiang.model.PhotoModel;

public interface PhotoActionListener {
    public void setPhoto(int position, PhotoModel photoModel);
    public void onPhotoAction(int position, PhotoModel photoModel);
    public void onPhotoLongClick(int position, PhotoModel photoModel);
}
