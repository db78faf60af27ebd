/*
 * Shows the signed-in admin a list of notices fetched from a web service, with a subject search,
 * an optional date-range filter and actions on each notice. onResume and the filter controls set
 * the shared fields filter, boxType, fromdate and todate, then call getAdminComplaintsDetailData.
 * That method refills complaintsList with every parsed notice and ar_commitee with the rows on
 * screen, and filter then narrows ar_commitee from complaintsList as the search text changes.
 * CustomNoticeAdapter draws ar_commitee and picks each row's action label. A row labelled with the
 * detail string goes through Getreplay, which fills votelist and opens a reply dialog whose
 * download button chains getnoticePDF into convertpdf; other rows open NoticeReplayActivity.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.CreateNoticeActivity;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.NoticeReplayActivity;
import com.rallerel.esadmin.activity.WebviewActivity;
import com.rallerel.esadmin.activity.ZoomImageActivity;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.ComplaintData;
import com.rallerel.esadmin.model.vote_get_set;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NoticeMenuFragment extends BaseFragment {

    private RecyclerView listComplains;
    private LinearLayout ll_create_complaint;
    /**
     * Every notice from the last successful fetch; the search filter reads from this list and
     * never changes it.
     */
    private ArrayList<ComplaintData> complaintsList = new ArrayList<>();
    private AutoCompleteTextView editText_search;

    private String searchType, userType;
    private CustomNoticeAdapter adapter;
    ImageView btn_add_notice;
    /**
     * Range bounds sent to the service as MM/dd/yyyy HH:mm a strings in Locale.US; empty strings
     * mean no range was picked, which is what the spinner's first option and onResume restore.
     */
    String fromdate = "", todate = "";
    /**
     * Chooses the service call in getAdminComplaintsDetailData: 0 uses the by-me endpoint, and any
     * other value uses the by-user endpoint with the filter flag and dates.
     */
    private int boxType;
    /**
     * Current date, captured on each date-field click and used to seed the picker.
     */
    private int mYear, mMonth, mDay;
    Spinner spinfilter;
    /**
     * "0" for the spinner's first option and "1" for the date-range option.
     * getAdminComplaintsDetailData calls equalsIgnoreCase on it, so it must be set before that
     * call; onResume and the spinner set it.
     */
    String filter;
    LinearLayout ldate;
    EditText edtfromdate, edttodate;
    String type;
    private Activity activity;
    RelativeLayout rlselection, rlsearch;
    /**
     * Rows actually shown. CustomNoticeAdapter holds this same list object, so it must be changed
     * in place (clear, add) and followed by notifyDataSetChanged, not reassigned.
     */
    private ArrayList<ComplaintData> ar_commitee = new ArrayList<>();
    /**
     * Replies for the notice opened in the detail dialog; Getreplay refills it, and Home_Adapter
     * displays this same list object.
     */
    private ArrayList<vote_get_set> votelist = new ArrayList<>();
    /**
     * Static so convertpdf can dismiss the reply dialog that noticedata opened; each noticedata
     * call replaces it.
     */
    public static Dialog dialog;
    Home_Adapter nadapter;
    Button btndownload;
    Bitmap bm;

    /**
     * Stores the host Activity directly in the field rather than in the fragment's arguments.
     */
    public static NoticeMenuFragment newInstance(Activity activity) {
        NoticeMenuFragment view = new NoticeMenuFragment();
        view.activity = activity;
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notice_menu, container, false);
        // activity is null when the fragment was built by its no-arg constructor instead of
        // newInstance, so the host is taken from getActivity.
        if (activity == null) {
            activity = getActivity();
        }

        // Views and the adapter must exist before the listeners below are attached and before
        // onResume, which calls adapter.notifyDataSetChanged.
        setComponenets(view);

        showvideo();
        // MainActivity.video is a static view on the host; its click is bound here to open
        // WebviewActivity with a fixed video address under the link key.
        MainActivity.video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("link", "https://www.youtube.com/watch?v=ZKJSI0j8xYk");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        initViewAction();

        editText_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Reads the whole field rather than the cs argument, so filter always receives the
                // full current text, lowercased.
                String text = editText_search.getText().toString()
                        .toLowerCase(Locale.getDefault());
                filter(text);
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });

        return view;
    }

    /**
     * Wires the add button, the filter spinner, the search button and both date fields. Among
     * these handlers, only the spinner's first option and the search button fetch data; the date
     * pickers only store strings.
     */
    private void initViewAction() {

        btn_add_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("btn_add_notice", "onClick: ");

                // Opens the create screen. When the user comes back, onResume resets the filters
                // and fetches again, so a new notice shows up without extra code here.
                Intent intent = new Intent(getActivity(), CreateNoticeActivity.class);
                intent.getSerializableExtra("noticeArray");
                startActivity(intent);
            }
        });
        // Capture Spinner Change
        spinfilter.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent, View view, int position, long id) {
                        // First option: drop any picked range, hide the date row and fetch the
                        // list with empty dates straight away.
                        if (position == 0) {

                            ldate.setVisibility(View.GONE);
                            filter = "0";
                            edttodate.setText("");
                            edtfromdate.setText("");
                            fromdate = "";
                            todate = "";
                            boxType = 1;
                            if (Utils.isNetworkAvailable(getActivity())) {
                                hideprogress();
                                getAdminComplaintsDetailData();
                            } else {
                                checkNetworkConnection();
                            }

                        }
                        // Second option only shows the date row; the fetch waits until the user
                        // picks dates and taps the search button.
                        if (position == 1) {

                            filter = "1";
                            boxType = 1;
                            ldate.setVisibility(View.VISIBLE);

                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        rlsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("date", "==========>" + fromdate + " === " + todate);
                // Sends whatever fromdate and todate hold; a date that was not picked is still an
                // empty string and is sent that way.
                if (Utils.isNetworkAvailable(getActivity())) {
                    getAdminComplaintsDetailData();
                } else {
                    checkNetworkConnection();
                }
            }
        });

        edttodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // The picker opens on today's date every time, not on the date picked before.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // monthOfYear is zero-based, so one is added: day 5 of month index
                                // 2 gives the text 5/3/ followed by the year.
                                String test = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

                                SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");
                                Date date = null;
                                try {
                                    date = formatter.parse(test);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                Calendar c = Calendar.getInstance();
                                c.setTime(date);
                                // Moves to midnight at the end of the picked day, so todate is the
                                // start of the next day. Picking the 5th of month index 2 gives
                                // 03/06/ plus the year and 00:00 AM; picking the 31st of a 31-day
                                // month rolls into the 1st of the next month.
                                c.add(Calendar.DATE, 1);  // number of days to add

                                // Locale.US fixes Western digits and the English AM/PM marker. HH
                                // is a 24-hour field, so midnight prints as 00 followed by AM.
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm a", Locale.US);
                                todate = sdf.format(c.getTime());
                                // The field shows the picked day, not the shifted day sent as
                                // todate.
                                edttodate.setText(test);
                                Log.d("date...", "todate..." + todate);
                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
            }
        });

        edtfromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                c.set(Calendar.HOUR_OF_DAY, 0);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // Same day/month/year text as the to-date handler; it is parsed
                                // back into a Date only so it can be reformatted for the service.
                                String test = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

                                SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");
                                Date date = null;
                                try {
                                    date = formatter.parse(test);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                edtfromdate.setText(test);
                                // Like todate, this uses Locale.US, so the digits and the AM/PM
                                // marker do not follow the phone's language setting. The time
                                // is the start of the picked day, with no day added.
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm a", Locale.US);
                                fromdate = sdf.format(date);
                                Log.d("date...", "fromdate..." + fromdate);
                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
            }
        });

    }

    /**
     * Runs every time the fragment comes back into view: it resets to the first filter option,
     * clears any picked range and refetches. Only the date fields and strings are reset; the
     * spinner's selection itself is not changed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        filter = "0";
        edttodate.setText("");
        edtfromdate.setText("");
        fromdate = "";
        todate = "";
        boxType = 1;
        if (Utils.isNetworkAvailable(getActivity())) {
            getAdminComplaintsDetailData();
        } else {
            // Offline: both lists are emptied so no notices from an earlier fetch stay on screen.
            complaintsList.clear();
            ar_commitee.clear();
            adapter.notifyDataSetChanged();
            checkNetworkConnection();
        }
    }

    /**
     * Finds the views and binds the adapter to ar_commitee. The date row starts hidden, matching
     * the spinner's first option.
     */
    private void setComponenets(View view) {
        btn_add_notice = (ImageView) view.findViewById(R.id.btn_add_notice111);
        listComplains = (RecyclerView) view.findViewById(R.id.listNotice);
        // Fixed size tells RecyclerView that adapter changes do not alter its own size, so it
        // skips re-measuring on each notify.
        listComplains.setHasFixedSize(true);

        rlselection = view.findViewById(R.id.rselection);
        ldate = view.findViewById(R.id.ldate);
        spinfilter = view.findViewById(R.id.spinfilter);
        rlsearch = view.findViewById(R.id.rlsearch);
        edtfromdate = view.findViewById(R.id.edt_from_date);
        edttodate = view.findViewById(R.id.edt_to_date);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listComplains.setLayoutManager(llm);
        adapter = new CustomNoticeAdapter(getActivity(), ar_commitee);
        listComplains.setAdapter(adapter);

        editText_search = view.findViewById(R.id.editText_search);
        rlselection.setVisibility(View.VISIBLE);
        ldate.setVisibility(View.GONE);
        btn_add_notice.setVisibility(View.VISIBLE);


    }


    /**
     * Fetches the notice list and rebuilds both lists from it. It empties the lists and the screen
     * first, so the list is blank while the request runs. It then builds a client with 120-second
     * connect, write and read timeouts and a Retrofit instance with no converter, so the body
     * comes back as raw ResponseBody text.
     */
    private void getAdminComplaintsDetailData() {
        complaintsList.clear();
        ar_commitee.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://noticeportal.example/")
                .client(client)
                .build();
        final ServiceAPI apiService = retrofit.create(ServiceAPI.class);
        // The type list is set here on every call and sent with either endpoint.
        type = "2,3";
        Call<ResponseBody> str_login = null;
        // boxType 0 takes the by-me endpoint; any other value takes the by-user endpoint.
        if (boxType == 0) {
            Log.e("if", "if");
            Log.e("type", "getAdminComplaintsDetailData: " + type);
            str_login = apiService.getAdminNoticeDetailByMe(sessionManager.get_Token(), sessionManager.get_userid(), type);
        } else {
            Log.e("else", "if" + type);
            Log.i("TAG", "getAdminComplaintsDetailData: ==>");
            // Filter "0" sends true with fromdate then todate, which are empty after the first
            // spinner option or onResume. Filter "1" sends false with the two date strings in the
            // order todate, fromdate.
            if (filter.equalsIgnoreCase("0")) {
                complaintsList.clear();
                ar_commitee.clear();
                str_login = apiService.getAdminNoticeDetailByUser(sessionManager.get_Token(), sessionManager.get_userid(), type, true, fromdate, todate);
            } else {
                complaintsList.clear();
                ar_commitee.clear();
                str_login = apiService.getAdminNoticeDetailByUser(sessionManager.get_Token(), sessionManager.get_userid(), type, false, todate, fromdate);
            }
        }

        // Retrofit on Android delivers these callbacks on the main thread, so the adapter and
        // toasts are touched directly.
        str_login.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> loginCall, Response<ResponseBody> loginRes) {
                complaintsList.clear();
                ar_commitee.clear();
                try {
                    if (loginRes == null) {
                        Toast.makeText(getActivity(), "No Notice found.", Toast.LENGTH_LONG).show();
                    } else {
                        // A 401 status calls Utils.Generate_Token and then runs the same fetch
                        // again. That fetch re-reads filter, boxType and both dates and clears the
                        // lists once more.
                        if (loginRes.code() == 401) {
                            Utils.Generate_Token(getActivity());
                            getAdminComplaintsDetailData();
                        } else {
                            // string() reads and closes the body, so it can be read only once. Any
                            // non-2xx status other than 401 leaves body null, which throws here
                            // and lands in the catch below with the empty-list toast.
                            String loginResponse = loginRes.body().string();
                            if (loginRes != null && !loginResponse.equals("")) {
                                // The body is a bare array; wrap it so it can be read as an object
                                String text = "{response:" + loginResponse + "}";
                                JSONObject reader = new JSONObject(text);
                                JSONArray sys = reader.getJSONArray("response");
                                complaintsList.clear();
                                ar_commitee.clear();
                                if (sys.length() > 0) {

                                    complaintsList.clear();
                                    ar_commitee.clear();
                                    // Each element must carry every key read below. getString or
                                    // getInt throws JSONException on a missing key, which jumps to
                                    // the catch; rows added before the bad element stay in both
                                    // lists and are still shown.
                                    for (int i = 0; i < sys.length(); i++) {
                                        ComplaintData complaints = new ComplaintData();
                                        JSONObject sys1 = sys.getJSONObject(i);
                                        complaints.setId(sys1.getString("id"));
                                        complaints.setComplaintId(sys1.getString("complaintId"));
                                        complaints.setSubject(sys1.getString("subject"));
                                        complaints.setDescription(sys1.getString("description"));
                                        complaints.setStatus(sys1.getString("statusName"));
                                        complaints.setRsvp(sys1.getString("rsvp"));
                                        complaints.setEntryDate(sys1.getString("entryDate"));
                                        // blockNo is stored through setFordate, while fordate
                                        // itself goes to setFordate1 below; the adapter reads only
                                        // getFordate1 for dates.
                                        complaints.setFordate(sys1.getString("blockNo"));
                                        complaints.setAttachment(sys1.getString("attachment"));
                                        complaints.setMembercount(sys1.getString("membercount"));
                                        // Vote counts are read as ints; total stays a string and
                                        // the adapter checks it as text.
                                        complaints.setYesCount(sys1.getInt("yesCount"));
                                        complaints.setNo(sys1.getInt("noCount"));
                                        complaints.setMaybeCount(sys1.getInt("maybeCount"));
                                        complaints.setTotal(sys1.getString("total"));
                                        complaints.setType(sys1.getInt("type"));

                                        // The literal text null and an empty value are both stored
                                        // as the empty string, which the adapter treats as having
                                        // no end date.
                                        if (!sys1.getString("fordate").equals("null") && !sys1.getString("fordate").equals(null) && !sys1.getString("fordate").equals("")) {
                                            complaints.setFordate1(sys1.getString("fordate"));
                                        } else {
                                            complaints.setFordate1("");
                                        }
                                        // The same object goes into both lists, so filter can copy
                                        // rows between them without copying data.
                                        complaintsList.add(complaints);
                                        ar_commitee.add(complaints);
                                    }

                                }
                                Log.e("size", "onResponse: " + complaintsList.size());
                                // An empty array ends with an empty list and this toast.
                                if (ar_commitee.size() == 0) {
                                    Toast.makeText(getActivity(), "No Notice found.", Toast.LENGTH_LONG).show();
                                }

                                adapter.notifyDataSetChanged();
                                hideprogress();
                            } else {
                                Toast.makeText(getActivity(), "No Notice found.", Toast.LENGTH_LONG).show();
                                hideprogress();
                            }
                        }
                        hideprogress();
                    }
                } catch (Exception e) {
                    hideprogress();
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "No Notice found.", Toast.LENGTH_LONG).show();
                }
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(getActivity(), "No Notice found.", Toast.LENGTH_LONG).show();
                hideprogress();
            }
        });
    }


    /**
     * Binds ar_commitee rows, passed in as mlist, to custom_notice_list cards. Besides filling in
     * the texts, it sets the label on btn_reply, and that label at the moment of a tap decides
     * what both the button and the card do.
     */
    public class CustomNoticeAdapter extends RecyclerView.Adapter<com.rallerel.esadmin.fragment.NoticeMenuFragment.CustomNoticeAdapter.MyViewHolder> {
        private ArrayList<ComplaintData> mlist;
        /**
         * Used for intents and resources; it shadows the fragment's field of the same name and
         * receives getActivity from setComponenets.
         */
        private Activity activity;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public Button btn_view;
            public TextView tvMessage, tvTo, count;
            private TextView tvDate, tveDate;
            public TextView tvSubject, tvTokenNo, txtyes, txtno, txtmaybe, txtcount, btn_reply;
            CardView card_view;
            public LinearLayout ll_main, relativecount;
            public CircleImageView imageNotice;


            public MyViewHolder(View view) {
                super(view);
                card_view = view.findViewById(R.id.card_view);
                tvDate = (TextView) view.findViewById(R.id.tvsDate);
                tveDate = (TextView) view.findViewById(R.id.tveDate);
                tvSubject = (TextView) view.findViewById(R.id.tvSubject);
                tvTokenNo = (TextView) view.findViewById(R.id.tvTokenNo);
                ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
                imageNotice = (CircleImageView) view.findViewById(R.id.imageComplain);
                txtyes = (TextView) view.findViewById(R.id.yescount);
                txtno = (TextView) view.findViewById(R.id.nocount);
                txtmaybe = (TextView) view.findViewById(R.id.maycount);
                txtcount = view.findViewById(R.id.totalcount);
                btn_reply = (TextView) view.findViewById(R.id.btn_reply);
                relativecount = view.findViewById(R.id.relativecount);
            }
        }

        public CustomNoticeAdapter(Activity activity, ArrayList<ComplaintData> mlist) {

            this.mlist = mlist;
            this.activity = activity;
        }

        @Override
        public com.rallerel.esadmin.fragment.NoticeMenuFragment.CustomNoticeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_notice_list, parent, false);
            return new com.rallerel.esadmin.fragment.NoticeMenuFragment.CustomNoticeAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final com.rallerel.esadmin.fragment.NoticeMenuFragment.CustomNoticeAdapter.MyViewHolder holder, final int position) {
            if (mlist.size() > 0) {

                // The service timestamps have no zone, so both formats use the device zone and
                // default locale; dd MMM yyyy prints the month name in the device language.
                SimpleDateFormat inputFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat outputFormat1 = new SimpleDateFormat("dd MMM yyyy");
                try {
                    // A parse failure on entryDate also skips the end-date text below, because
                    // both share one try.
                    if (mlist.get(position).getEntryDate() != null) {

                        Date d = inputFormat1.parse(mlist.get(position).getEntryDate());
                        String formattedDate = outputFormat1.format(d);
                        Log.e("Called", "onClick:................. " + formattedDate);
                        holder.tvDate.setText(formattedDate);

                    }


                    if (mlist.get(position).getFordate1() != null && mlist.get(position).getFordate1().length() > 0) {
                        Date d = inputFormat1.parse(mlist.get(position).getFordate1());
                        String formattedDate = outputFormat1.format(d);
                        holder.tveDate.setText(formattedDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Log.e("position" + position, "onBindViewHolder: " + mlist.get(position));


                // The label is read when the button is tapped, after every label change below has
                // run. The detail label opens the reply dialog through Getreplay with the
                // complaintId; any other label opens NoticeReplayActivity with the row's fields.
                holder.btn_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (holder.btn_reply.getText().equals(getString(R.string.detail))) {
                            Getreplay(mlist.get(position).getComplaintId());

                        } else {
                            Intent intent = new Intent(activity, NoticeReplayActivity.class);
                            intent.putExtra("usercomplain_id", mlist.get(position).getId());
                            intent.putExtra("attechment", mlist.get(position).getAttachment());
                            intent.putExtra("usercomplain_message", mlist.get(position).getDescription());
                            intent.putExtra("date", mlist.get(position).getFordate1());
                            intent.putExtra("membercount", mlist.get(position).getMembercount());
                            intent.putExtra("rsvp", mlist.get(position).getRsvp());
                            activity.startActivity(intent);
                        }
                    }
                });

                // Tapping anywhere on the card does the same as the button.
                holder.ll_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.btn_reply.getText().equals(getString(R.string.detail))) {
                            Getreplay(mlist.get(position).getComplaintId());
                        } else {
                            Intent intent = new Intent(activity, NoticeReplayActivity.class);
                            intent.putExtra("usercomplain_id", mlist.get(position).getId());
                            intent.putExtra("attechment", mlist.get(position).getAttachment());
                            intent.putExtra("usercomplain_message", mlist.get(position).getDescription());
                            intent.putExtra("date", mlist.get(position).getFordate1());
                            intent.putExtra("membercount", mlist.get(position).getMembercount());
                            intent.putExtra("rsvp", mlist.get(position).getRsvp());
                            activity.startActivity(intent);
                        }

                    }
                });


                // Chooses the reply or view label by comparing the end date with today at day
                // precision.
                if (!mlist.get(position).getFordate1().equals("")) {
                    try {
                        Date d = inputFormat1.parse(mlist.get(position).getFordate1());
                        String finalTime = outputFormat1.format(d);
                        // Formatting and parsing back through dd MMM yyyy drops the time on both
                        // sides. An end date of today at 18:00 and today both become today's
                        // midnight, so compareTo returns 0 and the row gets reply; an end date of
                        // yesterday returns 1 and gets view.
                        Date today = outputFormat1.parse(todayDate());
                        Date target = outputFormat1.parse(finalTime);
                        Log.e("Date 1", "....." + today);
                        Log.e("Date 2", "....." + target);
                        Log.e("Called", "onClick:................. " + today.compareTo(target));

                        if (today.compareTo(target) <= 0) {
                            Log.e("if Called", "onClick: " + today.compareTo(target));
                            holder.btn_reply.setText(getActivity().getResources().getString(R.string.reply));
                        } else {
                            holder.btn_reply.setVisibility(View.VISIBLE);
                            holder.btn_reply.setText(getActivity().getResources().getString(R.string.view));
                            holder.btn_reply.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                            Log.e("else Called", "onClick: ");
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // No end date gives the same view label and color as an end date in the past.
                    holder.btn_reply.setVisibility(View.VISIBLE);
                    holder.btn_reply.setText(getActivity().getResources().getString(R.string.view));
                    holder.btn_reply.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                    Log.e("else Called", "onClick: ");

                }


                holder.tvTokenNo.setText(" " + mlist.get(position).getComplaintId());
                holder.tvSubject.setText(mlist.get(position).getSubject());

                // An attachment whose text contains .jpg, .jpeg or .png loads through Picasso with
                // the default drawable as placeholder; anything else shows that drawable. The
                // match can be anywhere in the string, so text after the extension still counts.
                if (mlist != null && mlist.get(position).getAttachment() != null) {
                    if (mlist.get(position).getAttachment().toString().contains(".jpg")
                            || mlist.get(position).getAttachment().toString().contains(".jpeg")
                            || mlist.get(position).getAttachment().toString().contains(".png")) {
                        Picasso.get()
                                .load(mlist.get(position).getAttachment().toString()).placeholder(activity.getResources().getDrawable(R.drawable.n))
                                .into(holder.imageNotice);
                    } else {
                        holder.imageNotice.setImageResource(R.drawable.n);
                    }
                } else {
                    Picasso.get()
                            .load(mlist.get(position).getAttachment().toString()).placeholder(activity.getResources().getDrawable(R.drawable.n))
                            .into(holder.imageNotice);
                }

            }

            // Captured once per bind for the click handler below.
            final String img_path = mlist.get(position).getAttachment().toString();

            holder.imageNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty text or the literal text null means there is no attachment. Images
                    // open zoomed in ZoomImageActivity with the url extra. Any other file is
                    // handed through ACTION_VIEW to whichever app claims the address, but only
                    // when a network is available.
                    if (mlist.get(position).getAttachment().toString().equals("") || mlist.get(position).getAttachment().toString().equals(null) || mlist.get(position).getAttachment().length() == 0 || mlist.get(position).getAttachment().toString().equals("null")) {
                        Toast.makeText(activity, "No data Available!!!", Toast.LENGTH_LONG).show();
                    } else if (img_path.toString().contains(".jpg") || img_path.toString().contains(".jpeg") || img_path.toString().contains(".png")) {
                        Intent intent = new Intent(activity, ZoomImageActivity.class);
                        intent.putExtra("url", img_path);
                        intent.putExtra("bitmap", bm);
                        activity.startActivity(intent);
                    } else {
                        if (Utils.isNetworkAvailable(activity)) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(img_path));
                            try {
                                activity.startActivity(browserIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(activity, "No app found to open this file", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            // Sets the row image again with the same extension test, this time outside the
            // mlist.size() check.
            if (mlist != null) {
                if (mlist.get(position).getAttachment() == null && mlist.get(position).getAttachment().equals("")) {
                    Toast.makeText(activity, "No Data Found!!!", Toast.LENGTH_LONG).show();
                } else if (mlist.get(position).getAttachment().toString().contains(".jpg")
                        || mlist.get(position).getAttachment().toString().contains(".jpeg") ||
                        mlist.get(position).getAttachment().toString().contains(".png")) {
                    Picasso.get()
                            .load(mlist.get(position).getAttachment().toString()).placeholder(activity.getResources().getDrawable(R.drawable.n))
                            .into(holder.imageNotice);
                } else {
                    holder.imageNotice.setImageResource(R.drawable.n);
                }
            }

            // Type 3 rows show the yes, no and maybe counts plus the total; rows of other types
            // hide the count row.
            if (mlist.get(position).getType() == 3) {
                holder.relativecount.setVisibility(View.VISIBLE);
                holder.txtyes.setText(String.valueOf(mlist.get(position).getYesCount()));
                holder.txtno.setText(String.valueOf(mlist.get(position).getNo()));
                holder.txtmaybe.setText(String.valueOf(mlist.get(position).getMaybeCount()));
                holder.txtcount.setText(String.valueOf(mlist.get(position).getTotal()));

                // A total that is not 0, empty or the text null switches the label to detail. This
                // overrides the reply or view label chosen above, so taps open the reply dialog
                // instead of NoticeReplayActivity.
                if (!mlist.get(position).getTotal().equals("0") && !mlist.get(position).getTotal().equals("") && !mlist.get(position).getTotal().equals("null")) {
                    holder.btn_reply.setText(getString(R.string.detail));
                    holder.btn_reply.setTextColor(activity.getResources().getColor(R.color.colorAccent));

                }
            } else {
                holder.relativecount.setVisibility(View.GONE);
            }
            // The holder is never recycled, so a label, color or visibility set for this row is
            // not carried over to another position.
            holder.setIsRecyclable(false);
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * Today in the same dd MMM yyyy form as the adapter's output format, so the adapter can parse
     * it back to today's midnight.
     */
    public String todayDate() {
        Date todaysDate = new Date();
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        return df.format(todaysDate);
    }

    // Filters the notice list by subject
    public void filter(String charText) {
        // Rebuilds ar_commitee from complaintsList. Empty text restores every notice; otherwise it
        // keeps the rows whose lowercased subject contains the text, so typing Meet becomes meet
        // and keeps a subject such as Monthly Meeting. complaintsList is never changed, so
        // clearing the text brings all rows back.
        charText = charText.toLowerCase(Locale.getDefault());
        ar_commitee.clear();
        if (charText.length() == 0) {
            ar_commitee.addAll(complaintsList);
        } else {
            for (ComplaintData wp : complaintsList) {
                if (wp.getSubject().toLowerCase(Locale.getDefault()).contains(charText)) {
                    ar_commitee.add(wp);
                }
            }
        }
        // The adapter is null only before setComponenets has run.
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }

    /**
     * Loads the replies for one notice, then opens them in a dialog. The body must be a JSON
     * object whose response key holds an array. votelist is cleared only after that object parses,
     * so a body that is not a JSON object leaves the earlier replies in place and opens no dialog.
     */
    private void Getreplay(String complaintId) {
        showProgress();
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://noticeportal.example/")
                .client(client)
                .build();
        ServiceAPI apiInterface = retrofit.create(ServiceAPI.class);

        Call<ResponseBody> get_repaly = apiInterface.getnoticereplay(sessionManager.get_Token(), complaintId);

        get_repaly.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-2xx status gives a null body and ends here with a retry toast.
                    if (response.body() == null) {
                        hideprogress();
                        Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String loginResponse = response.body().string();

                    Log.e("result", "pollAnswerList" + loginResponse);
                    JSONObject jsonObject = new JSONObject(loginResponse);
                    votelist.clear();
                    JSONArray msitem = jsonObject.getJSONArray("response");
                    for (int x = 0; x < msitem.length(); x++) {
                        JSONObject s = msitem.getJSONObject(x);
                        vote_get_set listItem = new vote_get_set();
                        // toname goes to setFlat and name to setVoterName; Home_Adapter shows them
                        // in txtflat and txtname.
                        listItem.setFlat(s.getString("toname"));
                        listItem.setVoterName(s.getString("name"));
                        listItem.setReplay(s.getString("rsvp"));
                        votelist.add(listItem);
                    }
                    hideprogress();
                    // The dialog opens only after votelist is filled, and its adapter is built on
                    // this same list.
                    noticedata(complaintId);
                } catch (JSONException e) {
                    hideprogress();
                    e.printStackTrace();
                } catch (IOException e) {
                    hideprogress();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();

            }
        });
    }

    /**
     * Opens a full-screen white dialog that the back key and outside taps cannot close; only the
     * cancel image closes it, or convertpdf after a download. The download button requests this
     * notice's PDF.
     */
    private void noticedata(final String noticeid) {
        dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The content view must be set before the findViewById calls below, which search the
        // dialog's content.
        dialog.setContentView(R.layout.popup_recycler);
        dialog.show();
        btndownload = dialog.findViewById(R.id.btndownload);
        btndownload.setVisibility(View.VISIBLE);

        btndownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getnoticePDF(noticeid);
            }
        });

        RecyclerView recyclerview_companywise_dept = (RecyclerView) dialog.findViewById(R.id.recyclercompany);
        // Home_Adapter holds votelist itself, which Getreplay filled just before this call.
        nadapter = new Home_Adapter(activity, votelist);
        recyclerview_companywise_dept.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview_companywise_dept.setItemAnimator(new DefaultItemAnimator());
        recyclerview_companywise_dept.setAdapter(nadapter);

        ImageView img_cancel = dialog.findViewById(R.id.imgcancel);

        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * Lists the replies in the dialog, one row per vote_get_set item, showing the voter name,
     * answer and flat.
     */
    public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.MyViewHolder> {
        private ArrayList<vote_get_set> albumList = new ArrayList<>();
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtname, txtflat, txtrsvp;
            LinearLayout lrsvp;

            public MyViewHolder(View view) {
                super(view);
                txtname = view.findViewById(R.id.txtname);
                txtflat = view.findViewById(R.id.txtflat);
                txtrsvp = view.findViewById(R.id.txtrsvp);
                lrsvp = view.findViewById(R.id.lrsvp);
                // The answer row of poll_vote_layout is made visible on every holder.
                lrsvp.setVisibility(View.VISIBLE);

            }
        }

        public Home_Adapter(Context mContext, ArrayList<vote_get_set> albumList) {
            this.mContext = mContext;
            this.albumList = albumList;
        }

        @Override
        public com.rallerel.esadmin.fragment.NoticeMenuFragment.Home_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.poll_vote_layout, parent, false);

            return new com.rallerel.esadmin.fragment.NoticeMenuFragment.Home_Adapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(com.rallerel.esadmin.fragment.NoticeMenuFragment.Home_Adapter.MyViewHolder holder, int position) {
            vote_get_set album = albumList.get(position);
            holder.txtname.setText(album.getVoterName());
            holder.txtrsvp.setText(album.getReplay());
            holder.txtflat.setText(album.getFlat());

            // Holders are not recycled, as in the notice adapter.
            holder.setIsRecyclable(false);

        }

        @Override
        public int getItemCount() {
            return albumList.size();
        }
    }

    /**
     * Requests the PDF for a notice. The reply must be a JSON object: status 1 means response
     * holds the file as Base64 text, which convertpdf decodes and saves. Any other status or an
     * unreadable body shows an error toast and leaves the dialog open.
     */
    private void getnoticePDF(final String uid) {
        showProgress();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Log.e("TAG", "onResponse: ....login");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://noticeportal.example/")
                .client(client)
                .build();
        final ServiceAPI apiService = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> str_login = apiService.getnoticePDF(sessionManager.get_Token(), uid);
        str_login.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> loginCall, Response<ResponseBody> loginRes) {

                try {
                    if (loginRes.body() == null) {
                        hideprogress();
                        Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String loginResponse = loginRes.body().string();
                    Log.e("getInvoicePDF======>", "onResponse: " + loginResponse);
                    JSONObject jb = new JSONObject(loginResponse);
                    if (jb.getString("status").equals("1")) {
                        hideprogress();
                        convertpdf(uid, jb.getString("response"));
                    } else {
                        hideprogress();
                        Toast.makeText(activity, "Error ", Toast.LENGTH_LONG).show();
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    hideprogress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideprogress();
                    Toast.makeText(activity, "Error ", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ....failure" + t.getMessage());
                hideprogress();
                Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Saves the decoded PDF and hands it to a PDF viewer. The file name is Notice plus the id plus
     * .pdf, in a fixed folder at the root of external storage, and each download of the same
     * notice overwrites that file.
     */
    public void convertpdf(String noticeName, String base64) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/EasySociety");

        // mkdir creates only the last folder level; the storage root must already exist.
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        String name = "Notice" + noticeName + ".pdf";
        File file1 = new File(myDir, name);
        // Flag 0 is Base64.DEFAULT decoding.
        byte[] pdfAsBytes = Base64.decode(base64, 0);
        try {
            // false opens the file to overwrite it, not to append.
            FileOutputStream os = new FileOutputStream(file1, false);

            os.write(pdfAsBytes);
            os.flush();
            os.close();
            // The authority must match a FileProvider declared in the manifest with a path
            // covering this folder, or getUriForFile throws IllegalArgumentException.
            Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.rallerel.esadmin", file1);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The read grant lets the viewer app open the content URI without holding storage
            // permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(photoURI, "application/pdf");
            try {
                hideprogress();
                // The reply dialog is dismissed before the viewer starts, and also when no viewer
                // app exists.
                dialog.dismiss();
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                hideprogress();
                dialog.dismiss();
                Toast.makeText(getActivity(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Unable to save PDF", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Unable to save PDF", Toast.LENGTH_LONG).show();
        }
    }
}
