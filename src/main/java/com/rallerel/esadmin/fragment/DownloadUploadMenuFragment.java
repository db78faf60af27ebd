/*
 * Gallery folder screen for the current society. On open it fetches the folder list when online
 * and fills a list whose rows open that folder's images. A dialog creates a folder through a
 * separate POST helper, and on success the list is fetched again. The list, adapter and session
 * token are shared by these steps, and each network step shows the progress indicator and hides it
 * in every callback.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.ImageListActivity;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.Id_Name_get_set;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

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
 * Gallery: lists the society's photo folders, creates new ones and opens a folder's images.
 */
public class DownloadUploadMenuFragment extends BaseFragment {

    /**
     * Set by the factory and replaced with getActivity() in onCreateView; used as the context for
     * toasts.
     */
    Activity activity;
    /**
     * Backs the adapter, so changes appear only after notifyDataSetChanged.
     */
    ArrayList<Id_Name_get_set> folderList = new ArrayList<>();
    ArrayAdapter<Id_Name_get_set> adapter;

    public static DownloadUploadMenuFragment newInstance(Activity activity) {
        DownloadUploadMenuFragment fragment = new DownloadUploadMenuFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_folder, container, false);
        activity = getActivity();
        hidenotification();
        ListView lstfolder = view.findViewById(R.id.lstfolder);
        // Rows use the member_list layout, and each row's text is set to the folder name rather
        // than the item's toString.
        adapter = new ArrayAdapter<Id_Name_get_set>(getActivity(), R.layout.member_list, R.id.product_name, folderList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.product_name)).setText(getItem(position).getName());
                return row;
            }
        };
        lstfolder.setAdapter(adapter);
        lstfolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent(getActivity(), ImageListActivity.class);
                // The folder id and name go to the image list as extras; position indexes
                // folderList, which matches the adapter.
                i.putExtra("folder", folderList.get(position).getId());
                i.putExtra("name", folderList.get(position).getName());
                startActivity(i);
            }
        });
        view.findViewById(R.id.btnaddfolder).setOnClickListener(v -> addFolderDialog());
        // Offline, the fetch is skipped and the connection check from the base class runs instead.
        if (Utils.isNetworkAvailable(getActivity())) {
            getFolders();
        } else {
            checkNetworkConnection();
        }
        return view;
    }

    private void getFolders() {
        showProgress();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        // A new client and service are built for every fetch.
        ServiceAPI service = new Retrofit.Builder().baseUrl("https://admin-portal.example/").client(client).build().create(ServiceAPI.class);
        // The stored token and society id are passed in the request; an unset value is sent as an
        // empty string.
        service.getGallaryFolderList(sessionManager.get_Token(), sessionManager.get_societyid()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    Log.e("getGallaryFolderList", "onResponse" + result);
                    // The body must be an object with a "response" array of objects that each have
                    // "id" and "name"; anything else lands in the catch block.
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("response");
                    // Clearing first keeps a repeat fetch, such as the one after a folder is
                    // created, from duplicating rows.
                    folderList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Id_Name_get_set folder = new Id_Name_get_set();
                        folder.setId(object.getString("id"));
                        folder.setName(object.getString("name"));
                        folderList.add(folder);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                }
                // Runs after both success and parse failure, so the indicator never stays up after
                // a response.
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

    private void addFolderDialog() {
        View layout = getLayoutInflater().inflate(R.layout.custom_add_category, null);
        final EditText edt_category_name = layout.findViewById(R.id.edt_category_name);
        Button btnsave = layout.findViewById(R.id.btn_save);
        Button btncancel = layout.findViewById(R.id.btn_cancel);
        edt_category_name.setHint("Folder Name");

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(layout).create();
        dialog.show();
        // Touching outside does not close the dialog; only Save or Cancel does.
        dialog.setCanceledOnTouchOutside(false);
        btnsave.setOnClickListener(v -> {
            // Whitespace-only names are rejected, because the text is trimmed before the empty
            // check.
            if (edt_category_name.getText().toString().trim().equalsIgnoreCase("")) {
                Toastmsg("Please Enter Folder Name");
            } else if (Utils.isNetworkAvailable(getActivity())) {
                // The trimmed name is sent, and the dialog stays open until the server reports
                // success.
                CreateFolder(edt_category_name.getText().toString().trim(), dialog);
            } else {
                Toastmsg("Please check your internet connection");
            }
        });
        btncancel.setOnClickListener(v -> dialog.dismiss());
    }

    private void CreateFolder(String name, final AlertDialog dialog) {
        try {
            JSONObject folder = new JSONObject();
            // The body is {"name": ..., "societyId": ...}, with the society id taken from the
            // session.
            folder.put("name", name);
            folder.put("societyId", sessionManager.get_societyid());
            showProgress();
            String url = "https://admin-backend.example/" + ServiceHelper.ADD_FOLDER;
            new ServiceHelper(ServiceHelper.ADD_FOLDER, ServiceHelper.RequestMethod.POST, folder.toString(), sessionManager.get_Token(), url)
                    .call(new ServiceHelper.ServiceHelperDelegate() {
                        @Override
                        public void CallFinish(ServiceResponse response) {
                            // Hidden before the response is parsed, so a parse error cannot leave
                            // the indicator up.
                            hideprogress();
                            try {
                                JSONObject jsonObject = new JSONObject(response.RawResponse);
                                // Only status "1" counts as success; it closes the dialog and
                                // fetches the list again so the new folder appears.
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    dialog.dismiss();
                                    Toastmsg("Folder Created Successfully");
                                    getFolders();
                                } else {
                                    // Any other status shows the server's message and leaves the
                                    // dialog open for another try.
                                    Toastmsg(jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toastmsg("Please try again");
                            }
                        }

                        @Override
                        public void CallFailure(String message) {
                            hideprogress();
                            // The helper's failure message is shown as given, and the dialog stays
                            // open.
                            Toastmsg(message);
                        }
                    });
        } catch (Exception e) {
            // A failure while building the body is only logged, and no request is sent.
            e.printStackTrace();
        }
    }
}
