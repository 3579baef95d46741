/*
 * Holds regular expressions for recognizing the site's URLs and runs a named JavaScript callback
 * inside a WebView tied to an NnjWebViewActivity. The URL patterns accept an optional http or
 * https scheme, a subdomain of 1 to 10 lowercase letters or digits, one of three site names and a
 * com, net or cn zone under .example.
 */
package com.zaldenix.nanajiang.util;

import android.webkit.WebView;

import com.zaldenix.nanajiang.activity.NnjWebViewActivity;

import java.util.regex.Pattern;

public class WebViewCallback {


    public static final Pattern domainPattern = Pattern.compile("^((http|https)(://))?([a-z0-9]{1,10}\\.)(mainsite|secondsite|shortsite)\\.(com|net|cn)\\.example([/#[?]%].*)?$");


    public static final Pattern postPathPattern = Pattern.compile("main/post/(.*?)/detail");
    public static final Pattern postUrlPattern = Pattern.compile("^((http|https)(://))?([a-z0-9]{1,10}\\.)(mainsite|secondsite|shortsite)\\.(com|net|cn)\\.example/main/post/(.*?)/detail([/#[?]%].*)?$");


    public static final Pattern collectionUrlPattern = Pattern.compile("^((http|https)(://))?([a-z0-9]{1,10}\\.)(mainsite|secondsite|shortsite)\\.(com|net|cn)\\.example/collection/([a-zA-Z0-9_-]+)");
    public static final Pattern collectionPathPattern = Pattern.compile("collection/([a-zA-Z0-9_-]+)");

    public static final Pattern areaUrlPattern = Pattern.compile("^((http|https)(://))?([a-z0-9]{1,10}\\.)(mainsite|secondsite|shortsite)\\.(com|net|cn)\\.example/main/area/(.*?)([/#[?]%].*)?$");
    /**
     * Unanchored, and needs a slash after the area name, unlike areaUrlPattern.
     */
    public static final Pattern areaPathPattern = Pattern.compile("main/area/(.*?)/");

    public boolean enabled = true;

    String callbackName = null;
    int callbackId = -1;

    private NnjWebViewActivity activity;
    WebView webView;

    private String pageTitle;
    private String pageUrl;

    public WebViewCallback(NnjWebViewActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.enabled = true;
    }

    public void runCallback() {
        if (!AppUtils.isBlank(callbackName)) {
            // Posted to the WebView's thread; with callbackName "done" and callbackId 3 it loads
            // javascript:done(3, 'success').
            webView.post( new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callbackName + "("
                            + callbackId + ", 'success')");
                }
            });
        }
    }

    public void setPageUrl(String url) {
        this.pageUrl = url;
    }

    public void setPageTitle(String title) {
        this.pageTitle = title;
    }

}
