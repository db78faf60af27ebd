/*
 * Shows the quotations fetched from the server as a vertical list, and refetches them each time
 * the screen resumes if the network is up. The static quotationDetails list is the one data
 * source: every adapter wraps that same list object, and the response callback clears and refills
 * it in place before telling the adapter to redraw. onCreateView must run before onResume, because
 * it sets the activity field and the adapter that the callback uses. The add button opens
 * AddQuotationsActivity. The video icon in MainActivity opens a web page.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.AddQuotationsActivity;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.WebviewActivity;
import com.rallerel.esadmin.adapter.CustomQuotationAdapter;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.QuotationDataModel;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class QuotationsFragment extends BaseFragment {
    private Activity activity;

    public static QuotationsFragment newInstance(Activity context) {
        QuotationsFragment fragment = new QuotationsFragment();
        fragment.activity = context;
        return fragment;
    }

    private ImageView btnAdd_Quotations;
    RecyclerView rv_quotations_lisy;
    private RecyclerView.LayoutManager layoutManager;
    private CustomQuotationAdapter mAdapter;
    private int value_Quotation=0;

    /**
     * This list is static, so it outlives any one fragment and is shared by every adapter made
     * here. It must be changed in place and never reassigned, or the adapters would keep showing
     * the old list.
     */
    public static ArrayList<QuotationDataModel> quotationDetails = new ArrayList<>();

    String role;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter made here is replaced in initView by one bound to the same list. The
        // callback uses whichever adapter the field holds last.
        mAdapter = new CustomQuotationAdapter(getActivity(), quotationDetails);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_quotations_list, container, false);
        // This overwrites the activity given to newInstance with the one now attached. The toasts
        // in the request callbacks use it.
        activity = getActivity();
        showvideo();

        // This relies on MainActivity.video already existing. setOnClickListener replaces any
        // listener an earlier screen put on it.
        MainActivity.video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent n=new Intent(getActivity(), WebviewActivity.class);
                Bundle b=new Bundle();
                b.putString("link","https://www.youtube.com/watch?v=ujAXS1H8Zcs");
                n.putExtras(b);
                startActivity(n);
            }
        });

        initView(view);
        return view;
    }

    private void initView(View view) {
        rv_quotations_lisy = view.findViewById(R.id.rv_quotations_lisy);
        btnAdd_Quotations = view.findViewById(R.id.btnAdd_Quotations);

        // Item changes never change the RecyclerView's own size, so layout can skip measuring it
        // again.
        rv_quotations_lisy.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_quotations_lisy.setLayoutManager(llm);

        // A new adapter is made for each new view, so the freshly inflated RecyclerView gets one
        // too.
        mAdapter = new CustomQuotationAdapter(getActivity(), quotationDetails);
        rv_quotations_lisy.setAdapter(mAdapter);

        btnAdd_Quotations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),AddQuotationsActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetching here rather than once in onCreate means that returning from
        // AddQuotationsActivity reloads the list.
        if (Utils.isNetworkAvailable(getActivity())) {
            GetQuotation_Outbox();
        } else {
            checkNetworkConnection();
        }

    }

    @Override
    public void printMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }


    /**
     * Each call builds a new OkHttp client with 120-second timeouts and a Retrofit instance with
     * no converter. The body comes back as a raw ResponseBody and is parsed by hand below. The
     * request sends the session token and the fixed value "2".
     */
    private void GetQuotation_Outbox() {
        showProgress();
        OkHttpClient client;
        client = new OkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://society-portal.example/")
                .client(client)
                .build();
        ServiceAPI apiService = retrofit.create(ServiceAPI.class);
        Call call = apiService.getQuotations(sessionManager.get_Token(),"2");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The list is cleared before the status is checked, so a 401 or a parse error
                // leaves it empty; the adapter is told below on every path.
                quotationDetails.clear();
                try {

                    // On 401 the user gets a dialog that cannot be cancelled. Its OK button pops
                    // the back stack, so leaving this screen is the only way out.
                    if(response.code()==401)
                    {
                        hideprogress();

                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                        builder.setMessage("You Are Not Authorize For This Action");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alert.dismiss();

                                fragmentManager = getActivity().getSupportFragmentManager();
                                fragmentManager.popBackStack();
                            }
                        });

                        AlertDialog alertDialog=builder.create();
                        alertDialog.show();
                    }
                    else {
                        // For non-2xx codes other than 401, Retrofit's body() is null. The call
                        // then throws, and the catch shows "Please try again".
                        String body_subStr = response.body().string();
                        Log.d("result", "onResponse" + body_subStr);
                        JSONObject jsonObject = new JSONObject(body_subStr);

                        // The JSON must look like {"response":[{...},...]} with every key read
                        // below present. getString throws on a missing key, so one bad item stops
                        // the loop. For example, with three items where the second lacks "maybe",
                        // only the first stays in the list and the error toast appears.
                        JSONArray array = jsonObject.getJSONArray("response");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            QuotationDataModel model = new QuotationDataModel();
                            model.setId(object.getString("id"));
                            Log.e("id", "onResponse: " + object.getString("id"));
                            model.setSubject(object.getString("subject"));
                            model.setAttachment(object.getString("attachment"));
                            model.setSuggestion(object.getString("suggestion"));
                            model.setCreatedDate(object.getString("createdDate"));
                            model.setTofullname(object.getString("tofullname"));
                            model.setQuotationTo(object.getString("quotationTo"));
                            model.setFromfullname(object.getString("fromfullname"));
                            model.setYes(object.getString("yes"));
                            model.setNo(object.getString("no"));
                            model.setTotal(object.getString("total"));
                            model.setMaybe(object.getString("maybe"));
                            // Items are added straight to the shared list, so the adapter sees
                            // them once it is notified.
                            quotationDetails.add(model);
                        }
                        hideprogress();
                        mAdapter.notifyDataSetChanged();
                    }
                    hideprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Uses the activity field (set in onCreateView), not getActivity().
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                    hideprogress();
                }
                // This runs after the 401 branch, the parse branch and the catch alike, so the
                // list, even emptied, is always redrawn.
                mAdapter.notifyDataSetChanged();
                hideprogress();
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors and timeouts end up here before the list is cleared, so the items
                // already shown stay on screen.
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
            }
        });
    }
}
