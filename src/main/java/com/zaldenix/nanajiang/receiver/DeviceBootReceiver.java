/*
 * Shows a short toast and writes one debug log line for any broadcast it receives; the intent's
 * action and contents are never read.
 */
package com.zaldenix.nanajiang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zaldenix.nanajiang.common.ToastUtil;

/**
 * 设备启动广播接收器
 * 
 */
public class DeviceBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ToastUtil.showShort(context, "Alarm Set------------");
		Log.d("DeviceBootReceiver", "received===========================");
	}
}
