/*
 * Lists service reminders fetched from the backend and lets the user act on each one. onResume
 * checks the network and calls getReminderDetails. That method empties the static ReminderDetails
 * list, requests the reminders with the session token, fills the list from the JSON response in
 * reverse order and notifies CustomAdapter, which reads that same list object. Each row shows
 * asset, vendor and bill text with an image, and its taps open the image, the phone dialer or a
 * vendor details dialog. The add button opens SetReminderActivity, and returning from it resumes
 * the fragment, which reloads the list.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.SetReminderActivity;
import com.rallerel.esadmin.activity.WebviewActivity;
import com.rallerel.esadmin.activity.ZoomImageActivity;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.SetReminderModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ServiceReminderFragment extends BaseFragment {
    Bitmap bm;

    private RecyclerView.LayoutManager layoutManager;
    private Activity activity;

    private RecyclerView lst_set_reminder;
    private CustomAdapter mAdapter;

    /**
     * Static, so one list is shared by every instance of this fragment and outlives the view. Both
     * adapters built here hold this same object, so whatever the fetch puts into it is what the
     * adapter shows after a notify.
     */
    public static ArrayList<SetReminderModel> ReminderDetails = new ArrayList<SetReminderModel>();
    ImageView btnAdd;

    public ServiceReminderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An adapter is built here and again in initView. Both read the static list, and the one
        // from initView is the one attached to the RecyclerView.
        mAdapter = new CustomAdapter(getActivity(), ReminderDetails);
    }

    /**
     * The activity is kept in a field, not in arguments. The dialog's call button does not rely
     * on it.
     */
    public static ServiceReminderFragment newInstance(Activity activity) {
        ServiceReminderFragment fragment = new ServiceReminderFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_reminder, container, false);

        showvideo();
        // MainActivity.video is a static view of MainActivity. Setting its listener here replaces
        // any listener another screen gave it, so while this view is shown the button opens
        // WebviewActivity with the link passed under the key link.
        MainActivity.video.setOnClickListener(new View.OnClickListener() {

                                                  @Override
                                                  public void onClick(View v) {
                                                      Intent j = new Intent(getActivity(), WebviewActivity.class);
                                                      Bundle b = new Bundle();
                                                      b.putString("link", "https://www.youtube.com/watch?v=YLcLKGeiVoM");
                                                      j.putExtras(b);
                                                      startActivity(j);
                                                  }
                                              }

        );

        // initView has to run before initActionView, because initActionView sets a listener on
        // btnAdd, which initView looks up.
        initView(view);
        initActionView();
        return view;
    }

    private void initActionView() {
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SetReminderActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so the list reloads each time the
        // fragment returns to the foreground. With no network the inherited checkNetworkConnection
        // is called instead and the list keeps its previous contents.
        if (Utils.isNetworkAvailable(getActivity())) {
            getReminderDetails();
        } else {
            checkNetworkConnection();
        }
    }

    private void initView(View view) {
        btnAdd = view.findViewById(R.id.btnAdd);
        lst_set_reminder = view.findViewById(R.id.lst_set_reminder);
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // re-measuring itself on each change.
        lst_set_reminder.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        lst_set_reminder.setLayoutManager(layoutManager);

        mAdapter = new CustomAdapter(getActivity(), ReminderDetails);
        lst_set_reminder.setAdapter(mAdapter);
    }

    private void getReminderDetails() {
        // The list is emptied and the adapter told at once, so stale rows disappear while the
        // request is pending and the adapter never indexes past the new size.
        ReminderDetails.clear();
        mAdapter.notifyDataSetChanged();
        showProgress();
        // Connect, read and write each get 120 seconds. The progress shown above stays up until
        // one of the two callbacks below calls hideprogress.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        ServiceAPI service = new Retrofit.Builder().baseUrl("https://backend.example/").client(client).build().create(ServiceAPI.class);
        // The session token from the inherited sessionManager is the only argument. enqueue runs
        // the request off the main thread, and Retrofit delivers both callbacks on the Android
        // main thread, so they may touch views and the adapter directly.
        Call<ResponseBody> call = service.getReminderDetails(sessionManager.get_Token());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject jObject = null;
                    // body() is null when the response is not successful, so a non-2xx reply
                    // throws here and ends in the catch below with the retry toast. A missing
                    // response key, or a missing field in any element, does the same, because
                    // getJSONArray and getString throw when the key is absent.
                    String result = response.body().string();
                    jObject = new JSONObject(result);
                    JSONArray jsonArray = jObject.getJSONArray("response");
                    Log.e("result", "onResponse" + jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj = jsonArray.getJSONObject(i);
                        SetReminderModel setReminderModel = new SetReminderModel();
                        setReminderModel.setId(obj.getString("id"));
                        setReminderModel.setAssetName(obj.getString("assetName"));
                        setReminderModel.setAssetNumber(obj.getString("assetNumber"));
                        setReminderModel.setVendorName(obj.getString("vendorName"));
                        String vendorContactNumber = obj.getString("vendorContactNumber");
                        Log.e("vendorContactNumber", "onResponse: " + obj.getString("vendorContactNumber"));
                        // A JSON null comes back from getString as the text "null" and is stored
                        // as an empty number. Otherwise the text is stored as received.
                        if (vendorContactNumber == null || vendorContactNumber.equals("null")) {
                            setReminderModel.setVendorContactNumber("");
                        } else {
                            setReminderModel.setVendorContactNumber(vendorContactNumber);
                        }

                        setReminderModel.setBillNumber(obj.getString("billNumber"));
                        setReminderModel.setImage(obj.getString("image"));

                        setReminderModel.setSetReminder(obj.getString("setReminder"));
                        setReminderModel.setBeforeDuration(obj.getString("beforeDuration"));
                        setReminderModel.setSetTime(obj.getString("setTime"));
                        ReminderDetails.add(setReminderModel);
                    }

                    // The server order is flipped before display: elements A, B, C arrive and are
                    // shown as C, B, A.
                    Collections.reverse(ReminderDetails);
                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toastmsg("Please try again");
                }

                // Reached after both a success and a caught error, so the progress indicator is
                // dismissed once a response arrives either way.
                hideprogress();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toastmsg("Please try again");
                hideprogress();
            }
        });
    }

    /**
     * Binds each SetReminderModel to a custom_service_reminder_list row. It holds the list by
     * reference, so it reflects whatever the fragment puts into ReminderDetails after a notify.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

        Activity activity;
        ArrayList<SetReminderModel> mlist;

        public CustomAdapter(Activity activity, ArrayList<SetReminderModel> mlist) {
            this.mlist = mlist;
            this.activity = activity;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_service_reminder_list, parent, false);
            MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int pos) {

            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    String url_str = mlist.get(pos).getImage().toString();
                    // Backslashes become forward slashes, so a stored path like uploads\a.jpg
                    // becomes uploads/a.jpg before it is checked and used.
                    String img_path = url_str.replace("\\", "/");
                    Log.e("img_path", "onClick: " + img_path);

                    // The text null is how a JSON null reaches this field through getString, so it
                    // is handled like an empty path and only a toast is shown.
                    if (img_path.equals("null") || img_path.length() == 0) {
                        Toastmsg("No Data Found!!!");
                    } else {
                        // The extension test is a substring match anywhere in the path, not only
                        // at its end. A matching path opens in ZoomImageActivity under the key
                        // url, and any other path goes to whichever app handles ACTION_VIEW for
                        // it.
                        if (img_path.toString().contains(".jpg") || img_path.toString().contains(".jpeg") ||
                                img_path.toString().contains(".png")) {

                            Intent intent = new Intent(activity, ZoomImageActivity.class);
                            intent.putExtra("url", img_path);
                            intent.putExtra("bitmap", bm);
                            activity.startActivity(intent);

                        } else {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(img_path));
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toastmsg("No app found to open this file");
                            }
                        }
                    }

                }
            });

            // A non-null path naming a jpg, jpeg or png file is loaded through Picasso, with
            // drawable r shown while it loads. Any other non-null path just shows drawable r.
            if (mlist != null && mlist.get(pos).getImage() != null) {
                if (mlist.get(pos).getImage().toString().contains(".jpg") || mlist.get(pos).getImage().toString().contains(".jpeg") ||
                        mlist.get(pos).getImage().toString().contains(".png")) {
                    Picasso.get().load(mlist.get(pos).getImage().toString()).placeholder(activity.getResources().getDrawable(R.drawable.r)).into(holder.iv_image);
                } else {
                    holder.iv_image.setImageResource(R.drawable.r);
                }
            } else {
                Picasso.get().load(mlist.get(pos).getImage().toString()).placeholder(activity.getResources().getDrawable(R.drawable.r)).into(holder.iv_image);
            }
            holder.txt_assetName.setText(mlist.get(pos).getAssetName());
            holder.txt_assetno.setText(mlist.get(pos).getAssetNumber());
            holder.txt_vendorname.setText(mlist.get(pos).getVendorName());
            holder.txt_billno.setText(mlist.get(pos).getBillNumber());
            PhoneNumberUtils.formatNumber(mlist.get(pos).getVendorContactNumber());
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed. An empty number, as stored for a JSON null, opens the dialer with nothing
            // filled.
            holder.ivcall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + mlist.get(pos).getVendorContactNumber()));
                    activity.startActivity(intent);
                }
            });

            // Tapping the row opens the details dialog with this entry's vendor name and contact
            // number.
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMoreDetailsAlertDialog(mlist.get(pos).getVendorName(), mlist.get(pos).getVendorContactNumber());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports zero rather than failing if the adapter was given null.
            return mlist == null ? 0 : mlist.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private CircleImageView iv_image;
            TextView txt_assetno, txt_assetName, txt_vendorname, txt_vendorContactNumber, txt_billno;
            ImageView ivcall;
            LinearLayout card_view;

            /**
             * Looks up the row's views once per inflated row, so binding reuses them without
             * searching the view tree again.
             */
            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                card_view = itemView.findViewById(R.id.card_view);
                iv_image = itemView.findViewById(R.id.iv_image);
                txt_assetName = itemView.findViewById(R.id.txt_assetName);
                txt_assetno = itemView.findViewById(R.id.txt_assetno);
                txt_vendorname = itemView.findViewById(R.id.txt_vendorname);
                txt_billno = itemView.findViewById(R.id.txt_billno);
                ivcall = itemView.findViewById(R.id.iv_call);
            }
        }
    }

    /**
     * Reuses the more_details_dialog layout and hides the parts a vendor does not need, leaving
     * the name, the mobile text and the other-buttons row visible.
     */
    private void showMoreDetailsAlertDialog(String name, String mobileno) {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        // requestWindowFeature must come before setContentView or the framework throws. The window
        // is then sized to fill the screen, with a transparent background behind the layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With both flags off, neither the back key nor a tap outside closes the dialog, so the
        // Cancel button below is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.more_details_dialog);
        dialog.show();
        // The views are looked up after setContentView, because before it the dialog has no
        // content and each lookup would return null.
        CircleImageView img_Profile = dialog.findViewById(R.id.profile);
        TextView txt_Name = dialog.findViewById(R.id.txt_Name);
        TextView txt_flat = dialog.findViewById(R.id.txt_flat);
        TextView txt_mobile = dialog.findViewById(R.id.txt_mobile);
        TextView txt_email = dialog.findViewById(R.id.txt_email);
        ImageView btnCall = dialog.findViewById(R.id.btncall);
        ImageView btnEmail = dialog.findViewById(R.id.btnemail);
        ImageView btnMessage = dialog.findViewById(R.id.btnmsg);
        ImageView btnreminder = dialog.findViewById(R.id.dialogButtonreminder);
        Button dialogButtonCancel = dialog.findViewById(R.id.dialogButtonCancel);
        ImageView dialogButtonPay = dialog.findViewById(R.id.dialogButtonPay);
        LinearLayout lmaintenanceBtn = dialog.findViewById(R.id.lmaintenance_btn);
        LinearLayout lotherBtn = dialog.findViewById(R.id.lotherbtn);

        img_Profile.setVisibility(View.GONE);
        lmaintenanceBtn.setVisibility(View.GONE);
        lotherBtn.setVisibility(View.VISIBLE);
        btnMessage.setVisibility(View.GONE);
        btnEmail.setVisibility(View.GONE);
        txt_email.setVisibility(View.GONE);
        txt_mobile.setVisibility(View.VISIBLE);
        txt_flat.setVisibility(View.GONE);
        txt_Name.setVisibility(View.VISIBLE);
        txt_Name.setText(name);
        // The number is shown as received, after the label. An empty number leaves only the label.
        txt_mobile.setText("Mobile No. - " + mobileno);

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // mobileno is captured from the method argument, so the dialer gets the number
                // this dialog was opened with even if the list has been reloaded since.
                intent.setData(Uri.parse("tel:" + mobileno));
                startActivity(intent);
            }
        });

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
