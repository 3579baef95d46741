/*
 * Shows the models in a translucent GL surface and turns input into calls on the manager. A touch
 * point goes from device pixels through deviceToScreen, then through the inverse of the
 * zoom-and-pan viewMatrix, into logical coordinates passed on as drag, tap and flick; two fingers
 * zoom and pan viewMatrix instead. Accelerometer readings in g are passed on as tilt and compared
 * with the previous reading to detect shakes. setLive2DManager must run before touches arrive,
 * setupView once the size is known, and startAccel to start listening.
 */
package cn.telvifen.wallpaper.shizuku;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.cybernoids.live2d.L2DMatrix44;
import jp.cybernoids.live2d.L2DTargetPoint;
import jp.cybernoids.live2d.L2DViewMatrix;
import jp.cybernoids.utils.android.TouchManager;

/**
 * The GL view of the models on the main screen. Touches become drag, tap, flick and pinch as
 * LiveWallpaperEngine makes them for the wallpaper; the accelerometer tilts the model and a shake
 * starts the shake motion.
 */
public class LAppView extends GLSurfaceView implements SensorEventListener
{
    static public final String TAG = "LAppView";

    // この距離(px)を超えたらフリック
    static final float FLICK_DISTANCE = 100;
    // シェイクとみなす加速度の変化(G)と、次のシェイクまでの間隔
    static final float SHAKE_CHANGE = 1.5f;
    /**
     * In milliseconds of uptime.
     */
    static final long SHAKE_INTERVAL = 1000;

    private LAppLive2DManager delegate;
    private LAppRenderer renderer;
    private GestureDetector gestureDetector;
    private final TouchManager touchManager = new TouchManager();
    /**
     * Drag target in logical coordinates; update reads its point every frame.
     */
    private final L2DTargetPoint dragMgr = new L2DTargetPoint();
    // デバイス座標からスクリーン座標への変換
    private final L2DMatrix44 deviceToScreen = new L2DMatrix44();
    /**
     * Zoom and pan, held within the scale limits and rectangle set in the constructor.
     */
    private final L2DViewMatrix viewMatrix = new L2DViewMatrix();

    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Tracks the registration so listenAccel never registers twice or unregisters when not
     * registered.
     */
    private boolean accelListening;
    private float lastAccelX, lastAccelY, lastAccelZ;
    private long lastShakeTime;

    public LAppView(Context context)
    {
        super(context);
        setFocusable(true);
        // カメラのプレビューの上に透過で重ねる
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderMediaOverlay(true);

        viewMatrix.setMaxScale(LAppDefine.VIEW_MAX_SCALE);
        viewMatrix.setMinScale(LAppDefine.VIEW_MIN_SCALE);
        viewMatrix.setMaxScreenRect(LAppDefine.VIEW_LOGICAL_MAX_LEFT, LAppDefine.VIEW_LOGICAL_MAX_RIGHT,
                LAppDefine.VIEW_LOGICAL_MAX_BOTTOM, LAppDefine.VIEW_LOGICAL_MAX_TOP);
    }

