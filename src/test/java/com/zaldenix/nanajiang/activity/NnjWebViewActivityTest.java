/*
 * Opens the web page activity from the settings screen's about entry and checks how it reflects
 * page events. It checks the URL that is loaded, the progress bar during loading, the page title
 * in the title text, and the error view that replaces the web view after a failed load. No engine
 * runs, so the test calls the registered WebViewClient and WebChromeClient itself, in the order a
 * real load would.
 */
package com.zaldenix.nanajiang.activity;

import android.view.View;
import android.webkit.WebView;

import com.zaldenix.nanajiang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NnjWebViewActivityTest {

    @Test
    public void aboutEntryOpensPageWithProgressTitleAndErrorView() {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.about_nana_layout).performClick();
        NnjWebViewActivity page = Robolectric.buildActivity(NnjWebViewActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        WebView webView = page.webView;
        ShadowWebView shadow = shadowOf(webView);
        // The shadow records the URL passed to loadUrl.
        assertEquals("http://app.example/about.html", shadow.getLastLoadedUrl());

        // The web view under Robolectric loads nothing: the test plays the engine's calls.
        shadow.getWebViewClient().onPageStarted(webView, "http://app.example/about.html", null);
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        // At 40 the bar is shown and mirrors the progress value.
        assertEquals(40, page.progressBar.getProgress());
        shadow.getWebChromeClient().onReceivedTitle(webView, "关于娜娜酱");
        assertEquals("关于娜娜酱", page.titleText.getText().toString());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        // At 100 the bar hides, and the error view stays hidden because no error has been reported
        // yet.
        assertEquals(View.GONE, page.progressBar.getVisibility());
        assertEquals(View.GONE, page.errorView.getVisibility());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP, passed through the four-argument error callback.
        shadow.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED",
                "http://app.example/about.html");
        assertEquals(View.VISIBLE, page.errorView.getVisibility());
        // The error view takes the web view's place: one is shown and the other is gone.
        assertEquals(View.GONE, page.webView.getVisibility());
    }
}
