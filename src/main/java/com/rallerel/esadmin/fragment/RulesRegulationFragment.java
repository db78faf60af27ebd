/*
 * Fetches the society's rules and regulations as HTML from the server and renders them in a
 * WebView. The request starts in onViewCreated, after the WebView is found, but only when the
 * network is available. A 401 answer makes the fragment ask for a new token and resend the
 * request, within a counter kept on the fragment. The HTML is taken from the response's "terms"
 * field. Messages appear as toasts only while the fragment is attached to an activity.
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

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RulesRegulationFragment extends BaseFragment {
    private Activity activity;

    private WebView webView;
    private String htmlResponse;
    /**
     * Counts 401 retries for this fragment instance and is never reset. Values 0 to 4 pass the
     * check, giving five retries. A sixth 401 falls to the else branch, where the null body throws
     * and "Please try again later." is shown.
     */
    private int tokenRetries;

    public static RulesRegulationFragment newInstance(Activity context) {
        RulesRegulationFragment fragment = new RulesRegulationFragment();
        fragment.activity = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        hidenotification();
        View view = inflater.inflate(R.layout.fragment_rules_regulations, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The WebView must be found before the request starts, since the response handler loads
        // the HTML into it.
        webView = (WebView) view.findViewById(R.id.webView);

        if (Utils.isNetworkAvailable(getActivity())) {
            getRulesRegulation();
        } else {
            checkNetworkConnection();
        }
    }

    private void getRulesRegulation() {
        showProgress();
        OkHttpClient client;
        client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://society-portal.example/")
                .client(client)
                .build();
        ServiceAPI apiService = retrofit.create(ServiceAPI.class);
        // The token and society id are read from sessionManager on every call, including each
        // retry.
        Call call = apiService.getRulesRegulation(sessionManager.get_Token(),sessionManager.get_societyid());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The request repeats while the server answers 401, at most 5 times, as the
                    // token is renewed in the background. Each retry calls showProgress again.
                    if(response.code()==401 && tokenRetries++ < 5){
                        // Unauthorized: regenerate the token and retry
                        Utils.Generate_Token(getActivity());
                        // The retry reads the token again, so it sends a new one only if
                        // Generate_Token has stored it by the time this call is built.
                        getRulesRegulation();
                    }
                    else {
                        String body_subStr = response.body().string();
                        if (body_subStr != null) {

                            JSONObject jsonResponse = new JSONObject(body_subStr);
                            // Expects {"response":{"terms":...}}. A JSON null is treated as
                            // empty and fails the check below.
                            JSONObject responseObj = jsonResponse.getJSONObject("response");
                            // A string "terms" value is used as it is; any other type becomes its
                            // JSON text.
                            htmlResponse = responseObj.isNull("terms") ? "" : responseObj.get("terms").toString();

                            if (htmlResponse != null && !htmlResponse.equals("")) {
                                // The HTML is rendered from the string rather than fetched by URL,
                                // with no base URL for relative links.
                                webView.loadDataWithBaseURL(null, htmlResponse, "text/html", "UTF-8", null);
                            } else {
                                printMessage("Please try again");
                            }
                        } else {
                            printMessage("No commitee found.");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    printMessage("Please try again later.");
                }
                // Runs after every response, the retry branch included, so each showProgress from
                // a retry is matched by its own response.
                hideprogress();
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged; the user sees the progress go away but gets no
                // message.
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });
    }

    @Override
    public void printMessage(String message) {
        // getActivity returns null once the fragment is detached, so a response arriving after the
        // user has left shows no toast. The activity field from newInstance is not used here.
        Activity current = getActivity();
        if (current != null) {
            Toast.makeText(current, message, Toast.LENGTH_LONG).show();
        }
    }
}
