/*
 * Sends background-image requests to the server's v0.2/backgrounds endpoint and hands each reply,
 * parsed as JsonData<ListJsonData>, to the callback given at construction. The constructor builds
 * the success and error listeners first, so every request method below can pass them to doRequest.
 * Unlocking and download reporting are both PUTs, told apart only by the imageAction form field,
 * while fetching is a GET with no form fields.
 */
package com.zaldenix.nanajiang.network;

import com.android.volley.Request;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.model.ListJsonData;

import java.util.HashMap;
import java.util.Map;

public class BackgroundNetwork extends BaseNetwork<ListJsonData> {

	public BackgroundNetwork(HttpResultCallback callback, int requestCode) {
		super(callback, requestCode);
		
		// The listeners are built once here and reused by every request sent from this instance.
		this.createSuccessListener(ListJsonData.class);
		this.createErrorListener();
	}
	
	/**
	 * 解锁背景图
	 * 
	 * @param imageId
	 */
	public void unlockBackground(long imageId) {
		Map<String, String> params = new HashMap<String, String>();
		// The id travels as a string form field; for example, imageId 42 becomes "42".
		params.put("imageId", "" + imageId);
		params.put("imageAction", "unlock");
		
		doRequest(Request.Method.PUT, Constants.BASE_URL + "v0.2/backgrounds", 
				params, successListener, errorListener);
	}
	
	/**
	 * 报告完成下载背景图的状态
	 * 
	 * @param imageId
	 * @param isSuccess 下载是否成功
	 */
	public void reportDownload(long imageId, boolean isSuccess) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("imageId", "" + imageId);
		params.put("imageAction", "download");
		// The boolean is sent as its text form, "true" or "false".
		params.put("isSuccess", "" + isSuccess);
		
		doRequest(Request.Method.PUT, Constants.BASE_URL + "v0.2/backgrounds", 
				params, successListener, errorListener);
	}

	/**
	 * 获取可以授权的背景图
	 */
	public void fetchBackgrounds() {
		doRequest(Request.Method.GET, Constants.BASE_URL + "v0.2/backgrounds", null,
				successListener, errorListener);
	}
}
