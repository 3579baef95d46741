/*
 * Loads one model from its JSON description and keeps it animating. load reads the description,
 * the model and the textures. Each update advances the fade-in, starts an idle motion when the
 * current one ends, and turns the head, eyes and body from the values stored by setDrag and
 * setAccel; draw then renders the model. startRandomMotion keeps the priority of the running
 * motion, and the date and time helpers choose a group for it. Before load has run, update, draw
 * and hitTest return early and no motion starts.
 */
package cn.telvifen.wallpaper.shizuku;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.Log;

import com.zaldenix.nanajiang.common.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Scanner;

import javax.microedition.khronos.opengles.GL10;

import jp.cybernoids.utils.android.FileManager;
import jp.cybernoids.utils.android.LoadUtil;
import jp.cybernoids.utils.android.SoundUtil;
import jp.live2d.android.Live2DModelAndroid;
import jp.live2d.motion.Live2DMotion;

/**
 * One model: its description ("model" file, "textures", "motions" of group to a list of motion
 * "file" and "sound", "hit_areas" of "id" and the "left", "top", "right", "bottom" of a box in
 * view units, y up), the loaded model, the motion playing with its priority, and the drag and
 * tilt that turn its head and body.
 */
public class LAppModel
{
    public static final String TAG = "LAppModel";

    // フェードインで1フレームごとに増えるアルファ値
    static final float FADE_IN_STEP = 0.1f;

    /**
     * Parsed description. It stays null until load, and while it is null startRandomMotion,
     * startDateMotion and hitTest do nothing.
     */
    private JSONObject modelSetting;
    /**
     * Folder of the description, with its trailing slash. Every file the description names is
     * opened relative to it.
     */
    private String modelHomeDir;
    private Live2DModelAndroid live2DModel;

    private Live2DMotion motion;
    /**
     * Uptime in ms when the motion started. The time elapsed since then drives motion.updateParam
     * and the end check.
     */
    private long motionStartTime;
    /**
     * Priority of the playing motion, reset to PRIORITY_NONE when it ends. A new motion needs a
     * higher priority unless it is PRIORITY_FORCE.
     */
    private int currentPriority = LAppDefine.PRIORITY_NONE;
    private MediaPlayer voicePlayer;

    private float dragX, dragY;
    private float accelX;
    /**
     * Opacity state: 1 means fully shown. fadeIn sets it to 0 and update raises it by 0.1 per
     * frame, so it is back to 1 after ten updates; hitTest fails until then.
     */
    private float alpha = 1;

    public void load(GL10 gl, String modelSettingPath, LAppLive2DManager manager) throws Exception
    {
        // Keeps everything up to and including the last slash, so "a/b/model.json" gives "a/b/".
        // With no slash, lastIndexOf is -1, the prefix is empty and names are used as given.
        modelHomeDir = modelSettingPath.substring(0, modelSettingPath.lastIndexOf('/') + 1);
        Scanner scanner = new Scanner(FileManager.open(modelSettingPath), "UTF-8");
        // The "\\A" delimiter matches only at the start of the input, so next() returns the whole
        // file as one token.
        modelSetting = new JSONObject(scanner.useDelimiter("\\A").next());
        scanner.close();
        live2DModel = Live2DModelAndroid.loadModel(FileManager.open(modelHomeDir + modelSetting.getString("model")));
        JSONArray textures = modelSetting.optJSONArray("textures");
        // A missing "textures" array loads none. The array index becomes the texture slot number.
        for (int i = 0; textures != null && i < textures.length(); i++)
        {
            live2DModel.setTexture(i, BitmapFactory.decodeStream(FileManager.open(modelHomeDir + textures.getString(i))));
        }
        if (LAppDefine.DEBUG_LOG) Log.d(TAG, "load model : " + modelSettingPath);
    }

    public void fadeIn()
    {
        alpha = 0;
    }

    public void release()
    {
        SoundUtil.release(voicePlayer);
        voicePlayer = null;
        live2DModel = null;
        motion = null;
    }

    public void setDrag(float x, float y)
    {
        dragX = x;
        dragY = y;
    }

    // 横の傾きだけを使う
    public void setAccel(float x, float y, float z)
    {
        accelX = x;
    }

    public void update()
    {
        if (live2DModel == null) return;
        // Math.min stops the float sum of 0.1 steps from going past 1.
        if (alpha < 1) alpha = Math.min(1, alpha + FADE_IN_STEP);

        long now = SystemClock.uptimeMillis();
        // The motion counts as over once the elapsed ms reach its duration.
        if (motion != null && now - motionStartTime >= motion.getDurationMSec())
        {
            motion = null;
            currentPriority = LAppDefine.PRIORITY_NONE;
        }
        // This only takes effect if PRIORITY_IDLE is above the current priority, which the reset
        // above has made PRIORITY_NONE.
        if (motion == null) startRandomMotion(LAppDefine.MOTION_GROUP_IDLE, LAppDefine.PRIORITY_IDLE);
        // motion can still be null here if the idle group is missing or its file failed to load.
        if (motion != null) motion.updateParam(live2DModel, now - motionStartTime);

        // ドラッグで顔と目の向き、傾きで体の向きを変える
        live2DModel.setParamFloat("PARAM_ANGLE_X", dragX * 30);
        // For example, dragX 0.5 gives ANGLE_X 15, EYE_BALL_X 0.5 and BODY_ANGLE_X 5.
        live2DModel.setParamFloat("PARAM_ANGLE_Y", dragY * 30);
        live2DModel.setParamFloat("PARAM_EYE_BALL_X", dragX);
        live2DModel.setParamFloat("PARAM_EYE_BALL_Y", dragY);
        live2DModel.setParamFloat("PARAM_BODY_ANGLE_X", dragX * 10);
        // accelX −0.5 (LAppView passes g units) gives ANGLE_Z 15 and BODY_ANGLE_Z 5; the minus
        // sign reverses the sign of the reading.
        live2DModel.setParamFloat("PARAM_ANGLE_Z", accelX * -30);
        live2DModel.setParamFloat("PARAM_BODY_ANGLE_Z", accelX * -10);
    }

