/*
 * Settings screen that wires each row to a click handler and mirrors the voice preference into a
 * switch. It reacts to row clicks (throttled by BaseActivity), switch changes and the
 * version-check network callback. Changes that affect the running wallpaper go out as broadcasts
 * that WallpaperReceiver and ResetPositionReceiver act on. Constants.FIRST_LAUNCH serves as the
 * in-memory copy of the "nnj.voice.enabled" preference and is kept in step with it here. onResume
 * decides which of the set-wallpaper and reset-wallpaper rows is visible.
 */
package com.zaldenix.nanajiang.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.application.AppApplication;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.common.ToastUtil;
import com.zaldenix.nanajiang.model.JsonData;
import com.zaldenix.nanajiang.model.VersionInfo;
import com.zaldenix.nanajiang.network.VersionNetwork;
import com.zaldenix.nanajiang.util.AppUtils;
import com.zaldenix.nanajiang.util.UpdateDialogs;
import com.zaldenix.nanajiang.widget.WiperSwitch;
import com.zaldenix.nanajiang.widget.WiperSwitchListener;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener, HttpResultCallback, WiperSwitchListener {
	private static final String TAG = SystemSettingActivity.class.getSimpleName();
	private ImageView backButton;
    private WiperSwitch voiceSwitch;
    /**
     * setWallpaperLayout and resetWallpaperLayout are toggled in onResume so exactly one of them
     * is visible.
     */
    private RelativeLayout sendAdviceLayout,resetPositionLayout, aboutNanaLayout, checkVersionLayout, resetWallpaperLayout, setWallpaperLayout,
						   predictionInputLayout, predictionOutputLayout, voiceSwitchLayout;   
	
	/**
	 * setContentView must come first because every findViewById below depends on the inflated
	 * layout.
	 */
	private void initViews(){
		setContentView(R.layout.system_setting_activity);
		backButton = (ImageView) findViewById(R.id.back_bar_btn);
		voiceSwitch = (WiperSwitch) findViewById(R.id.switch_on_speech);
		sendAdviceLayout = (RelativeLayout) findViewById(R.id.send_advice_layout);
		resetPositionLayout = (RelativeLayout) findViewById(R.id.reset_position_layout);
		aboutNanaLayout = (RelativeLayout) findViewById(R.id.about_nana_layout);
		checkVersionLayout = (RelativeLayout) findViewById(R.id.check_new_version_layout);
		voiceSwitchLayout = (RelativeLayout) findViewById(R.id.voice_switch_layout);
	    predictionInputLayout = (RelativeLayout) findViewById(R.id.prediction_input_layout);
	    predictionOutputLayout = (RelativeLayout) findViewById(R.id.prediction_output_layout);
	    
	    // The switch and FIRST_LAUNCH are synced from the stored preference, which defaults to
	    // true. The change listener is attached only afterwards, so these setChecked calls happen
	    // before any OnChanged callback is registered.
	    if(AppPreferences.getInstance(this).getBoolean("nnj.voice.enabled" ,true)){
	    	Constants.FIRST_LAUNCH = true;
	    	voiceSwitch.setChecked(true);
	    }else{
	    	voiceSwitch.setChecked(false);
	    	Constants.FIRST_LAUNCH = false;
	    }
	    resetWallpaperLayout = (RelativeLayout) findViewById(R.id.reset_to_default_systemwallpaper_layout);
	    setWallpaperLayout = (RelativeLayout) findViewById(R.id.set_nana_to_systemwallpaper_layout);
	    setWallpaperLayout.setOnClickListener(this);
	    backButton.setOnClickListener(this);
	    voiceSwitch.setOnChangedListener(this);
	    sendAdviceLayout.setOnClickListener(this);
	    resetPositionLayout.setOnClickListener(this);
	    aboutNanaLayout.setOnClickListener(this);
	    checkVersionLayout.setOnClickListener(this);
	    resetWallpaperLayout.setOnClickListener(this);
	    voiceSwitchLayout.setOnClickListener(this);
	    predictionInputLayout.setOnClickListener(this);
	    predictionOutputLayout.setOnClickListener(this);  
	    
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
    
	/**
	 * Tries three steps in order: the live-wallpaper change screen with LiveWallpaperV2
	 * preselected, then the generic live-wallpaper chooser, then a toast telling the user to set
	 * it from the system wallpaper settings. Each step runs only if the one before finds no
	 * activity to handle it.
	 */
	private void setLiveWallpaper() {
	    try {
	        ComponentName cn = new ComponentName(this.getPackageName(),
	                LiveWallpaperV2.class.getName());
	        Intent intent = new Intent(
	                "android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
	        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", cn);           
	        startActivityForResult(intent, 201);
	    } catch (ActivityNotFoundException e) {
	        try {
	            Intent intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
	            
	            startActivityForResult(intent, 201);
	        } catch (ActivityNotFoundException ex) {
	            ToastUtil.showShort(SystemSettingActivity.this, "请到设置->壁纸中设定娜娜为壁纸喔，mua~");
	        }
	    }
	}
	
	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		if(wiperSwitch == voiceSwitch){
			// Only a real flip relative to FIRST_LAUNCH does anything, so repeated callbacks with
			// the same state are ignored. Example: FIRST_LAUNCH true and checkState false stores
			// false and broadcasts voice=false for WallpaperReceiver.
			if(Constants.FIRST_LAUNCH != checkState){//确定改变前后voice的状态
				if(Constants.FIRST_LAUNCH){//voice-->silence
					Constants.FIRST_LAUNCH = false;
					AppPreferences.getInstance(this).putBoolean("nnj.voice.enabled", false);
					Intent voiceIntent = new Intent("nanajiang.receiver.wallpaper.on.off.voice");
					voiceIntent.putExtra("voice", false);
					sendBroadcast(voiceIntent);
				}else{//silence-->voice
					Constants.FIRST_LAUNCH = true;
					AppPreferences.getInstance(this).putBoolean("nnj.voice.enabled", true);
					Intent voiceIntent = new Intent("nanajiang.receiver.wallpaper.on.off.voice");
					voiceIntent.putExtra("voice", true);
					sendBroadcast(voiceIntent);
				}
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/**
	     * 判断壁纸是否是nana运行中
	     */
		if(AppUtils.isLiveWallpaperActive(this)) {
			setWallpaperLayout.setVisibility(View.GONE);
			resetWallpaperLayout.setVisibility(View.VISIBLE);
		} else {
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				setWallpaperLayout.setVisibility(View.GONE);
				resetWallpaperLayout.setVisibility(View.VISIBLE);
			} else {
				setWallpaperLayout.setVisibility(View.VISIBLE);
				resetWallpaperLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onHttpResult(Object resultObj,int resultCode, int requestCode) {
		JsonData response = (JsonData) resultObj;
		if (resultCode == 200) {// http成功
			if (response.getCode() == 200) {// 数据获取成功
                if (requestCode == 101) {//new version
                	VersionInfo resultInfo = (VersionInfo) response.getData();
                    if (resultInfo.getVersionCode() > AppUtils.getVersionCode()) {
                		UpdateDialogs.showUpdateDialog(this, resultInfo);	                		
                	} else {
                		ToastUtil.showLong(this, this.getResources().getString(R.string.vesrion_already_newest));
                		
                		AppPreferences.getInstance(this).putBoolean("noti.update", false);
                	}
	    		}			
			} 
			else {// 数据获取成功但逻辑错误
				Log.e("Volley", response.getMessage() == null ? "" : response.getMessage());
                ToastUtil.showLong(this, response.getMessage());
			}
		}
		else{// http请求错误
			Log.e("Volley", "HTTP Code " + resultCode + " catched in callback!!");
            if (resultCode == 500) {
            	ToastUtil.showLong(this,AppApplication.getAppContext().getString(R.string.error_occur_retry_later));
            }
		}
	}
	@Override
	public void onClick(View v) {  
		// The whole switch is throttled, so any click, including back, within 800 ms of the last
		// accepted one is dropped.
		if(isOperationFrequencyOkay()){
			switch (v.getId()) {
				case R.id.back_bar_btn:
					finish();
					break;
				case R.id.send_advice_layout:
					startActivity(new Intent(SystemSettingActivity.this, SendAdviceActivity.class));
					break;
				case R.id.reset_position_layout:
					ToastUtil.showLong(SystemSettingActivity.this, "位置校正成功 (*^．^*)");
					// The receivers that handle this action check only the action, not the extra.
					// The success toast is shown before, and regardless of, delivery.
					Intent positionIntent = new Intent("nanajiang.receiver.wallpaper.change.default_position");
					positionIntent.putExtra("reset_positon", "reset_positon");
					sendBroadcast(positionIntent);
					break;
				case R.id.about_nana_layout:
				{
					Intent webIntent = new Intent(SystemSettingActivity.this, NnjWebViewActivity.class);
					webIntent.putExtra("url", "http://app.example/about.html");
					webIntent.putExtra("requestFrom", SystemSettingActivity.class.getSimpleName());
					startActivity(webIntent);
					break;
				}
				case R.id.check_new_version_layout:
					// Request code 101 must match the check in onHttpResult, or the result is
					// ignored.
					VersionNetwork mNetwork = new VersionNetwork(this, 101);
					mNetwork.fetchVersion(true);
					break;
				
				case R.id.set_nana_to_systemwallpaper_layout:
					setLiveWallpaper();
					break;
				case R.id.reset_to_default_systemwallpaper_layout:
					// Wraps the system set-wallpaper action in a chooser so the user can pick
					// which app sets the wallpaper.
					Intent resetIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
	                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
	                chooserIntent.putExtra(Intent.EXTRA_INTENT, resetIntent);
	                chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择壁纸");
	                startActivity(chooserIntent);
					break;
				case R.id.prediction_input_layout:
					startActivity(new Intent(SystemSettingActivity.this, PredictionInputActivity.class));
					break;
					
				case R.id.prediction_output_layout:
						startActivity(new Intent(SystemSettingActivity.this, PredictionOutputActivity.class));
						break;
				default:
					break;
		        }
	    }
	}
}
