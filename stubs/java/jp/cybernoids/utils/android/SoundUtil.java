// Stand-in for the Live2D sample framework's SoundUtil (not served on Maven Central): releases a
// player if there is one.
package jp.cybernoids.utils.android;

import android.media.MediaPlayer;

public class SoundUtil {

    public static void release(MediaPlayer player) {
        if (player != null) {
            player.release();
        }
    }
}
