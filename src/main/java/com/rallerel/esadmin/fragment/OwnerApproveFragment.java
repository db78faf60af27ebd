/*
 * Shows the owner approval page inside a WebView. onCreateView turns on JavaScript and, when
 * online, requests the page through Retrofit with the session token. The reply body is read as raw
 * HTML and loaded into the WebView instead of navigating to a URL. The progress indicator is shown
 * before the request and hidden whether it succeeds, fails to parse or fails on the network.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Fetches the owner approval page as HTML with the session token and renders it in the WebView.
 */
public class OwnerApproveFragment extends BaseFragment {
    /**
     * Set by newInstance and replaced with getActivity() in onCreateView; the callbacks use it for
     * their toasts.
     */
    Activity activity;
    private WebView webView;

    public static OwnerApproveFragment newInstance(Activity context) {
        OwnerApproveFragment fragment = new OwnerApproveFragment();
        fragment.activity = context;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hidenotification();
        // This layout must contain the WebView with id webview.
        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        activity = getActivity();
        webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        if (Utils.isNetworkAvailable(getActivity())) {
            getApprovePage();
        } else {
            checkNetworkConnection();
        }
        return view;
    }

    /**
     * Chooses the endpoint; getApprovePage passes in the service it has just built and enqueues
     * the call returned here.
     */
    Call<ResponseBody> approvePage(ServiceAPI apiService) {
        return apiService.getOwnerApprove(sessionManager.get_Token());
    }

    private void getApprovePage() {
        showProgress();
        // Every phase of the request allows up to 120 seconds, so the progress indicator can stay
        // up that long.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://society-portal.example/")
                .client(client)
                .build();
        approvePage(retrofit.create(ServiceAPI.class)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The whole body is read into one string; a reply that is not 2xx has a null
                    // body, so this throws and the catch shows the retry toast.
                    String html = response.body().string();
                    // The base URL lets the page's relative links and forms reach the portal.
                    webView.loadDataWithBaseURL("https://society-portal.example/", html, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                }
                // Reached after both the load and the catch, so progress is always hidden once a
                // reply arrives.
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
            }
        });
    }
}
