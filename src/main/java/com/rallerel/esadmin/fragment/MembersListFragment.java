/*
 * Shows the society's member directory as an expandable list, filled from a server search.
 * onCreateView wires the type spinner, the search box and the button, then runs a first search
 * with type All and empty text. Each search builds a new Retrofit client and sends the token, the
 * type code and the text. It parses the JSON reply into BlockData rows and sets a new adapter
 * built from them. blockList is replaced by a fresh list at the start of every search, and only
 * the adapter built after that reply reads it.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.adapter.ExpandableListAdapter;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.BlockData;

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
 * Member directory: one row per flat holder, searched on the server by type (all, owner, tenant)
 * and text.
 */
public class MembersListFragment extends BaseFragment {

    Activity activity;
    Spinner spn_type;
    EditText ed_search;
    ExpandableListView lstmember;
    ArrayList<BlockData> blockList = new ArrayList<>();

    /**
     * Keeps the activity for toasts; onCreateView overwrites it with getActivity() once the view
     * exists.
     */
    public static MembersListFragment newInstance(Activity activity) {
        MembersListFragment fragment = new MembersListFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_directory, container, false);
        activity = getActivity();
        hidenotification();
        spn_type = view.findViewById(R.id.spn_type);
        // Entry order matters, because searchMembers turns the selected position into the server's
        // type code.
        spn_type.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, new String[]{"All", "Owner", "Tenant"}));
        ed_search = view.findViewById(R.id.ed_search);
        lstmember = view.findViewById(R.id.lstmember);
        // Rows have no child views to show, so a group is never expanded.
        lstmember.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        view.findViewById(R.id.btnsearch).setOnClickListener(v -> {
            closekeyboard();
            searchMembers();
        });
        // First load uses the default selection, position 0, and the empty search box, so it asks
        // for every member.
        searchMembers();
        return view;
    }

    /**
     * Type "" means all, "1" owners and "2" tenants, the codes the rows carry in "type".
     */
    private void searchMembers() {
        // With no network nothing is sent, and the list on screen stays as it was.
        if (!Utils.isNetworkAvailable(getActivity())) {
            checkNetworkConnection();
            return;
        }
        int position = spn_type.getSelectedItemPosition();
        String type = position == 0 ? "" : String.valueOf(position);
        blockList = new ArrayList<>();
        showProgress();
        // Connect, write and read each allow up to 120 seconds, so a slow search can keep the
        // progress indicator up for that long per phase.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        ServiceAPI service = new Retrofit.Builder().baseUrl("https://portal.example/").client(client).build().create(ServiceAPI.class);
        // On Android, Retrofit runs this callback on the main thread, so it can touch the views
        // directly.
        service.MemberData(sessionManager.get_Token(), type, ed_search.getText().toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A reply that is not 2xx has a null body, so this line throws and the catch
                    // shows the retry toast.
                    String result = response.body().string();
                    Log.e("MemberData", "onResponse" + result);
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        BlockData blockData = new BlockData();
                        blockData.setBlockNo(object.getString("blockNo"));
                        blockData.setOwnerName(object.getString("ownerName"));
                        blockData.setType(object.getString("type"));
                        blockData.setStrType(object.getString("strType"));
                        blockData.setImageURL(object.getString("imageURL"));
                        blockData.setOccupation(object.getString("occupation"));
                        // bloodgroup is read as an int, so a non-numeric value aborts the parse of
                        // this row and of every row after it.
                        blockData.setBloodgroup(object.getInt("bloodgroup"));
                        blockData.setMobile(object.getString("mobile"));
                        // Member entries are kept as raw JSON values, whatever type each element
                        // has.
                        ArrayList<Object> members = new ArrayList<>();
                        JSONArray lstMembers = object.getJSONArray("lstMembers");
                        for (int m = 0; m < lstMembers.length(); m++) {
                            members.add(lstMembers.get(m));
                        }
                        blockData.setLstMembers(members);
                        blockList.add(blockData);
                    }
                    // An empty array is still a valid reply: the toast appears and an empty list
                    // is set below.
                    if (blockList.size() == 0) {
                        Toastmsg("No Data Found");
                    }
                } catch (Exception e) {
                    // Rows parsed before the error stay in blockList and are still shown; if the
                    // third object lacks a key, the first two rows appear.
                    e.printStackTrace();
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                }
                // The adapter copies the list for its own filters, so it is built after the load.
                lstmember.setAdapter(new ExpandableListAdapter(activity, blockList));
                // Reached on success and on a parse error, so the progress indicator is always
                // dismissed after a reply.
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure no adapter is set, so the list from the previous search
                // stays visible.
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
            }
        });
    }
}
