/*
 * Holds the request and reply handling shared by the endpoint classes in this package. A subclass
 * constructor calls createSuccessListener with its reply type and then createErrorListener, and
 * its request methods call doRequest. doRequest appends version and channel query parameters,
 * records the final URL in requestUrl, wraps the call in a CookieStringRequest and queues it on
 * the RequestManager2 singleton. The success listener turns the JSON body into a JsonData of the
 * subclass's type and reports it with code 200. The error listener reports null data with the HTTP
 * status, or with 0 when no response arrived, and every report is tagged with requestCode.
 */
package com.zaldenix.nanajiang.network;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zaldenix.nanajiang.application.AppApplication;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.common.ToastUtil;
import com.zaldenix.nanajiang.model.JsonData;
import com.zaldenix.nanajiang.util.AppUtils;

import java.security.cert.CertificateException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

/**
 * 网络基类，处理共同相关逻辑
 * 
 * @param <T>
 */
public class BaseNetwork<T> {
	protected HttpResultCallback callback;
	protected int requestCode;
	protected Response.Listener<String> successListener;
	protected Response.ErrorListener errorListener;
	/**
	 * Holds the last URL built by doRequest and is kept only so the error listener can log it; a
	 * later request on the same instance overwrites it.
	 */
	protected String requestUrl;

	public BaseNetwork(HttpResultCallback callback, int requestCode) {
		this.callback = callback;
		this.requestCode = requestCode;
	}

	/**
	 * dataClass becomes the type argument of JsonData, so the body is read as JsonData<dataClass>
	 * rather than as a raw map.
	 */
	protected void createSuccessListener(final Class<T> dataClass) {
		successListener = new Response.Listener<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response) {
				Log.d("Volley", "response got------");
				Log.d("Volley", response);

				// This stays null when parsing fails, which makes the second block skip the 200
				// report, so the caller gets only the 409 report.
				JsonData<T> jsonData = null;
				try {
					jsonData = JsonMapper.fromJsonParametric(response,
							JsonData.class, dataClass);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("BaseNetwork", "数据解析出现异常，请检查Java Bean-----");
					if (callback != null) {
						// 409 marks a body that arrived but could not be mapped, which keeps it
						// apart from the HTTP errors reported by the error listener.
						callback.onHttpResult(null, 409, requestCode);
					}
				}

				// Exceptions thrown by the callback itself are caught and logged here, so they do
				// not propagate out of the listener.
				try {
					if (jsonData != null && callback != null) {
						callback.onHttpResult(jsonData,
								200, requestCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("BaseNetwork", "networkCallback出现异常，请检查该函数-----");
				}
			}
		};
	}

	protected void createErrorListener() {
		errorListener = new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// get response code
				NetworkResponse response = error.networkResponse;
				// 0 is the code the callback sees when no HTTP response exists, for example when
				// there is no connection.
				int statusCode = 0;

				if (response != null) {
					// valid response
					statusCode = response.statusCode;
				} else {
					// provide default code for common case:no internet
					if (error != null) {
						Throwable cause = error.getCause();
						// Only a handshake failure caused by a certificate error shows the toast
						// asking the user to check the phone's clock; any other cause is only
						// logged.
						if (cause != null && cause instanceof SSLHandshakeException) {
							Throwable subCause = cause.getCause();
							if (subCause != null && subCause instanceof CertificateException) {
								// 证书错误，手机时间可能不对
								ToastUtil.showShort(
										AppApplication.getAppContext(), 
										"无法连接到服务，请检查手机时间是否正确。");
							}
						}
					}
					
					Log.e("Volley",
							"Did not get any response from Internet.");
					if (!AppUtils.isBlank(requestUrl)) {
						Log.e("Volley", "Url is: " + requestUrl);
					}
				}

				Log.e("Volley", error.getMessage(), error);

				// Errors reach the callback with null data, so callers must check the code before
				// reading the data.
				if (callback != null) {
					callback.onHttpResult(null, statusCode, requestCode);
				}
			}
		};
	}

	protected void doRequest(int method, String url,
			final Map<String, String> params,
			Response.Listener<String> successListener, Response.ErrorListener errorListener) {
		String newUrl = null;

		if (url != null) {
			String urlParams = "versionCode=" + AppUtils.getVersionCode()
					+ "&" + "appChannel=" + AppUtils.getChannel();

			// Any existing query string is kept; for example, "a/b?x=1" becomes
			// "a/b?x=1&versionCode=..&appChannel=..", while "a/b" becomes
			// "a/b?versionCode=..&appChannel=..".
			if (url.contains("?")) {
				newUrl = url + "&" + urlParams;
			} else {
				newUrl = url + "?" + urlParams;
			}
		} else {
			// A null url stays null and is passed on unchanged.
			newUrl = url;
		}

		requestUrl = newUrl;

		CookieStringRequest stringRequest = new CookieStringRequest(method,
				newUrl, params, successListener, errorListener);

		// Both branches set a 15000 ms timeout with zero retries and a backoff multiplier of 1.0,
		// so a request that times out, including a POST, is not resent.
		if (method == Request.Method.POST) {
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(
					((int) TimeUnit.SECONDS.toMillis(15)), 0, 1.0f));
		} else {
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(
					((int) TimeUnit.SECONDS.toMillis(15)), 0, 1.0f));
		}

		// Queuing goes through the singleton, so every subclass shares one RequestQueue and its
		// network stack.
		RequestManager2.getInstance().addRequest(stringRequest);
	}
}
