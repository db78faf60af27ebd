/*
 * Shows the society's pending maintenance entries in a grid and sends payment reminders, either
 * for one tapped entry or in bulk for a spinner-chosen group. onCreateView wires the widgets
 * through setComponents, then getPendingMaintananceData fills pendingMaintananceDataList and
 * rebuilds the grid adapter from it. Tapping a cell stores that row's property, owner and
 * maintenance ids in fields, which the details dialog's pay button later reads. The spinner sets
 * spinner_type, and its fourth entry reveals a view that runs getBlocksData, which collects the
 * chosen property ids into individualList. The send button confirms, then sendReminder() turns
 * spinner_type and individualList into a JSON body posted through ServiceHelper.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.adapter.CustomPendingGridAdapter;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.BlockNumber;
import com.rallerel.esadmin.model.PendingMaintananceData;
import com.rallerel.esadmin.servicecontroller.ModelDelegates;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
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

/**
 * Holds state shared between the asynchronous callbacks, the dialogs and the widget listeners, so
 * every field below may be written by one listener and read by another later.
 */
public class PendingMaintenanceMenuFragment extends BaseFragment {
    /**
     * Set by newInstance and overwritten with getActivity() in onCreateView; the reminder
     * callbacks use it as the toast context.
     */
    private Activity activity;
    private GridView gridView_Pending;
    /**
     * Backing list for the grid adapter; grid click positions index straight into it, so it must
     * stay in the same order the adapter was built with.
     */
    private ArrayList<PendingMaintananceData> pendingMaintananceDataList = new ArrayList<>();
    private Spinner spinner;
    private Button btnSendReminder;
    /**
     * blockNumbers, blockNumbersSpinner and blockNumbersUsersId are filled together in one loop,
     * so the same index refers to the same block in all three.
     */
    private ArrayList<BlockNumber> blockNumbers = new ArrayList<>();
    private View openDialog;
    private ArrayList<String> blockNumbersSpinner = new ArrayList<>();
    private ArrayList<String> blockNumbersUsersId = new ArrayList<>();
    /**
     * Property ids of the blocks ticked in the multi-choice dialog; emptied each time the blocks
     * are fetched and read by the send button check and by sendReminder().
     */
    private ArrayList<String> individualList = new ArrayList<>(0);
    private AlertDialog.Builder builderDialog;
    /**
     * Scratch flag reused for each row while the OK handler walks the multi-choice list.
     */
    boolean checked;
    /**
     * Page requested from the server; page 1 shows the progress indicator and clears the old rows
     * before the new ones are added.
     */
    private int pageNo = 1;
    /**
     * Spinner position plus one, so the first entry is 1 and the fourth entry, the individual
     * choice, is 4.
     */
    private int spinner_type;
    /**
     * These three ids are copied from the tapped grid row and later put into the arguments of the
     * payment screen.
     */
    private String PropertyID;
    private String OwnerId;
    private String MaintananceId;
    private String blockIds;
    /**
     * Set true when blocks are fetched and false when the spinner moves off the fourth entry.
     */
    private boolean isIndividual;


