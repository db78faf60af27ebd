/*
 * Shows a searchable list of a society's vehicles. onCreateView binds a RecyclerView to the static
 * vehicleDetails list, then requests vehicle details with the session token and society id. The
 * "omd" and "tmd" arrays in the response become VehicleDataModel records, which are merged, sorted
 * by property name and shown. blocklistforSearch keeps every parsed record, and filter() rebuilds
 * vehicleDetails from it on each keystroke. Because the adapter holds that same list object,
 * clearing and refilling it (never reassigning it) is what keeps the display in step.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.WebviewActivity;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.BlockNumber;
import com.rallerel.esadmin.model.VehicleDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VehicleMenuFragment extends BaseFragment {
    private EditText ed_search_box;
    private Activity activity;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private RecyclerView rv_vehicle_list;
    final ArrayList<VehicleDataModel> blocklist = new ArrayList<VehicleDataModel>(0);
    /**
     * Every record from the last load: all "omd" entries in response order, then all "tmd"
     * entries. It is never sorted, and filter() only reads it.
     */
    final ArrayList<VehicleDataModel> blocklistforSearch = new ArrayList<VehicleDataModel>();
    /**
     * The list the adapter displays. Being static, it is shared by every instance of this
     * fragment. initView, CallVehicleData and filter all mutate this one object in place, so the
     * adapter's reference to it stays valid.
     */
    public static ArrayList<VehicleDataModel> vehicleDetails = new ArrayList<VehicleDataModel>();
    /**
     * Holds only the current load's "tmd" entries, so they can be appended after the "omd" entries
     * to both the displayed list and the search list.
     */
    public static ArrayList<VehicleDataModel> vehicleDetails1 = new ArrayList<VehicleDataModel>();
    public static ArrayList<VehicleDataModel> vehicleDetails_f = new ArrayList<VehicleDataModel>();
    public static ArrayList<VehicleDataModel> vehicleDetails_search = new ArrayList<VehicleDataModel>();
    CustomVehicleAdapter mAdapter;
    /**
     * Block records used to swap a property id for its block number, both while parsing "omd"
     * entries and when binding a row with an empty property name. When it is empty, both lookups
     * do nothing.
     */
    private ArrayList<BlockNumber> blockNumbers = new ArrayList<>();
    private ArrayList<String> blockNumbersSpinner = new ArrayList<>();
    private ArrayList<Integer> blockNumbersUsersId = new ArrayList<>();
    public ArrayList<VehicleDataModel> VehicleDetails = new ArrayList<VehicleDataModel>();

    public VehicleMenuFragment() {
    }

    /**
     * The activity stored here, replaced by the host activity when the view is created, is the
     * one used for the error toasts and for the adapter that filter() creates.
     */
    public static VehicleMenuFragment newInstance(Activity activity) {
        VehicleMenuFragment resFragment = new VehicleMenuFragment();
        resFragment.activity = activity;
        return resFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_list, container, false);
        // Replaces any activity given to newInstance with the current host, so later toasts and
        // adapters use the live activity.
        activity = getActivity();
        MainActivity.setTitle("Vehicle");
        showvideo();
        // The header's video button opens WebviewActivity, passing the page address under the
        // "link" key.
        MainActivity.video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("link", "https://www.youtube.com/watch?v=8wCiGyGX2RY");
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        initView(view);
        // The list loads only when a network is available. Otherwise the list stays empty and
        // checkNetworkConnection handles the offline case.
        if (Utils.isNetworkAvailable(getActivity())) {
            CallVehicleData();
        } else {
            checkNetworkConnection();
        }
        return view;
    }

    private void initView(View view) {
        // Clearing the shared list first keeps a recreated view from briefly showing rows left by
        // an earlier instance before the new load finishes.
        vehicleDetails.clear();
        rv_vehicle_list = (RecyclerView) view.findViewById(R.id.rv_vehicle_list);
        rv_vehicle_list.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_vehicle_list.setLayoutManager(linearLayoutManager);
        // The adapter keeps a reference to vehicleDetails itself rather than a copy, so later
        // in-place changes show after a notify call.
        mAdapter = new CustomVehicleAdapter(getActivity(), vehicleDetails);
        rv_vehicle_list.setAdapter(mAdapter);
        ed_search_box = (EditText) view.findViewById(R.id.ed_search_box);
        ed_search_box.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Reads the whole box text rather than the changed span, so every edit re-filters
                // from scratch against the full search list.
                String text = ed_search_box.getText().toString().toLowerCase(Locale.getDefault());
                Log.e("text>>", text);
                filter(text);
            }
        });
    }
    private void CallVehicleData() {
        // All five collections are emptied before the request, so a reload or a 401 retry never
        // appends to stale data.
        vehicleDetails_search.clear();
        vehicleDetails_f.clear();
        vehicleDetails.clear();
        vehicleDetails1.clear();
        blocklistforSearch.clear();
        showProgress();
        // Connect, read and write timeouts are each 120 seconds, so a stalled request keeps the
        // progress indicator up for up to two minutes per phase.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .client(okHttpClient)
                .build();
        ServiceAPI request = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> call = request.getVehicleDetails(sessionManager.get_Token(), sessionManager.get_societyid());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // On 401 a new token is generated, and the same request is issued again
                    // through a fresh call to this method.
                    if (response.code() == 401) {
                        Utils.Generate_Token(getActivity());
                        CallVehicleData();
                    } else {
                        // The body must be a JSON object holding both "omd" and "tmd" arrays. A
                        // missing key or a malformed value throws and ends the parse in the catch,
                        // which shows the toast.
                        String result = response.body().string();
                        Log.e("result", "onResponse: " + result);
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        org.json.JSONArray omdarray = jsonObject.getJSONArray("omd");
                        for (int i = 0; i < omdarray.length(); i++) {
                            JSONObject object = omdarray.getJSONObject(i);
                            VehicleDataModel vehicleDataModel = new VehicleDataModel();
                            vehicleDataModel.setOwnerId(object.getString("ownerId"));
                            vehicleDataModel.setName(object.getString("name"));
                            vehicleDataModel.setModelNo(object.getString("modelNo"));
                            vehicleDataModel.setVehicleNo(object.getString("vehicleNo"));
                            vehicleDataModel.setVehicleType(object.getString("vehicleType"));
                            vehicleDataModel.setCompany(object.getString("company"));
                            // Strips the surrounding [" and "] from the array text, so ["A-101"]
                            // becomes A-101. With several names the inner "," separators stay, so
                            // ["A","B"] becomes A","B.
                            vehicleDataModel.setPropertyName(object.getString("propertyNames").replaceAll("\\[\"", "").replaceAll("\"]", ""));
                            vehicleDataModel.setMobileno(object.getString("mobileNo"));
                            // Each propertyIds entry sets the property id and may overwrite the
                            // property name with a matching block number. With several entries,
                            // the last one's id, and the last block match found, are what remain.
                            JSONArray jsonArray = object.getJSONArray("propertyIds");
                            Log.d("jsonArray12", "" + jsonArray.length());
                            for (int a = 0; a < jsonArray.length(); a++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(a);
                                if (!jsonObject1.equals("")) {
                                    for (int g = 0; g < jsonObject1.length(); g++) {
                                        vehicleDataModel.setPropertyId(jsonObject1.getString("propertyId"));
                                        // Replace the property name with the matching block number, if any
                                        for (int curnt = 0; curnt < blockNumbers.size(); curnt++) {
                                            if (jsonObject1.getString("propertyId").equals(blockNumbers.get(curnt).getBlockId())) {
                                                vehicleDataModel.setPropertyName(blockNumbers.get(curnt).getBlockNumber());
                                            }

                                        }

                                    }
                                }
                            }
                            // "omd" records go to both the displayed list and the search list.
                            // "tmd" records reach the search list only after the loop below.
                            vehicleDetails.add(vehicleDataModel);
                            blocklistforSearch.add(vehicleDataModel);
                        }
                        // "tmd" entries carry a plain "propertyName" and no owner or property id,
                        // so they are never matched against blockNumbers.
                        org.json.JSONArray tmdarray = jsonObject.getJSONArray("tmd");
                        for (int i = 0; i < tmdarray.length(); i++) {
                            JSONObject object = tmdarray.getJSONObject(i);
                            VehicleDataModel vehicleDataModel = new VehicleDataModel();
                            vehicleDataModel.setName(object.getString("name"));
                            vehicleDataModel.setPropertyName(object.getString("propertyName"));
                            vehicleDataModel.setModelNo(object.getString("modelNo"));
                            vehicleDataModel.setVehicleNo(object.getString("vehicleNo"));
                            vehicleDataModel.setMobileno(object.getString("mobileNo"));
                            vehicleDataModel.setVehicleType(object.getString("vehicleType"));
                            vehicleDataModel.setCompany(object.getString("company"));
                            vehicleDetails1.add(vehicleDataModel);
                        }
                        vehicleDetails.addAll(vehicleDetails1);
                        // String.compareTo makes the order case-sensitive and
                        // character-by-character. "B-2" sorts before "a-1", and "A-10" sorts
                        // before "A-9".
                        Collections.sort(vehicleDetails, new Comparator<VehicleDataModel>() {
                            @Override
                            public int compare(VehicleDataModel vehicleDataModel, VehicleDataModel vehicleDataModel2) {
                                return vehicleDataModel.getPropertyName().compareTo(vehicleDataModel2.getPropertyName());
                            }
                        });

                        vehicleDetails_f.addAll(vehicleDetails);
                        JSONArray jsonArray1 = new JSONArray();
                        org.json.JSONObject jsonObject1 = new org.json.JSONObject();
                        for (int i = 0; i < vehicleDetails_f.size(); i++) {
                            for (int j = i + 1; j < vehicleDetails_f.size(); j++) {
                                org.json.JSONObject jsonObject11 = new JSONObject();
                                if (vehicleDetails_f.get(i).getPropertyName().equals(vehicleDetails_f.get(j).getPropertyName())) {
                                    jsonObject11.put("getPropertyName", vehicleDetails_f.get(j).getPropertyName());
                                    jsonObject11.put("getModelNo", vehicleDetails_f.get(j).getModelNo());
                                    jsonObject11.put("getVehicleType", vehicleDetails_f.get(j).getVehicleType());
                                    jsonObject11.put("getVehicleNo", vehicleDetails_f.get(j).getVehicleNo());
                                    jsonObject1.putOpt("object" + j, jsonObject11);
                                } else {
                                    jsonObject11.put("getPropertyName", vehicleDetails_f.get(j).getPropertyName());
                                    jsonObject11.put("getModelNo", vehicleDetails_f.get(j).getModelNo());
                                    jsonObject11.put("getVehicleType", vehicleDetails_f.get(j).getVehicleType());
                                    jsonObject11.put("getVehicleNo", vehicleDetails_f.get(j).getVehicleNo());
                                    jsonObject1.putOpt("object" + j, jsonObject11);
                                }


                            }


                        }
                        jsonArray1.put(jsonObject1);
                        Log.e("jsonArray1", "onResponse: " + jsonArray1.toString());
                        // The search list stays in parse order and is never sorted. Clearing the
                        // search box therefore restores all records with "omd" entries first, not
                        // in the sorted order shown after loading.
                        blocklistforSearch.addAll(vehicleDetails1);
                        // The adapter is notified only once, here, after the displayed list has
                        // been fully rebuilt and sorted.
                        mAdapter.notifyDataSetChanged();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                }
                // Runs after the try block whether parsing succeeded or threw, so an exception
                // still dismisses the progress indicator.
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

    /**
     * Matches records from blocklistforSearch whose name, property name, vehicle type or vehicle
     * number contains the query, ignoring case. The else-if chain adds a record once even when
     * several fields match, and an empty query restores every record. For example, "a-1" keeps a
     * record whose property name is "A-101".
     */
    public void filter(String charText) {
        // Lowercased again here, so callers other than the text watcher need not lowercase first.
        charText = charText.toLowerCase(Locale.getDefault());
        vehicleDetails.clear();
        if (charText.length() == 0) {
            vehicleDetails.addAll(blocklistforSearch);
        } else {
            for (VehicleDataModel wp : blocklistforSearch) {
              if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    vehicleDetails.add(wp);
                } else if (wp.getPropertyName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    vehicleDetails.add(wp);
                } else if (wp.getVehicleType().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    vehicleDetails.add(wp);
                } else if (wp.getVehicleNo().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    vehicleDetails.add(wp);
                }
            }
        }
        // A non-empty result only needs a notify on the existing adapter. An empty result gets a
        // new adapter around the same, now empty, list, built with the stored activity.
        if (vehicleDetails != null && vehicleDetails.size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = null;
            mAdapter = new CustomVehicleAdapter(activity, vehicleDetails);
            rv_vehicle_list.setAdapter(mAdapter);
        }
    }

    /**
     * Renders rows straight from the list it was given. Both places that build it here pass
     * vehicleDetails, so changes made by CallVehicleData and filter appear once notified.
     */
    public class CustomVehicleAdapter extends RecyclerView.Adapter<CustomVehicleAdapter.MyViewHolder> {
        ArrayList<VehicleDataModel> mlist;
        Activity activity;

        public CustomVehicleAdapter(Activity activity, ArrayList<VehicleDataModel> mlist) {
            this.mlist = mlist;
            this.activity = activity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_vehicle_list, parent, false);
            // Row taps are only logged. The call icon in onBindViewHolder is the only action a row
            // offers.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("clicked", "onClick: ");
                }
            });
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int pos) {
            // Rows are filled only when the list has entries. The dial listener below is attached
            // to the row either way.
            if (mlist.size() > 0) {
                holder.txt_name.setText(mlist.get(pos).getName());
                holder.txtcmpny.setText(" - " + mlist.get(pos).getCompany());
                holder.txt_model.setText(" - " + mlist.get(pos).getModelNo());
                holder.txt_regnumber.setText(" - " + mlist.get(pos).getVehicleNo());
                // Only the exact, case-sensitive value "Four Wheeler" picks the four-wheel icon.
                // Any other value, including an empty one, shows the two-wheel icon.
                if (mlist.get(pos).getVehicleType().equals("Four Wheeler")) {
                    holder.vehicletype.setImageDrawable(getResources().getDrawable(R.drawable.fourwheel));
                } else {
                    holder.vehicletype.setImageDrawable(getResources().getDrawable(R.drawable.twowheel));
                }
                if (mlist.get(pos).getPropertyName().equals("") || mlist.get(pos).getPropertyName() == null) {
                    Log.d("PropertyId===>", vehicleDetails.get(pos).getPropertyName());
                    if (blockNumbers.size() > 0) {
                        for (int curnt = 0; curnt < blockNumbers.size(); curnt++) {
                            try {
                                // Looks up the record's property id among the blocks and shows the
                                // matching block number. If the lookup throws, for example because
                                // the property id is null as on "tmd" records, the house number is
                                // set to empty instead.
                                if (mlist.get(pos).getPropertyId().equals(blockNumbers.get(curnt).getBlockId())) {
                                    holder.txt_houseno.setText(blockNumbers.get(curnt).getBlockNumber());
                                    blockNumbers.get(curnt).getBlockNumber();
                                }
                            } catch (Exception e) {
                                holder.txt_houseno.setText("");
                            }
                        }
                    }
                } else {
                    // A non-empty property name is shown as is. For "omd" records this may already
                    // be a block number chosen during parsing.
                    holder.txt_houseno.setText(mlist.get(pos).getPropertyName());
                    mlist.get(pos).getPropertyName();
                }
            }

            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in but places no call,
                    // so no call permission is needed. The number is read from the position given
                    // at bind time.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    phoneIntent.setData(Uri.parse("tel:" + mlist.get(pos).getMobileno()));
                    activity.startActivity(phoneIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the live list size, so the count follows every in-place change made to
            // vehicleDetails.
            return mlist.size();
        }


        /**
         * Looks up each custom_vehicle_list view once per row view, so rebinding a recycled row
         * does no further lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_houseno, txt_name, txtcmpny, txt_model, txt_regnumber;
            ImageView call, vehicletype;

            public MyViewHolder(View view) {
                super(view);
                txt_houseno = (TextView) view.findViewById(R.id.txt_houseno);
                txt_name = (TextView) view.findViewById(R.id.txt_name);
                vehicletype = (ImageView) view.findViewById(R.id.txt_vehicletype);
                txt_model = (TextView) view.findViewById(R.id.txt_model);
                txt_regnumber = (TextView) view.findViewById(R.id.txt_regnumber);
                txtcmpny = (TextView) view.findViewById(R.id.txt_cmpny);
                call = (ImageView) view.findViewById(R.id.call);
            }
        }
    }


}
