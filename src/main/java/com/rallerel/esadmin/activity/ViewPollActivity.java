/*
 * Shows one poll whose details arrive as intent extras, loads each option's vote count and voters
 * from the server, and lets the user pick one option and submit it. onCreate reads the extras,
 * then initView sets the button label from in_out and the end date, binds the option list to
 * pollAnswerList and starts GetCounts. GetCounts fills pollAnswerList and the static
 * isCheckedList, which CustomAdapter reads by row position. Tapping a row's radio sets
 * lastSelectedPosition, which AddVote uses to choose the option it posts. Tapping a row's count
 * copies that option's voters into the static votelist and opens a full-screen dialog that lists
 * them.
 */
package com.rallerel.esadmin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.PollAnswerData;
import com.rallerel.esadmin.model.vote_get_set;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class ViewPollActivity extends BaseActivity {
    Context context = this;
    Home_Adapter adapter;
    String ID = "";
    /**
     * Static, so onDestroy dismisses and clears it; otherwise a voter popup could stay showing
     * after the activity is destroyed.
     */
    public static Dialog dialog;
    /**
     * True shows the voting row layout and the Vote label; false shows the read-only layout and
     * Back. Being static, it is shared by every instance and keeps its last value if a later
     * intent has no extras.
     */
    public  static Boolean in_out = false;
    private TextView edt_subject,edt_to,edt_date;
    private static LinearLayout ll_answer;
    private Button btn_nuetral,btn_vote;
    private CustomAdapter mAdapter;
    Boolean getCheck_vote;
    String getCreateDate,getendDate,getSubject,getFromName;
    private RecyclerView pollanswers;
    /**
     * These static lists are shared by all instances; GetCounts clears pollcount, pollcountList,
     * isCheckedList and votelist at the start of each response. isCheckedList holds one "true" or
     * "false" per option, in the same order as pollAnswerList.
     */
    private static ArrayList<PollAnswerData> pollcountList = new ArrayList<>();
    private static ArrayList<PollAnswerData> pollcountList1 = new ArrayList<>();
    private static ArrayList<String> pollcount = new ArrayList<>();
    private static ArrayList<String> isCheckedList = new ArrayList<>();
    private static ArrayList<vote_get_set> votelist = new ArrayList<>();
    private ArrayList<PollAnswerData> pollAnswerList = new ArrayList<>();
    /**
     * Set to "true" while GetCounts reads an option in which the current user's vote matches
     * optionId, then reset to "false" once that option's isCheckedList entry is added.
     */
    String checkable = "false";
    /**
     * Index into pollAnswerList of the chosen option; -1 means nothing is chosen, and the vote
     * button then only shows a toast.
     */
    int  lastSelectedPosition = -1;
    String optionId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_poll);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("View Poll");
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

         // Read outside the try; getStringExtra gives null when the extra is absent, and GetCounts
         // compares each vote's optionId against this value.
         optionId = getIntent().getStringExtra("optionId");
        try {
            // If there are no extras, ID stays empty and the date and subject fields stay null.
            Bundle getDetails = getIntent().getExtras();
            if (getDetails != null) {
                ID = getDetails.getString("id");
                in_out = getDetails.getBoolean("in_out");
                 getCreateDate = getDetails.getString("getCreateDate");
                 getendDate = getDetails.getString("getendDate");
                 getCheck_vote = getDetails.getBoolean("getCheck_vote");
                 getSubject = getDetails.getString("getSubject");
                 getFromName = getDetails.getString("getFromName");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("getCheck_vote", "onCreate: " + getCheck_vote );
        Log.e("in_out", "onCreate: " + in_out );
        Log.e("pollId", "pollId: " + ID );

        initView();
    }

    private void initView() {

        btn_nuetral = findViewById(R.id.btn_nuetral);
        btn_vote = findViewById(R.id.btn_vote);

        // First label from in_out alone; the end-date check below may replace it.
        if (in_out == true){
            btn_vote.setText(getResources().getString(R.string.vote));
        }
        else {
            btn_vote.setText(getResources().getString(R.string.back));
        }

        // sdf parses server timestamps with a literal 'T' between date and time; sdf1 rewrites
        // them as month-day-year so dates are compared and shown without the time of day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy");
        try {
            final String endDate = sdf1.format(sdf.parse(getendDate));

            String  todayDate = todayDate();
            // A poll whose end date is today or later keeps Vote for in_out true; once the end
            // date has passed, the label is always Back. A ParseException leaves the label chosen
            // above.
            if (sdf1.parse(todayDate).compareTo(sdf1.parse(endDate))<=0) {
                if (in_out == true){
                    btn_vote.setText(getResources().getString(R.string.vote));
                   }
                else {
                    btn_vote.setText(getResources().getString(R.string.back));
                  }
            }
            else {
                btn_vote.setText(getResources().getString(R.string.back));
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        btn_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action depends on the displayed label, compared with R.string.vote. Any other
                // label, including one set by GetCounts after finding an earlier vote, only goes
                // back.
                if (btn_vote.getText().toString().equals(getResources().getString(R.string.vote))){
                    if (lastSelectedPosition==-1){
                        Toast.makeText(ViewPollActivity.this, "Please select your cast vote", Toast.LENGTH_LONG).show();
                    }
                    else {
                        // With no network the tap does nothing.
                        if (Utils.isNetworkAvailable(ViewPollActivity.this)){
                            AddVote();
                        }
                    }
                }
                else {
                    onBackPressed();
                }
            }
        });

        pollanswers = findViewById(R.id.pollanswers);
        pollanswers.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        pollanswers.setLayoutManager(layoutManager);

        // The adapter keeps a reference to pollAnswerList, so rows that GetCounts adds to that
        // list show up after notifyDataSetChanged.
        mAdapter = new CustomAdapter(ViewPollActivity.this, pollAnswerList);
        pollanswers.setAdapter(mAdapter);

        edt_subject      = findViewById(R.id.edt_subject);
        edt_to           = findViewById(R.id.edt_to);
        edt_date         = findViewById(R.id.edt_date);

        edt_subject.setText(getSubject);
        edt_to.setText(" - "+getFromName);

        try {
            final String strDate = sdf1.format(sdf.parse(getCreateDate));
            edt_date.setText(strDate);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        // Counts load only when the network is available at this point; otherwise the list stays
        // empty.
        if (Utils.isNetworkAvailable(ViewPollActivity.this)) {
            GetCounts(ID);
        } else {
            Toast.makeText(ViewPollActivity.this, "Please check internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    /**
     * Uses the same month-day-year pattern as sdf1, so initView can parse the result back with
     * sdf1 and compare it with the end date.
     */
    public  String todayDate() {
        String strDate = "";
        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
        strDate = df.format(c);
        return strDate;
    }

    /**
     * Builds a JSON body from the selected option and posts it through ServiceHelper with the
     * session token; the activity closes only on a non-null response.
     */
    private void AddVote() {
        showProgress();
        String pollId = ID;
        JSONObject job = null;
        try {
            job = new JSONObject();
            Integer value = lastSelectedPosition;
            Log.e("getId", "AddVote: " + pollAnswerList.get(value).getId() );

            for (int i=0;i<pollAnswerList.size();i++){
                Log.e("AddVote", "AddVote: " + pollAnswerList.get(i).getId() );
            }

            // The option id is sent as an int; a non-numeric id throws NumberFormatException,
            // which the catch below handles.
            job.put("optionId", Integer.parseInt(pollAnswerList.get(value).getId()));
            // "true" only when the chosen option is the last one in the list: with 4 options,
            // position 3 gives 4 == 3 + 1. The value is sent as a string, not a JSON boolean.
            job.put("isNeutral", pollAnswerList.size() == value + 1 ? "true" : "false");
            job.put("userId", sessionManager.get_userid());
            job.put("pollId", Integer.parseInt(pollId));

            Log.e("job-->", "AddVote: " + job.toString() );
        }
        catch (Exception e){
            e.printStackTrace();
            hideprogress();
        }

        new ServiceHelper("api/apppoll/vote", ServiceHelper.RequestMethod.POST,
                job.toString(), sessionManager.get_Token(), "https://pollhub.example/api/apppoll/vote")
                .call(new ServiceHelper.ServiceHelperDelegate() {
                    @Override
                    public void CallFinish(ServiceResponse _Response) {
                        // Any non-null RawResponse counts as success: thank the user and close; a
                        // null response shows a retry toast and keeps the screen open.
                        if (_Response.RawResponse != null){
                            hideprogress();

                            Toast.makeText(ViewPollActivity.this, "Thank you for Voting!!!", Toast.LENGTH_LONG).show();
                            ViewPollActivity.this.finish();
                        }
                        else {
                            hideprogress();
                            Toast.makeText(ViewPollActivity.this, "Please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                 @Override
                    public void CallFailure(String _Error) {
                        Toast.makeText(ViewPollActivity.this,_Error,Toast.LENGTH_LONG).show();
                     hideprogress();
                    }
                });


    }

    /**
     * Builds its own OkHttp client with 120-second timeouts and a Retrofit instance, fetches vote
     * counts for pollId and parses the "list" array into PollAnswerData rows.
     */
    private void GetCounts(String pollId) {
        showProgress();
        OkHttpClient okClient = new OkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS).build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://pollhub.example/").client(okClient).build();
         ServiceAPI api1 = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> call = api1.getPollVoteCount(sessionManager.get_Token(),pollId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit leaves body() null for unsuccessful HTTP statuses; the resulting
                    // exception lands in the catch below, which shows "Please try again".
                    String result = response.body().string();
                    Log.e("result", "pollAnswerList"+result);
                    JSONObject object = new JSONObject(result);
                    pollcount.clear();
                    pollcountList.clear();
                    isCheckedList.clear();
                    votelist.clear();

                     JSONArray jsonArray = object.getJSONArray("list");

                    // Each entry needs id, pollOption, count and a vote array whose items carry
                    // toname, voterName, userId and optionId; a missing key throws and ends
                    // parsing in the catch.
                    for (int i=0; i<jsonArray.length();i++) {
                        JSONObject row = jsonArray.getJSONObject(i);
                        PollAnswerData pollAnswerData = new PollAnswerData();
                        pollAnswerData.setId(row.getString("id"));
                        pollAnswerData.setPollOption(row.getString("pollOption"));
                        // getString on the array-valued "vote" key stores the array's JSON text.
                        pollAnswerData.setVote(row.getString("vote"));

                        JSONArray  votes = row.getJSONArray("vote");
                        ArrayList<vote_get_set> voterList = new ArrayList<vote_get_set>();

                        if (votes.length() > 0) {
                            for (int j=0;j < votes.length();j++){
                                JSONObject bilorder = votes.getJSONObject(j);

                                vote_get_set votelist = new vote_get_set();
                                votelist.setFlat(bilorder.getString("toname"));
                                votelist.setVoterName(bilorder.getString("voterName"));
                                voterList.add(votelist);

                                // A match needs both the session user id and the optionId extra,
                                // compared case-insensitively. It switches the label to Back, so
                                // the button can only go back. Each vote that does not match marks
                                // the option's isChecked as "true".
                                if (bilorder.getString("userId").equalsIgnoreCase(sessionManager.get_userid()) && bilorder.getString("optionId").equalsIgnoreCase(optionId)){
                                    checkable = "true";
                                    btn_vote.setText(getResources().getString(R.string.back));
                                    Toast.makeText(ViewPollActivity.this, "Already Voted by you", Toast.LENGTH_LONG).show();
                                }
                                else {
                                    pollAnswerData.setIsChecked("true");
                                }
                            }
                            pollAnswerData.setVotelist(voterList);
                        }else {
                            // An option with no votes is unchecked and resets the flag.
                            pollAnswerData.setIsChecked("false");
                            checkable = "false";
                        }

                        // Set here as well so an option with no votes still gets an empty list;
                        // the count button calls size() on it.
                        pollAnswerData.setVotelist(voterList);

                        // Records per option whether the user's matching vote was found, then
                        // resets. Example: a match only in the second of three options gives
                        // ["false", "true", "false"].
                        if (checkable.equalsIgnoreCase("true"))
                        {
                            isCheckedList.add("true");
                            checkable = "false";
                        }else {
                            isCheckedList.add("false");
                        }

                        pollAnswerData.setCount(row.getString("count"));
                        pollcountList.add(pollAnswerData);

                        pollAnswerList.add(pollAnswerData);
                    }

                    // Retrofit on Android delivers these callbacks on the main thread, so views
                    // are updated directly here.
                    mAdapter.notifyDataSetChanged();
                    hideprogress();

                } catch (Exception e) {
                    e.printStackTrace();
                    hideprogress();
                    Toast.makeText(ViewPollActivity.this, "Please try again", Toast.LENGTH_LONG).show();

                }

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toast.makeText(ViewPollActivity.this, "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();

            }


        });

    }


    /**
     * Opens a full-screen, white, non-cancelable dialog listing the static votelist, which the
     * count button fills just before calling this; only the imgcancel icon closes it.
     */
    private void voterdata() {
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.popup_recycler);
        dialog.show();
        RecyclerView recyclerview = dialog.findViewById(R.id.recyclercompany);

        // A new adapter over the shared votelist is made each time the dialog opens.
        adapter = new Home_Adapter(context, votelist);
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(mLayoutManager1);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);

        ImageView img_sub3 = (ImageView) dialog.findViewById(R.id.imgcancel);
        img_sub3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    /**
     * Binds each poll option to a row: option text, a count button and a single-choice radio.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {
        private ArrayList<PollAnswerData> mlist;
        Activity activity;

        public CustomAdapter(Activity activity,ArrayList<PollAnswerData> mlist) {
            this.mlist = mlist;
            this.activity = activity;
        }

        @Override
        public CustomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_show_poll_answrlist, parent, false);

            return new CustomAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int pos) {
            // The radio starts from lastSelectedPosition; the isCheckedList check at the end of
            // this method can override it.
            holder.btn_view_count1.setChecked(pos == lastSelectedPosition);

            // in_out picks which of the two row layouts is visible, and the option text goes into
            // that layout's TextView.
            if (in_out == true) {
                holder.liner_inbox.setVisibility(View.VISIBLE);
                holder.liner_outbox.setVisibility(View.GONE);
                holder.tv_answer1.setText(mlist.get(pos).getPollOption());
            }else {
                holder.tv_answer.setText(mlist.get(pos).getPollOption());
                holder.liner_inbox.setVisibility(View.GONE);
                holder.liner_outbox.setVisibility(View.VISIBLE);
            }

                // Records the tapped row and rebinds every row, so only one radio stays checked.
                holder.btn_view_count1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lastSelectedPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });

            // The count button shows the option's count; tapping it copies that option's voters
            // into votelist and opens the dialog, or shows "No Data" when there are none.
            holder.btn_view_count.setText(mlist.get(pos).getCount());
            holder.btn_view_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    votelist.clear();
                    if (mlist.get(pos).getVotelist().size() != 0) {
                        for (int i = 0; i < mlist.get(pos).getVotelist().size(); i++) {
                            vote_get_set votelist1 = new vote_get_set();
                            votelist1.setFlat(mlist.get(pos).getVotelist().get(i).getFlat());
                            votelist1.setVoterName(mlist.get(pos).getVotelist().get(i).getVoterName());
                            votelist.add(votelist1);
                        }
                        voterdata();
                    } else {
                        Toast.makeText(activity, "No Data " , Toast.LENGTH_LONG).show();
                    }
                }
            });

            Log.d("isCheckedList------->", "" + isCheckedList.size());

            // When any option holds the user's earlier vote, each radio follows isCheckedList at
            // its position instead of lastSelectedPosition. Otherwise the radio is only marked
            // selected, a view state separate from checked.
            if (isCheckedList.contains("true")) {
                Log.d("True", "True");

                if (isCheckedList.get(pos).equalsIgnoreCase("true")) {
                    holder.btn_view_count1.setChecked(true);
                } else {
                    holder.btn_view_count1.setChecked(false);

                }
            } else {
                holder.btn_view_count1.setSelected(true);
            }

        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            CardView card_view;
            Button btn_view_count;
            public  RadioButton btn_view_count1;
            TextView tv_answer,tv_answer1;
            LinearLayout liner_outbox,liner_inbox;
            public MyViewHolder(View view) {
                super(view);

                card_view           = view.findViewById(R.id.card_view);
                tv_answer           = view.findViewById(R.id.tv_answer);
                tv_answer1           = view.findViewById(R.id.tv_answer1);
                liner_outbox        = view.findViewById(R.id.liner_outbox);
                liner_inbox        = view.findViewById(R.id.liner_inbox);
                btn_view_count      = view.findViewById(R.id.btn_view_count);
                btn_view_count1     = view.findViewById(R.id.btn_view_count1);

                ViewPollActivity  selectCount = new ViewPollActivity();


            }
        }
    }


    /**
     * Lists voters in the popup dialog, showing each voter name with its toname value.
     */
    public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.MyViewHolder>{

        private Context mContext;
        private ArrayList<vote_get_set> albumList = new ArrayList<>();

        public Home_Adapter(Context mContext, ArrayList<vote_get_set> albumList) {
            this.mContext = mContext;
            this.albumList = albumList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.poll_vote_layout, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            vote_get_set count = albumList.get(position);
            holder.txtname.setText(count.getVoterName());
            holder.txtflat.setText(count.getFlat());
            // Rows are not recycled, so each one keeps its own view.
            holder.setIsRecyclable(false);

        }

        @Override
        public int getItemCount() {
            return albumList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtname, txtflat  ;

            public MyViewHolder(View view) {
                super(view);
                txtname = view.findViewById(R.id.txtname);
                txtflat = view.findViewById(R.id.txtflat);

            }
        }

    }
}
