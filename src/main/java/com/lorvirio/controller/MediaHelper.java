/*
 * Plays one bundled asset sound, looping or not, and stops it after a time limit, using a single
 * MediaPlayer held by the lazily created getInstance object. Callers set looping, volume and the
 * limit with the chained setters, then call playAudio. playAudio releases any earlier player,
 * loads the asset and prepares it asynchronously; onPrepared then applies the stored volume and
 * looping and starts playback. A Handler-posted runnable calls stopAudio once MaxRingingTime has
 * elapsed, and stopAudio releases the player and restores the default volume.
 */
package com.lorvirio.controller;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zaldenix.nanajiang.application.AppApplication;
import com.zaldenix.nanajiang.common.AppPreferences;

import jp.cybernoids.utils.android.FileManager;
import jp.cybernoids.utils.android.LoadUtil;
import jp.cybernoids.utils.android.SoundUtil;

public class MediaHelper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, AudioManager.OnAudioFocusChangeListener {


    private static MediaHelper mediaHelper;
    public static final String TAG = MediaHelper.class.getSimpleName();
    private Context mContext;
    private String path;
    private MediaPlayer mediaPlayer;
    private boolean needLooping = false;
    /**
     * Time limit in milliseconds, counted from the playAudio call rather than from the start of
     * playback.
     */
    private long MaxRingingTime = 1000 * 60;    //默认最大单次播放时长为1分钟
    /**
     * Given to MediaPlayer.setVolume for both channels, on its 0–1 scale.
     */
    private float volume = 0.5f;  //音量

    public MediaHelper(Context context) {
        mContext = context;
    }

    public MediaHelper(Context context, Boolean needLooping) {
        mContext = context;
        this.needLooping = needLooping;
    }

    public static MediaHelper getInstance() {

        if (mediaHelper == null) {
            // Built with the application context, so the shared object does not keep a reference
            // to any activity.
            mediaHelper = new MediaHelper(AppApplication.getAppContext());
        }
        return mediaHelper;
    }

    private String getRealPath(String subPath) {
        // The language preference defaults to true. Example: subPath "3" in that mode gives
        // "nana_cn/sounds/C3.mp3", and an empty or null subPath gives the "1" file of the chosen
        // set.
        boolean chineseMode = AppPreferences.getInstance(mContext).getBoolean("nnj.chineseMode", true);
        if (TextUtils.isEmpty(subPath))
            return chineseMode ? "nana_cn/sounds/C1.mp3" : "nana_jp/sounds/H1.mp3";
        return chineseMode ? "nana_cn/sounds/C" + subPath + ".mp3" : "nana_jp/sounds/H" + subPath + ".mp3";
    }

    public long getMaxRingingTime() {
        return MaxRingingTime;
    }

    public boolean isNeedLooping() {
        return needLooping;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * 播放音乐结束后，如果不需要循环，停止并重置播放器
     *
     * @param mp
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // reset returns the player to its idle state without releasing it; the field still points
        // to it until stopAudio or releasePlayer runs.
        if (!needLooping) {
            mp.stop();
            mp.reset();
        }
    }

    /**
     * @param mp
     * @param what
     * @param extra
     * @return true表示错误已处理，不会再调用onCompletion
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    /**
     * 播放声音开始
     *
     * @param mp
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Volume and looping are read when preparation finishes, so setter calls made after
        // playAudio but before this point still take effect.
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.setLooping(needLooping);
        mediaPlayer.start();

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    public void pauseBeep() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void playAudio(String subPath) {
        SoundUtil.release(mediaPlayer);

        // The Handler is bound to the looper of the thread that first calls playAudio, so that
        // thread needs a Looper, and the stop runnable runs there.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Removes the stop timer of any earlier sound so that its limit cannot cut the new sound
        // short.
        mHandler.removeCallbacks(mStopAction);
        // An alarm may ring with no screen or wallpaper running that has set up FileManager.
        FileManager.init(mContext);
        mediaPlayer = LoadUtil.loadAssetsSound(getRealPath(subPath));
        Log.d(TAG, "playAudio: " + getRealPath(subPath));
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);


        //到达最长播放时长后自动停止播放
        mHandler.postDelayed(mStopAction, MaxRingingTime);
        mediaPlayer.prepareAsync();
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    public MediaHelper setMaxRingingTime(long maxRingingTime) {
        MaxRingingTime = maxRingingTime;
        return this;
    }

    public MediaHelper setNeedLooping(boolean needLooping) {
        this.needLooping = needLooping;
        return this;
    }

    public MediaHelper setVolume(float volume) {
        this.volume = volume;
        return this;
    }

    private Handler mHandler;
    final Runnable mStopAction = new Runnable() {

        public void run() {
            stopAudio();
        }
    };

    public void stopAudio() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            volume = 0.5f;//复位至默认音量
        }
    }
}
