/*
 * Fetches the current notification with a GET to v0.2/notification. The reply is parsed as
 * JsonData<Notification> and delivered to the callback given at construction.
 */
package com.zaldenix.nanajiang.network;

import com.android.volley.Request;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.model.Notification;

/**
 * 获取通知相关网络操作
 * 
 */
public class NotificationNetwork extends BaseNetwork<Notification> {

	public NotificationNetwork(HttpResultCallback callback, int requestCode) {
		super(callback, requestCode);

		this.createSuccessListener(Notification.class);
		this.createErrorListener();
	}

	/**
	 * 获取通知
	 */
	public void fetchNotification() {
		// No form fields are sent; the only parameters are the version and channel query
		// parameters that doRequest adds.
		doRequest(Request.Method.GET, Constants.BASE_URL + "v0.2/notification", null,
				successListener, errorListener);
	}
}
