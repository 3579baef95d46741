/*
 * Shows a long toast whenever a broadcast reaches this receiver; the intent's action and extras
 * are never read.
 */
package com.zaldenix.nanajiang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldenix.nanajiang.common.ToastUtil;

/**
 * 闹钟广播接收器
 * 
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ToastUtil.showLong(context, "Alarm Receiver is running-----");
	}
}
