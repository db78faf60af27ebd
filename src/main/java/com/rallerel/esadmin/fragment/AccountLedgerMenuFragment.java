/*
 * Shows the transactions of one ledger account. Each time the view is created it requests that
 * ledger's detail for the id held in the arguments, fills the opening and closing balance headers,
 * and lists the rows through CustomAccountLedgerAdapter. A 401 shows a dialog whose button pops
 * the back stack, status "0" shows the empty view, and status "1" rebuilds LedgerList and sets a
 * new adapter over it. Each row shows either the credit or the debit amount with a Cr or Dr tag,
 * and convert rewrites the transaction date to day-month-year order.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.accountledger.Datum;
import com.rallerel.esadmin.model.accountledger.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class AccountLedgerMenuFragment extends BaseFragment {

    private ListView lv_accountledger;
    private TextView txtOpeningBal, txtClosingBal;
    private Activity activity;
    private int id;
    protected TextView txtAcountName;
    protected TextView txtResult;
    private List<Datum> lstdata;
    /**
     * Rebuilt in place on each successful load and handed to a new adapter each time.
     */
    private ArrayList<Datum> LedgerList = new ArrayList<Datum>();
    private ArrayList<Response> AccountLedgerlst = new ArrayList<>();
    public boolean mIsBackbuttonisPressed;
    /**
     * After a load these hold the last row's balances; the headers show the response-level strings
     * instead.
     */
    int openingBal,closingBal;

    /**
     * activity is a plain field; id is also kept in the arguments, so a fragment the system
     * re-creates asks for the same ledger. The request uses id whenever the view is created.
     */
    public static AccountLedgerMenuFragment newInstance(Activity detailAccountLedgerFragment, int id) {

        AccountLedgerMenuFragment detailAccountLedgerMenuFragment = new AccountLedgerMenuFragment();
        detailAccountLedgerMenuFragment.activity = detailAccountLedgerFragment;
        detailAccountLedgerMenuFragment.id = id;
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        detailAccountLedgerMenuFragment.setArguments(bundle);
        return detailAccountLedgerMenuFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_account_ledger_menu, container, false);
        // The views have to be bound before the request starts, because the callbacks write into
        // them.
        setComponents(view);
        hidenotification();
        // activity is reset from the host here, replacing what newInstance stored; onFailure uses
        // it for its toast.
        activity = getActivity();
        // The id comes from the arguments rather than the field, so it is still there after the
        // system re-creates the fragment.
        id = getArguments().getInt("id");
        if (savedInstanceState != null) {
            // Restores the flag from saved state, defaulting to false when the key is absent.
            mIsBackbuttonisPressed = savedInstanceState.getBoolean("mIsBackbuttonisPressed", false);

        }
        // A request is sent on every view creation, including when the user comes back to this
        // fragment from the back stack.
        if (Utils.isNetworkAvailable(getActivity())) {
            getAccountLedgerDetail(id);
        } else {
            checkNetworkConnection();
        }
        return view;

    }


    private void setComponents(View view) {

        lv_accountledger = view.findViewById(R.id.lv_accountledger);
        txtOpeningBal = view.findViewById(R.id.txv_opening_bal);
        txtClosingBal = view.findViewById(R.id.txv_closing_bal);
        txtAcountName = view.findViewById(R.id.txv_name_account);
        txtResult = view.findViewById(R.id.empty);
        lstdata = new ArrayList<Datum>();


    }

    @Override
    public void printMessage(String str) {
        // Shows each message as a long toast on the host activity.
        Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
    }


    /**
     * Builds a client with 120-second timeouts and a new Retrofit instance on each call, sends the
     * token and account id, and handles the reply in the callbacks below. Any status other than
     * 401, "1" or "0" changes nothing on screen and only hides the progress indicator.
     */
    public void getAccountLedgerDetail(int accountID) {

        showProgress();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Log.e("TAG", "onResponse: ....login");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://ledger-service.example/")
                .client(okHttpClient)
                .build();

        ServiceAPI apiInterface = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> call = apiInterface.getAccountLedgerDetail(sessionManager.get_Token(), accountID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                try {

                    Log.e("", "onResponse: ...code." + response.code());

                    // A 401 shows a dialog that cannot be cancelled; its Ok button dismisses it
                    // and pops the back stack, returning to the ledger list.
                    if (response.code() == 401) {
                        hideprogress();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("You Are Not Authorize For This Action");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alert.dismiss();
                                fragmentManager = getActivity().getSupportFragmentManager();
                                fragmentManager.popBackStack();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {
                        // For other non-2xx codes body() is null, so the resulting
                        // NullPointerException ends in the generic catch with no message shown.
                        String result = response.body().string();
                        Log.e("Result", result.toString());
                        JSONObject jsonObject = new JSONObject(result);

                        // getString also returns a numeric status as text, so both 1 and "1" match
                        // here. A missing status key throws JSONException into the catch.
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                            JSONObject jsonObject1 = jsonObject.getJSONObject("response");
                            String openingbalance = jsonObject1.getString("openingBalance");
                            String closingbalance = jsonObject1.getString("closingBalance");


                            JSONArray jsonArray = jsonObject1.getJSONArray("list");
                            // Cleared before parsing, so a repeated load does not append to the
                            // previous rows.
                            LedgerList.clear();
                            // Each row needs all eight keys read below. A missing one or an amount
                            // that cannot be read as a number throws and ends the load in the
                            // catch before the headers and adapter are set.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                Datum datum = new Datum();

                                datum.setId(jsonObject2.getInt("id"));
                                datum.setDebitAmount(jsonObject2.getInt("debitAmount"));
                                datum.setCreditAmount(jsonObject2.getInt("creditAmount"));
                                datum.setTransactionDate(jsonObject2.getString("transactionDate"));
                                datum.setOpeningBalance(jsonObject2.getInt("openingBalance"));
                                datum.setClosingBalance(jsonObject2.getInt("closingBalance"));
                                datum.setPerticulars(jsonObject2.getString("perticulars"));
                                datum.setRemark(jsonObject2.getString("remark"));

                                openingBal = jsonObject2.getInt("openingBalance");
                                closingBal = jsonObject2.getInt("closingBalance");

                                LedgerList.add(datum);

                            }
                            // The headers use the response-level balances after the R.string.Rs
                            // text, so a closingBalance of 1500 shows as that text, a space, then
                            // 1500.
                            txtOpeningBal.setText(getActivity().getResources().getString(R.string.Rs) + " " + openingbalance);
                            txtClosingBal.setText(getActivity().getResources().getString(R.string.Rs) + " " + closingbalance);

                            // A new adapter over the same LedgerList is set on every successful
                            // load.
                            final CustomAccountLedgerAdapter customAccountLedgerAdapter = new CustomAccountLedgerAdapter(LedgerList);
                            lv_accountledger.setAdapter(customAccountLedgerAdapter);

                        } else if (jsonObject.getString("status").equalsIgnoreCase("0")) {
                            // Status "0" shows the empty view and hides the list.
                            txtResult.setVisibility(View.VISIBLE);
                            lv_accountledger.setVisibility(View.INVISIBLE);
                            Toast.makeText(getActivity(), "Invalid Grant", Toast.LENGTH_LONG).show();
                            hideprogress();
                        }
                    }

                    // hideprogress runs again here and after the catch, so the indicator is hidden
                    // whichever branch ran.
                    hideprogress();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ....failure" + t.getMessage());
                Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();

            }
        });
    }

    public class CustomAccountLedgerAdapter extends BaseAdapter {
        private List<Datum> mylist;
        private LayoutInflater inflater = null;
        public Resources res;

        public CustomAccountLedgerAdapter(ArrayList<Datum> mylist) {
            this.mylist = mylist;
            // The inflater is taken from the application context, not from the activity.
            inflater = (LayoutInflater) getActivity().getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mylist.size();

        }

        @Override
        public Object getItem(int position) {
            return mylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder = new Holder();
            View rowView = convertView;

            // Rows are inflated only when no recycled view is offered; recycled views carry their
            // holder in the tag.
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.custom_aacount_ledger, null);

                holder.txtDescription = (TextView) rowView.findViewById(R.id.txtRemark);
                holder.TxtStartDate = (TextView) rowView.findViewById(R.id.tvtransactionDt);
                 holder.txtAmount = (TextView) rowView.findViewById(R.id.txtDebitamount);
                holder.txtStatus = (TextView) rowView.findViewById(R.id.status);
                rowView.setTag(holder);



            } else {
                holder = (Holder) convertView.getTag();

            }

            // Reads the row by position from mylist, which is the same LedgerList object the load
            // fills.
            Datum datum = mylist.get(position);

            Log.d("Particulars--->",String.valueOf(datum.getPerticulars()));

            holder.txtDescription.setText(datum.getPerticulars());
            holder.TxtStartDate.setText(convert(datum.getTransactionDate()));

            // Only the debit amount picks the display, and a debit of 0 marks a credit row.
            int d=datum.getDebitAmount();

            // For debit 0 and credit 500 the row shows the currency sign and 500 in green. For
            // debit 200 it shows 200 in red, and the credit is not shown even if it is also
            // non-zero.
            if (d == 0) {
                holder.txtAmount.setText(" \u20B9 " + Integer.toString(datum.getCreditAmount()));
                holder.txtAmount.setTextColor(Color.parseColor("#008000"));
            } else {
                holder.txtAmount.setText( " \u20B9 " +Integer.toString(datum.getDebitAmount()));
                holder.txtAmount.setTextColor(Color.parseColor("#FF0000"));
            }

            // The Cr or Dr tag uses the same test, so its colour always matches the amount.
            if (d == 0) {
                holder.txtStatus.setText("Cr");
                holder.txtStatus.setTextColor(Color.parseColor("#008000"));
            } else {
                holder.txtStatus.setText("Dr");
                holder.txtStatus.setTextColor(Color.parseColor("#FF0000"));
            }
            return rowView;
        }

        public class Holder {
            public TextView txtDescription;
            public TextView txtEndDate;
            public TextView TxtStartDate;
            private TextView txtAmount;
            private TextView txtStatus;
        }

        /**
         * Returns the date as dd-MM-yyyy, or null when the input is null or cannot be parsed. For
         * a string containing T, only the part before the first T is read as yyyy-MM-dd.
         */
        public String convert(String dateToConvert) {
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");

            try {
                if (dateToConvert.contains("T")) {
                    String requiredString = dateToConvert.split("T")[0];
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    Date input_date = sdf2.parse(requiredString);
                    return outputFormat.format(input_date);
                } else {
                    // A first part above 13 cannot be a month, so it is read as the year
                    if (Integer.parseInt(dateToConvert.split("-")[0]) > 13) {
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                        Date input_date = sdf2.parse(dateToConvert);
                        return outputFormat.format(input_date);
                    } else {
                        // Otherwise the first part is taken as the month.
                        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
                        Date input_date = sdf2.parse(dateToConvert);
                        return outputFormat.format(input_date);
                    }
                }

            } catch (Exception e) {
                // Any failure, including a first part that is not a number, returns null, and the
                // row then shows no date.
                return null;
            }
        }
    }
}
