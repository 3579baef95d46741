// Stand-in for the Live2D sample framework's FileManager (not served on Maven Central): opens
// files from the app's assets once init has been given a context.
package jp.cybernoids.utils.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

public class FileManager {

    private static Context context;

    public static void init(Context context) {
        FileManager.context = context.getApplicationContext();
    }

    public static InputStream open(String path) throws IOException {
        return context.getAssets().open(path);
    }

    public static AssetFileDescriptor openFd(String path) throws IOException {
        return context.getAssets().openFd(path);
    }
}
