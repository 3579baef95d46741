/*
 * Static file helpers: derive a file name from a URL, encode a Bitmap as PNG bytes, and check or
 * delete a path, treating a blank path as absent.
 */
package com.zaldenix.nanajiang.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

public class FileNameUtils {


    public static String getFileName(String url) {
        if (AppUtils.isBlank(url)) {
            return null;
        } else {
            int qindex = url.lastIndexOf('?');
            int index = url.lastIndexOf("/");
            if (qindex > 0 && index >= qindex) {
                return UUID.randomUUID().toString();
            }
            return url.substring(index + 1, qindex < 0 ? url.length() : qindex);
        }
    }



    public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        // Recycled only after compress, which still reads the pixels; the bytes are already in the
        // stream.
        if(needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isFileExists(String filePath) {
        return !AppUtils.isBlank(filePath) && new File(filePath).exists();
    }

    public static boolean deleteFile(String fileUri) {
        if(AppUtils.isBlank(fileUri)) {
            return false;
        } else {
            return new File(fileUri).delete();
        }
    }
}
