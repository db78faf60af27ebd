/*
 * Shows the polls of the user's society in a list with two tabs. Both tabs load the same poll list
 * from the server: the outbox keeps polls the current user created, and the inbox keeps the rest.
 * Tab taps and onResume choose a loader from value_Poll; when the network check fails, they only
 * clear the list instead. Each loader clears the shared pollList, fills it from the JSON array and
 * notifies the adapter, which reads that same list instance. A row's button either opens
 * ViewPollActivity with the poll's fields or, for outbox rows that have votes, fetches a base64
 * PDF that convertpdf writes to external storage and opens in a PDF viewer.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.AddPollActivity;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.ViewPollActivity;
import com.rallerel.esadmin.activity.WebviewActivity;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.PollData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Fragment built on BaseFragment, which supplies sessionManager, showProgress, hideprogress and
 * checkNetworkConnection, since none of them is declared in this class.
 */
public class PollFragment extends BaseFragment {

    private LinearLayout ll_outbox,ll_inbox;
    private TextView tv_outbox, tv_inbox;
    /**
     * Shared vote flag: the inbox loader resets it to true for each poll and sets it false when
     * the current user's id appears among that poll's votes, then copies it into the PollData.
     */
    Boolean getCheck_vote = true;


    /**
     * Option the current user chose in the tapped poll. It is cleared in onResume and set by a
     * row's view button only when a matching vote is found, then passed to ViewPollActivity.
     */
    String optionId;
    /**
     * JSON text of the tapped row's pollVote array, which the view button parses to find optionId.
     */
    String pollvote;
    private AutoCompleteTextView editText_search_com;
    private ImageView btn_add_poll;
    private RecyclerView lst_poll;
    /**
     * One list instance shared with the adapter, so the loaders clear and refill it in place and
     * then call notifyDataSetChanged rather than replacing it.
     */
    private ArrayList<PollData> pollList = new ArrayList<>();
    private CustomAdapter mAdapter;
    /**
     * Tab that onResume reloads: 0, the default, is the outbox.
     */
    private int value_Poll = 0;
    private ProgressDialog dialog;
    /**
     * Context for toasts in the network callbacks; set by newInstance and then overwritten with
     * getActivity() in onCreateView.
     */
    private Activity activity;

    /**
     * Stores the given activity before the fragment is attached; onCreateView later replaces it
     * with the attached activity.
     */
    public static PollFragment newInstance(Activity activity) {
        PollFragment fragment = new PollFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_poll_info, container, false);
        activity = getActivity();
        showvideo();

