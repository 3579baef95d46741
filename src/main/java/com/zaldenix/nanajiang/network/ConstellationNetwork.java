/*
 * Fetches the day's constellation forecast with a GET to v0.2/constellation. The reply is parsed
 * as JsonData<ListXingzuoData> and passed to the callback through the listeners built in the
 * constructor.
 */
package com.zaldenix.nanajiang.network;

import com.android.volley.Request;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.model.ListXingzuoData;

public class ConstellationNetwork extends BaseNetwork<ListXingzuoData> {

	public ConstellationNetwork(HttpResultCallback callback, int requestCode) {
		super(callback, requestCode);
		
		this.createSuccessListener(ListXingzuoData.class);
		this.createErrorListener();
	}
	
	/**
	 * 请求当日星座运势
	 */
	public void fetchConstellation() {
		String url = Constants.BASE_URL + "v0.2/constellation";
		// No form fields are sent; the only parameters are the version and channel query
		// parameters that doRequest adds.
		doRequest(Request.Method.GET, url, null, 
				successListener, errorListener);
	}

}
