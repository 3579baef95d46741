/*
 * Inside MainActivityV2, listens for the default-position broadcast that the settings screen sends
 * and calls resetTR on the model view's matrix. Any other action is ignored.
 */
package com.zaldenix.nanajiang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResetPositionReceiver extends BroadcastReceiver{

	final MainActivityV2 activity;
	
	ResetPositionReceiver(MainActivityV2 activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if("nanajiang.receiver.wallpaper.change.default_position".equals(intentAction)){
			activity.live2DManager.view.getViewMatrix().resetTR();
		}
	}
	
}
