// Stand-in for the Live2D sample framework's LoadUtil (not served on Maven Central): a
// MediaPlayer whose data source is an asset (opened through FileManager), not yet prepared.
package jp.cybernoids.utils.android;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class LoadUtil {

    public static MediaPlayer loadAssetsSound(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor fd = FileManager.openFd(path);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return player;
    }
}
