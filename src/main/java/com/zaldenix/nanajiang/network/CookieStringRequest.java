package com.zaldenix.nanajiang.network;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zaldenix.nanajiang.util.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A StringRequest that attaches WebView CookieManager cookies and a deviceId header, and stores
 * Set-Cookie replies back into CookieManager under the request url.
 */
public class CookieStringRequest extends StringRequest {

	private CookieManager cookieManager;
	private Map<String, String> params;
	private String url = null;

	public CookieStringRequest(int method, String url,
			Map<String, String> params,
			com.android.volley.Response.Listener<String> listener,
			Response.ErrorListener errListener) {
		super(method, url, listener, errListener);
		this.params = params;
		this.url = url;
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();

		// Cookies are looked up by the exact request url, which includes the appended query
		// string.
		String cookie = cookieManager.getCookie(url);
		if (cookie != null) {
			headers.put("Cookie", cookie);
		}

		String deviceId = AppUtils.getDeviceId();
		headers.put("deviceId", deviceId);

		return headers;
	}

	@Override
	public Map<String, String> getParams() {
		Log.d("Volley", "Self-defined getParams() is caught----------");

		if (params != null) {
			Set<String> keys = params.keySet();
			for (String key : keys) {
				Log.d("Volley", key + ": " + params.get(key));
			}
		}

		// Returns the caller's map itself, possibly null, for Volley to encode as the body.
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// since we don't know which of the two underlying network vehicles
		// will Volley use, we have to handle and store session cookies manually
		boolean gotCookie = false;
		// Walks the raw header list because the headers map keeps only one value per name and
		// would lose repeated Set-Cookie lines.
		for (int i = 0; i < response.allHeaders.size(); i++) {
			String headerName = response.allHeaders.get(i).getName();
			String headerValue = response.allHeaders.get(i).getValue();

			if (headerName.equalsIgnoreCase("set-cookie")) {
				// here we assume at most one cookie value will be returned
				// in one response
				cookieManager.setCookie(url, headerValue);
				gotCookie = true;
			}
		}

		// Syncs to persistent storage only when something changed.
		if (gotCookie) {
			CookieSyncManager.getInstance().sync();
		}

		return super.parseNetworkResponse(response);
	}
}
