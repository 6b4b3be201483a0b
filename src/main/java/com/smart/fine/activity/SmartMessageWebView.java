/*
 * Shows a full-screen WebView with JavaScript enabled and loads the address from the "name" extra;
 * the plain WebViewClient keeps links that are followed inside this view instead of passing them
 * to a browser.
 */
package com.smart.fine.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the address given in the "name" extra inside this app.
 */
public class SmartMessageWebView extends AppCompatActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("name"));
    }
}
