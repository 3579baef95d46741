/*
 * Bitmap helpers around screen capture: read a rectangle of the current OpenGL frame into a
 * Bitmap, load a bundled fallback image, and write a Bitmap as a JPEG file under
 * Constants.IMAGE_SAVE_PATH. Failures they catch come back as null.
 */
package com.zaldenix.nanajiang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLException;
import android.os.Environment;

import com.zaldenix.nanajiang.common.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import jp.cybernoids.utils.android.FileManager;

public class ScreenCaptureUtils {


    public static Bitmap captureGlFrame(int x, int y, int w, int h, GL10 gl) {
        // Two w*h buffers: pixels receives rows as GL reads them, and flippedPixels holds the
        // rearranged copy handed to the Bitmap.
        int pixels[] = new int[w * h];
        int flippedPixels[] = new int[w * h];
        IntBuffer pixelBuffer = IntBuffer.wrap(pixels);
        pixelBuffer.position(0);

        try {
            gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);

            // swap red and blue channels and flip the rows vertically
            for ( int i =0, k= 0; i < h; i++, k++) {
                for (int j = 0; j < w; j++) {
                    int pix = pixels[i * w + j];
                    int pb = (pix >> 16) & 0xff;
                    int pr = (pix << 16) & 0xff0000;
                    // Example: 0x11223344 becomes 0x11443322, with alpha and green kept and the
                    // low and third bytes exchanged.
                    int swapped = (pix & 0xff00ff00)|pr|pb;
                    // GL rows start at the bottom of the frame and Bitmap rows at the top, so
                    // source row i lands in row h-1-i; k always equals i.
                    flippedPixels[(h-k-1)*w+j] = swapped;
                }
            }
        } catch (GLException e) {
            return null;
        }

        return Bitmap.createBitmap(flippedPixels, w, h, Bitmap.Config.ARGB_8888);

    }

    /**
     * Returns null if opening or decoding fails; BitmapFactory also gives null for data it cannot
     * decode.
     */
    public static Bitmap loadDefaultImage(Context context) {
        Bitmap bitmap = null;
        try {
            InputStream istream = FileManager.open("image/five.png");
            bitmap = BitmapFactory.decodeStream(istream);
            istream.close();
        } catch (Exception e) {e.printStackTrace();}

        return bitmap;
    }

    public static String saveBitmapAsJpeg(Bitmap bitmap) {
        String filePath = null;
        try {
            String fileName = AppUtils.randomPrefixed(".jpg");
            // Nothing is written unless external storage is mounted; the result is then null.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File fileFolder = new File(Constants.IMAGE_SAVE_PATH);
                if(!fileFolder.exists()) {
                    fileFolder.mkdirs();
                }
                File file = new File(Constants.IMAGE_SAVE_PATH, fileName);
                FileOutputStream outputStream = new FileOutputStream(file);
                // JPEG at quality 85; the path is recorded only after the stream is flushed and
                // closed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                try {
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                filePath = file.getPath();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return  filePath;

    }
}
