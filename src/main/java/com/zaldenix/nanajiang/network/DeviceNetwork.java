/*
 * Talks to the device endpoints. sendDeviceInfo POSTs whichever of os, deviceId, appVersion,
 * phoneFactory and phoneModel are not blank to v0.2/device, and fetchOnlineUsers POSTs this
 * device's id to v0.2/users/live. Both methods share one reply type, ListJsonData, and the
 * listeners built in the constructor, so replies to both methods of one instance reach the
 * callback with the same requestCode.
 */
package com.zaldenix.nanajiang.network;

import com.android.volley.Request;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.model.ListJsonData;
import com.zaldenix.nanajiang.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 和设备接口相关，目前包括设备信息上传、和在线用户数获取
 * 
 */
public class DeviceNetwork extends BaseNetwork<ListJsonData> {

	public DeviceNetwork(HttpResultCallback callback, int requestCode) {
		super(callback, requestCode);

		this.createSuccessListener(ListJsonData.class);
		this.createErrorListener();
	}

	/**
	 * 发送设备信息
	 * 
	 * @param os
	 *            操作系统
	 * @param deviceId
	 *            设备ID(选传)
	 * @param appVersion
	 *            程序版本(选传)
	 * @param phoneFactory
	 *            手机厂家(选传)
	 * @param phoneModel
	 *            手机型号(选传)
	 */
	public void sendDeviceInfo(String os, String deviceId, String appVersion,
			String phoneFactory, String phoneModel) {

		Map<String, String> params = new HashMap<String, String>();

		// Values that AppUtils.isBlank judges blank are left out rather than sent empty, so if
		// every argument is blank the POST goes out with no form fields.
		if (!AppUtils.isBlank(os)) {
			params.put("os", os);
		}

		if (!AppUtils.isBlank(deviceId)) {
			params.put("deviceId", deviceId);
		}

		if (!AppUtils.isBlank(appVersion)) {
			params.put("appVersion", appVersion);
		}

		if (!AppUtils.isBlank(phoneFactory)) {
			params.put("phoneFactory", phoneFactory);
		}

		if (!AppUtils.isBlank(phoneModel)) {
			params.put("phoneModel", phoneModel);
		}

		doRequest(Request.Method.POST,
				Constants.BASE_URL + "v0.2/device", 
				params, successListener, errorListener);
	}

	/**
	 * 从后台获取在线的用户数量
	 */
	public void fetchOnlineUsers() {
		Map<String, String> params = new HashMap<String, String>();
		// The id comes from AppUtils.getDeviceId, the same source CookieStringRequest uses for its
		// deviceId header.
		params.put("deviceId", AppUtils.getDeviceId());

		doRequest(Request.Method.POST, Constants.BASE_URL + "v0.2/users/live", params,
				successListener, errorListener);
	}
}
