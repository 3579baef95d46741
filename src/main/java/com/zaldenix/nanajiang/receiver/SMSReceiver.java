/*
 * Turns an incoming SMS broadcast into one long toast listing each message part's sender and body,
 * decoded from the raw PDUs carried in the intent extras.
 */
package com.zaldenix.nanajiang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.zaldenix.nanajiang.common.ToastUtil;

public class SMSReceiver extends BroadcastReceiver {

	// 接收到收短信时会执行这个方法
	@Override
	public void onReceive(Context context, Intent intent) {
		// 接收到的是否是短信广播
		if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
			SmsMessage[] messages = parseMessages(intent);
			StringBuilder sb = new StringBuilder();
			if (messages != null && messages.length > 0) {
				for (SmsMessage smsMessage : messages) {
					sb.append("接收到了短信：\n");
					sb.append("发件人是：");
					// 短信的发送号码
					sb.append(smsMessage.getDisplayOriginatingAddress());
					sb.append("\n");
					sb.append("------短信内容-------\n");
					// 短信的内容
					sb.append(smsMessage.getDisplayMessageBody());
				}
			}
			// The toast is shown even when no messages were decoded, in which case its text is
			// empty.
			ToastUtil.showLong(context, sb.toString());
		}
	}

	/**
	 * 从Intent中解析处SmsMessage
	 */
	public static SmsMessage[] parseMessages(Intent intent) {
		// Expects the extras to hold a "pdus" array of byte arrays; each element becomes one
		// SmsMessage at the same index.
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		SmsMessage[] messages = new SmsMessage[pdus.length];
		for (int i = 0; i < pdus.length; i++) {
			// 根据pdu这个协议格式拼装短信
			messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
		}
		return messages;
	}

}
