/*
 * Tests the launcher activity against a StubServer. At start-up the activity must send four
 * requests. The Live2D renderer is then driven by hand through a GL proxy, taps and a broadcast
 * act on the model, and camera mode saves a photo that the album then lists. setUp points the app
 * at the server, turns on Chinese mode, voice and LAppDefine.DEBUG_LOG, and gives media a 300 ms
 * duration, and stopServer undoes the logging and the server. logged and bustMotionStarted are
 * package-visible and are also used by LiveWallpaperV2Test.
 */
package com.zaldenix.nanajiang.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.telvifen.wallpaper.shizuku.LAppDefine;
import cn.telvifen.wallpaper.shizuku.LAppRenderer;

import com.zaldenix.nanajiang.Await;
import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.util.HostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: start-up calls, the model on the main screen, the reset broadcast, the AR photo. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityV2Test {

    /** A GL that takes every call and draws nothing, as a surface without pixels would. */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
        Constants.BASE_URL = server.baseUrl();
        HostUtils.dnsServer = server.dnsAddress();
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.putBoolean("nnj.chineseMode", true);
        preferences.putBoolean("nnj.voice.enabled", true);
        LAppDefine.DEBUG_LOG = true;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void stopServer() {
        LAppDefine.DEBUG_LOG = false;
        server.stop();
    }

    static boolean logged(String tag, String start) {
        // Matches by prefix, because the logged motion and model names continue after the given
        // start.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(start));
    }

    /** A tap on the bust plays, at random, its group, "common", or the date's or the hour's group. */
    static boolean bustMotionStarted() {
        // The loop returns on the first group found, so any one of these random choices passes.
        for (String group : new String[] {"thorax", "common", "314", "weekday", "weekend", "morning",
                "afternoon", "evening", "night"}) {
            if (logged("LAppModel", "start motion : " + group + "_")) return true;
        }
        return false;
    }

    @Test
    public void startsLoadsModelAnswersTapAndResetsPosition() {
        // The flag is set before the activity is built, and the wait below includes the GET to
        // v0.2/update.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("noti.update", true);
        MainActivityV2 activity = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        // All four requests may arrive in any order, and the wait ends only once each of them has
        // been seen.
        Await.until(() -> !server.received("POST", "v0.2/users/live").isEmpty()
                && !server.received("GET", "v0.2/share").isEmpty()
                && !server.received("POST", "v0.2/device").isEmpty()
                && !server.received("GET", "v0.2/update").isEmpty());

        LAppRenderer renderer = activity.live2DManager.view.getRenderer();
        // No GL thread runs, so the test calls the renderer's surface and frame callbacks itself.
        // The proxy GL returns 0 for int-returning calls and null for every other call.
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 480, 800);
        // Twelve frames are drawn before the model load and the idle motion are checked.
        for (int i = 0; i < 12; i++) renderer.onDrawFrame(GL);
        assertTrue(logged("LAppModel", "load model : nana_cn/nana.model.json"));
        assertTrue(logged("LAppModel", "start motion : idle_"));

        // the bust's box is x -0.3..0.3, y 0.05..0.4: its middle is at (240, 352) on a 480x800 view
        long now = SystemClock.uptimeMillis();
        activity.live2DManager.view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 352, 0));
        activity.live2DManager.view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 240, 352, 0));
        // 400 ms of looper time lets the tap's posted handling start a motion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(bustMotionStarted());

        // Scaling by 1.5 first gives the reset broadcast something to undo. The assertion then
        // expects exactly 1.
        activity.live2DManager.view.getViewMatrix().adjustScale(0, 0, 1.5f);
        activity.sendBroadcast(new Intent("nanajiang.receiver.wallpaper.change.default_position"));
        ShadowLooper.idleMainLooper();
        assertEquals(1f, activity.live2DManager.view.getViewMatrix().getScaleX(), 0f);
    }

    @Test
    public void arPhotoIsSavedWhereTheAlbumReads() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage must be mounted and camera 0 registered before the activity is built, so camera
        // mode can open it.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MainActivityV2 activity = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        LAppRenderer renderer = activity.live2DManager.view.getRenderer();
        // A small 48x80 surface is enough for the one frame that captures the photo.
        renderer.onSurfaceChanged(GL, 48, 80);

        activity.findViewById(R.id.main_camera).performClick();
        SurfaceView preview = activity.findViewById(R.id.camera_preview);
        SurfaceHolder holder = preview.getHolder();
        // No surface is created under Robolectric, so each callback registered on the fake holder
        // receives surfaceCreated by hand, which starts the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(activity.camera).isPreviewing());

        File folder = new File(Constants.IMAGE_SAVE_PATH);
        // The folder may already hold photos, so the check is made relative to the count taken
        // here.
        int before = folder.exists() ? folder.listFiles().length : 0;
        activity.findViewById(R.id.main_take_photo).performClick();
        // The capture needs 300 ms of looper time, then one drawn frame, then an idle looper,
        // before the new file exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        renderer.onDrawFrame(GL);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, folder.listFiles().length);

        activity.findViewById(R.id.main_album).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        AlbumActivity albumActivity = Robolectric.buildActivity(AlbumActivity.class, album).setup().get();
        // The album opened from the activity's own intent must list the new file, showing that the
        // photo was saved in the folder the album reads.
        assertEquals(before + 1, albumActivity.getAlbumAdapter().getItemCount());
    }
}
