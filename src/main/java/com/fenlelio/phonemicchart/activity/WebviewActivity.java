/*
 * Survey screen: its whole content is one WebView built in code, with JavaScript on, which loads
 * SURVEY_LINK once when the activity is created.
 */
package com.fenlelio.phonemicchart.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlelio.phonemicchart.constants.AppConstants;

/**
 * Shows the survey page
 */
public class WebviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The survey's own pages open here too, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // No layout file is used; the WebView fills the window.
        setContentView(webView);
        webView.loadUrl(AppConstants.SURVEY_LINK);
    }
}
