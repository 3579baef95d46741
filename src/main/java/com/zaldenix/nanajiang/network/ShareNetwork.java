/*
 * Sends and fetches share content through v0.2/share, with both replies parsed as
 * JsonData<ShareModel>. sendShare POSTs the non-blank title, content, url and imageUrl of a
 * ShareModel together with the required share target. fetchShare GETs the share list with no form
 * fields.
 */
package com.zaldenix.nanajiang.network;

import com.android.volley.Request;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.model.ShareModel;
import com.zaldenix.nanajiang.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用服务端，适配分享平台
 * 
 */
public class ShareNetwork extends BaseNetwork<ShareModel> {

	public ShareNetwork(HttpResultCallback callback, int requestCode) {
		super(callback, requestCode);

		this.createSuccessListener(ShareModel.class);
		this.createErrorListener();
	}

	/**
	 * 向服务端发送分享信息
	 * 
	 * @param model
	 *            分享信息
	 * @param shareType
	 *            分享目标(如QQ好友)
	 */
	public void sendShare(ShareModel model, String shareType) {
		// Without a model or a share target, nothing is sent and the callback is not called.
		if (model == null || AppUtils.isBlank(shareType)) {
			return;
		}

		String url = Constants.BASE_URL + "v0.2/share";

		Map<String, String> params = new HashMap<String, String>();
		// Each optional field is sent only when AppUtils.isBlank says it is not blank, so a model
		// with all four fields blank sends only shareType.
		if (!AppUtils.isBlank(model.getShareTitle())) {
			params.put("title", model.getShareTitle());
		}

		if (!AppUtils.isBlank(model.getShareContent())) {
			params.put("content", model.getShareContent());
		}

		if (!AppUtils.isBlank(model.getShareUrl())) {
			params.put("url", model.getShareUrl());
		}

		if (!AppUtils.isBlank(model.getShareImageUrl())) {
			params.put("imageUrl", model.getShareImageUrl());
		}

		// shareType is the one field that every sent request carries, because it was checked
		// above.
		params.put("shareType", shareType);
		doRequest(Request.Method.POST, url, params, successListener, errorListener);

	}

	/**
	 * 从服务器获取分享的列表
	 */
	public void fetchShare() {
		doRequest(Request.Method.GET, Constants.BASE_URL + "v0.2/share", null,
				successListener, errorListener);
	}
}
