/*
 * Ties MainActivityV2's camera to the preview surface: it opens and starts the camera when the
 * surface appears, restarts the preview when the surface changes size, and stops and releases the
 * camera when the surface goes away. The activity's camera field is the shared state, and null
 * means no camera is held.
 */
package com.zaldenix.nanajiang.activity;

import android.hardware.Camera;
import android.view.SurfaceHolder;

final class CameraSurfaceCallback implements SurfaceHolder.Callback{
	
	final MainActivityV2 activity;
	
	CameraSurfaceCallback(MainActivityV2 activity){
		this.activity = activity;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (activity.camera != null) {
			activity.resetCameraPreview();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Skipped if a camera is already held or the camera is disabled. Any failure in the open
		// sequence is only printed.
		if(activity.camera == null && activity.cameraEnabled){
			try {
				activity.prepareCamera(activity.cameraSettings);
				activity.camera = Camera.open();
				activity.camera.setPreviewDisplay(holder);
				activity.setCameraParameters();
				activity.camera.startPreview();
			} catch (Throwable t) {
				t.printStackTrace();
			} 
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			if (activity.camera != null) {
				activity.camera.stopPreview();
				activity.camera.release();
				activity.camera = null;
			}
		} catch (Exception ex) {
		}

	}

}
