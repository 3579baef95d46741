/*
 * Posts user feedback text and contact details as a POST to v0.2/feedbacks. The reply is parsed as
 * JsonData<ListJsonData> and handed to the constructor's callback.
 */
package com.zaldenix.nanajiang.network;

import com.android.volley.Request;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.model.ListJsonData;
import com.zaldenix.nanajiang.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackNetwork extends BaseNetwork<ListJsonData> {

	public FeedbackNetwork(HttpResultCallback callback, int requestCode) {
		super(callback, requestCode);
		
		this.createSuccessListener(ListJsonData.class);
		this.createErrorListener();
	}

	/**
	 * 向服务端发送吐槽(反馈意见)
	 * 
	 * @param content 吐槽内容(必传)
	 * @param contact 联系方式(必传)
	 */
	public void sendFeedback(String content, String contact) {
		// Both fields are required: if either is blank, nothing is sent and the callback is never
		// called, so a caller waiting on the callback gets no reply.
		if (AppUtils.isBlank(content) || AppUtils.isBlank(contact)) {
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("contact", contact);
		
		doRequest(Request.Method.POST,
				Constants.BASE_URL + "v0.2/feedbacks",
				params, successListener, errorListener);
	}
}