    /**
     * The activity stored here is replaced by getActivity() once the view is created.
     */
    public static PendingMaintenanceMenuFragment newInstance(Activity act) {
        PendingMaintenanceMenuFragment f = new PendingMaintenanceMenuFragment();
        f.activity = act;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are bound before the first fetch so the callback can find the grid already wired
        // up.
        View rootview = inflater.inflate(R.layout.fragment_pending_maintenance_menu, container, false);
        activity = getActivity();
        hidenotification();
        setComponents(rootview);

        // Only the first page is requested here; without a network the common connection handler
        // runs and the grid stays empty.
        if (Utils.isNetworkAvailable(getActivity())) {
            getPendingMaintananceData(pageNo);
        } else {
            checkNetworkConnection();
        }

        // Grid View Click
        gridView_Pending.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // position is valid for pendingMaintananceDataList because the adapter was built
                // from that same list.
                PropertyID = String.valueOf(pendingMaintananceDataList.get(position).getPropertyId());
                OwnerId = String.valueOf(pendingMaintananceDataList.get(position).getOwnerId());
                MaintananceId = String.valueOf(pendingMaintananceDataList.get(position).getMaintananceId());
                // The second argument is the row's pending amount text, which the dialog parses as
                // a number, and the name is passed twice: once as the title and once as the label
                // used in the reminder toast.
                showMoreDetailsAlertDialog(pendingMaintananceDataList.get(position).getName(),
                        pendingMaintananceDataList.get(position).GetPending(),
                        pendingMaintananceDataList.get(position).getPropertyId(),
                        pendingMaintananceDataList.get(position).getName());
            }
        });


        return rootview;
    }

    /**
     * Fills the spinner from a string array resource and maps each selection to spinner_type;
     * selecting position 3 sets spinner_type to 4 and shows the block picker view, and any other
     * position hides it.
     */
    private void setUpSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.pending_spinner_item,android.R.layout.simple_spinner_item);
        adapter
                .setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: picking the first entry gives i 0 and spinner_type 1, which
                // sendReminder() sends as type "1".
                spinner_type = i + 1;
                Log.e("spinner_type", String.valueOf(spinner_type));
                if (i == 3) {
                    //for Individual property
                    openDialog.setVisibility(View.VISIBLE);
                } else {
                    isIndividual = false;
                    openDialog.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Fetches the society's blocks with the session token and shows them in a multi-choice dialog;
     * the ticked property ids end up in individualList and their block numbers in the label inside
     * view.
     */
    private void getBlocksData(final View view) {
        isIndividual = true;
        // All four lists are emptied first so a second opening starts with no earlier blocks or
        // selections left in them.
        blockNumbersSpinner.clear();
        blockNumbers.clear();
        blockNumbersUsersId.clear();
        individualList.clear();
        showProgress();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://society-app.example/")
                .build();

        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        serviceAPI.getUserId(sessionManager.get_Token()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    JSONObject jsonObject1;
                    JSONArray jsonArray;
                    String Message;

                    // Any exception while reading or parsing, such as a missing key, is caught
                    // below, and hideprogress still runs after the catch.
                    String data = response.body().string();
                    Log.e("TAG", "onResponse: ..." + data);
                    JSONObject jsonObject = new JSONObject(data);
                    String status = jsonObject.getString("status");

                    // The list is built only when status is "1" and message is the text null; for
                    // any other status or message nothing is shown and only the progress indicator
                    // is hidden.
                    if (status.equalsIgnoreCase("1")) {
                        Message = jsonObject.getString("message");
                        if (Message.equalsIgnoreCase("null")) {
                            if (null != blockNumbers && blockNumbers.size() > 0) {
                                blockNumbers.clear();
                            }
                            jsonArray = jsonObject.getJSONArray("response");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject1 = jsonArray.getJSONObject(i);

                                    BlockNumber blockNumber = new BlockNumber();
                                    // The propertyId from the server becomes the block id, and
                                    // that id is what gets stored in blockNumbersUsersId and sent
                                    // as a property later.
                                    blockNumber.setBlockId(jsonObject1.getString("propertyId"));
                                    blockNumber.setBlockNumber(jsonObject1.getString("blockNo"));
                                    blockNumber.setOwnerName(jsonObject1.getString("ownerName"));
                                    blockNumber.setUserId(jsonObject1.getString("userId"));

                                    blockNumbers.add(blockNumber);
                                    blockNumbersSpinner.add(blockNumber.getBlockNumber());
                                    blockNumbersUsersId.add(blockNumber.getBlockId());
                                }
                                // The dialog items follow blockNumbersSpinner's order, so item i
                                // in the dialog's list lines up with blockNumbersUsersId.get(i).
                                final CharSequence[] items = blockNumbersSpinner.toArray(new CharSequence[blockNumbersSpinner.size()]);
                                builderDialog = new AlertDialog.Builder(getActivity());
                                builderDialog.setTitle("Select Item");
                                builderDialog.setCancelable(true);

                                // Every item starts unchecked because a new boolean array holds
                                // only false values.
                                boolean[] is_checked = new boolean[items.length];

                                // The click listener does nothing; the ticked state is read from
                                // the dialog's ListView when OK is pressed.
                                builderDialog.setMultiChoiceItems(items, is_checked, new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {

                                    }
                                });
                                builderDialog.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                                // Walks every row of the dialog's list, joining
                                                // ticked block numbers with commas and adding their
                                                // ids; for example, ticking the second and third of
                                                // three blocks gives a label such as B,C and two ids
                                                // in individualList.
                                                ListView list = ((AlertDialog) dialog).getListView();
                                                StringBuilder res = new StringBuilder();

                                                res.delete(0, res.length());

                                                for (int i = 0; i < list.getCount(); i++) {
                                                    checked = list.isItemChecked(i);
                                                    if (checked) {
                                                        if (res.length() > 0)
                                                            res.append(",");
                                                        res.append(list.getItemAtPosition(i));
                                                        individualList.add(blockNumbersUsersId.get(i));
                                                    } else
                                                        individualList.remove(blockNumbersUsersId.get(i));

                                                    Log.e("blocknumbers,", individualList.toString());
                                                }

                                                // With nothing ticked the label keeps its previous
                                                // text.
                                                if (res.toString().trim().equals("")) {
                                                    res.setLength(0);
                                                } else {
                                                    // view is the fragment's root view passed down from
                                                    // setComponents, so the label is looked up there
                                                    // rather than in the dialog.
                                                    final TextView textView = (TextView) view
                                                            .findViewById(R.id.text);
                                                    textView.setText(res.toString());
                                                }
                                            }
                                        });
                                builderDialog.setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // individualList was already emptied when the blocks
                                                // were fetched, so cancelling leaves the label reset
                                                // and no selection stored.
                                                final TextView textView = (TextView) view
                                                        .findViewById(R.id.text);
                                                textView.setText("Select Block Number ");
                                            }
                                        });
                                android.app.AlertDialog alert = builderDialog.create();
                                alert.show();

                            } else {
                                Toast.makeText(getActivity(), "No data for Individual", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both success and a caught exception, so the indicator shown at the
                // start is always hidden on a response.
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure shows no message, only a log line and hiding the indicator.
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });
    }

    /**
     * Binds the widgets and their listeners; the root view is kept by the block picker's listener
     * so getBlocksData can update the label inside it.
     */
    private void setComponents(final View view) {
        gridView_Pending = (GridView) view.findViewById(R.id.gridView_Pending);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        openDialog = view.findViewById(R.id.openDialog);
        btnSendReminder = (Button) view.findViewById(R.id.btnSendReminder);
        // The block picker stays hidden until the spinner's fourth entry is chosen.
        openDialog.setVisibility(View.GONE);
        setUpSpinner();
        btnSendReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(getActivity())) {
                    // Blocks a bulk send when the selected spinner text is Individual and no block
                    // has been ticked yet; any other case goes on to a confirmation dialog.
                    if (spinner.getSelectedItem().toString().equalsIgnoreCase("Individual") && individualList.size() == 0) {
                        Toast.makeText(getActivity(), "Please Select Individual Block", Toast.LENGTH_LONG).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // The dialog cannot be dismissed by tapping outside, so only Yes or No
                        // closes it, and only Yes starts the send.
                        builder.setMessage("Are you sure you want to send reminder?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                sendReminder();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });


                        android.app.AlertDialog alert = builder.create();
                        alert.setTitle("Pending Maintenance");
                        alert.show();
                    }
                } else {
                    checkNetworkConnection();
                }
            }
        });
        openDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getActivity())) {
                    // Each tap fetches the blocks again, which also clears any earlier selection.
                    getBlocksData(view);
                } else {
                    checkNetworkConnection();
                }

            }
        });


    }

    // pendingMaintananceDataList get
    private void getPendingMaintananceData(final int pageNo) {
        // Later pages load without showing the indicator.
        if (pageNo == 1) {
            showProgress();
        }

        // Connect, write and read timeouts are each 120 seconds, so a slow server can hold the
        // indicator for a long time before onFailure runs.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://society-app.example/")
                .client(client)
                .build();

        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        // The page number is sent as text together with the session token and society id.
        serviceAPI.getPendingMaintanance(sessionManager.get_Token(), sessionManager.get_societyid(), "5", pageNo + "", "-1").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject1, jsonObject;
                JSONArray jsonArray;
                try {
                    int code = response.code();
                    // A 401 skips parsing and shows a dialog whose only button pops the back
                    // stack, leaving this screen.
                    if (code == 401) {
                        hideprogress();
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                        builder.setMessage("You Are Not Authorize For This Action");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                fragmentManager = getActivity().getSupportFragmentManager();
                                fragmentManager.popBackStack();
                            }
                        });
                        android.app.AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // Only the body of a non-401 response is read; errors while reading or
                        // parsing go to the catch, which shows a retry toast.
                        String data = response.body().string();
                        Log.e("TAG", "onResponse: ...code" + response.code());
                        jsonObject = new JSONObject(data);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("1")) {
                            jsonObject = jsonObject.getJSONObject("response");
                            Log.e("Reponse", jsonObject.toString());
                            if (jsonObject != null) {
                                jsonArray = jsonObject.getJSONArray("data");
                                // The first page replaces the rows, so reloading page 1 does not
                                // duplicate entries.
                                if (pageNo == 1) {
                                    pendingMaintananceDataList.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PendingMaintananceData mData = new PendingMaintananceData();
                                    jsonObject1 = jsonArray.getJSONObject(i);
                                    mData.setName(jsonObject1.getString("name"));
                                    mData.setId(jsonObject1.getInt("id"));
                                    mData.setPropertyId(jsonObject1.getInt("propertyId"));
                                    mData.setOwnerId(jsonObject1.getInt("ownerId"));
                                    mData.setMaintananceId(jsonObject1.getInt("maintananceId"));

                                    // An empty value or the text null for paid gives 0.0; for
                                    // example paid 250 gives 250.0 and paid "" gives 0.0.
                                    if (jsonObject1.getString("paid") != null
                                            && !jsonObject1.getString("paid").equals("")
                                            && !jsonObject1.getString("paid").equals("null")) {

                                        mData.setPaid(jsonObject1.getDouble("paid"));
                                    } else {
                                        mData.setPaid(0.0);
                                    }

                                    // amount follows the same rule as paid, falling back to 0.0
                                    // when the value is empty or reads null.
                                    if (jsonObject1.getString("amount") != null
                                            && !jsonObject1.getString("amount").equals("")
                                            && !jsonObject1.getString("amount").equals("null")) {
                                        mData.setAmount(jsonObject1.getDouble("amount"));
                                    } else {
                                        mData.setAmount(0.0);
                                    }
                                    // Rows are cleared when the first page arrives, and each later
                                    // page fetched adds to the rows already loaded.
                                    pendingMaintananceDataList.add(mData);
                                }

                                Log.e("TAG", "pendingMaintananceDataList: ,...." + pendingMaintananceDataList.size());
                                // A new adapter is set only when there is at least one row, so an
                                // empty result leaves the grid as it was.
                                if (pendingMaintananceDataList.size() > 0) {
                                    CustomPendingGridAdapter mgridAdapter = new CustomPendingGridAdapter(getActivity(), pendingMaintananceDataList);
                                    gridView_Pending.setAdapter(mgridAdapter);
                                    mgridAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The catch hides the indicator itself, and the call after it hides it again;
                    // both run on the same path.
                    Toast.makeText(getActivity(), "Pleas try again", Toast.LENGTH_LONG).show();
                    hideprogress();
                }
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                // Uses the stored activity for the toast.
                Toast.makeText(activity, "Pleas try again", Toast.LENGTH_LONG).show();
                hideprogress();
            }
        });
    }

    /**
     * Opens a full-screen dialog showing the entry's name and its pending amount; the second
     * parameter holds that amount text, parsed to a number only for display and passed on
     * unchanged to the payment screen.
     */
    private void showMoreDetailsAlertDialog(String name, final String Ownername, final int propertyId, final String pname) {
        Dialog dialog;
        // The dialog cannot be cancelled by back or an outside touch, so it closes only through
        // its cancel, reminder or pay buttons.
        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.more_details_dialog);
        dialog.show();
        CircleImageView addimageView = (CircleImageView) dialog.findViewById(R.id.profile);
        TextView txt_Name = (TextView) dialog.findViewById(R.id.txt_Name);
        TextView txt_flat = (TextView) dialog.findViewById(R.id.txt_flat);
        TextView txt_mobile = (TextView) dialog.findViewById(R.id.txt_mobile);
        TextView txt_email = (TextView) dialog.findViewById(R.id.txt_email);
        ImageView btncall = (ImageView) dialog.findViewById(R.id.btncall);
        ImageView btnemail = (ImageView) dialog.findViewById(R.id.btnemail);
        ImageView btnmsg = (ImageView) dialog.findViewById(R.id.btnmsg);
        ImageView dialogButtonreminder = (ImageView) dialog.findViewById(R.id.dialogButtonreminder);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        ImageView dialogButtonPay = (ImageView) dialog.findViewById(R.id.dialogButtonPay);
        LinearLayout lmaintenance_btn = (LinearLayout) dialog.findViewById(R.id.lmaintenance_btn);
        LinearLayout lotherbtn = (LinearLayout) dialog.findViewById(R.id.lotherbtn);
        // Only the name, the amount line and the maintenance buttons are shown; the image, email,
        // mobile and other button row are hidden.
        addimageView.setVisibility(View.GONE);
        lmaintenance_btn.setVisibility(View.VISIBLE);
        lotherbtn.setVisibility(View.GONE);
        txt_email.setVisibility(View.GONE);
        txt_mobile.setVisibility(View.GONE);
        txt_flat.setVisibility(View.VISIBLE);
        txt_Name.setVisibility(View.VISIBLE);

        txt_Name.setText(name);
        // Shows two decimals; for example the text 1500 becomes Amount : 1500.00.
        txt_flat.setText("Amount : " + String.format("%.2f", Double.parseDouble(Ownername)));

        dialogButtonreminder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes only when the reminder is actually sent; without a network it
                // stays open after the connection handler runs.
                if (Utils.isNetworkAvailable(getActivity())) {
                    sendReminder(propertyId, pname);
                    dialog.dismiss();
                } else {
                    checkNetworkConnection();
                }

            }
        });

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogButtonPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The three id fields were set by the grid click that opened this dialog, so they
                // belong to the same row as the amount.
                dialog.dismiss();
                //Open Payment Details Fragment
                PaymentDetailsFragment startPaymentDetailsFragment = new PaymentDetailsFragment();
                Bundle b = new Bundle();
                b.putString("PropertyID", PropertyID);
                b.putString("OwnerId", OwnerId);
                b.putString("MaintananceId", MaintananceId);
                b.putString("amount", Ownername);
                startPaymentDetailsFragment.setArguments(b);
                // Replaces the main container and adds to the back stack, so back returns to this
                // grid.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_body, startPaymentDetailsFragment, "HomeFragment")
                        .addToBackStack("HomeFragment")
                        .commit();
            }
        });
    }

    //sendPendingReminderTo
    private void sendReminder(int propertyId, final String pname) {
        // Sends a reminder for one property; the indicator depends on pageNo, and a success toast
        // appears only when status is "1", while other statuses just hide the indicator.
        if (pageNo == 1) {
            showProgress();
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://society-app.example/")
                .client(client)
                .build();

        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        // Only the session token and the property id go to the server; pname is used only in the
        // success message.
        serviceAPI.getsendPendingReminderTo(sessionManager.get_Token(), propertyId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject;
                try {
                    String data = response.body().string();
                    Log.e("TAG", "onResponse: ...code" + response.code());
                    jsonObject = new JSONObject(data);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("1")) {
                        Toast.makeText(activity, "Pending Maintainance Reminder has been sent to " + pname + " property", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Reading or parsing errors show a retry toast and still reach hideprogress
                    // below.
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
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
     * Integer copies of the ticked ids, rebuilt on each individual send.
     */
    List<Integer> myList = new ArrayList<Integer>();

    //sendSelectedReminder
    private void sendReminder() {
        showProgress();
        JSONObject jsonObject = new JSONObject();
        if (spinner_type == 4) {
            myList.clear();
            if (individualList != null && individualList.size() > 0) {
                // Example: individualList holding 12 and 15 builds [12,15], and the body becomes
                // type "4" with properties "[12,15]".
                StringBuilder blockNumber = new StringBuilder();
                blockNumber.append("[");
                for (String str : individualList) {
                    blockNumber.append(str);
                    blockNumber.append(",");
                    // Each id must be numeric text, or parseInt throws a NumberFormatException
                    // that nothing here catches.
                    int count = Integer.parseInt(str);
                    myList.add(count);
                }
                // Removes the trailing comma; at least one id was appended, so there is always one
                // to delete.
                blockNumber.deleteCharAt(blockNumber.length() - 1);
                blockNumber.append("]");
                Log.e("StringBuilser==>", blockNumber.toString());

                try {
                    jsonObject.put("type", String.valueOf(spinner_type));
                    // The StringBuilder goes in as a quoted JSON string, which is why the posting
                    // method rewrites the body before sending.
                    jsonObject.put("properties", blockNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                Toast.makeText(activity, "Please select individual from list", Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                jsonObject.put("type", String.valueOf(spinner_type));
            } catch (JSONException e) {
                e.printStackTrace();
                hideprogress();
            }
        }
        Log.d("abc--->", jsonObject.toString());
        // Both outcomes hide the indicator that was shown at the start of this method and report
        // the message in a toast.
        sendReminder(getActivity(), jsonObject.toString(), new ModelDelegates.UniversalDelegate() {
            @Override
            public void CallDidSuccess(String responce) {
                hideprogress();
                Toast.makeText(getActivity(), responce, Toast.LENGTH_LONG).show();
            }

            @Override
            public void CallFailedWithError(String failureMsg) {
                hideprogress();
                Toast.makeText(getActivity(), failureMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts the reminder body; a body with properties is first rewritten so the quoted list
     * becomes a JSON array, and any non-null raw response counts as success.
     */
    public void sendReminder(final Context context, String postData, final ModelDelegates.UniversalDelegate delegate) {
        Log.e("Url", "https://society-app.example/api/sms/SendSelectedReminder");

        if (postData.contains("properties")) {
            // Example: {"type":"4","properties":"[12,15]"} loses the opening quote here to read
            // "properties":[12,15]", and the replacement two steps down removes the closing quote,
            // giving {"type":"4","properties":[12,15]}.
            String replacedString = postData.replaceAll("properties\":\"", "properties\":");
            replacedString = replacedString.replaceAll("\"]\"", "");
            replacedString = replacedString.replaceAll("]\"", "]");
            Log.e("PostData===>:", replacedString);
            new ServiceHelper("api/sms/SendSelectedReminder", ServiceHelper.RequestMethod.POST, replacedString, sessionManager.get_Token(), "https://society-app.example/api/sms/SendSelectedReminder").call(new ServiceHelper.ServiceHelperDelegate() {
                @Override
                public void CallFinish(ServiceResponse serviceResponse) {
                    // A null raw response shows unauthorized and logs the user out instead of
                    // reporting success or failure.
                    if (serviceResponse.RawResponse != null) {
                        delegate.CallDidSuccess("Pending Maintainance Reminder has been sent successfully");
                    } else {
                        Toast.makeText(context, "unauthorized", Toast.LENGTH_LONG).show();
                        sessionManager.logoutUser();
                    }
                }

                @Override
                public void CallFailure(String failureMessage) {
                    delegate.CallFailedWithError(failureMessage);
                }
            });
        } else {
            // Bodies without properties, such as {"type":"1"}, are posted as they are.
            new ServiceHelper("api/sms/SendSelectedReminder", ServiceHelper.RequestMethod.POST, postData, sessionManager.get_Token(), "https://society-app.example/api/sms/SendSelectedReminder").call(new ServiceHelper.ServiceHelperDelegate() {
                @Override
                public void CallFinish(ServiceResponse serviceResponse) {
                    if (serviceResponse.RawResponse != null) {
                        delegate.CallDidSuccess("Pending Maintainance Reminder has been sent successfully");
                    } else {
                        Toast.makeText(context, "unauthorized", Toast.LENGTH_LONG).show();
                        sessionManager.logoutUser();
                    }
                }

                @Override
                public void CallFailure(String failureMessage) {
                    delegate.CallFailedWithError(failureMessage);
                }
            });
        }
    }

}
