/*
 * Wraps one MediaPlayer that is its own completion, prepared and error listener, so playback only
 * begins in onPrepared after an asynchronous prepare. Both startNewPlay overloads stop and reset
 * the player, set a new data source (an asset descriptor range or a URL string) and call
 * prepareAsync. A true result means preparation was requested, not that sound has started.
 */
package com.lorvirio.controller;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

public class MusicPalyerTest implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    MediaPlayer mMediaPlayer;


    public MusicPalyerTest() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }


    public static final String ASSET_FILE_PATH = "nana_cn/sounds/";

    /**
     * A null or empty word falls back to C1.mp3; for example, "apple" gives
     * "nana_cn/sounds/apple.mp3".
     */
    private String getRealPath(String word) {
        return TextUtils.isEmpty(word) ? ASSET_FILE_PATH + "C1.mp3" : ASSET_FILE_PATH + word + ".mp3";
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }




    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer.start();
    }

    public boolean startNewPlay(final AssetFileDescriptor fd) {
        boolean isSucceed = false;
        if (mMediaPlayer == null || fd == null) {
            return false;
        }
        // Reset returns the player to the idle state, which setDataSource requires, whatever state
        // the previous clip left it in.
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        try {
            // The offset and length limit reading to this asset's bytes within the descriptor.
            mMediaPlayer.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());
            mMediaPlayer.prepareAsync();
            isSucceed = true;
        } catch (IOException e) {
            // On IOException the player stays reset and the method returns false.
            e.printStackTrace();
        }
        return isSucceed;
    }
    public boolean startNewPlay(final String url) {
        boolean isSucceed = false;
        if (mMediaPlayer == null || url == null) {
            return false;
        }
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
            isSucceed = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSucceed;
    }


}
