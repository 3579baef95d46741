/*
 * Process-wide application object that sets up shared state on start and offers static helpers.
 * onCreate first stores the application context in appContext, which the static share-count and
 * resolver helpers need. Only in the main process does it then clear the cache directory, register
 * the WeChat API, schedule a crash-log upload, start MiPush, create the cookie sync manager and
 * install the crash handler. Display metrics are fetched on first use by the size helpers. The
 * share count is cached in a static field and written through to AppPreferences on each change.
 */
package com.zaldenix.nanajiang.application;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.zaldenix.nanajiang.asyntask.NnjNetworkService;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.crash.CrashHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class AppApplication extends Application {

	public static Context appContext;
	public IWXAPI wxApi = null;
	public Handler handler = null;
	public Handler backgroundHandler = null;
	public static Handler wxShareHandler = null;
	public static AppApplication instance = null;
	private static long cacheTimestamp = -1;
	/**
	 * -1 means the count has not yet been read from preferences; 0 or more is the cached count.
	 */
	private static int shareCount = -1;

	private DisplayMetrics displayMetrics = null;

	/**
	 * Android creates the Application through this constructor, so instance is set before onCreate
	 * runs.
	 */
	public AppApplication() {
		instance = this;
	}

	/**
	 * If no instance has been recorded, it constructs one and calls onCreate on it directly.
	 */
	public static AppApplication getInstance() {
		if (AppApplication.instance != null) {
			return AppApplication.instance;
		} else {
			AppApplication.instance = new AppApplication();
			AppApplication.instance.onCreate();
			return AppApplication.instance;
		}
	}

	/**
	 * Subtracts num and clamps at zero, then saves the result; for example, a count of 2 minus 5
	 * stores 0.
	 */
	public static void decrementShareCount(int num){
		shareCount = getShareCount() - num;
		if(shareCount < 0)
			shareCount = 0;
		AppPreferences.getInstance(appContext).putInt("user.share.count", shareCount);
	}

	public static Context getAppContext(){
		return appContext;
	}

	public static ContentResolver getResolver(){
		return appContext.getContentResolver();
	}

	public static void incrementShareCount(){
		shareCount = getShareCount() + 1;
		AppPreferences.getInstance(appContext).putInt("user.share.count", shareCount);
	}

	/**
	 * Reads preferences only on first use, defaulting to 0. It needs appContext, so onCreate must
	 * already have run.
	 */
	public static int getShareCount(){
		if(shareCount < 0)
			shareCount = AppPreferences.getInstance(appContext).getInt("user.share.count", 0);
		return shareCount;
	}
	/**
	 * Only direct children of the cache directory are deleted. File.delete leaves non-empty
	 * subdirectories in place, and its failures are ignored.
	 */
	private void clearCache(){
		File cacheDir = appContext.getCacheDir();
		File[] files = cacheDir.listFiles();
		if(files != null){
			for(File file: files){
				Log.d("com.xiaomi.mipushTag", "deleteCache: " + file.getPath());
				file.delete();
			}
		}
	}

	private void initPush() {
		if (isMainProcess()) {
			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}

		// 日志输出
		Logger.setLogger(this, new LoggerInterface() {
			@Override
			public void setTag(String tag) {
			}

			@Override
			public void log(String content, Throwable t) {
				Log.d("com.xiaomi.mipushTag", content, t);
			}

			@Override
			public void log(String content) {
				Log.d("com.xiaomi.mipushTag", content);
			}
		});
	}

	private void scheduleCrashLogUpload(){
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);

		// FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces its extras, so the
		// action extra stays current.
		PendingIntent sender = PendingIntent.getService(this, 20, new Intent(this, NnjNetworkService.class).putExtra("action", "uploadCrashLogs"), PendingIntent.FLAG_UPDATE_CURRENT);

		// RTC_WAKEUP fires about three seconds from now even if the device is asleep, and starts
		// NnjNetworkService with the crash-log upload action.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000, sender);
	}

	/**
	 * True only when a running process has this process's pid and a process name equal to the
	 * package name; any other process name gives false.
	 */
	private boolean isMainProcess(){
		boolean isMain = false;

		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

		String packageName = this.getPackageName();
		int pid = Process.myPid();

		for(Iterator<ActivityManager.RunningAppProcessInfo> it = processes.iterator(); it.hasNext(); ){
			ActivityManager.RunningAppProcessInfo info = it.next();

			if(info.pid == pid && packageName.equals(info.processName)){
				isMain = true;
				break;
			}
		}

		return isMain;
	}
		
	public int dipToPx(float dip) {
		// Adds 0.5 before truncating in order to round. For example, 10 dip at density 1.5 gives
		// 15 + 0.5 = 15.5, which truncates to 15.
		return (int) (dip * getDensity() + .5f);
	}
	
	public void setDisplayMetrics(DisplayMetrics displayMetrics) {
		this.displayMetrics = displayMetrics;
	}
	
	public boolean isSupported() {
		return true;
	}

	/**
	 * Metrics are loaded from resources on the first call and kept; setDisplayMetrics can replace
	 * them, and the height and width getters below share them.
	 */
	public float getDensity() {
		if (displayMetrics == null) {
			this.setDisplayMetrics(this.getResources().getDisplayMetrics());
		}
		return displayMetrics.density;
	}
	
	public int getScreenHeight() {
		if (displayMetrics == null) {
			this.setDisplayMetrics(this.getResources().getDisplayMetrics());
		}
		return displayMetrics.heightPixels;
	}

	public int getScreenWidth() {
		if (displayMetrics == null) {
			this.setDisplayMetrics(this.getResources().getDisplayMetrics());
		}
		return displayMetrics.widthPixels;
	}

	public String getCachePath() {
		return this.getCacheDir().getAbsolutePath();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because clearCache and the static helpers read appContext.
		appContext = getApplicationContext();

		// Everything below runs only in the main process, so the app's other processes skip cache
		// clearing, push, sharing and crash setup.
		if (isMainProcess()) {
			clearCache();

			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
			wxApi.registerApp("YOUR_WECHAT_APP_ID");

			scheduleCrashLogUpload();

			initPush();

			CookieSyncManager.createInstance(appContext);

			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(appContext);
		}
	}

}
