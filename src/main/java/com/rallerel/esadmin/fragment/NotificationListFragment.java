/*
 * Shows the notifications in a RecyclerView and keeps the toolbar's count badge and clear button
 * in step with them. onCreateView makes the activity's clear text visible and hooks it to
 * DeleteAllNotification, binds an adapter to notificationList, and then loads the list. The
 * adapter holds notificationList itself, so each load and each delete edits that same list in
 * place and then calls notifyDataSetChanged. The count j is static, and the badge and clear text
 * are static fields on MainActivity, so these values are kept across fragment instances.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.adapter.WebNotificationAdapter;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.WebNotification;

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

/**
 * Lists the society's notifications. The toolbar's clear text deletes them all; j is the count
 * shown in the toolbar badge.
 */
public class NotificationListFragment extends BaseFragment {

    /**
     * Set to the list size after each load, including a partial count after a parse error, and to
     * 0 after a successful delete.
     */
    public static int j;
    /**
     * Passed to the adapter by reference and never reassigned, only cleared and refilled, so the
     * adapter always sees the current rows.
     */
    ArrayList<WebNotification> notificationList = new ArrayList<>();
    WebNotificationAdapter mAdapter;

    public static NotificationListFragment newInstance(Activity activity) {
        return new NotificationListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);
        shownotification();
        // The clear text lives in the activity's toolbar, not in this fragment's layout, so it is
        // looked up on the activity.
        MainActivity.txtclear = (TextView) getActivity().findViewById(R.id.txtclear);
        MainActivity.txtclear.setVisibility(View.VISIBLE);
        MainActivity.txtclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked at tap time; when offline no delete request is sent.
                if (Utils.isNetworkAvailable(getActivity())) {
                    DeleteAllNotification();
                } else {
                    checkNetworkConnection();
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_notification);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new WebNotificationAdapter(getActivity(), notificationList);
        recyclerView.setAdapter(mAdapter);

        if (Utils.isNetworkAvailable(getActivity())) {
            getNotification();
        } else {
            checkNetworkConnection();
        }
        return view;
    }

    /**
     * Builds a new OkHttp client and Retrofit service on each call; the load and the delete each
     * get their own.
     */
    private ServiceAPI service() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder().baseUrl("https://backend.example/").client(client).build().create(ServiceAPI.class);
    }

    private void getNotification() {
        // Cleared before the request so that a reload does not add to the entries from an earlier
        // load.
        notificationList.clear();
        showProgress();
        service().getNotification(sessionManager.get_Token()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    Log.e("getNotification", "onResponse" + result);
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        WebNotification notification = new WebNotification();
                        notification.setId(object.getInt("id"));
                        notification.setNotificationDateTime(object.getString("notificationDateTime"));
                        notification.setMessage(object.getString("message"));
                        notification.setNotificationType(object.getString("notificationType"));
                        notificationList.add(notification);
                    }
                    // One notify after all rows are added redraws the whole list at once.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
                }
                // Runs after both success and a parse error, so the badge shows however many rows
                // were parsed; an error on the fourth object gives a count of 3.
                j = notificationList.size();
                MainActivity.txtnotcount.setText(String.valueOf(j));
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure j and the badge keep their previous values.
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
            }
        });
    }

    private void DeleteAllNotification() {
        showProgress();
        service().DeleteAllNotification(sessionManager.get_Token()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    Log.e("DeleteAllNotification", "onResponse" + result);
                    // Only status 1 counts as success; any other value leaves the list and the
                    // badge as they were.
                    if (new JSONObject(result).getInt("status") == 1) {
                        // Cleared in place, because the adapter holds this same list.
                        notificationList.clear();
                        mAdapter.notifyDataSetChanged();
                        j = 0;
                        MainActivity.txtnotcount.setText(String.valueOf(j));
                    } else {
                        Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
                }
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
            }
        });
    }
}
