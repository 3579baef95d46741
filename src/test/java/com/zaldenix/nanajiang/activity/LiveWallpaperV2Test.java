/*
 * Drives the live wallpaper service the way a wallpaper host would. The test creates the service,
 * obtains an engine, feeds it surface creation, a 480x800 surface and visibility, and then
 * advances the main looper so frames are rendered. Touches are built as multi-pointer MotionEvents
 * and passed to the engine, while broadcasts are sent through the service. Results are read from
 * LAppModel and LAppRenderer log lines, from AppPreferences, and from LAppModel's private drag
 * fields through reflection. LAppDefine.DEBUG_LOG is static, so it is turned on in setup for those
 * log lines and turned off after each test.
 */
package com.zaldenix.nanajiang.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import cn.telvifen.wallpaper.shizuku.LAppDefine;
import cn.telvifen.wallpaper.shizuku.LAppModel;

import com.zaldenix.nanajiang.Await;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

import static com.zaldenix.nanajiang.activity.MainActivityV2Test.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live wallpaper as the wallpaper picker runs it: surface, touches, broadcasts, destroy. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperV2Test {

    private LiveWallpaperV2 service;
    private LiveWallpaperEngine engine;
    private long downTime;

    @Before
    public void startWallpaper() {
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Chinese mode selects the nana_cn model, and the voice setting lets motions play sound.
        preferences.putBoolean("nnj.chineseMode", true);
        preferences.putBoolean("nnj.voice.enabled", true);
        LAppDefine.DEBUG_LOG = true;
        // Every media source reports a 300 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        service = Robolectric.buildService(LiveWallpaperV2.class).create().get();
        engine = (LiveWallpaperEngine) service.onCreateEngine();
        // The calls follow a host's order: onCreate, then surface created, then changed to
        // 480x800, then visible. Only after that do 500 ms of frames run.
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
        engine.onVisibilityChanged(true);
        frames(500);
    }

    @After
    public void debugLogOff() {
        LAppDefine.DEBUG_LOG = false;
    }

    private static void frames(long millis) {
        // Advances the paused main looper clock by the given amount, which runs the engine's
        // frames and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void touch(int action, float... xy) {
        // xy holds x,y pairs, so four floats give two pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // downTime is kept from the last DOWN, so the moves and the up of one gesture share it.
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        // The arguments after coords are metaState 0, buttonState 0, precisions 1 and 1, deviceId
        // 0, edgeFlags 0, source 0 and flags 0.
        engine.onTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void broadcast(Intent intent) {
        service.sendBroadcast(intent);
        // 100 ms of looper time lets the receiver run and at least one frame follow it.
        frames(100);
    }

    private static float field(LAppModel model, String name) throws Exception {
        Field field = LAppModel.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(model);
    }

    @Test
    public void touchesMoveTheGazeAndStartTheAreasMotions() throws Exception {
        assertTrue(logged("LAppModel", "load model : nana_cn/nana.model.json"));
        assertTrue(AppPreferences.getInstance(service).getBoolean("nnj.wallpaper", false));

        // drag toward the top left: the gaze follows
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        frames(300);
        LAppModel model = engine.live2DManager.getModel(0);
        assertTrue(field(model, "dragX") < -0.5f && field(model, "dragY") > 0.5f);
        touch(MotionEvent.ACTION_UP, 0, 0);

        // flick from the waist (x -0.3..0.3, y -0.15..0.05: (240, 412) on 480x800)
        frames(500);
        touch(MotionEvent.ACTION_DOWN, 240, 412);
        // A 150 px move to the right from the middle of the waist box makes the flick, which
        // starts a hidemotion_ group.
        touch(MotionEvent.ACTION_MOVE, 390, 412);
        touch(MotionEvent.ACTION_UP, 390, 412);
        assertTrue(logged("LAppModel", "start motion : hidemotion_"));

        // tap on the bust (x -0.3..0.3, y 0.05..0.4: (240, 352))
        frames(500);
        touch(MotionEvent.ACTION_DOWN, 240, 352);
        touch(MotionEvent.ACTION_UP, 240, 352);
        frames(400);
        assertTrue(MainActivityV2Test.bustMotionStarted());

        // two fingers spread past the max scale
        frames(500);
        touch(MotionEvent.ACTION_DOWN, 200, 400);
        // The second pointer starts 80 px from the first, then the pointers spread to 280 px
        // apart, 3.5 times as far, which passes the maximum scale.
        touch(MotionEvent.ACTION_MOVE, 200, 400, 280, 400);
        touch(MotionEvent.ACTION_MOVE, 100, 400, 380, 400);
        assertTrue(engine.getViewMatrix().isMaxScale());
        assertTrue(logged("LAppModel", "start motion : pinch_in_"));

        broadcast(new Intent("nanajiang.receiver.wallpaper.change.default_position"));
        // The default position broadcast brings the scale back to exactly 1.
        assertEquals(1f, engine.getViewMatrix().getScaleX(), 0f);
    }

    @Test
    public void broadcastsChangeBackgroundVoiceModelAndDestroyClears() {
        broadcast(new Intent("nanajiang.receiver.wallpaper.changed").putExtra("wallpaper", "image/two.png"));
        assertEquals("image/two.png", AppPreferences.getInstance(service).getString("nnj.wallpaper.bgPath"));
        assertFalse(Constants.DEBUG_ENABLED);
        assertTrue(logged("LAppRenderer", "background : image/two.png"));

        broadcast(new Intent("nanajiang.receiver.wallpaper.on.off.voice").putExtra("voice", false));
        frames(500);
        // The log is cleared after voice is switched off, so the checks below see only the new
        // flick and no sound entry.
        ShadowLog.clear();
        touch(MotionEvent.ACTION_DOWN, 240, 412);
        touch(MotionEvent.ACTION_MOVE, 390, 412);
        assertTrue(logged("LAppModel", "start motion : hidemotion_"));
        assertFalse(logged("LAppModel", "sound : "));

        // Switching isChinese to false reloads the nana_jp model.
        broadcast(new Intent("nanajiang.receiver.wallpaper.change.model").putExtra("isChinese", false).putExtra("voice", true));
        assertTrue(logged("LAppModel", "load model : nana_jp/nana.model.json"));
        assertTrue(Constants.FIRST_LAUNCH);

        // a second engine (the picker's preview, then the wallpaper itself) keeps one receiver
        service.onCreateEngine();
        Intent changed = new Intent("nanajiang.receiver.wallpaper.changed");
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(changed).size());
        // onDestroy must clear the wallpaper flag, unregister the receiver and remove checkInTask
        // from the handler.
        service.onDestroy();
        assertFalse(AppPreferences.getInstance(service).getBoolean("nnj.wallpaper", true));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(changed).isEmpty());
        assertFalse(service.handler.hasCallbacks(service.checkInTask));
    }

    @Test
    public void checksInSilentlyEveryFiveMinutes() throws Exception {
        StubServer server = StubServer.start();
        try {
            Constants.BASE_URL = server.baseUrl();
            HostUtils.dnsServer = server.dnsAddress();
            // The engine is hidden first, so the check-in also has to happen while nothing is
            // drawn. Each five minutes of looper time must bring exactly one more POST to
            // v0.2/users/live.
            engine.onVisibilityChanged(false);
            frames(5 * 60 * 1000);
            Await.until(() -> server.received("POST", "v0.2/users/live").size() == 1);
            frames(5 * 60 * 1000);
            Await.until(() -> server.received("POST", "v0.2/users/live").size() == 2);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aMotionOfEqualPriorityWaitsButAShakeForcesItsWay() {
        // (0, -0.05) lies inside the waist box, so this flick starts hidemotion_. The next flick
        // lands while that motion has equal priority, so easteregg_ must not start, whereas a
        // shake still starts shake_.
        engine.live2DManager.flickEvent(0, -0.05f);
        assertTrue(logged("LAppModel", "start motion : hidemotion_"));
        engine.live2DManager.flickEvent(-0.5f, -0.2f);
        assertFalse(logged("LAppModel", "start motion : easteregg_"));
        engine.live2DManager.shakeEvent();
        assertTrue(logged("LAppModel", "start motion : shake_"));
    }
}
