// Stand-in for GLWallpaperService (net.rbgrn.android.glwallpaperservice, not served on Maven
// Central): a WallpaperService whose GLEngine hands surface creation, size changes and frames to
// its renderer. Frames are drawn on the main thread while the surface is there and the engine is
// resumed (visible); the GL given to the renderer draws nothing.
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Runs the renderer's frames as a Handler loop on the main thread, one every 33 ms (1000 / 30 in
 * integer division). Frames start only once the surface has been sized, and stop while the
 * wallpaper is hidden. The GL passed to the renderer is a GL10 proxy that draws nothing. The
 * library's GLWallpaperService instead drives the renderer from its own GL thread, with a real EGL
 * context and surface.
 */
public class GLWallpaperService extends WallpaperService {

    static final long FRAME_MILLIS = 1000 / 30;

    /** A GL that accepts every call and draws nothing. */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return 0;
                    if (type == boolean.class) return proxy == args[0];
                    return type == String.class ? "" : null;
                }
            });

    @Override
    public Engine onCreateEngine() {
        return new GLEngine();
    }

    public class GLEngine extends Engine {

        private GLSurfaceView.Renderer renderer;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean hasSurface, sized, paused;

        private final Runnable frame = new Runnable() {
            @Override
            public void run() {
                renderer.onDrawFrame(GL);
                handler.postDelayed(this, FRAME_MILLIS);
            }
        };

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            hasSurface = true;
            renderer.onSurfaceCreated(GL, null);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            renderer.onSurfaceChanged(GL, width, height);
            sized = true;
            schedule();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            hasSurface = sized = false;
            handler.removeCallbacks(frame);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) onResume();
            else onPause();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(frame);
        }

        public void onResume() {
            paused = false;
            schedule();
        }

        public void onPause() {
            paused = true;
            handler.removeCallbacks(frame);
        }

        private void schedule() {
            handler.removeCallbacks(frame);
            if (hasSurface && sized && !paused) handler.post(frame);
        }
    }
}
