/*
 * Fragment that loads a fixed remote page into a WebView with JavaScript enabled. A progress
 * indicator is shown before loading starts and hidden from the client's page-finished callback.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallerel.esadmin.R;

/**
 * Shows the "about us" page in a WebView, with the progress indicator up until a page finishes
 * loading.
 */
public class AboutFragment extends BaseFragment {

    private Activity activity;

    /**
     * The activity comes from the factory rather than fragment arguments.
     */
    public static AboutFragment newInstance(Activity context) {
        AboutFragment fragment = new AboutFragment();
        fragment.activity = context;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        hidenotification();

        WebView webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Shown before the client is attached and the URL is loaded, so the indicator stays up
        // until onPageFinished hides it.
        showProgress();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideprogress();
            }
        });
        webView.loadUrl("https://society-portal.example/AboutUs.aspx");
        return view;
    }
}
