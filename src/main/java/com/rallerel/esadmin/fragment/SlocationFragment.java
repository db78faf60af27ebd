/*
 * Fetches location records for one id between two chosen dates and lists each record's location
 * name, date and time. Both date fields open a DatePickerDialog that writes the chosen day as
 * month-day-year text. The go button checks the network, reads id from the fragment arguments
 * along with both field texts, and calls GetSecuritylocation. That method empties securitylist,
 * sends the request with the session token, fills the list from the JSON response array and
 * notifies Home_Adapter. Home_Adapter holds that same list and reformats each record's date and
 * time as it binds a row.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.Security_get_set;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SlocationFragment extends BaseFragment {

   /**
    * Set by newInstance. It stays null when the framework recreates the fragment through the empty
    * constructor, which is why onCreateView falls back to getActivity. The request callbacks use
    * it for their toasts.
    */
   Activity activity ;
    public static SlocationFragment newInstance(Activity activity) {
        SlocationFragment fragment = new SlocationFragment();
        fragment.activity = activity;
        return fragment;
    }
private  int mYear,mMonth,mDay,mHour,mMinute;
    RecyclerView recyclerView;
    EditText edtsdate,edtedate;
    Button btnsend;
    Home_Adapter adapter;
    ArrayList<Security_get_set> securitylist=new ArrayList<>();
    public SlocationFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_slocation, container, false);
        if (activity == null) activity = getActivity();


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerlocation);
        btnsend=rootView.findViewById(R.id.btngo);
        edtedate=rootView.findViewById(R.id.todate);
        edtsdate=rootView.findViewById(R.id.fromdate);
        edtsdate.setOnClickListener(clickedView -> {
            // Get Current Date
            final Calendar c = Calendar.getInstance();
            // mYear holds the day of month and mDay holds the year. They are passed last as mDay,
            // mMonth, mYear, which matches the constructor's year, month, day order, so the picker
            // opens on today's date.
            int mYear = c.get(Calendar.DAY_OF_MONTH);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Log.d("TAG", "onDateSet: mm/dd/yyy: " + (monthOfYear + 1) + "/" + dayOfMonth + "/" + year);

                            // monthOfYear counts from zero, so the first month arrives as 0 and is
                            // written as 1. Nothing is zero-padded, so day 5 of the third month
                            // gives text such as 3-5-yyyy.
                            int month = monthOfYear + 1;

                            String date =month + "-" + dayOfMonth + "-" + year;
                            edtsdate.setText(date);


                        }
                    }, mDay, mMonth, mYear);
            // A transparent window background removes the default dialog frame behind the Holo
            // picker.
            datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            datePickerDialog.show();

        });
        edtedate.setOnClickListener(clickedView -> {
            // Get Current Date
            final Calendar c = Calendar.getInstance();
            // The same crossed locals as the start field are passed in the same order, so this
            // picker also opens on today's date and writes the same month-day-year text, here into
            // the end field.
            int mYear = c.get(Calendar.DAY_OF_MONTH);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Log.d("TAG", "onDateSet: mm/dd/yyy: " + (monthOfYear + 1) + "/" + dayOfMonth + "/" + year);

                            int month = monthOfYear + 1;

                            String date =month + "-" + dayOfMonth + "-" + year;
                            edtedate.setText(date);


                        }
                    }, mDay, mMonth, mYear);
            datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            datePickerDialog.show();

        });
        // The adapter receives securitylist itself, so what GetSecuritylocation puts into or
        // clears from that list is what the adapter shows after a notify.
        adapter= new Home_Adapter(getActivity(), securitylist);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        btnsend.setOnClickListener(clickedView -> {

            if (Utils.isNetworkAvailable(getActivity())) {
                // Requires arguments holding id: getArguments returns null if none were set, and
                // this call would then throw. The date texts are sent exactly as the pickers wrote
                // them, or empty if no date was picked.
                String id = getArguments().getString("id");
                String sdate=edtsdate.getText().toString();
                String edate=edtedate.getText().toString();

                GetSecuritylocation(id,sdate,edate);



            } else {
                // Without a network no request is made and the current list stays as it is.
                Toast.makeText(getActivity(), "Please check internet connection", Toast.LENGTH_LONG).show();
            }

        });

        return rootView;
    }
    /**
     * The old results are cleared, and the adapter notified, before the request. The adapter is
     * notified again after a successful parse.
     */
    private void GetSecuritylocation(String id,String sdate,String edate) {
        securitylist.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        ServiceAPI service = new Retrofit.Builder().baseUrl("https://backend.example/").client(client).build().create(ServiceAPI.class);
        // Token, id and both date texts go to the service in that order. Retrofit delivers both
        // callbacks on the main thread, so they update the adapter and show toasts directly.
        Call<ResponseBody> call = service.getsecuritylocation(sessionManager.get_Token(),id,sdate,edate);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jObject;
                try {
                    // body() is null for a non-successful response, so such a reply throws here
                    // and lands in the catch. A missing response array, or a missing locationName,
                    // date or time key in any element, does the same.
                    String result=response.body().string();
                    Log.e("getBus", "onResponse"+result);
                    jObject = new JSONObject(result);
                    JSONArray jsonarrayresponse=jObject.getJSONArray("response");
                    for(int i=0;i<jsonarrayresponse.length();i++){
                        JSONObject jsonObject=jsonarrayresponse.getJSONObject(i);
                        Security_get_set lacationSetGet=new Security_get_set();
                        lacationSetGet.setLocation(jsonObject.getString("locationName"));
                        lacationSetGet.setSdate(jsonObject.getString("date"));
                        lacationSetGet.setStime(jsonObject.getString("time"));
                        securitylist.add(lacationSetGet);
                    }
                    adapter.notifyDataSetChanged();
                    Log.e("staffAttendanceDetails", "onResponse: "+securitylist.size());

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                }
                // Reached after both a success and a caught error, so the progress indicator is
                // dismissed either way.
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
     * Shows each Security_get_set in a securitylocation_layout row and converts its stored date
     * and time text on every bind.
     */
    public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.MyViewHolder> {


        /**
         * The constructor replaces this empty list with its argument, so the adapter ends up
         * sharing the fragment's list.
         */
        private ArrayList<Security_get_set> albumList = new ArrayList<>();
        private Context mContext;
        public  class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView txtlocation,txtsdate,txtstime;

            public MyViewHolder(View view) {
                super(view);
                txtlocation = (TextView) view.findViewById(R.id.txtlocation);
                txtsdate = (TextView) view.findViewById(R.id.txtsdate);
                txtstime = (TextView) view.findViewById(R.id.txtstime);

            }}


        public Home_Adapter(Context mContext, ArrayList<Security_get_set> albumList) {
            this.mContext = mContext;
            this.albumList = albumList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.securitylocation_layout, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {



            Security_get_set lacationSetGet=albumList.get(position);
            // The formatters are created afresh on every bind. The date is parsed from
            // yyyy-MM-ddTHH:mm:ss text and shown as dd-MM-yyyy, dropping the time part. The time
            // is parsed as HH:mm:ss.S, so 14:30:15.5 is shown as 14:30:15.
            SimpleDateFormat formatStringDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.S");
            SimpleDateFormat formatStringDatee = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat formatStringtime = new SimpleDateFormat("HH:mm:ss");
            Date date = null;
            Date outTime=null;
            // Both parses share one try block. If the date fails to parse, the time parse is
            // skipped too, and both fields then show their raw text through the fallbacks below.
            try {
                date = formatStringDate.parse(lacationSetGet.getSdate());
                outTime=format.parse(lacationSetGet.getStime());

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A null parse result means the text did not match the pattern, so the stored text is
            // shown unchanged.
            String dateStr = date != null ? formatStringDatee.format(date) : lacationSetGet.getSdate();
            String time = outTime != null ? formatStringtime.format(outTime) : lacationSetGet.getStime();
            holder.txtlocation.setText(lacationSetGet.getLocation());
            holder.txtsdate.setText(dateStr);
            holder.txtstime.setText(time);

            // Marks this holder as not recyclable, so RecyclerView does not hand it to another
            // position.
            holder.setIsRecyclable(false);

        }

        @Override
        public int getItemCount() {
            // Counts the shared list directly, so the count changes as soon as GetSecuritylocation
            // clears or fills it. The RecyclerView learns of the change only through the notify
            // calls.
            return albumList.size();
        }
    }
}
