/*
 * Sets up the main screen: creates the Live2D manager and its view, hooks up the camera preview
 * surface, the buttons and a receiver, and starts the API requests. The camera button toggles the
 * preview and hides the rendered background so the preview shows through. The photo button either
 * takes a camera picture or asks the renderer for its next frame. onBitmapReady then, on the main
 * thread, draws that frame over pictureResult when one is set and saves the result as a JPEG.
 */
package com.zaldenix.nanajiang.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import cn.telvifen.wallpaper.shizuku.LAppLive2DManager;

import com.lorvirio.view.activity.AlarmAListActivityV2;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.asyntask.ApiRequester;
import com.zaldenix.nanajiang.callback.BitmapListener;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.common.ToastUtil;
import com.zaldenix.nanajiang.util.LogUtil;
import com.zaldenix.nanajiang.util.ScreenCaptureUtils;

import jp.cybernoids.utils.android.FileManager;

/**
 * The launcher: Nana over the camera preview, the way in to the settings, alarm list, background
 * chooser and album screens, and the AR photo (the camera picture joined with the rendered frame,
 * saved under Constants.IMAGE_SAVE_PATH).
 */
public class MainActivityV2 extends BaseActivity implements View.OnClickListener, BitmapListener {

    LAppLive2DManager live2DManager;
    Camera camera;
    /**
     * Toggled by the camera button; true while the preview is shown.
     */
    boolean cameraEnabled;
    /**
     * Filled by prepareCamera for camera 0. Its orientation rotates both the preview and the
     * picture.
     */
    final Camera.CameraInfo cameraSettings = new Camera.CameraInfo();
    /**
     * Camera picture to draw under the next captured frame; null saves the frame on its own.
     */
    Bitmap pictureResult;
    /**
     * Created in field initialisation, so it posts to the thread that created the activity.
     */
    final Handler handler = new Handler();
    final Runnable pictureRunnable = new Runnable() {
        @Override
        public void run() {
            // Only registers the request; the frame comes back later through onBitmapReady.
            live2DManager.view.getRenderer().captureFrame(MainActivityV2.this);
        }
    };
    private SurfaceView cameraPreview;
    private ResetPositionReceiver resetPositionReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v2);
        // Comes before the manager, because model and background files are opened through
        // FileManager.open.
        FileManager.init(this);
        live2DManager = new LAppLive2DManager(this);
        ((FrameLayout) findViewById(R.id.live2d_layout)).addView(live2DManager.createView(this));
        cameraPreview = (SurfaceView) findViewById(R.id.camera_preview);
        cameraPreview.getHolder().addCallback(new CameraSurfaceCallback(this));
        int[] buttons = {R.id.main_setting, R.id.main_alarm, R.id.main_background, R.id.main_album,
                R.id.main_camera, R.id.main_take_photo};
        for (int id : buttons) findViewById(id).setOnClickListener(this);

        resetPositionReceiver = new ResetPositionReceiver(this);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(resetPositionReceiver, new IntentFilter("nanajiang.receiver.wallpaper.change.default_position"));

        AppPreferences preferences = AppPreferences.getInstance(this);
        // Defaults to true; LAppModel plays motion sounds only while this is true.
        Constants.FIRST_LAUNCH = preferences.getBoolean("nnj.voice.enabled", true);
        ApiRequester requester = new ApiRequester(null, -1, this);
        requester.checkIn();
        requester.fetchShareTemplate();
        requester.reportDeviceInfo();
        if (preferences.getBoolean("noti.update", false)) {
            // The version check runs only when "noti.update" is set.
            requester.checkVersion(true);
        }
        if (getIntent().getBooleanExtra("from_notify", false)) {
            // The id is −1 when the extra is missing.
            LogUtil.trackEvent("notify_" + getIntent().getIntExtra("notifyTypeId", -1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager resumes after the activity does and, in onPause, pauses before it.
        live2DManager.onResume();
    }

    @Override
    protected void onPause() {
        live2DManager.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(resetPositionReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_setting:
                startActivity(new Intent(this, SystemSettingActivity.class));
                break;
            case R.id.main_alarm:
                startActivity(new Intent(this, AlarmAListActivityV2.class));
                break;
            case R.id.main_background:
                startActivity(new Intent(this, BackgroundSettingActivity.class));
                break;
            case R.id.main_album:
                startActivity(new Intent(this, AlbumActivity.class));
                break;
            case R.id.main_camera:
                // The preview's surface opens and closes the camera (CameraSurfaceCallback).
                cameraEnabled = !cameraEnabled;
                // Hiding the background lets the preview show through the translucent GL surface.
                live2DManager.view.getRenderer().setBackgroundVisible(!cameraEnabled);
                cameraPreview.setVisibility(cameraEnabled ? View.VISIBLE : View.GONE);
                break;
            case R.id.main_take_photo:
                if (camera != null) {
                    camera.takePicture(null, null, new PictureTakenCallback(this));
                } else {
                    // Cleared so an earlier camera picture is not joined with this frame.
                    pictureResult = null;
                    // Posting defers the capture request to a later turn of the main loop.
                    handler.post(pictureRunnable);
                }
                break;
        }
    }

    void prepareCamera(Camera.CameraInfo settings) {
        // Always reads the info of camera 0.
        Camera.getCameraInfo(0, settings);
    }

    void setCameraParameters() {
        camera.setDisplayOrientation(cameraSettings.orientation);
    }

    void resetCameraPreview() {
        camera.stopPreview();
        setCameraParameters();
        // The display orientation is applied while the preview is stopped.
        camera.startPreview();
    }

    /** The camera's JPEG turned upright, or null when it can't be read. */
    Bitmap processPictureData(byte[] data) {
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (picture == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(cameraSettings.orientation);
        // With orientation 90, a 4000×3000 picture becomes 3000×4000.
        return Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
    }

    // Called on the GL thread with the rendered frame.
    @Override
    public void onBitmapReady(final Bitmap frame) {
        // Posted so the joining, the save and the toasts run on the main thread, where
        // pictureResult is set and read.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap photo = frame;
                if (photo != null && pictureResult != null) {
                    // A new bitmap the frame's size; the picture is stretched to fill it and the
                    // frame is drawn on top, so the picture shows through the frame's transparent
                    // pixels.
                    photo = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(photo);
                    canvas.drawBitmap(pictureResult, null, new Rect(0, 0, frame.getWidth(), frame.getHeight()), null);
                    canvas.drawBitmap(frame, 0, 0, null);
                }
                // A null result from saveBitmapAsJpeg counts as failure, and so does a null frame.
                if (photo != null && ScreenCaptureUtils.saveBitmapAsJpeg(photo) != null) {
                    onBitmapSaved(photo);
                } else {
                    ToastUtil.showLong(MainActivityV2.this, getString(R.string.main_photo_save_failed));
                }
            }
        });
    }

    @Override
    public void onBitmapSaved(Bitmap bitmap) {
        ToastUtil.showLong(this, getString(R.string.main_photo_saved));
    }
}
