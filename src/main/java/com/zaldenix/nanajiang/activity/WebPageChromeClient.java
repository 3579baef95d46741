/*
 * Mirrors page-load progress into the activity's progress bar and copies each received page title
 * into the activity title.
 */
package com.zaldenix.nanajiang.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebPageChromeClient extends WebChromeClient {
	
	final NnjWebViewActivity activity;
	
	WebPageChromeClient(NnjWebViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		activity.progressBar.setProgress(Math.abs(newProgress));
		// Hidden only at exactly 100 and shown at every other value, so a new load after
		// completion brings the bar back.
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.GONE);
		} else if (newProgress == 0) {
			activity.progressBar.setVisibility(View.VISIBLE);
		} else {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		activity.setTitle(title);
	}
}
