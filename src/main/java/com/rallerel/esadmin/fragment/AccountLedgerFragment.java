/*
 * Shows the society's account ledgers in a searchable list. Picking an account type in the spinner
 * fetches that type's ledgers from the ledger service, and typing in the search box narrows the
 * rows shown. The fragment's responses list is the same list object the inner adapter displays,
 * while the adapter keeps its own copy of the last load in its responses field. filter rebuilds
 * the shown list from that copy each time it runs. Tapping a row opens AccountLedgerMenuFragment
 * for that ledger's id.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.accountledger.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class AccountLedgerFragment extends BaseFragment {
    private AccountLedgerAdapter accountLedgerAdapter;
    private RecyclerView listAccountLedger;
    private Spinner spinner_account;
    private FragmentTransaction fragmentTransaction;
    private Activity activity;
    /**
     * Id of the most recently tapped row, set by the row click listener just before it is passed
     * to the detail fragment.
     */
    private int id;
    private EditText edt_ledger_search;
    /**
     * Backs the RecyclerView directly: the adapter stores this same list object as
     * responses_ledger, so clearing or filling it here changes what is shown once the adapter is
     * notified.
     */
    private ArrayList<Response> responses = new ArrayList<>();

    /**
     * activity is kept only in a field, not in the arguments; it is handed to the adapter and from
     * there to each detail fragment the adapter opens.
     */
    public static AccountLedgerFragment newInstance(Activity activity) {
        AccountLedgerFragment detailAccountLedgerFragment = new AccountLedgerFragment();
        detailAccountLedgerFragment.activity = activity;
        return detailAccountLedgerFragment;
    }

    /**
     * Written to the saved state under its own name in onSaveInstanceState.
     */
    public boolean mIsBackbuttonisPressed = true;
    /**
     * 1-based account type sent to the service, set to the spinner index plus one.
     */
    private int position=1;
    private ArrayList<String> Account_Id = new ArrayList<String>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        hidenotification();
        View view = inflater.inflate(R.layout.fragment_account_ledger, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        spinner_account = (Spinner) view.findViewById(R.id.spinner_account);
        edt_ledger_search = (EditText) view.findViewById(R.id.edt_ledger_search);
        listAccountLedger = (RecyclerView) view.findViewById(R.id.listAccountLedger);

        // The adapter is created before any data arrives and wraps the still-empty responses list,
        // so the list starts with no rows.
        accountLedgerAdapter = new AccountLedgerAdapter(activity, responses);
        // Tells the RecyclerView that changes to the item contents do not change its own size.
        listAccountLedger.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listAccountLedger.setLayoutManager(linearLayoutManager);
        listAccountLedger.setAdapter(accountLedgerAdapter);

        spinner_account.setVisibility(View.VISIBLE);
        edt_ledger_search.setVisibility(View.VISIBLE);

        edt_ledger_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

                // Runs on every edit, so the list is re-filtered on each keystroke against the
                // whole last load, not against the previous result.
                String text = edt_ledger_search.getText().toString()
                        .toLowerCase(Locale.getDefault());
                accountLedgerAdapter.filter(text);

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume empties the shown list, then filter rebuilds it from the adapter's copy of
        // the last load using whatever search text is still in the box. Before any load that copy
        // is empty, so nothing shows.
        responses.clear();
        accountLedgerAdapter.filter(edt_ledger_search.getText().toString());
        // Setting the listener replaces any earlier one, so repeated resumes leave a single
        // listener on the spinner.
        spinner_account.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                responses.clear();
                // Index 0 sends position 1, index 2 sends 3.
                position=i+1;

                // Without a network, checkNetworkConnection is called instead and no request is
                // made.
                if (Utils.isNetworkAvailable(getActivity())) {
                    getLedgerAccountFileration(position);
                } else {
                    checkNetworkConnection();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Loads the ledgers of one account type and rebuilds both responses and the adapter's
     * unfiltered copy from the JSON data array. The progress indicator shown here is hidden on
     * every callback path, including the 401, empty, error and failure cases.
     */
    private void getLedgerAccountFileration(int position) {
        showProgress();
        // A new client with 120-second connect, read and write timeouts and a new Retrofit
        // instance are built on every call.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://ledger-service.example/")
                .client(okHttpClient)
                .build();
        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        // Sends the session token, the society id as an int and the 1-based account type. parseInt
        // throws here, before any request, if the stored society id is not a decimal integer.
        Call<ResponseBody> call = serviceAPI.getAccountLedgerFilteration(sessionManager.get_Token(), Integer.parseInt(sessionManager.get_societyid()), position);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // On a 401 the token is regenerated and this request is not retried. The list is
                // emptied and the adapter is notified.
                if (response.code() == 401) {
                    Utils.Generate_Token(getActivity());
                    hideprogress();
                    responses.clear();
                    accountLedgerAdapter.notifyDataSetChanged();
                    return;
                }

                try {
                    // Retrofit leaves body() null for non-2xx codes, so any such code other than
                    // 401 ends in the catch below with the retry message.
                    String data = response.body().string();
                    Log.e("REPONSE", "onResponse: .."+data );
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing data key, or one that is not an array, throws JSONException, which
                    // the same catch handles.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // An empty array shows a toast and leaves the lists empty; the copy assigned
                    // below is then empty as well.
                    if (jsonArray.length() == 0) {
                        printMessage("No Data Found.");
                        hideprogress();
                        responses.clear();
                    } else {
                        responses.clear();
                        // Each entry also needs id, ledgerName, ownerId and currentBalance. A
                        // missing key or a balance that cannot be read as a number throws, which
                        // skips the adapter update below while the entries already added stay in
                        // responses.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            Response response1 = new Response();
                            response1.setId(jsonObject1.getInt("id"));
                            response1.setLedgerName(jsonObject1.getString("ledgerName"));
                            // blockNo must be present in every entry. An empty or null value is
                            // stored as an empty block number; anything else is kept as returned.
                            if (jsonObject1.getString("blockNo").equalsIgnoreCase("") || jsonObject1.isNull("blockNo")) {
                                response1.setBlockNo("");
                            } else {
                                response1.setBlockNo(jsonObject1.getString("blockNo"));
                            }
                            response1.setOwnerId(jsonObject1.getString("ownerId"));
                            response1.setCurrentBalance(jsonObject1.getInt("currentBalance"));
                            responses.add(response1);
                        }
                    }
                    // The adapter has to be notified because it reads this same list; its filter
                    // rebuilds the list from a copy of this load.
                    accountLedgerAdapter.responses = new ArrayList<>(responses);
                    accountLedgerAdapter.notifyDataSetChanged();
                    hideprogress();
                } catch (Exception e) {
                    // Reached for JSON errors and for the null body of a non-2xx reply alike.
                    e.printStackTrace();
                    printMessage("Please try again later.");
                    hideprogress();
                }
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as timeouts or no connection land here, and the list is
                // left as it was.
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                printMessage("Please try again later.");
                hideprogress();
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mIsBackbuttonisPressed", mIsBackbuttonisPressed);
    }


    /**
     * Displays responses_ledger, which is the fragment's responses list passed in, while its own
     * responses field holds the unfiltered copy assigned after each load.
     */
    public class AccountLedgerAdapter extends RecyclerView.Adapter<AccountLedgerAdapter.MyViewHolder> {
        public Resources res;
        private LayoutInflater inflater = null;
        private List<Response> responses = new ArrayList<Response>();
        int i = 0;
        Response tempValues = null;
        private Activity activity;
        private List<Response> responses_ledger;

        public AccountLedgerAdapter(Activity activityLedgereport, ArrayList<Response> responses) {
            this.activity = activityLedgereport;
            this.responses_ledger = responses;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_account_ledger_menu, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
            // tempValues is a shared field overwritten on every bind, and only its current value
            // is read here.
            tempValues = responses_ledger.get(i);
            Log.e("name is", tempValues.getLedgerName());
            myViewHolder.txtName.setText("" + tempValues.getLedgerName());
            // The int balance is prefixed with a space, so 250 shows as " 250".
            myViewHolder.txtCurrentBalance.setText(" " + tempValues.getCurrentBalance());
            // When blockNo is null the block text is left as it was. Loads store an empty string
            // instead, which shows as " - ".
            if (tempValues.getBlockNo() != null) {
                myViewHolder.txtBlock.setText(" - " + tempValues.getBlockNo().toString());
            }

            // A new click listener is set on every bind. It reads responses_ledger at the bound
            // index when tapped, so the id comes from the list shown at that moment.
            myViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    id = responses_ledger.get(i).getId();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    // The detail fragment replaces the one in container_body, and the transaction
                    // is added to the back stack, so Back returns to this list.
                    AccountLedgerMenuFragment accountLedgerFragment = AccountLedgerMenuFragment.newInstance(activity, id);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.container_body, accountLedgerFragment);
                    fragmentTransaction.commit();
                }
            });

        }

        /**
         * Keeps entries whose ledger name, block number or associatedWith contains the text,
         * ignoring case. Entries missing associatedWith are not matched on that field. Empty
         * text puts back every entry from responses.
         */
        public void filter(String charText) {

            // For text "a-1", an entry with block "A-1" matches through the second test even if
            // its name does not. Because the tests are chained with else, each entry is added at
            // most once.
            charText = charText.toLowerCase(Locale.getDefault());
            responses_ledger.clear();
            Account_Id.clear();
            if (charText.length() == 0) {
                responses_ledger.addAll(responses);
            } else {
                for (Response wp : responses) {
                    // String.valueOf turns a null name or block into the text "null", so such
                    // entries match a search for that word.
                    if (String.valueOf(wp.getLedgerName()).toLowerCase(Locale.getDefault()).contains(charText)) {
                        responses_ledger.add(wp);
                    } else if (String.valueOf(wp.getBlockNo()).toLowerCase(Locale.getDefault()).contains(charText)) {
                        responses_ledger.add(wp);
                    } else if (wp.getAssociatedWith() != null && String.valueOf(wp.getAssociatedWith()).toLowerCase(Locale.getDefault()).contains(charText)) {
                        responses_ledger.add(wp);
                    }
                }
            }
            // A full refresh is signalled because the shown list was rebuilt in place.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Counts the filtered list, so after a search only matching rows are bound.
            return responses_ledger.size();
        }

        /**
         * The three text views and the card are looked up once per inflated row and reused on
         * rebinding.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView txtName, txtCurrentBalance;
            CardView cardView;
            private TextView txtBlock;

            public MyViewHolder(View itemView) {
                super(itemView);
                txtName = itemView.findViewById(R.id.txtName);
                txtCurrentBalance = itemView.findViewById(R.id.txtCurrentBalance);
                txtBlock = itemView.findViewById(R.id.txtBlockno);
                cardView = itemView.findViewById(R.id.cardview);
            }
        }
    }
}
