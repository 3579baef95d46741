/*
 * Draws each GL frame. onDrawFrame lets the manager update, reloads the background texture when
 * flagged, clears to transparent, draws the background quad without the view matrix and then every
 * model with it, and finally reads the frame back if a capture was requested. onSurfaceChanged
 * sets the viewport, an orthographic projection sized by the height/width ratio and a matching
 * background quad, which drawBackground needs. The reload flag, the texture name and the capture
 * listener carry state between these calls.
 */
package cn.telvifen.wallpaper.shizuku;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.zaldenix.nanajiang.callback.BitmapListener;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.util.ScreenCaptureUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.cybernoids.utils.android.FileManager;

/**
 * Renderer of both the LAppView and the wallpaper engine: each frame updates the manager, draws
 * the background and then the models through the view matrix. The background is loaded again
 * when the surface is new or Constants.DEBUG_ENABLED says it changed; a capture request gets the
 * next frame.
 */
public class LAppRenderer implements GLSurfaceView.Renderer
{
    public static final String TAG = "LAppRenderer";

    // 背景テクスチャの大きさ
    static final int BACKGROUND_SIZE = 1024;
    /**
     * Texture coordinates in the quad's vertex order. v is 1 at the bottom corners because bitmap
     * rows start at the top, so the image appears upright.
     */
    static final float[] BACKGROUND_UV = {0, 1, 1, 1, 0, 0, 1, 0};

    private final LAppLive2DManager delegate;
    private int width, height;
    /**
     * One GL texture name, generated once per surface and then refilled in place.
     */
    private final int[] backgroundTexture = new int[1];
    private boolean backgroundLoaded;
    /**
     * Starts true so the first frame loads the background.
     */
    private boolean backgroundReload = true;
    /**
     * When false, the transparent clear lets whatever is behind the surface show.
     */
    private boolean backgroundVisible = true;
    private FloatBuffer backgroundVertices;
    private final FloatBuffer backgroundUv = floatBuffer(BACKGROUND_UV);
    private BitmapListener captureListener;

    public LAppRenderer(LAppLive2DManager live2DManager)
    {
        this.delegate = live2DManager;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // テクスチャはサーフェスと共に失われる
        backgroundReload = true;
        // Clearing this makes loadBackground generate a new texture name instead of binding the
        // lost one.
        backgroundLoaded = false;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        delegate.onSurfaceChanged(gl, width, height);
        this.width = width;
        this.height = height;
        // For example, 1080×1920 gives a ratio of about 1.78, so the quad and the projection both
        // span y from −1.78 to 1.78.
        float ratio = (float) height / width;
        backgroundVertices = floatBuffer(new float[]{-1, -ratio, 1, -ratio, -1, ratio, 1, ratio});
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(LAppDefine.VIEW_LOGICAL_LEFT, LAppDefine.VIEW_LOGICAL_RIGHT, -ratio, ratio, 0.5f, -0.5f);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        delegate.update(gl);
        // Constants.DEBUG_ENABLED is cleared here too, so one change request reloads the
        // background once.
        if (backgroundReload || Constants.DEBUG_ENABLED)
        {
            backgroundReload = false;
            Constants.DEBUG_ENABLED = false;
            loadBackground(gl);
        }

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        // Identity here means the background ignores zoom and pan; the view matrix is multiplied
        // in only after it.
        gl.glLoadIdentity();
        // A zero alpha leaves undrawn pixels transparent.
        gl.glClearColor(0, 0, 0, 0);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_BLEND);
        // ONE with ONE_MINUS_SRC_ALPHA blends colours that are already multiplied by their alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        if (backgroundVisible && backgroundLoaded) drawBackground(gl);

        gl.glMultMatrixf(delegate.getViewMatrix().getArray(), 0);
        for (int i = 0; i < delegate.getModelNum(); i++)
        {
            LAppModel model = delegate.getModel(i);
            // Each model is updated and then drawn, in index order.
            model.update();
            model.draw(gl);
        }

        if (captureListener != null)
        {
            // The field is cleared before the call, so a capture requested inside the callback
            // waits for the next frame.
            BitmapListener listener = captureListener;
            captureListener = null;
            listener.onBitmapReady(ScreenCaptureUtils.captureGlFrame(0, 0, width, height, gl));
        }
    }

    /** The next frame is read back and handed to the listener (on the GL thread). */
    public void captureFrame(BitmapListener listener)
    {
        captureListener = listener;
    }

    /** The AR photo turns the background off so the camera preview shows behind the model. */
    public void setBackgroundVisible(boolean visible)
    {
        backgroundVisible = visible;
    }

    private void loadBackground(GL10 gl)
    {
        String path = AppPreferences.getInstance(delegate.getContext()).getString("nnj.wallpaper.bgPath");
        // With no stored path, the default image is used.
        if (path == null) path = LAppDefine.BACK_IMAGE_NAME;
        if (LAppDefine.DEBUG_LOG) Log.d(TAG, "background : " + path);
        Bitmap image = null;
        try
        {
            // A leading slash means a file-system path; anything else goes through
            // FileManager.open.
            InputStream in = path.startsWith("/") ? new FileInputStream(path) : FileManager.open(path);
            image = BitmapFactory.decodeStream(in);
            in.close();
        }
        catch (IOException e)
        {
            Log.e(TAG, "background " + path + " failed", e);
        }
        // On failure the previous texture and backgroundLoaded stay as they were.
        if (image == null) return;

        // The image is stretched to a 1024 square whatever its aspect ratio.
        Bitmap texture = Bitmap.createScaledBitmap(image, BACKGROUND_SIZE, BACKGROUND_SIZE, true);
        // For an ARGB_8888 bitmap this is 1024 × 1024 × 4 = 4194304 bytes. The buffer is direct
        // and in native order so GL can read it.
        ByteBuffer pixels = ByteBuffer.allocateDirect(texture.getByteCount()).order(ByteOrder.nativeOrder());
        texture.copyPixelsToBuffer(pixels);
        // Rewinds after the copy so glTexImage2D reads from the first pixel.
        pixels.position(0);
        // Once a name exists it is reused, and glTexImage2D replaces its contents.
        if (!backgroundLoaded) gl.glGenTextures(1, backgroundTexture, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, backgroundTexture[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, BACKGROUND_SIZE, BACKGROUND_SIZE, 0,
                GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
        backgroundLoaded = true;
    }

    private void drawBackground(GL10 gl)
    {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, backgroundTexture[0]);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, backgroundVertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, backgroundUv);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    private static FloatBuffer floatBuffer(float[] values)
    {
        // Four bytes per float, direct and in native order as GL's pointer calls expect; the
        // position is reset so reading starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
