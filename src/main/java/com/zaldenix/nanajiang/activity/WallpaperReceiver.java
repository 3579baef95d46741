/*
 * Inside LiveWallpaperV2, applies the app's wallpaper broadcasts by action: it saves a new
 * background path, stores the voice on/off state, switches the model language, or resets the
 * view's pan and zoom. Unknown actions are ignored.
 */
package com.zaldenix.nanajiang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;

class WallpaperReceiver extends BroadcastReceiver {
	
	final LiveWallpaperV2 wallpaperService;

	WallpaperReceiver(LiveWallpaperV2 wallpaper) {
		wallpaperService = wallpaper;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if ("nanajiang.receiver.wallpaper.changed".equals(intentAction)) {
			String wallpaperPath = intent.getStringExtra("wallpaper");
			wallpaperService.saveWallpaperPath(wallpaperPath);
		} 
		else if ("nanajiang.receiver.wallpaper.on.off.voice".equals(intentAction)) {
			// A missing "voice" extra counts as true, turning voice on. The value goes into both
			// FIRST_LAUNCH and the stored preference so the two stay equal.
			Constants.FIRST_LAUNCH = intent.getBooleanExtra("voice", true);
	        AppPreferences.getInstance(wallpaperService.getBaseContext()).putBoolean("nnj.voice.enabled" , Constants.FIRST_LAUNCH);
		} 
		else if ("nanajiang.receiver.wallpaper.change.model".equals(intentAction)) {
			// Both flags default to true when absent. Both preferences are written before
			// changeModel is called.
			boolean isChinese = intent.getBooleanExtra("isChinese", true);
			Constants.FIRST_LAUNCH = intent.getBooleanExtra("voice", true);
	        AppPreferences.getInstance(wallpaperService.getBaseContext()).putBoolean("nnj.chineseMode" , isChinese);
	        AppPreferences.getInstance(wallpaperService.getBaseContext()).putBoolean("nnj.voice.enabled" , Constants.FIRST_LAUNCH);
	        wallpaperService.liveManager.changeModel();
		} 
		else if ("nanajiang.receiver.wallpaper.change.default_position".equals(intentAction)) {
			wallpaperService.liveManager.getViewMatrix().resetTR();
		} 
	}

}
