/*
 * Loads a page into a WebView with JavaScript on. The address comes from getUrl, which subclasses
 * override to build it another way.
 */
package com.telladex.ethiopiandramaandmovies.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telladex.ethiopiandramaandmovies.R;

/**
 * Shows the page at the extra "url", titled with the extra "title" when there is one.
 */
public class MyWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the links the page follows inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getUrl());
    }

    /**
     * Default source of the address; YoutubePlayerActivity overrides it to build an embed address
     * from its own extra.
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }
}
