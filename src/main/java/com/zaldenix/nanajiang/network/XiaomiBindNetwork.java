/*
 * Registers the device's push id with the server by POSTing it to v0.2/users/bind. The reply is
 * parsed as JsonData<BaseJsonData> and passed to the constructor's callback.
 */
package com.zaldenix.nanajiang.network;

import com.android.volley.Request;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.model.BaseJsonData;

import java.util.HashMap;
import java.util.Map;

/**
 * 将小米的唯一id于服务端绑定
 */
public class XiaomiBindNetwork extends BaseNetwork<BaseJsonData> {

	public XiaomiBindNetwork(HttpResultCallback callback, int requestCode) {
		super(callback, requestCode);
		
		this.createSuccessListener(BaseJsonData.class);
		this.createErrorListener();
	}
	
	/**
	 * 绑定小米推送，服务端用其id推送通知
	 * 
	 * @param xiaomiId 小米的唯一id
	 */
	public void bindXiaomi(String xiaomiId) {
		Map<String, String> params = new HashMap<String, String>();
		// The id is sent as given, with no blank check, alongside a fixed deviceType field.
		params.put("xiaomiId", xiaomiId);
		params.put("deviceType", "100");
		
		doRequest(Request.Method.POST, Constants.BASE_URL + "v0.2/users/bind", params, 
				successListener, errorListener);
	}
}
