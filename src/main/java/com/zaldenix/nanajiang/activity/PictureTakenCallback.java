/*
 * Hands the captured picture bytes to the activity for processing and keeps the result in
 * pictureResult. It then schedules pictureRunnable 300 ms later on the activity's handler and
 * restarts the preview, which the camera stops after taking a picture.
 */
package com.zaldenix.nanajiang.activity;

import android.hardware.Camera;

import com.zaldenix.nanajiang.util.LogUtil;

final class PictureTakenCallback implements Camera.PictureCallback {
	
final MainActivityV2 activity;
	
	PictureTakenCallback(MainActivityV2 activity){
		this.activity = activity;
	}
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		LogUtil.log("onPictureTaken");
		activity.pictureResult = activity.processPictureData(data);
		LogUtil.log("onPictureTaken2");
		activity.handler.postDelayed(activity.pictureRunnable, 300);
		LogUtil.log("onPictureTaken3");
		camera.startPreview();
	}

}
