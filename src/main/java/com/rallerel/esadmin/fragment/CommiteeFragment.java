/*
 * Shows a society's committee members as a paged list fetched from the backend, ten per request,
 * and lets the user open a member's details, dial them or open the add/edit screen. onResume
 * clears the shared list ar_commitee, bumps listGeneration and loads page 1. Each stop at the
 * bottom of the list increments Page and appends the next page. The adapter holds the same
 * ArrayList instance, so getCommitteeData only has to add rows and call notifyDataSetChanged. A
 * reply that comes back after a newer reset carries an older generation number and is dropped, so
 * stale pages are not mixed into a fresh list.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.Add_Comittee_Activity;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.commitee.CommiteeInfo;
import com.rallerel.esadmin.model.commitee.Datum;
import com.rallerel.esadmin.model.committee_get_set;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CommiteeFragment extends BaseFragment {
    private Activity activity;
    private ListView committeeMemList;
    private CustomCommiteeAdapter customCommiteeAdapter;
    private List<Datum> committeeListForSearch = new ArrayList<>();
    private String searchType = "0";
    private String searchText = "";
    int visitorId;
    int PropertyID;
    String type;
    private Spinner Spinnerfiter;
    private AppCompatEditText editText_search_com;
    ImageView fabadd;
    ProgressBar progress;
    String SocietyID;
    ImageView imageSearch;
    TextView txtnumber;
    ImageView leftarrow,rightarrow;
    CommiteeInfo commitee;
    /**
     * Backing list for the adapter, which keeps this exact instance as mlist, so clearing or
     * appending here changes what the ListView shows once notifyDataSetChanged runs.
     */
    ArrayList<committee_get_set> ar_commitee=new ArrayList<>();
    /**
     * One-based number of the last page requested; getCommitteeData sends Page - 1 as the
     * zero-based page index.
     */
    int Page=1;
    /**
     * Counts list resets. Each request captures the value at send time, and its callbacks return
     * early if onResume has bumped it since.
     */
    int listGeneration=0;
    /**
     * The Activity passed here backs the adapter, Picasso placeholders and the mail check. A
     * fragment made any other way gets the host activity when its view is created.
     */
    public static CommiteeFragment newInstance(Activity activity) {
        CommiteeFragment committeeFragment = new CommiteeFragment();
        committeeFragment.activity = activity;
        return committeeFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_committe, container, false);
        // Replaces any Activity given to newInstance with the current host, so later uses of
        // activity refer to the activity this view is attached to.
        activity = getActivity();
        hidenotification();
        committeeMemList = (ListView) view.findViewById(R.id.committeeMemList);
        progress = (ProgressBar)view.findViewById(R.id.progress);
        // Load the next page once the list has been scrolled to the bottom
        committeeMemList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // This fires only when the list cannot scroll further down and scrolling has come
                // to rest. Each such stop at the bottom, when online, advances Page before the
                // request is sent.
                if (!absListView.canScrollVertically(1)) {
                    if(scrollState == SCROLL_STATE_IDLE){
                        progress.setVisibility(View.VISIBLE);
                        if (Utils.isNetworkAvailable(getActivity())) {
                            Page++;
                            getCommitteeData(SocietyID, searchType,searchText);

                        }else {
                            checkNetworkConnection();
                        }
                    }                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        fabadd = (ImageView)view.findViewById(R.id.fabadd);
        fabadd.setVisibility(View.VISIBLE);

        fabadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Adding a member starts Add_Comittee_Activity with no extras; the row edit button
                // starts the same activity with the member's fields and an "update" extra.
                Intent i = new Intent(getActivity(), Add_Comittee_Activity.class);
                startActivity(i);


            }
        });

        // The adapter gets ar_commitee itself, not a copy, so rows appended by getCommitteeData
        // appear after notifyDataSetChanged.
        customCommiteeAdapter = new CustomCommiteeAdapter(activity, ar_commitee);
        committeeMemList.setAdapter(customCommiteeAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Utils.isNetworkAvailable(getActivity())) {
            // Closes any progress overlay still open, such as the one the row edit button shows
            // before leaving; requesting page 1 below shows it again.
            hideprogress();
            // Every online resume, including the return from Add_Comittee_Activity, discards the
            // loaded rows and reloads from page 1.
            ar_commitee.clear();
            customCommiteeAdapter.notifyDataSetChanged();
            // Bumping the generation before the request makes the callbacks of any earlier request
            // still in flight return without touching the list or Page.
            listGeneration++;
            Page = 1;
           getCommitteeData(SocietyID, searchType,searchText);

        }else {
            // Offline, the rows already shown stay as they are and nothing is fetched.
            checkNetworkConnection();
        }

    }

    /**
     * Requests one page of up to ten members and appends the parsed rows to ar_commitee in the
     * callback. Only page 1 shows the blocking progress overlay; later pages use the bottom
     * ProgressBar that the scroll listener made visible. Any error rolls Page back, so the next
     * scroll to the bottom asks for the same page again.
     */
    private void getCommitteeData(String SocietyID, String searchType, String searchText) {
        if(Page==1) {
            hideprogress();
            showProgress();
        }
        // A new client and Retrofit instance are built on every call, each allowing up to 120
        // seconds for connect, write and read.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        // No converter factory is added, so the call yields the raw ResponseBody, which is parsed
        // by hand below with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .client(okHttpClient)
                .build();
        ServiceAPI api = retrofit.create(ServiceAPI.class);
        // Example: Page 1 sends index 0; after two stops at the bottom Page is 3, and index 2 is
        // requested with a page size of "10".
        int pageIndex=Page-1;
        // Captured at send time so both callbacks can tell whether onResume reset the list after
        // this request went out.
        final int generation = listGeneration;
        Call<ResponseBody> call = api.getCommittee(sessionManager.get_Token(),pageIndex,"10");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply for an older generation is ignored entirely, including its progress and
                // Page handling, because onResume has already started a newer load.
                if (generation != listGeneration) {
                    return;
                }
                try {
                    // An error status, for which Retrofit leaves body() null, or a body that is
                    // not the expected JSON throws here or during parsing, and the catch below
                    // handles it.
                    String responseObject = response.body().string();
                    Log.e("REPONSE", "onResponse: .." + responseObject);
                    Log.e("serch",""+pageIndex);
                    Log.e("textr",searchText.toString());
                    if (responseObject != null) {
                        // The expected shape is an object whose "response" object holds a
                        // "committee" array of member objects.
                        JSONObject jObj = new JSONObject(responseObject);
                        JSONObject jsonObject=jObj.getJSONObject("response");
                        JSONArray jReceipts = jsonObject.getJSONArray("committee");
                        if (jReceipts.length() != 0) {
                            int numberofArrays = jReceipts.length();

                            for(int jj =0;jj<numberofArrays;jj++){
                                // Every key read here is required, and a missing one throws
                                // JSONException into the catch. A JSON null read with getString
                                // comes back as the text "null", which the row call button checks
                                // for.
                                JSONObject receiptsObject = jReceipts.getJSONObject(jj);
                                committee_get_set committeeGetSets=new committee_get_set();

                                committeeGetSets.setId(receiptsObject.getString("id"));
                                committeeGetSets.setContact((receiptsObject.getString("contact")));
                                committeeGetSets.setName(receiptsObject.getString("name"));
                                committeeGetSets.setDesignationId(receiptsObject.getString("designationId"));
                                committeeGetSets.setDesignationName(receiptsObject.getString("designationName"));
                                committeeGetSets.setPropertyId(receiptsObject.getString("propertyId"));
                                committeeGetSets.setPropertyName(receiptsObject.getString("propertyName"));
                                committeeGetSets.setActive(receiptsObject.getBoolean("isActive"));
                                committeeGetSets.setImg1(receiptsObject.getString("img1"));
                                ar_commitee.add(committeeGetSets);
                            }
                        }else {
                            // An empty array on a later page, as on the first, only shows this
                            // message; Page keeps its incremented value.
                            printMessage("No commitee found.");
                            hideprogress();
                        }
                        // Refreshes the ListView for the appended rows and hides the bottom
                        // ProgressBar that the scroll listener showed.
                        customCommiteeAdapter.notifyDataSetChanged();
                        progress.setVisibility(View.GONE);
                        hideprogress();
                    } else {
                        printMessage("No commitee found.");
                        hideprogress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rolls back the increment the scroll listener made, but never below 1.
                    // Example: a failed request for Page 3 leaves Page at 2, and the next stop at
                    // the bottom raises it to 3 again.
                    if (Page > 1) Page--;
                    progress.setVisibility(View.GONE);
                    printMessage("Please try again later.");
                    hideprogress();
                }
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                if (generation != listGeneration) {
                    return;
                }
                // Same rollback as a parse error: a network failure on Page 3 leaves Page at 2, so
                // the next scroll requests index 2 again.
                if (Page > 1) Page--;
                progress.setVisibility(View.GONE);
                printMessage("Please try again later.");
                hideprogress();
            }
        });
    }


    /**
     * Opens a full-screen details dialog with a transparent background for one member, with
     * buttons to dial, text or mail them. Because setCancelable(false) and
     * setCanceledOnTouchOutside(false) are set, the Cancel button is the only way to close it.
     */
    private void showMoreDetailsAlertDialog(String Name, String designationDetails, String flatDetails, String mobileNo, String emailID,String imgs) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.more_details_dialog);
        dialog.show();

        CircleImageView profile = (CircleImageView)dialog.findViewById(R.id.profile);
        TextView txt_Name = (TextView) dialog.findViewById(R.id.txt_Name);
        TextView txt_flat = (TextView) dialog.findViewById(R.id.txt_flat);
        TextView txt_mobile = (TextView) dialog.findViewById(R.id.txt_mobile);
        TextView txt_email = (TextView) dialog.findViewById(R.id.txt_email);

        ImageView call=(ImageView)dialog.findViewById(R.id.btncall);
        ImageView mail = (ImageView)dialog.findViewById(R.id.btnemail);
        ImageView msg = (ImageView)dialog.findViewById(R.id.btnmsg);
        ImageView btnreminder = (ImageView)dialog.findViewById(R.id.dialogButtonreminder);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        ImageView payNow = (ImageView) dialog.findViewById(R.id.dialogButtonPay);
        LinearLayout lmaintenance=(LinearLayout)dialog.findViewById(R.id.lmaintenance_btn);
        LinearLayout lotherbtn = (LinearLayout)dialog.findViewById(R.id.lotherbtn) ;
        profile.setVisibility(View.VISIBLE);
        // Only the block of contact buttons is shown; the maintenance block stays hidden for
        // committee members.
        lmaintenance.setVisibility(View.GONE);
        lotherbtn.setVisibility(View.VISIBLE);
        txt_email.setVisibility(View.VISIBLE);
        txt_mobile.setVisibility(View.VISIBLE);
        txt_flat.setVisibility(View.VISIBLE);
        txt_Name.setVisibility(View.VISIBLE);
        if (imgs != null) {

            Picasso.get().load(imgs).placeholder(activity.getResources().getDrawable(R.drawable.blankprofile)).into(profile);

        } else {
            Picasso.get().load(imgs).placeholder(activity.getResources().getDrawable(R.drawable.blankprofile)).into(profile);

        }


            txt_Name.setText(Name);
            txt_mobile.setText("Mobile No. - " + mobileNo);
            txt_flat.setText("Flat No. - " + flatDetails);
            // Both callers in this file pass an empty email, so this shows "Email - N.A" for every
            // member they open.
            if (emailID.equalsIgnoreCase(""))
                txt_email.setText("Email - N.A");
            else
                txt_email.setText("Email - " + emailID);

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user places
                // the call, so no call permission is needed.
                Intent in=new Intent(Intent.ACTION_DIAL);
                in.setData(Uri.parse("tel:"+mobileNo));
                startActivity(in);

            }
        });
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An sms: URI with ACTION_VIEW opens a messaging app addressed to the member's
                // number.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:" + mobileNo));
                startActivity(sendIntent);
            }
        });
        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setType("text/html");
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailID});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // Checking resolveActivity first means that on a device with no app for mailto:
                // links, the tap does nothing instead of throwing ActivityNotFoundException.
                if (emailIntent.resolveActivity(activity.getPackageManager()) != null) {
                    startActivity(emailIntent);
                }
            }
        });
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }



    /**
     * Binds each committee_get_set in mlist to a row showing name, designation, flat and photo,
     * and wires the row, edit and call buttons. mlist is the fragment's ar_commitee, so getCount
     * follows every append or clear once notifyDataSetChanged is called.
     */
    public class CustomCommiteeAdapter extends BaseAdapter {
        private Activity activity;

        public String TAG = "CommiteeAdapter";
        public  AlertDialog alert;
        private LayoutInflater inflater = null;
        private List<committee_get_set> committeeListForSearch = null;
        ArrayList<committee_get_set> mlist;
        public CustomCommiteeAdapter(Activity a, ArrayList<committee_get_set> mlist) {
            this. activity=a;
            this.mlist=mlist;
            committeeListForSearch = new ArrayList<>();
            committeeListForSearch.addAll(mlist);
            inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public class Holder {
            private TextView txtNumber;
            private TextView txtFlatNumber;
            ImageView btnupdate;
            ImageView btncall;
            LinearLayout lcontent;
            public TextView txtName, txtDesignation;
            public CircleImageView imgProfile;
        }


        @Override
        public int getCount() {
            return mlist.size();
        }

        /**
         * Returns the position itself, not the member; the click handlers below read mlist
         * directly.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A fresh Holder is made on every call but is replaced by the tagged one when a
            // recycled row comes in. Only newly inflated rows look up their views and store the
            // holder as the tag.
            Holder holder = new Holder();
            if (view==null) {
                view = inflater.inflate(R.layout.custom_committee_list, null);
                holder.txtFlatNumber = (TextView)view.findViewById(R.id.txtFlatNumber);
                holder.lcontent = (LinearLayout) view.findViewById(R.id.llData);
                holder.btnupdate = (ImageView)view.findViewById(R.id.btnedit);
                holder.btncall = (ImageView)view.findViewById(R.id.btncall);
                holder.txtName = (TextView) view.findViewById(R.id.txtName);
                holder.txtDesignation = (TextView) view.findViewById(R.id.txtDesignation);
                holder.imgProfile = (CircleImageView) view.findViewById(R.id.imgProfile);
                holder.btnupdate.setVisibility(View.VISIBLE);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            if (mlist != null && mlist.size() > 0) {

                    holder.txtName.setText(mlist.get(position).getName());
                    holder.txtDesignation.setText(mlist.get(position).getDesignationName());
                    holder.txtFlatNumber.setText(mlist.get(position).getPropertyName());

                Log.e("img","......"+mlist.get(position).getImg1());
                Log.e("URL",".............."+mlist.get(position).getImg1());

                    Picasso.get().load(mlist.get(position).getImg1()).placeholder(getResources().
                            getDrawable(R.drawable.blankprofile)).into(holder.imgProfile);
            }

            // Listeners are set on every bind, not only on inflation, so a recycled row always
            // acts on the member at its current position.
            holder.lcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mlist != null && mlist.size() > 0) {
                        // A missing image is passed to the dialog as an empty string, and the
                        // email argument is empty in both branches.
                        if(mlist.get(position).getImg1() == null) {

                            showMoreDetailsAlertDialog(mlist.get(position).getName(),mlist.get(position).getDesignationName(),mlist.get(position).getPropertyName(),mlist.get(position).getContact(),"","");
                        }else {
                            showMoreDetailsAlertDialog(mlist.get(position).getName(),mlist.get(position).getDesignationName(),mlist.get(position).getPropertyName(),mlist.get(position).getContact(),"",mlist.get(position).getImg1().toString());
                        }

                    }
                }
            });
            holder.btnupdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This overlay is closed by hideprogress in onResume when the fragment comes
                    // back while online.
                    showProgress();
                    Intent intent=new Intent(activity, Add_Comittee_Activity.class);
                    intent.putExtra("id",mlist.get(position).getId());
                    intent.putExtra("designation",mlist.get(position).getDesignationId());
                    intent.putExtra("property",mlist.get(position).getPropertyId());
                    intent.putExtra("mobile",mlist.get(position).getContact());
                    intent.putExtra("name",mlist.get(position).getName());
                    intent.putExtra("img1",mlist.get(position).getImg1());
                    intent.putExtra("active",mlist.get(position).getActive());

                    // The "update" extra, together with the member's fields, marks an edit, unlike
                    // the add button, which starts the same activity with no extras.
                    intent.putExtra("update","update");

                    activity.startActivity(intent);

                }
            });
            holder.btncall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);

                    // A contact stored as the text "null" (what getString returns for a JSON null)
                    // or as an empty string counts as no number, and a toast is shown instead of
                    // opening the dialer.
                    if (!mlist.get(position).getContact().equalsIgnoreCase("null") && !mlist.get(position).getContact().equalsIgnoreCase("")) {
                        callIntent.setData(Uri.parse("tel:" + mlist.get(position).getContact()));
                        getActivity().startActivity(callIntent);
                    }  else {
                        Toastmsg("Mobile Number Not Available");
                    }

                }
            });

            return view;
        }

    }
}
