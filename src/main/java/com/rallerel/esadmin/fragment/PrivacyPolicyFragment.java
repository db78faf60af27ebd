/*
 * Loads a privacy policy web page into a WebView and keeps a progress indicator up until that page
 * finishes loading. It also hides the notification view as the layout is built.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rallerel.esadmin.R;

public class PrivacyPolicyFragment extends BaseFragment {

    private Activity activity;

    public static PrivacyPolicyFragment newInstance(Activity context) {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        // The activity is kept in a plain field, not in the fragment's arguments, so it holds only
        // for this instance.
        fragment.activity = context;
        return fragment;
    }

    private TextView txt_privacy;
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        hidenotification();

        webView = (WebView) view.findViewById(R.id.webview);
        webView.loadUrl("https://society-portal.example/PrivacyPolicy.aspx");

        webView.getSettings().setJavaScriptEnabled(true);
        // Progress is shown here and hidden only in onPageFinished below, so that callback is what
        // clears the indicator once the page is done.
        showProgress();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideprogress();
            }
        });

        return view;
    }
}
