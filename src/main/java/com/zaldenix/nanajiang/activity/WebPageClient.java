/*
 * Keeps navigation inside the activity's WebView and records each started URL in the activity and,
 * when present, in urlHolder. It shows the final page title in titleText, and on a load error
 * replaces the progress bar and web content with errorView.
 */
package com.zaldenix.nanajiang.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {

	final NnjWebViewActivity activity;
	
	WebPageClient(NnjWebViewActivity activity){
		this.activity = activity;
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load every link itself instead of handing it to another
		// app.
		return false;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		// titleText and urlHolder are null-checked, so the activity may leave either unset.
		if (activity.titleText != null) {
			activity.titleText.setText(view.getTitle());
		}
		
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.currentUrl = url;
		if (activity.urlHolder != null) {
			activity.urlHolder.setPageUrl(activity.currentUrl);
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Once shown, errorView stays visible; nothing in this class hides it again or restores
		// the WebView.
		activity.progressBar.setVisibility(View.GONE);
		activity.webView.setVisibility(View.GONE);
		activity.errorView.setVisibility(View.VISIBLE);
	}
}
