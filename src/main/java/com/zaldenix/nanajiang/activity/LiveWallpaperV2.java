/*
 * Runs the live wallpaper as a GL wallpaper service whose engine view comes from
 * LAppLive2DManager. Each engine creation marks the wallpaper active in preferences, re-registers
 * one receiver for four nanajiang.receiver.wallpaper actions, including the change broadcast sent
 * by BackgroundSettingActivity, and restarts a check-in task that repeats every five minutes.
 * onDestroy cancels the task, unregisters the receiver and clears the active flag.
 */
package com.zaldenix.nanajiang.activity;

import android.content.IntentFilter;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;

import cn.telvifen.wallpaper.shizuku.LAppLive2DManager;

import com.zaldenix.nanajiang.asyntask.ApiRequester;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;

import jp.cybernoids.utils.android.FileManager;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class LiveWallpaperV2 extends GLWallpaperService{


    LAppLive2DManager liveManager;
    private WallpaperReceiver wallpaperReceiver;
    Handler handler = new Handler();


    /**
     * Writes under the same key that BackgroundSettingActivity uses for the chosen background.
     */
    final void saveWallpaperPath(String path){
        AppPreferences.getInstance(this.getBaseContext()).putString("nnj.wallpaper.bgPath", path);
        Constants.DEBUG_ENABLED = true;
    }


    /**
     * Reschedules itself after each run, so one post keeps it repeating every 300000 ms
     * (5*60*1000); exceptions are caught so a failed check-in does not stop the chain.
     */
    Runnable checkInTask = new Runnable(){
        public void run(){
            try {
                ApiRequester requester = new ApiRequester(null, -1, getBaseContext());
                requester.checkInSilently();
            } catch(Exception e){
                e.printStackTrace();
            }
            handler.postDelayed(checkInTask,5*60*1000);
        }
    };


    @Override
    public WallpaperService.Engine onCreateEngine() {

        liveManager = new LAppLive2DManager(this.getBaseContext());
        FileManager.init(this.getBaseContext());
        AppPreferences.getInstance(getBaseContext()).putBoolean("nnj.wallpaper", true);
        // Drops the receiver from an earlier engine so only one stays registered.
        if (wallpaperReceiver != null) unregisterReceiver(wallpaperReceiver);
        wallpaperReceiver = new WallpaperReceiver(this);

        // register wallpaper receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("nanajiang.receiver.wallpaper.changed");
        intentFilter.addAction("nanajiang.receiver.wallpaper.change.model");
        intentFilter.addAction("nanajiang.receiver.wallpaper.on.off.voice");
        intentFilter.addAction("nanajiang.receiver.wallpaper.change.default_position");
        this.registerReceiver(wallpaperReceiver, intentFilter);

        // Removing pending posts first keeps a single check-in chain when engines are recreated.
        handler.removeCallbacks(checkInTask);
        handler.postDelayed(checkInTask,5*60*1000);

        return liveManager.setupWallpaperView(new LiveWallpaperEngine(this));
    }

    @Override
    public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(checkInTask);
            if (wallpaperReceiver != null) unregisterReceiver(wallpaperReceiver);
            AppPreferences.getInstance(this.getBaseContext()).putBoolean("nnj.wallpaper", false);
    }

}
