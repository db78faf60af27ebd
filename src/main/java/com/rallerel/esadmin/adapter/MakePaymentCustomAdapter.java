/*
 * Shows a list of payment records as RecyclerView rows, each with its period, due amount, name and
 * receipt number, plus buttons to view details, fetch the invoice, list receipts and pay. The pay
 * button hands the row's record to the host through MakePaymentCustomAdapterHandler. The invoice
 * button sends a Retrofit request, and when the reply contains "Success" it opens the record's
 * order URL in an outside app. The receipt button splits the record's invoice URL field on commas
 * and lists the entries in a dialog; choosing one opens it. showProgress, hideprogress and
 * getInvoicePDF share the alert field, so a progress dialog opened before a request is the one
 * closed by its callback.
 */
package com.rallerel.esadmin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.PaymentDataModel;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class MakePaymentCustomAdapter  extends RecyclerView.Adapter<MakePaymentCustomAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so edits the caller makes to this list show on the next bind;
     * getItemCount reads its size.
     */
    ArrayList<PaymentDataModel> mlist;
    Activity activity;
    /**
     * Holds the progress dialog; each showProgress call replaces it.
     */
    public AlertDialog alert;
    ProgressBar avi_progress;
    SessionManager sessionManager;

    /**
     * May be null; the pay button then does nothing.
     */
    private MakePaymentCustomAdapterHandler handler;

    public MakePaymentCustomAdapter(Activity activity, ArrayList<PaymentDataModel> lists,MakePaymentCustomAdapterHandler handler) {
        this.mlist = lists;
        this.activity=activity;
        this.handler=handler;
        // Supplies the token sent with the invoice request.
        sessionManager=new SessionManager(activity);
    }

    /**
     * Implemented by the host screen to start payment for the record of the tapped row.
     */
    public interface MakePaymentCustomAdapterHandler {
        void openPaytmScreen(PaymentDataModel paymentDataModel);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.custom_make_payment, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int pos) {

        // A final copy lets the anonymous listeners capture the index; they keep the index the row
        // had when it was bound.
        final int position=pos;
        // Input is expected as yyyy-MM-dd'T'HH:mm:ss and is shown as dd-MM-yyyy, dropping the time
        // part.
        SimpleDateFormat formatterDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MM-yyyy");

        // If either date fails to parse, the exception is caught and the duration text keeps
        // whatever the view already held.
        try {
            holder.tv_du_date.setText("Duration : "+formatter2.format(formatterDate.parse(mlist.get(pos).getStartDate()))+" To "+formatter2.format(formatterDate.parse(mlist.get(pos).getEndDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String startdate=mlist.get(pos).getStartDate();
        startdate.replace("T00:00:00","");
        String endtdate=mlist.get(pos).getEndDate();
        endtdate.replace("T00:00:00","");

        String M_name=mlist.get(pos).getMaintainance_name();

       // The edit icon opens the detail dialog for this row.
       holder.ic_edit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               ViewData(mlist,position);
           }
       });


        // The due amount arrives as a string, e.g. "1500" is shown as "1500.00"; a non-numeric
        // value throws NumberFormatException out of the bind.
        holder.tv_amount.setText(String.format("%.2f",Double.parseDouble(mlist.get(pos).getDueAmount())));
        holder.tv_m_name.setText(M_name);
        holder.tv_bill_no.setText(mlist.get(pos).getRecieptNo());

        holder.btn_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order URL must be neither the literal text "null" nor empty before a request
                // is made.
                if (!mlist.get(position).getOrderURL().equals("null") && !mlist.get(position).getOrderURL().equals("")) {

                    if(Utils.isNetworkAvailable(activity)){
                        // The request is keyed by the maintenance detail id of this record.
                        String MID=mlist.get(pos).getMaintenanceDetailId();
                        getInvoicePDF(sessionManager.get_Token(),MID,position);

                    }
                    else{
                        Toastmsg("Please check your internet connection");
                    }


                } else {
                    Toastmsg("Invoice Not Available");
                }
            }
        });

        holder.btn_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mlist.get(position).getInvoiceURL().equals("null") && !mlist.get(position).getInvoiceURL().equals("")) {

                    // The invoice URL field may hold several receipt paths joined by commas.
                    final String[] receipt = mlist.get(position).getInvoiceURL().split(",");

                    String[] lastWord = new String[receipt.length];

                    for(int i=0; i< receipt.length; i++){

                        // Each list label is the text after the last backslash with every slash
                        // removed, e.g. "docs\\r1.pdf" gives "r1.pdf"; with no backslash
                        // lastIndexOf gives -1, so the whole entry is kept minus slashes, e.g.
                        // "a/b.pdf" gives "ab.pdf".
                        String lastElement = receipt[i].substring(receipt[i].lastIndexOf("\\") + 1).replaceAll("/", "");
                        Log.d("LastWord===>",lastElement);

                        // Labels are kept in the same order as receipt, so a list index maps
                        // straight back to its raw entry.
                        lastWord[i] = lastElement;

                    }

                    LayoutInflater li = activity.getLayoutInflater();
                    // Get the custom alert_layout to display the dialog
                    View v1 = li.inflate(R.layout.custom_block, null);

                    EditText edtblock=v1.findViewById(R.id.edtblock);
                    ListView listblock=v1.findViewById(R.id.listblock);

                    ArrayAdapter<String> adapter=new ArrayAdapter<String>(activity,
                            android.R.layout.simple_list_item_1,lastWord);
                    listblock.setAdapter(adapter);

                    // The shared custom_block layout has a text field that this dialog hides,
                    // leaving only the list.
                    edtblock.setVisibility(View.GONE);

                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                            .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {

                                // Empty, because a positive button already closes an AlertDialog
                                // after its click.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.setView(v1);
                    final AlertDialog alert = builder.create();

                    alert.setTitle("View Receipt");
                    alert.setCanceledOnTouchOutside(false);
                    // Not cancelable, so only CLOSE or choosing a receipt while online closes the
                    // dialog.
                    alert.setCancelable(false);
                    listblock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            if(Utils.isNetworkAvailable(activity)){
                                // The regex "\\\\" matches one backslash, so every backslash is
                                // removed from the chosen raw entry to form the URL.
                                String URL=receipt[position].replaceAll("\\\\", "");
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                                try {
                                    // If no installed app handles the URI, a toast is shown
                                    // instead; the dialog is dismissed either way.
                                    activity.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Toastmsg("No app found to open this file");
                                }
                                alert.dismiss();
                            }
                            else{
                                // Offline, the dialog stays open so another choice can be tried.
                                Toastmsg("Please check your internet connection");
                            }

                        }
                    });
                    alert.show();

                }
                else{
                    Toastmsg("Receipt Not Available");
                }
            }
        });

        holder.btn_pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(handler!=null) {
                    handler.openPaytmScreen(mlist.get(position));
                }
            }
        });

    }

    /**
     * Caches the row's view lookups once per holder so binding does not repeat findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_du_date,tv_bill_no,tv_amount,tv_m_name;

        Button btn_receipt,btn_invoice,btn_pay_now;

        ImageView ic_edit;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_du_date=itemView.findViewById(R.id.tv_du_date);
            tv_m_name=itemView.findViewById(R.id.tv_m_name);
            tv_amount=itemView.findViewById(R.id.tv_amount);
            tv_bill_no=itemView.findViewById(R.id.tv_bill_no);
            btn_receipt=itemView.findViewById(R.id.btn_receipt);
            btn_invoice=itemView.findViewById(R.id.btn_invoice);
            btn_pay_now=itemView.findViewById(R.id.btn_pay_now);
            ic_edit=itemView.findViewById(R.id.ic_edit);
        }
    }

    /**
     * Each call closes any dialog still shown, builds a new one and stores it in alert. hideprogress closes only the one
     * stored last, so calls should be paired.
     */
    public void showProgress() {

        if (alert != null && alert.isShowing()) {
            alert.dismiss();
        }
        LayoutInflater li = LayoutInflater.from(activity);
        final View customView = li.inflate(R.layout.customprogresslayout, null);
        avi_progress=customView.findViewById(R.id.progressBar);
        avi_progress.setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(customView);
        alert = builder.create();
        // A transparent window background leaves only the progress layout visible.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);

    }

    /**
     * Hides the soft keyboard before closing the progress dialog.
     */
    public void hideprogress() {

        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus may return null; the resulting exception is caught so the dialog
            // below is still dismissed.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (((alert != null) && alert.isShowing())) {
            alert.dismiss();
        }

    }


    /**
     * Shows the progress dialog, then requests the invoice with a fresh client using 120-second
     * timeouts; Retrofit delivers the callback on the main thread, which lets it touch views.
     */
    private void getInvoicePDF(String token,String Mid,int position) {
        showProgress();
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Log.e("TAG", "onResponse: ....login");
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://backend.example/").client(httpClient).build();
        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> call = serviceAPI.getInvoicePDF(token,Mid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                try {
                    // A missing body becomes "", which fails the check below and shows the retry
                    // toast.
                    String responseResult = response.body() != null ? response.body().string() : "";
                    Log.e("getInvoicePDF======>", "onResponse: " + responseResult);

                    // A plain substring check, so any body containing the word "Success" counts.
                    if (responseResult.contains("Success")) {
                        // Rows are rebound before the order URL of the row captured at tap time is
                        // opened.
                        notifyDataSetChanged();
                        hideprogress();

                        //open URL
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mlist.get(position).getOrderURL()));
                        activity.startActivity(intent);

                    } else {
                        hideprogress();
                        Toastmsg("Please try againg");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    hideprogress();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ....failure" + t.getMessage());
                // A network failure or timeout closes the progress dialog and asks the user to
                // retry.
                hideprogress();
                Toastmsg("Please try again");
            }
        });
    }


    /**
     * The start date is read from the field this.mlist and the other values from the parameter;
     * the adapter passes its own field, so both name the same list.
     */
    public void ViewData(ArrayList<PaymentDataModel> mlist,Integer pst){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_dialog_mydues, null);
        builder.setView(view);

         TextView tv_total_amount,tv_gst,tv_interest,tv_penulty,tv_discount,tv_b_amount,tv_duration,tv_m_name;
        tv_total_amount=view.findViewById(R.id.tv_total_amount);
        tv_gst=view.findViewById(R.id.tv_gst);
        tv_interest=view.findViewById(R.id.tv_interest);
        tv_penulty=view.findViewById(R.id.tv_penulty);
        tv_discount=view.findViewById(R.id.tv_discount);
        tv_b_amount=view.findViewById(R.id.tv_b_amount);
        tv_duration=view.findViewById(R.id.tv_duration);
        tv_m_name=view.findViewById(R.id.tv_m_name);

        tv_m_name.setText("Maintainance Name :- "+mlist.get(pst).getMaintainance_name());

        SimpleDateFormat formatterDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MM-yyyy");

        try {
            // Only the start date is shown; on a parse failure the layout's default text stays.
            tv_duration.setText("Duration : "+ formatter2.format(formatterDate.parse(this.mlist.get(pst).getStartDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Values are joined as returned by the model, with no number formatting.
        tv_b_amount.setText("Basic Amount :- "+mlist.get(pst).getMaintenanceMasterAmount());
        tv_discount.setText("Discount :- "+mlist.get(pst).getDiscountAmount());
        tv_penulty.setText("Penalty :- "+mlist.get(pst).getPenaltyAmount());
        tv_interest.setText("Interest :- "+mlist.get(pst).getInterestRate());
        tv_gst.setText("GST :- "+mlist.get(pst).getGST());
        tv_total_amount.setText("Total Amount :- "+mlist.get(pst).getAmount());

        // Set the positive button
        builder.setPositiveButton("Cancle", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // show creates and displays the dialog; the button only dismisses it.
        builder.show();

    }


    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * Shows str in the custom toast layout, centred vertically, for the long duration; every user
     * message in this adapter goes through here.
     */
    public void Toastmsg(String str) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast_layout,
                (ViewGroup) activity.findViewById(R.id.custom_toast_container));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(str);

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
