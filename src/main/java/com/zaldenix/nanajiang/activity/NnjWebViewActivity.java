package com.zaldenix.nanajiang.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.util.WebViewCallback;

/**
 * In-app web page: loads the "url" extra, with a progress bar, the page title and an error view.
 * WebPageClient and WebPageChromeClient update these views as the page loads.
 */
public class NnjWebViewActivity extends BaseActivity {

	WebView webView;
	ProgressBar progressBar;
	TextView titleText;
	View errorView;
	String currentUrl;
	WebViewCallback urlHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nnj_web_view);
		webView = (WebView) findViewById(R.id.web_view);
		progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
		titleText = (TextView) findViewById(R.id.web_title_text);
		errorView = findViewById(R.id.web_error_view);
		// WebViewCallback answers the page through "javascript:" urls.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new WebPageChromeClient(this));
		urlHolder = new WebViewCallback(this, webView);
		currentUrl = getIntent().getStringExtra("url");
		// The "url" extra is read once here, after both clients are set, so the first page load
		// already reports progress, title and errors.
		webView.loadUrl(currentUrl);
	}

	/**
	 * This overloads Activity.setTitle(CharSequence). A String argument lands in titleText, not in
	 * the window title.
	 */
	public void setTitle(String title) {
		titleText.setText(title);
	}
}
