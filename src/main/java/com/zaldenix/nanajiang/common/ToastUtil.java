/*
 * Reuses one static Toast for every message, so a new message replaces the text of the one on
 * screen instead of stacking another. The toast is built from the application context, not from
 * the context passed in.
 */
package com.zaldenix.nanajiang.common;

import android.content.Context;
import android.widget.Toast;

import com.zaldenix.nanajiang.application.AppApplication;

public class ToastUtil {

    private static Toast toast = null;

    public static void showShort(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(AppApplication.getAppContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showLong(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(AppApplication.getAppContext(), message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }
}