    public void draw(GL10 gl)
    {
        if (live2DModel == null) return;
        live2DModel.draw();
    }

    /**
     * Starts a random motion of the group unless one of the same or a higher priority is playing;
     * PRIORITY_FORCE always starts.
     */
    public void startRandomMotion(String group, int priority)
    {
        if (modelSetting == null) return;
        // An equal priority is refused as well, so a second PRIORITY_NORMAL request while one is
        // playing is dropped.
        if (priority != LAppDefine.PRIORITY_FORCE && priority <= currentPriority) return;
        JSONObject motions = modelSetting.optJSONObject("motions");
        JSONArray list = motions == null ? null : motions.optJSONArray(group);
        if (list == null || list.length() == 0) return;

        // Math.random() is in [0, 1). With 3 motions, 0.999 × 3 = 2.997 casts to 2, so the index
        // is never 3.
        int no = (int) (Math.random() * list.length());
        try
        {
            JSONObject entry = list.getJSONObject(no);
            motion = Live2DMotion.loadMotion(FileManager.open(modelHomeDir + entry.getString("file")));
            // The start time and priority are set only after loadMotion returns, so a file that
            // fails leaves the previous motion, time and priority in place.
            motionStartTime = SystemClock.uptimeMillis();
            currentPriority = priority;
            if (LAppDefine.DEBUG_LOG) Log.d(TAG, "start motion : " + group + "_" + no);
            // The voice plays only while Constants.FIRST_LAUNCH is true, which MainActivityV2 sets
            // from the "nnj.voice.enabled" preference. The sound path is also relative to the
            // model folder.
            if (Constants.FIRST_LAUNCH && entry.has("sound")) playVoice(modelHomeDir + entry.getString("sound"));
        }
        catch (Exception e)
        {
            Log.e(TAG, "motion " + group + "_" + no + " failed", e);
        }
    }

    private void playVoice(String path)
    {
        if (LAppDefine.DEBUG_LOG) Log.d(TAG, "sound : " + path);
        // The previous player is released first, so at most one voice player is held.
        SoundUtil.release(voicePlayer);
        voicePlayer = LoadUtil.loadAssetsSound(path);
        try
        {
            voicePlayer.prepare();
            voicePlayer.start();
        }
        catch (Exception e)
        {
            Log.e(TAG, "sound " + path + " failed", e);
        }
    }

    // 3月14日だけのモーション
    public void startMontionFor314(Calendar calendar)
    {
        // Calendar.MONTH counts from zero, and comparing with Calendar.MARCH accounts for that.
        // Any other day passes null, which falls back to "common".
        boolean day314 = calendar.get(Calendar.MONTH) == Calendar.MARCH && calendar.get(Calendar.DAY_OF_MONTH) == 14;
        startDateMotion(day314 ? "314" : null);
    }

    // 平日と週末のモーション
    public void startMontionByDay(Calendar calendar)
    {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        startDateMotion(day == Calendar.SATURDAY || day == Calendar.SUNDAY ? "weekend" : "weekday");
    }

    // 朝・昼・夕方・夜のモーション
    public void startMontionByTime(Calendar calendar)
    {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 5–11 give morning, 12–17 afternoon, 18–22 evening, and 23 plus 0–4 night; both 23
        // and 4 give "night".
        startDateMotion(hour >= 5 && hour < 12 ? "morning" : hour >= 12 && hour < 18 ? "afternoon" : hour >= 18 && hour < 23 ? "evening" : "night");
    }

    // モデルにそのグループがなければ共通のモーション
    private void startDateMotion(String group)
    {
        JSONObject motions = modelSetting == null ? null : modelSetting.optJSONObject("motions");
        // A null group, or one the model lacks, plays "common" at PRIORITY_NORMAL.
        boolean present = group != null && motions != null && motions.has(group);
        startRandomMotion(present ? group : "common", LAppDefine.PRIORITY_NORMAL);
    }

    /** Whether (x, y) in view coordinates lies in the box of the named hit area. */
    public boolean hitTest(String id, float testX, float testY)
    {
        // Also refuses while a fade-in is still under way.
        if (modelSetting == null || live2DModel == null || alpha < 1) return false;
        JSONArray areas = modelSetting.optJSONArray("hit_areas");
        for (int i = 0; areas != null && i < areas.length(); i++)
        {
            JSONObject area = areas.optJSONObject(i);
            if (area == null || !id.equals(area.optString("id"))) continue;
            // The first area with a matching id decides, and later duplicates are ignored. Edges
            // are inclusive, and bottom is below top because y points up. A missing edge makes
            // optDouble return NaN, every comparison with NaN is false, and the test misses.
            return area.optDouble("left") <= testX && testX <= area.optDouble("right")
                    && area.optDouble("bottom") <= testY && testY <= area.optDouble("top");
        }
        return false;
    }
}