    public void setLive2DManager(LAppLive2DManager live2DMgr)
    {
        this.delegate = live2DMgr;
        // The renderer is created here, so getRenderer returns null before this call.
        renderer = new LAppRenderer(live2DMgr);
        setRenderer(renderer);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent event)
            {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event)
            {
                // Uses the last position stored by touchManager rather than the event's own
                // coordinates.
                return delegate.tapEvent(transformX(touchManager.getX()), transformY(touchManager.getY()));
            }
        });
    }

    public LAppRenderer getRenderer()
    {
        return renderer;
    }

    public void startAccel(Activity activity)
    {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listenAccel(true);
    }

    private void listenAccel(boolean on)
    {
        // accelerometer is null until startAccel runs, and stays null on devices without one, so
        // onResume before then does nothing.
        if (accelerometer == null || on == accelListening) return;
        if (on) sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        else sensorManager.unregisterListener(this);
        accelListening = on;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Divided into g, so a phone lying flat reads about (0, 0, 1).
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        delegate.setAccel(x, y, z);

        long now = SystemClock.uptimeMillis();
        // Total change since the previous reading. Going from (0, 0, 1) to (1, 0, 0) gives 2,
        // above 1.5, so it counts as a shake if more than 1000 ms have passed since the last one.
        float change = Math.abs(x - lastAccelX) + Math.abs(y - lastAccelY) + Math.abs(z - lastAccelZ);
        if (change > SHAKE_CHANGE && now - lastShakeTime > SHAKE_INTERVAL)
        {
            lastShakeTime = now;
            delegate.shakeEvent();
        }
        // Stored after the check so each reading is compared with the one just before it.
        lastAccelX = x;
        lastAccelY = y;
        lastAccelZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    public void setupView(int width, int height)
    {
        float ratio = (float) height / width;
        viewMatrix.setScreenRect(LAppDefine.VIEW_LOGICAL_LEFT, LAppDefine.VIEW_LOGICAL_RIGHT, -ratio, ratio);

        deviceToScreen.identity();
        deviceToScreen.multTranslate(-width / 2.0f, -height / 2.0f);
        // Moves the device centre to 0, then scales both axes by 2/width with y negated, so x
        // spans −1..1 and y points up. With 1080×1920, pixel (1080, 0) becomes (1, 1.78), the top
        // right of the screen rect.
        deviceToScreen.multScale(2.0f / width, -2.0f / width);
    }

    public void update()
    {
        // dragMgr moves toward the target set by setDragTarget, and its current point is passed on
        // as the drag.
        dragMgr.update();
        delegate.setDrag(dragMgr.getX(), dragMgr.getY());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        listenAccel(true);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Sensor events stop while the view is paused.
        listenAccel(false);
    }

    public L2DViewMatrix getViewMatrix()
    {
        return viewMatrix;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchManager.touchBegan(event.getX(), event.getY());
                setDragTarget();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) touchesMoved(event.getX(), event.getY());
                else if (event.getPointerCount() == 2) touchesMoved(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger sets the target to the centre, so the head turns back.
                dragMgr.set(0, 0);
                break;
        }
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }

    private void touchesMoved(float x, float y)
    {
        touchManager.touchesMoved(x, y);
        setDragTarget();
        if (touchManager.isFlickAvailable() && touchManager.getFlickDistance() > FLICK_DISTANCE)
        {
            // The flick is reported at the gesture's start point. disableFlick limits it to one
            // flick per gesture.
            delegate.flickEvent(transformX(touchManager.getStartX()), transformY(touchManager.getStartY()));
            touchManager.disableFlick();
        }
    }

    // 拡大縮小と画像移動
    private void touchesMoved(float x1, float y1, float x2, float y2)
    {
        touchManager.touchesMoved(x1, y1, x2, y2);
        float scale = touchManager.getScale();
        // The states are taken before the change, so the events fire only when a limit is newly
        // reached.
        boolean wasMaxScale = viewMatrix.isMaxScale();
        boolean wasMinScale = viewMatrix.isMinScale();
        viewMatrix.adjustScale(deviceToScreen.transformX(touchManager.getCenterX()) * scale,
                deviceToScreen.transformY(touchManager.getCenterY()) * scale, scale);
        // Pixel deltas are converted by deviceToScreen's scale: with width 1080, 54 px becomes 0.1
        // units, with the y sign flipped.
        viewMatrix.adjustTranslate(deviceToScreen.getScaleX() * touchManager.getDeltaX(),
                deviceToScreen.getScaleY() * touchManager.getDeltaY());
        if (!wasMaxScale && viewMatrix.isMaxScale()) delegate.maxScaleEvent();
        if (!wasMinScale && viewMatrix.isMinScale()) delegate.minScaleEvent();
        setDragTarget();
    }

    // ロジックに送るタッチ座標を登録
    private void setDragTarget()
    {
        if (LAppDefine.DEBUG_LOG) Log.v(TAG, "touch x:" + touchManager.getX() + " y:" + touchManager.getY());
        dragMgr.set(transformX(touchManager.getX()), transformY(touchManager.getY()));
    }

    private float transformX(float deviceX)
    {
        // Converts device pixels to screen units, then undoes the view's zoom and pan, so the
        // point matches the model under the finger at any zoom.
        return viewMatrix.invertTransformX(deviceToScreen.transformX(deviceX));
    }

    private float transformY(float deviceY)
    {
        return viewMatrix.invertTransformY(deviceToScreen.transformY(deviceY));
    }
}