        // Sets the click listener on the static MainActivity.video view, so the most recently
        // created view of this fragment decides what it opens: WebviewActivity, with the address
        // under the "link" extra key.
        MainActivity.video.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent myIntent  = new Intent(getActivity(), WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("link", "https://www.youtube.com/watch?v=WJ1s0mohSNs");//passing some data to nextactivity from first
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        });

        // Must run here, because onResume, which follows onCreateView, uses the tab views and
        // mAdapter that setComponents creates.
        setComponents(v);
        return v;
    }

    private void setComponents(View v) {

        ll_inbox = (LinearLayout) v.findViewById(R.id.ll_inbox);
        ll_outbox = (LinearLayout) v.findViewById(R.id.ll_outbox);

        tv_inbox = (TextView) v.findViewById(R.id.tv_inbox);
        tv_outbox = (TextView) v.findViewById(R.id.tv_outbox);
        lst_poll = (RecyclerView) v.findViewById(R.id.pollList);

        btn_add_poll = v.findViewById(R.id.btn_add_poll);

        // Tells the RecyclerView that item changes never alter its own size, so it can skip
        // relaying itself out.
        lst_poll.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        lst_poll.setLayoutManager(layoutManager);

        // The adapter receives pollList itself, not a copy, so the loaders' in-place changes reach
        // it.
        mAdapter = new CustomAdapter(getActivity(), pollList);
        lst_poll.setAdapter(mAdapter);

        // Opens AddPollActivity; coming back from it runs onResume, which reloads the tab chosen
        // last.
        btn_add_poll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddPollActivity.class);
                startActivity(intent);
            }
        });
        ll_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the inbox as selected: accent tint and white text on it, white tint and
                // accent text on the outbox. Background tints need API 21, so older devices get
                // only the text colours.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    ll_inbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    ll_outbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                }

                tv_inbox.setTextColor(getResources().getColor(R.color.white));
                tv_outbox.setTextColor(getResources().getColor(R.color.colorAccent));

                // When offline, the list is emptied before checkNetworkConnection, so polls from
                // the other tab are not left on screen.
                if (Utils.isNetworkAvailable(getActivity())) {
                    GetPollDetailsInbox();
                } else {
                    pollList.clear();
                    mAdapter.notifyDataSetChanged();
                    checkNetworkConnection();
                }
                // Remembers which tab was tapped last so onResume can reload it: 1 is the inbox.
                value_Poll = 1;
            }
        });
        ll_outbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    ll_inbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    ll_outbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                }
                tv_outbox.setTextColor(getResources().getColor(R.color.white));
                tv_inbox.setTextColor(getResources().getColor(R.color.colorAccent));
                if (Utils.isNetworkAvailable(getActivity())) {
                    GetPollDetailsOutbox();
                } else {
                    pollList.clear();
                    mAdapter.notifyDataSetChanged();
                    checkNetworkConnection();
                }
                // 0 makes onResume reload the outbox.
                value_Poll = 0;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the per-tap vote state, so an optionId found for an earlier row is not passed on.
        optionId = "";
        pollvote = "";
        MainActivity.setTitle("Poll");
        // Repeats the styling and loading of the matching tab handler, chosen by value_Poll. This
        // branch also does the first load after onCreateView, when value_Poll is still 0.
        if (value_Poll == 0) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ll_inbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                ll_outbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            }
            tv_outbox.setTextColor(getResources().getColor(R.color.white));
            tv_inbox.setTextColor(getResources().getColor(R.color.colorAccent));
            if (Utils.isNetworkAvailable(getActivity())) {
                GetPollDetailsOutbox();
            } else {
                pollList.clear();
                mAdapter.notifyDataSetChanged();
                checkNetworkConnection();
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ll_inbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                ll_outbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            }
            tv_inbox.setTextColor(getResources().getColor(R.color.white));
            tv_outbox.setTextColor(getResources().getColor(R.color.colorAccent));
            if (Utils.isNetworkAvailable(getActivity())) {
                GetPollDetailsInbox();
            } else {
                pollList.clear();
                mAdapter.notifyDataSetChanged();
                checkNetworkConnection();
            }
        }
    }

    /**
     * Shows the message as a long toast in the attached activity.
     */
    @Override
    public void printMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Loads the outbox, meaning polls whose createBy equals the current user id; the progress
     * dialog stays up until a callback hides it.
     */
    private void GetPollDetailsOutbox() {
        showProgress();
        // Builds a new client for each call, with 120-second connect, write and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://pollservice.example/").client(okHttpClient).build();
        ServiceAPI service = retrofit.create(ServiceAPI.class);

        // Same endpoint and arguments as the inbox loader (token and society id from
        // sessionManager); the tabs differ only in the filter applied below.
        retrofit2.Call<ResponseBody> call = service.getPollList(sessionManager.get_Token(), sessionManager.get_societyid());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call1, Response<ResponseBody> response) {
                // Cleared first so that a reload replaces the rows instead of appending. If
                // parsing throws partway through, the polls added before the error stay listed.
                pollList.clear();
                try {
                    if (response != null) {
                        String result;
                        // The body is read once as a string. Retrofit gives a null body for a
                        // non-2xx response, which ends in the catch and shows "Please try again".
                        result = response.body().string();

                        Log.e("result", "pollList" + result);

                        // Expects a top-level JSON array of poll objects. getString and
                        // getJSONArray throw on a missing key, which stops the rest of the loop.
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_above = jsonArray.getJSONObject(i);

                            PollData data = new PollData();
                            data.setId(jsonObject_above.getString("id"));
                            data.setSubject(jsonObject_above.getString("subject"));
                            data.setCreateDate(jsonObject_above.getString("createDate"));
                            data.setCreateBy(jsonObject_above.getString("createBy"));
                            data.setFromName(jsonObject_above.getString("fromName"));
                            data.setEndDate(jsonObject_above.getString("endDate"));
                            data.setTo(jsonObject_above.getString("to"));
                            data.setCheck_vote(getCheck_vote);
                            // Each pass through this loop overwrites voteUserName, so the PollData
                            // keeps the name from the last pollForVote entry.
                            JSONArray pollForVote = jsonObject_above.getJSONArray("pollForVote");
                            for (int j = 0; j < pollForVote.length(); j++) {
                                JSONObject jsonObject = pollForVote.getJSONObject(j);

                                // Removes square brackets, then one leading and one trailing
                                // double quote: ["abc"] becomes "abc" after the first two
                                // replacements and abc after the third.
                                data.setVoteUserName(jsonObject.getString("voteUserName")
                                        .replaceAll("\\[", "")
                                        .replaceAll("\\]", "")
                                        .replaceAll("^\"|\"$", ""));
                            }
                            // Download is offered when the poll has at least one vote; the adapter
                            // shows that button only on outbox rows.
                            if (jsonObject_above.getJSONArray("pollVote").length() > 0) {
                                data.setDownload(true);
                            } else {
                                data.setDownload(false);
                            }
                            // false marks an outbox row, which the adapter shows with the view
                            // label and the To recipients.
                            data.setIn_out(false);


                            // Keeps only polls the current user created; the inbox loader uses the
                            // opposite test.
                            if (sessionManager.get_userid().equals(jsonObject_above.getString("createBy"))) {
                                pollList.add(data);
                            }

                        }
                        mAdapter.notifyDataSetChanged();

                        // An empty list after filtering still shows this toast, even when the
                        // server returned polls.
                        if (pollList.size() == 0) {
                            Toast.makeText(getActivity(), "No Data Found!!!", Toast.LENGTH_LONG).show();
                            hideprogress();
                        }
                    } else {
                        hideprogress();
                    }
                } catch (Exception e) {
                    // Any parse or read error stops parsing here, and the lines after the catch
                    // still refresh the list and hide the dialog.
                    e.printStackTrace();
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                }
                // Runs on every onResponse path, so the dialog is hidden whether or not parsing
                // succeeded.
                mAdapter.notifyDataSetChanged();
                hideprogress();
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                // pollList is not cleared on failure, so rows from the previous load stay visible.
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
            }
        });

    }


    // pdf method
    private void getInvoicePDF(String id) {
        // Requests the PDF for poll id. The reply must be JSON whose status is "1" and whose
        // response holds the base64 file text, which is handed to convertpdf.
        showProgress();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
        Log.e("TAG", "onResponse: ....login");
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://pollservice.example/").client(okHttpClient).build();
        ServiceAPI sercvice = retrofit.create(ServiceAPI.class);

        retrofit2.Call<ResponseBody> call = sercvice.getPollPDF(sessionManager.get_Token(), id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String strQueryResult = null;
                    strQueryResult = response.body().string();
                    Log.e("getInvoicePDF======>", "onResponse: " + strQueryResult);

                    JSONObject jsonObject = new JSONObject(strQueryResult);
                    // status is compared as the string "1", and any other value shows "Error ".
                    // The dialog is hidden before convertpdf, so it is gone while the viewer
                    // starts.
                    if (jsonObject.getString("status").equals("1")) {
                        hideprogress();
                        convertpdf(id, jsonObject.getString("response"));

                    } else {
                        hideprogress();
                        Toast.makeText(activity, "Error ", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    // IO errors while reading the body only hide the dialog; other errors, such as
                    // bad JSON or a null body, also show "Error ".
                    e.printStackTrace();
                    hideprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideprogress();
                    Toast.makeText(activity, "Error ", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ....failure" + t.getMessage());
                hideprogress();
                Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Decodes base64 text into id.pdf inside a fixed folder at the external storage root, then
     * opens that file in a PDF viewer.
     */
    public void convertpdf(String id, String pdf) {

        String Extr = Environment.getExternalStorageDirectory().toString();
        String filename = "EasySociety";
        String Fnamexls = id + ".pdf";
        File dir = new File(Extr + "/" + filename);
        // mkdir creates only the last folder level, below the external storage root.
        if (!dir.exists())
            dir.mkdir();
        File file = new File(dir, Fnamexls);

        // Decodes with the standard base64 alphabet, using the DEFAULT flag.
        byte[] pdfAsBytes = android.util.Base64.decode(pdf, android.util.Base64.DEFAULT);

        FileOutputStream os;
        try {
            // append=false truncates any earlier file with the same id, so each download replaces
            // it.
            os = new FileOutputStream(file, false);
            os.write(pdfAsBytes);
            os.flush();
            os.close();


            // FileProvider turns the file into a content URI under this authority. The authority
            // must match a provider declared in the manifest and the folder must be within its
            // configured paths, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.rallerel.esadmin", file);
            // intent created to view pdf
            Intent intentUrl = new Intent(Intent.ACTION_VIEW);

            // In case you are using a differnet extension than pdf make sure to write that instead of pdf. Do not remove "application"
            // grant permission using FLAG_GRANT_READ_URI_PERMISSION
            intentUrl.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentUrl.setDataAndType(uri, "application/pdf");

            try {
                // If no installed app handles application/pdf, the file stays written and only a
                // short toast is shown.
                startActivity(intentUrl);

            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            // Write errors are only logged, and no viewer is started.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Loads the inbox, meaning polls created by someone other than the current user, and marks
     * each one with whether that user has already voted.
     */
    private void GetPollDetailsInbox() {
        showProgress();

        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://pollservice.example/").client(okHttpClient).build();
        ServiceAPI service = retrofit.create(ServiceAPI.class);
        Log.i("TAG", "GetPollDetailsInbox: "+sessionManager.get_societyid());
        retrofit2.Call<ResponseBody> call = service.getPollList(sessionManager.get_Token(), sessionManager.get_societyid());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call1, Response<ResponseBody> response) {
                // Cleared first, as in the outbox loader.
                pollList.clear();

                try {
                    if (response != null) {

                        Log.e("result", "pollList" + response);

                        String result;
                        result = response.body().string();

                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_above = jsonArray.getJSONObject(i);

                            PollData data = new PollData();
                            data.setId(jsonObject_above.getString("id"));
                            data.setSubject(jsonObject_above.getString("subject"));
                            data.setCreateDate(jsonObject_above.getString("createDate"));
                            data.setCreateBy(jsonObject_above.getString("createBy"));
                            data.setFromName(jsonObject_above.getString("fromName"));
                            data.setEndDate(jsonObject_above.getString("endDate"));
                            data.setTo(jsonObject_above.getString("to"));
                            // Keeps the raw pollVote array as JSON text, so the view button can
                            // find the user's optionId later without another request.
                            data.setPollVote(String.valueOf(jsonObject_above.getJSONArray("pollVote")));
                            JSONArray pollVote = jsonObject_above.getJSONArray("pollVote");
                            // each poll starts as not yet voted by the current user
                            getCheck_vote = true;
                            // Example: votes from userIds u7 and U9 with current user u9 match
                            // case-insensitively, so getCheck_vote ends false; with no votes it
                            // stays true.
                            if (pollVote.length() != 0) {
                                for (int k = 0; k < pollVote.length(); k++) {
                                    JSONObject jsonObject_pollvote = pollVote.getJSONObject(k);
                                    if (sessionManager.get_userid().equalsIgnoreCase(jsonObject_pollvote.getString("userId"))) {
                                        getCheck_vote = false;
                                    }
                                    Log.e("JSONONB", "onResponse: " + jsonObject_pollvote.getString("userId"));
                                }
                            }

                            if (pollVote.length() > 0) {
                                data.setDownload(true);
                            } else {
                                data.setDownload(false);
                            }
                            // true marks an inbox row: the adapter hides download and labels the
                            // button as vote.
                            data.setIn_out(true);
                            data.setCheck_vote(getCheck_vote);
                            // Leaves out polls the current user created; those appear in the
                            // outbox.
                            if (!sessionManager.get_userid().equals(jsonObject_above.getString("createBy"))) {
                                pollList.add(data);
                            }
                        }
                        mAdapter.notifyDataSetChanged();

                        if (pollList.size() == 0) {
                            Toast.makeText(getActivity(), "No Data Found!!!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        hideprogress();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                }
                mAdapter.notifyDataSetChanged();
                hideprogress();
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                // pollList is not cleared on failure, so rows from the previous load stay visible.
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
            }
        });
    }

    /**
     * Binds PollData rows to custom_poll_list cards, reading each row by position from mylist,
     * which is the fragment's pollList instance.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {
        Activity activity;
        public Resources res;
        private Context mContext;
        private List<PollData> mylist;
        private List<PollData> arraylist;
        private LayoutInflater inflater = null;

        /**
         * Keeps the given list by reference, so the fragment's in-place updates appear after
         * notifyDataSetChanged.
         */
        public CustomAdapter(Context mContext, ArrayList<PollData> list) {
            this.mContext = mContext;
            this.mylist = list;
            this.arraylist = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent so layout params apply, but not attached, because
            // RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_poll_list, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int pos) {
            // The date label joins the day of createDate with the clock time of endDate, both
            // parsed with the pattern yyyy-MM-dd'T'HH:mm:ss.
            final String dateString = mylist.get(pos).getEndDate();
            String Time = null;
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            String Date = null;
            try {
                // hh:mm is a 12-hour clock with no AM/PM marker, so an end time of 14:05 shows as
                // 02:05.
                Date = new SimpleDateFormat("hh:mm").format(inFormat.parse(dateString));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            try {
                // If createDate fails to parse, this bind leaves the date text unchanged.
                java.util.Date outputText = inFormat.parse(mylist.get(pos).getCreateDate());
                Time = new SimpleDateFormat("dd MMM yyyy").format(outputText);

                holder.tv_date.setText(Time + " " + Date);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.tv_subject.setText(mylist.get(pos).getSubject());

            // Inbox rows hide download and the separator, show a vote button, and put fromName
            // after the created-by label. Outbox rows show download only when the poll has votes,
            // show a view button, and put the To recipients after the to label.
            if (mylist.get(pos).getIn_out()) {
                holder.btndownload.setVisibility(View.GONE);
                holder.seperatr.setVisibility(View.GONE);
                holder.btn_view.setText(getResources().getString(R.string.vote));
                holder.btn_view.setTextColor(getResources().getColor(R.color.green));
                holder.tv_name.setText(" - " + mylist.get(pos).getFromName());
                holder.tagcreate.setText(getResources().getString(R.string.created_by));
            } else {
                if (mylist.get(pos).getDownload()) {
                    holder.btndownload.setVisibility(View.VISIBLE);
                    holder.seperatr.setVisibility(View.VISIBLE);
                } else {
                    holder.btndownload.setVisibility(View.GONE);
                    holder.seperatr.setVisibility(View.GONE);
                }
                holder.btn_view.setText(getResources().getString(R.string.view));
                holder.btn_view.setTextColor(getResources().getColor(R.color.green));
                holder.tv_name.setText(" - " + mylist.get(pos).getTo());
                holder.tagcreate.setText(getResources().getString(R.string.to));
            }
            // The listener captures pos from this bind and reads mylist when it is clicked.
            holder.btn_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Scans the poll's votes for the current user's entry, matching ids
                    // case-insensitively, and sets optionId from it.
                    pollvote = mylist.get(pos).getPollVote();
                    try {
                        if (pollvote != "") {
                            JSONArray jsonArray;
                            try {
                                jsonArray = new JSONArray(pollvote);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject_above = jsonArray.getJSONObject(i);
                                    if (sessionManager.get_userid().equalsIgnoreCase(jsonObject_above.getString("userId"))) {
                                        optionId = jsonObject_above.getString("optionId");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Passes the row's fields to ViewPollActivity under these extra keys. For an
                    // inbox poll, getCheck_vote true means the user has not voted yet.
                    Intent myIntent = new Intent(getActivity(), ViewPollActivity.class);
                    myIntent.putExtra("id", mylist.get(pos).getId());
                    myIntent.putExtra("in_out", mylist.get(pos).getIn_out());
                    myIntent.putExtra("getCheck_vote", mylist.get(pos).getCheck_vote());
                    myIntent.putExtra("getendDate", mylist.get(pos).getEndDate());
                    myIntent.putExtra("getCreateDate", mylist.get(pos).getCreateDate());
                    myIntent.putExtra("getSubject", mylist.get(pos).getSubject());
                    myIntent.putExtra("getFromName", mylist.get(pos).getFromName());
                    myIntent.putExtra("optionId", optionId);
                    myIntent.putExtra("pollvote", mylist.get(pos).getPollVote());
                    startActivity(myIntent);

                }

            });
            holder.btndownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fetches and opens this poll's PDF, using the same progress dialog as the
                    // list loads.
                    getInvoicePDF(mylist.get(pos).getId());
                }
            });

        }

        @Override
        public int getItemCount() {
            return mylist.size();
        }

        /**
         * Looks up the card's views once per inflated item, so each bind reuses them instead of
         * calling findViewById again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView btndownload;
            CardView card_view;
            private TextView tv_date, tv_subject, btn_view;
            View seperatr;

            public TextView tv_name, tagcreate;


            public MyViewHolder(View view) {
                super(view);
                card_view = (CardView) view.findViewById(R.id.card_view);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_subject = (TextView) view.findViewById(R.id.tv_subject);
                btndownload = (TextView) view.findViewById(R.id.btndownload);
                btn_view = (TextView) view.findViewById(R.id.btn_view);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tagcreate = (TextView) view.findViewById(R.id.tagcreate);
                seperatr = (View) view.findViewById(R.id.seperatr);

            }
        }

    }


}
