/*
 * Holds the single Volley RequestQueue that the network classes share, plus an ImageLoader on the
 * same queue with a small in-memory bitmap cache. getInstance creates the instance on first use
 * from the application context. getRequestQueue builds the queue lazily, trying the OkHttp-based
 * stack first and falling back to Volley's default stack if that throws.
 */
package com.zaldenix.nanajiang.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.Volley;
import com.zaldenix.nanajiang.application.AppApplication;

/**
 * Volley网络管理器类，使用单例模式，统一管理网络请求
 * 
 */
public class RequestManager2 {
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private static RequestManager2 instance;
	private static Context appContext;

	private RequestManager2(Context context) {
		// The context must be stored before getRequestQueue runs, because that method builds the
		// queue from it.
		appContext = context;
		requestQueue = getRequestQueue();

		imageLoader = new ImageLoader(requestQueue, new ImageCache() {
			// The cache holds at most 20 bitmaps, keyed by whatever key ImageLoader passes, and
			// the least recently used ones are evicted first.
			private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(
					20);

			@Override
			public Bitmap getBitmap(String url) {
				return bitmapCache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				bitmapCache.put(url, bitmap);
			}
		});
	}

	/**
	 * 获取单例对象
	 * 
	 * @return
	 */
	public synchronized static RequestManager2 getInstance() {
		if (instance == null) {
			Context context = AppApplication.getAppContext();
			instance = new RequestManager2(context);
		}

		return instance;
	}

	/**
	 * 向请求队列里添加请求
	 * 
	 * @param request
	 * @param <T>
	 */
	public <T> void addRequest(Request<T> request) {
		getRequestQueue().add(request);
	}

	/**
	 * 获取请求队列，优先使用OkHttpStack，失败时使用默认的网络栈
	 * 
	 * @return RequestQueue
	 */
	public RequestQueue getRequestQueue() {
		// Only the first call builds the queue; later calls return the same one.
		if (requestQueue == null) {
			try {
				requestQueue = Volley.newRequestQueue(
						appContext.getApplicationContext(), new OkHttpStack());

				Log.d("Volley", "Using OkHttpStack");
			} catch (Exception e) {
				e.printStackTrace();

				Log.d("Volley", "Using DefaultStack");
				requestQueue = Volley.newRequestQueue(appContext
						.getApplicationContext());
			}
		}

		return requestQueue;
	}
}
