/*
 * Base activity that, on creation, makes the status bar translucent on KitKat and later and tints
 * it with the toolbar colour. It also offers a click throttle. Both throttle overloads read and
 * update the same lastRequestedTime, so a call accepted by one also blocks the other for its
 * interval.
 */
package com.zaldenix.nanajiang.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.util.StatusBarTint;

public class BaseActivity extends AppCompatActivity{
	
	/**
	 * Stays null below KitKat, and for BackgroundSettingActivity itself, which keeps a plain
	 * translucent status bar.
	 */
	protected StatusBarTint tintManager;
    
	public void initTintbar() {
		// 创建状态栏的管理实例
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		     Window win = getWindow();
		     win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		     // Compares exact class names, so a subclass of BackgroundSettingActivity still gets
		     // the tint.
		     if(!this.getClass().getName().equals(BackgroundSettingActivity.class.getName())){
		    	 tintManager = new StatusBarTint(this);
			     tintManager.setStatusBarTintEnabled(true);
			     tintManager.setStatusBarTintColor(this.getResources().getColor(R.color.toolbar_bg_color));
		     }         
		 }
	  }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);  
	    initTintbar();
	}
	
	
	private long lastRequestedTime = 0L;

	/**
	 * 操作频率限制
	 * 每800毫秒可操作一次
	 */
	protected boolean isOperationFrequencyOkay() {
		
		long currtime = System.currentTimeMillis();
		
		// Example: a click 500 ms after the last accepted one returns false and leaves the
		// timestamp alone, so the window counts from the last accepted click, not the last
		// attempt.
		if(currtime - lastRequestedTime < 800) {
			return false;
		}
		
		lastRequestedTime = currtime;
		
		return true;		
	}
	
	/**
	 * 操作频率限制
	 * 自由定义这两次操作之间的时间差距
	 */
	protected boolean isOperationFrequencyOkay(long stepInMillis) {
		
		long currtime = System.currentTimeMillis();
		
		if(currtime - lastRequestedTime < stepInMillis) {
			return false;
		}
		
		lastRequestedTime = currtime;
		
		return true;		
	}
}
