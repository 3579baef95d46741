/*
 * Asks the server for update information with a GET to v0.2/update, passing the app's version name
 * in the query. The reply is parsed as JsonData<VersionInfo> for the callback.
 */
package com.zaldenix.nanajiang.network;

import com.android.volley.Request;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.model.VersionInfo;
import com.zaldenix.nanajiang.util.AppUtils;

public class VersionNetwork extends BaseNetwork<VersionInfo> {

	public VersionNetwork(HttpResultCallback callback, int requestCode) {
		super(callback, requestCode);
		
		this.createSuccessListener(VersionInfo.class);
		this.createErrorListener();
	}

	/**
	 * 从服务器获取最新版的信息
	 */
	public void fetchVersion(boolean isDebugMode) {
		StringBuilder urlStringBuilder = new StringBuilder();
		urlStringBuilder.append(Constants.BASE_URL + "v0.2/update");
		urlStringBuilder.append("?versionName=" + AppUtils.getVersionName());
		// In debug mode a fixed buildNumber is added to the query.
		if (isDebugMode) {
			urlStringBuilder.append("&buildNumber=2016031250");
		}

		// Because the URL already has a query, doRequest appends its version and channel
		// parameters with "&" instead of "?".
		doRequest(Request.Method.GET, urlStringBuilder.toString(), null,
				successListener, errorListener);
	}
}
