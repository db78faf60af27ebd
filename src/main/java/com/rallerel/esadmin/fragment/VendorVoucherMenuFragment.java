/*
 * Shows a vertical list of vendors loaded from a backend for the session's society and user. Every
 * onResume checks the network and calls GetVendorDetail, which clears the shared list, shows
 * progress, sends an async Retrofit request, turns response.data into VendorDetailModel objects,
 * reverses them and tells the adapter to redraw. The fragment and the adapter hold the same
 * ArrayList, so the adapter sees changes once notifyDataSetChanged is called. The add button opens
 * AddVendorActivity, and returning from it triggers onResume and a reload. The call icon on each
 * row opens the dialer with that vendor's mobile number.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.AddVendorActivity;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.VendorDetailModel;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VendorVoucherMenuFragment extends BaseFragment {
    private RecyclerView lstVendor;
    /**
     * The adapter gets this same instance in onViewCreated. The fragment only clears it and adds
     * to it and never assigns a new list, so the adapter always reads the current contents.
     */
    protected ArrayList<VendorDetailModel> vendorDetaillist= new ArrayList<>();
    private CustomVendorDetailAdapter mAdapter;
    private Activity activity;
    private ImageView btnAddVendor;
    private int value_vendor = 1;

    RelativeLayout rl_1;
    String userType,role;


    public static VendorVoucherMenuFragment newInstance(Activity activity) {
        VendorVoucherMenuFragment fragment = new VendorVoucherMenuFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        hidenotification();


        return inflater.inflate(R.layout.fragment_vendor_voucher_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lstVendor= view.findViewById(R.id.lstVendor);

        // Tells RecyclerView that changes to the items don't change its own size, so it can skip
        // laying itself out again when the data changes.
        lstVendor.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        lstVendor.setLayoutManager(linearLayoutManager);

        // The adapter must exist before onResume runs, because GetVendorDetail calls
        // mAdapter.notifyDataSetChanged. The fragment lifecycle calls onViewCreated before
        // onResume.
        mAdapter = new CustomVendorDetailAdapter(getActivity(), vendorDetaillist);
        lstVendor.setAdapter(mAdapter);


        btnAddVendor = view.findViewById(R.id.btnAddVendor);
        btnAddVendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent p = new Intent(getActivity(), AddVendorActivity.class);
                // When AddVendorActivity closes, this fragment resumes and onResume fetches the
                // list again, so a newly added vendor appears without extra wiring.
                startActivity(p);

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // This check runs on every resume, so the list is fetched again each time the fragment
        // comes back into view, not only the first time.
        if (Utils.isNetworkAvailable(getActivity())){

            GetVendorDetail();

        }
        else {
            checkNetworkConnection();
        }
    }

    private void GetVendorDetail(){

        // Emptying the list and redrawing before the request means old rows don't stay on screen
        // while the progress indicator is showing.
        vendorDetaillist.clear();
        mAdapter.notifyDataSetChanged();
        showProgress();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .build();

        ServiceAPI caller = retrofit.create(ServiceAPI.class);
        Log.e("Society", "....." + sessionManager.get_societyid());
        Log.e("user", "....." + sessionManager.get_userid());

        Call<ResponseBody> call = caller.GetVendorList(sessionManager.get_Token(),sessionManager.get_societyid(),sessionManager.get_userid());
        // enqueue returns at once and runs the request in the background. Retrofit on Android
        // delivers these callbacks on the main thread, so they can update the adapter and show
        // toasts directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Clears the list again in case it changed between the request and the reply, so
                // the parsed items replace the old ones instead of being added after them.
                vendorDetaillist.clear();

                try {

                    // The body can only be read once
                    String body = response.body().string();
                    JSONObject jsonObject = new JSONObject(body);

                    Log.e("REsponc Vendor ", "......" + body);


                    // Expects the shape {"response":{"data":[{...}, ...]}}. A missing key or an
                    // unexpected type makes these getters throw JSONException. The catch then
                    // skips the reverse and the redraw and shows the retry toast.
                    JSONObject jsonObject2 = jsonObject.getJSONObject("response");
                    JSONArray jsonArray=jsonObject2.getJSONArray("data");
                    Log.e("GetVendorDetail", "onResponse: "+jsonArray);
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject3 = jsonArray.getJSONObject(i);

                        VendorDetailModel vendorDetailModel=new VendorDetailModel();
                        vendorDetailModel.setVendorGroup(jsonObject3.getString("vendorGroup"));
                        vendorDetailModel.setVendorName(jsonObject3.getString("vendorName"));
                        vendorDetailModel.setIsMemberVisible(jsonObject3.getString("isMemberVisible"));
                        vendorDetailModel.setVendorAddress(jsonObject3.getString("vendorAddress"));
                        vendorDetailModel.setArea(jsonObject3.getString("area"));
                        vendorDetailModel.setEmailId(jsonObject3.getString("emailId"));
                        vendorDetailModel.setVendorType(jsonObject3.getString("vendorType"));
                        vendorDetailModel.setContactPersonName(jsonObject3.getString("contactPersonName"));
                        vendorDetailModel.setMobileNumber(jsonObject3.getString("mobileNumber"));
                        // isMember and rate are not read from the payload. Every parsed vendor
                        // gets false and an empty rate.
                        vendorDetailModel.setIsMember(false);
                        vendorDetailModel.setRate("");

                        vendorDetaillist.add(vendorDetailModel);

                    }
                    // Reverses the server's order for display. For example, a data array of A, B,
                    // C is shown as C, B, A.
                    Collections.reverse(vendorDetaillist);

                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                   Toastmsg("Please try again");
                }

                // Runs after both the success path and a caught parsing exception, so the progress
                // indicator is hidden either way. onFailure hides it on its own.
                hideprogress();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...."+t.getMessage());
                Toastmsg("Please try again");
                hideprogress();
            }
        });
    }


    /**
     * Sends messages passed to printMessage to the same toast helper used for errors.
     */
    @Override
    public void printMessage(String result) {
        Toastmsg(result);

    }

    /**
     * Declared static, so it holds no hidden reference to the fragment. It gets the Activity from
     * the constructor and needs it to start the dialer.
     */
    public static class CustomVendorDetailAdapter extends RecyclerView.Adapter<CustomVendorDetailAdapter.MyViewHolder>  {

        ArrayList<VendorDetailModel> mlist;
        Activity activity;
        String userType;

        public CustomVendorDetailAdapter(Activity activity,  ArrayList<VendorDetailModel> mlist) {
            this.mlist = mlist;
            this.activity = activity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vendor_item_list, parent, false);


            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int pos){


            // Only the vendor's name and type are shown in a row. The other parsed fields are not
            // used when binding.
            String AVendorType = mlist.get(pos).getVendorType();
            String VendorName = mlist.get(pos).getVendorName();

            holder.txtName.setText(VendorName);
            // For example, a vendorType of "Plumber" is shown as "Service - Plumber".
            holder.txtOcc.setText("Service - "+AVendorType);


            holder.relcall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String number= mlist.get(pos).getMobileNumber();
                    // ACTION_DIAL opens the dialer with the number filled in but doesn't place the
                    // call. That is why this works without the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+number));
                    activity.startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the size of the shared list, so the count follows the fragment's clear and add
            // calls once the adapter has been notified.
            return mlist.size();
        }

        public static class MyViewHolder extends RecyclerView.ViewHolder {

            TextView   txtcontact;
            TextView txtName, txtOcc;
            LinearLayout card_view;
            ImageView relcall;


            public MyViewHolder(View view) {
                super(view);

                txtOcc = (TextView) view.findViewById(R.id.txtOcc);
                txtName = view.findViewById(R.id.txtName);
                card_view = view.findViewById(R.id.card_view);
                relcall = view.findViewById(R.id.relcall);

            }
        }
    }

}
