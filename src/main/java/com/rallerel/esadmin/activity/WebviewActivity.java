/*
 * Loads the "link" extra in a JavaScript-enabled WebView and shows a progress indicator until a
 * page finishes loading.
 */
package com.rallerel.esadmin.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallerel.esadmin.R;

public class WebviewActivity extends BaseActivity {
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webview);
        // Loads only a non-null, non-empty link; this reads getExtras() without a null check.
        if (getIntent().getExtras().getString("link")!=null && !getIntent().getExtras().getString("link").equalsIgnoreCase("")){
            webView.loadUrl(getIntent().getExtras().getString("link"));
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // The progress shown here is hidden by onPageFinished.
        showProgress();
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                hideprogress();
            }
        });
    }
}
