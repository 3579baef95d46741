package com.zaldenix.nanajiang.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.lorvirio.model.Alarm;
import com.zaldenix.nanajiang.activity.LiveWallpaperV2;
import com.zaldenix.nanajiang.application.AppApplication;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.UUID;

/**
 * Static helpers shared by the screens, the network layer and the database.
 */
public class AppUtils {

    /**
     * Monday first, in the same order as the days array in describeRepeat. Index 0 is Monday and 6
     * is Sunday.
     */
    private static final String[] WEEKDAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * The system's ANDROID_ID; where the system has none, a random id made once and kept in the
     * preferences.
     */
    public static String getDeviceId() {
        Context context = AppApplication.getAppContext();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be missing. The fallback is kept under "device.id" so later calls return
        // the same id until the preferences are cleared.
        if (isBlank(deviceId)) {
            AppPreferences preferences = AppPreferences.getInstance(context);
            deviceId = preferences.getString("device.id");
            if (isBlank(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                preferences.putString("device.id", deviceId);
            }
        }
        return deviceId;
    }

    public static int getVersionCode() {
        Context context = AppApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version code, and getVersionName gives "" in the same case.
            return 0;
        }
    }

    public static String getVersionName() {
        Context context = AppApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The release channel from the manifest's application meta-data "APP_CHANNEL", "default" when
     * none is declared.
     */
    public static String getChannel() {
        Context context = AppApplication.getAppContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("APP_CHANNEL") != null) {
                // Numeric meta-data values come back from the Bundle as numbers, not strings, so
                // String.valueOf turns either kind into text.
                return String.valueOf(info.metaData.get("APP_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "default";
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a network that is already connected counts, not one still connecting.
        return info != null && info.isConnected();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True while this app's LiveWallpaperV2 service is running, i.e. Nana is the live wallpaper.
     */
    public static boolean isLiveWallpaperActive(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the search isn't cut short by a
        // limit.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (LiveWallpaperV2.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * "只响一次" when no day is chosen, "每天" when all seven are, else the chosen days from Monday
     * on, e.g. "周一 周三 周五".
     */
    public static String describeRepeat(Alarm alarm) {
        // Order matters: a day-less alarm reads "只响一次" before the every-day test is tried.
        if (alarm.isAlarmOnlyOnce()) {
            return "只响一次";
        }
        if (alarm.isAlarmEveryDay()) {
            return "每天";
        }
        boolean[] days = {alarm.isAlarmMonday(), alarm.isAlarmTuesday(), alarm.isAlarmWednesday(),
                alarm.isAlarmThursday(), alarm.isAlarmFriday(), alarm.isAlarmSaturday(), alarm.isAlarmSunday()};
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(WEEKDAY_NAMES[i]);
            }
        }
        return builder.toString();
    }

    /**
     * A snooze delay in milliseconds as whole minutes, e.g. 300000 gives "5分钟".
     */
    public static String formatDuration(int ms) {
        // Integer division drops the remainder, so 90000 gives "1分钟" and anything under a minute
        // gives "0分钟".
        return (ms / 60000) + "分钟";
    }

    /**
     * Writes the bitmap as a JPEG named fileName into dir, making dir when missing.
     */
    public static boolean saveBitmap(Bitmap bitmap, String fileName, String dir) {
        if (bitmap == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // An existing file with the same name is overwritten. The stream is closed in finally
            // even when compress fails.
            out = new FileOutputStream(new File(folder, fileName));
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A new file name: a random prefix followed by suffix, e.g. ".jpg".
     */
    public static String randomPrefixed(String suffix) {
        // 32 hex digits from a UUID with its dashes removed, then the suffix.
        return UUID.randomUUID().toString().replace("-", "") + suffix;
    }

    /**
     * A path the server gave relative to its base made absolute against Constants.BASE_URL; an
     * http(s) url is returned as it is.
     */
    public static String absoluteImageUrl(String url) {
        if (isBlank(url) || isHttpUrl(url)) {
            return url;
        }
        String base = Constants.BASE_URL.endsWith("/") ? Constants.BASE_URL : Constants.BASE_URL + "/";
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * Loads an image cropped to fill width x height (the original size for ORIGIN).
     */
    public static void loadImage(RequestManager manager, String url, Priority priority, ImageView view,
            Constants.ImageDisplayMode mode, int width, int height) {
        sizedRequest(manager, url, priority, mode, width, height).centerCrop().into(view);
    }

    /**
     * Loads an image scaled to fit inside width x height (the original size for ORIGIN).
     */
    public static void loadImageFit(RequestManager manager, String url, Priority priority, ImageView view,
            Constants.ImageDisplayMode mode, int width, int height) {
        sizedRequest(manager, url, priority, mode, width, height).fitCenter().into(view);
    }

    private static DrawableRequestBuilder<String> sizedRequest(RequestManager manager, String url,
            Priority priority, Constants.ImageDisplayMode mode, int width, int height) {
        DrawableRequestBuilder<String> request = manager.load(url).priority(priority);
        // Sizes of zero or less skip override, the same as ORIGIN.
        if (mode != Constants.ImageDisplayMode.ORIGIN && width > 0 && height > 0) {
            request = request.override(width, height);
        }
        return request;
    }

    /**
     * Shows text such as "分享数 +1" in a small dialog that closes itself after a second.
     */
    public static void showPlusOneDialog(Activity activity, String text) {
        // A dialog shown on a finishing activity has no window to attach to.
        if (activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(24);
        textView.setGravity(Gravity.CENTER);
        // 16dp in pixels; at density 3 that is 48 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        dialog.setContentView(textView);
        dialog.show();
        // new Handler() binds to the calling thread's looper, so this must be called on a looper
        // thread such as the main one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog may already be closed by the user before the second is up.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 1000);
    }
}
