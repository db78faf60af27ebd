/*
 * Lets an administrator send an SMS to a chosen recipient group of the society. When the view is
 * created, a request fills the spinner with up to five groups. Picking the group named Individual
 * fetches the block list and shows a multi-choice dialog, and the rows checked there collect
 * property ids into individualList. The send button checks the group, the selection and the text,
 * then posts them through ServiceHelper with the token and society id from sessionManager.
 * Parallel lists, matched by index, are shared between the network callbacks, the spinner, the
 * dialog and the send step, and they are reset after a successful send.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.BlockNumber;
import com.rallerel.esadmin.model.SMSMaster;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SMSFragment extends BaseFragment {


    private Activity activity;
    private Spinner spinner;
    private Button btnSendSMS;
    View localView;
    /**
     * Entries parsed from the block response. blockNumbersSpinner and blockNumbersUsersId are
     * filled alongside it in the same order, so index i in each list refers to the same block.
     */
    private ArrayList<BlockNumber> blockNumbers = new ArrayList<>();
    private ArrayList<String> blockNumbersSpinner = new ArrayList<>();
    /**
     * Holds the propertyId of each block, not its userId, at the same index as that block's label
     * in blockNumbersSpinner. The dialog relies on this match to map row i to its id.
     */
    private List<String> blockNumbersUsersId = new ArrayList<>();
    private View openDialog;
    boolean checked;
    private AlertDialog.Builder builderDialog;
    /**
     * Property ids checked in the dialog. The list is rebuilt on every OK and becomes the request
     * body when sending.
     */
    private ArrayList<String> individualList = new ArrayList<String>(0);
    private EditText edtsms;
    /**
     * smsMasters and smsList are filled together from the group response, so a spinner position
     * maps straight to its SMSMaster.
     */
    private ArrayList<SMSMaster> smsMasters= new ArrayList<>();
    private ArrayList<String> smsList= new ArrayList<>();
    /**
     * Id of the group currently selected in the spinner, sent as the ApplicableTo query value.
     */
    private int ApplicableTo;
    private String MessageText;
    private boolean isIndividual;
    /**
     * Bracketed text built from individualList; for example, ids 12 and 15 become "[12, 15]".
     */
    private String indivialid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Stores the passed activity on the new fragment, while the rest of the code reaches its host
     * through getActivity().
     */
    public static SMSFragment newInstance(Activity activity) {
        SMSFragment fragment = new SMSFragment();
        fragment.activity=activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        localView=inflater.inflate(R.layout.fragment_sm, container, false);
        hidenotification();
        // Views must be looked up by initview before initAction attaches listeners to them and
        // before the click listener below uses openDialog.
        initview(localView);
        initAction();

        openDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Labels are read fresh on every click, so the dialog shows whatever the last
                // block request loaded; if nothing has loaded yet, it opens with no rows.
                CharSequence[] cs = blockNumbersSpinner.toArray(new CharSequence[blockNumbersSpinner.size()]);
                builderDialog = new AlertDialog.Builder(getActivity());
                builderDialog.setTitle("Select Item");
                builderDialog.setCancelable(true);
                // A new all-false array each time means the dialog always opens with nothing
                // checked, whatever was picked before.
                boolean[] checkedItem = new boolean[cs.length];
                // The per-item listener does nothing; the checked state is read from the ListView
                // when OK is pressed.
                builderDialog.setMultiChoiceItems(cs, checkedItem, new  DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item, boolean isChecked) {

                    }
                });
                builderDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ListView list = ((AlertDialog)dialog).getListView();
                        // make selected item in the comma seprated string


                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.delete(0,stringBuilder.length());


                        // Walks every row: a checked row appends its label and adds its id, and an
                        // unchecked row drops its id, so after OK individualList holds exactly the
                        // checked ids. Example: with rows A-101, B-202 and C-303, checking the
                        // first and third gives the label "A-101,C-303" and the ids at indexes 0
                        // and 2.
                        for (int i = 0; i < list.getCount(); i++) {
                            checked = list.isItemChecked(i);

                            if (checked) {
                                if (stringBuilder.length() > 0) stringBuilder.append(",");
                                stringBuilder.append((list.getItemAtPosition(i)));
                                // The contains check keeps each id at most once, which lets the
                                // single remove below clear it fully.
                                if (!individualList.contains(blockNumbersUsersId.get(i))) {
                                    individualList.add(blockNumbersUsersId.get(i));
                                }
                                Log.e("blocknumbers,",individualList.toString());
                            }
                            else {
                                individualList.remove(blockNumbersUsersId.get(i));
                            }
                        }
                        // With nothing checked, the label is left as it was.
                        if (stringBuilder.toString().trim().equals("")){
                            stringBuilder.setLength(0);
                        }else {
                            ((TextView)localView.findViewById(R.id.text)).setText(stringBuilder.toString());
                        }
                    }
                });
                // Cancel only resets the label; individualList keeps the ids from the last OK.
                builderDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((TextView)localView.findViewById(R.id.text)).setText("Select Block Number ");
                    }
                });
                AlertDialog dialog = builderDialog.create();
                dialog.show();
            }
        });
        return localView;
    }
    /**
     * Wires the group spinner and the send button. Both listeners read lists filled by the network
     * callbacks, so what they do depends on whether those requests have completed.
     */
    private void initAction() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes smsMasters directly because the adapter was built from
                // smsList in the same order.
                SMSMaster smsMaster = smsMasters.get(position);

                ApplicableTo = smsMaster.getId();
                Log.d("Applicable To",  String.valueOf(ApplicableTo));
                // Only a group whose name matches Individual, ignoring case, shows the picker, and
                // each such selection fetches the blocks again.
                if(smsMaster.getName().equalsIgnoreCase("Individual")){
                    isIndividual = true;
                    getBlocksData();
                    openDialog.setVisibility(View.VISIBLE);
                }else{
                    // Other groups hide the picker but leave individualList as it is.
                    isIndividual = false;
                    openDialog.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        /* button onclick event start*/

        btnSendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageText = edtsms.getText().toString();

                /*creating a string array and storing the elements of old array list to string array*/
                String[] strArray = new String[individualList.size()];
               // strArray has the exact size, so toArray fills it and data gets the ids in list
               // order.
               String[] data = individualList.toArray(strArray);
                try {
                    /*then adding the values from array list to string array one by one.*/
                    for (int i = 0; i <=data.length; i++) {
                        String sdata = individualList.get(i);
                        data[i] = sdata;
                        Log.d("Array Data", data[i]+"");
                    }
                }catch (Exception e) {}
                // Arrays.toString gives the bracketed, comma-and-space form, such as "[12, 15]",
                // or "[]" when nothing is picked.
                indivialid = Arrays.toString(data);
                    try{
                        // Checks run in order. An empty group list means the spinner never loaded,
                        // so the connection prompt appears instead of a send. Next, an Individual
                        // send needs at least one block, and then the text must not be empty. Only
                        // after these is the network checked and the request made.
                        if(smsList.size()==0){
                            checkNetworkConnection();
                        } else if (spinner.getSelectedItem().toString().equals("Individual")&& individualList.size()==0) {

                            Toast.makeText(getActivity(), "Please Select Block Number", Toast.LENGTH_LONG).show();
                        } else if (MessageText.equals("")) {
                            Toast.makeText(getActivity(),"Please Enter Message", Toast.LENGTH_LONG).show();
                        } else {
                            if (Utils.isNetworkAvailable(getActivity())) {
                                sendsms();
                            }else {
                                checkNetworkConnection();
                            }
                        }


                    } catch (Exception e) {
                        // Any exception from these checks, such as a null spinner selection, also
                        // ends in the connection prompt.
                        checkNetworkConnection();
                    }

            }
        });
    }
    /**
     * Finds the views and hides the block picker until Individual is chosen. The group list is
     * loaded only when a network is available; otherwise the connection prompt is shown.
     */
    private void initview(View view) {
        spinner = view.findViewById(R.id.spinner);
        openDialog =  view.findViewById(R.id.openDialog);
        btnSendSMS = view.findViewById(R.id.btnSendSMS);
        openDialog.setVisibility(View.GONE);
        edtsms =view.findViewById(R.id.edtsms);
        if (Utils.isNetworkAvailable(getActivity())) {
            setSpinnerList();
        } else {
            checkNetworkConnection();
        }
    }

    private void setSpinnerList() {

        // The progress indicator shown here is hidden in both the success and the failure
        // callback.
        showProgress();
        // A new Retrofit instance without a converter is built for each call, so the body arrives
        // as a raw ResponseBody and is parsed by hand as JSON.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.example/")
                .build();
        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> call = serviceAPI.getComplainList(sessionManager.get_Token());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Both lists are emptied before parsing, so a repeated load cannot append a second
                // copy of the groups.
                smsList.clear();
                smsMasters.clear();
                try {

                    String res = response.body().string();

                    Log.e("TAG", "onResponse: ..." + res);

                    JSONArray lstgroup = new JSONArray(res);
                    // At most the first five groups are used; a response of eight entries fills
                    // positions 0 to 4 only.
                    for(int i=0;i<5 && i<lstgroup.length();i++){
                        JSONObject obj = lstgroup.getJSONObject(i);
                        SMSMaster smsmaster = new SMSMaster() ;
                        smsmaster.setId(obj.getInt("id"));
                        smsmaster.setName(obj.getString("name"));
                        smsList.add(obj.getString("name"));
                        smsMasters.add(smsmaster);
                    }
                    ArrayAdapter aa = new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,smsList);
                    spinner.setAdapter(aa);
                } catch (Exception e) {
                    // A missing body or malformed JSON ends here. The lists stay cleared and the
                    // spinner keeps its previous adapter.
                    e.printStackTrace();
                }
                hideprogress();
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });
    }
    /**
     * Loads the blocks for the Individual picker. The payload is an object, and its response array
     * is read only when status is "1" and message is the literal text "null", both compared
     * ignoring case.
     */
    private void getBlocksData() {
        showProgress();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.example/")
                .build();
        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> call =
                serviceAPI.getUserId(sessionManager.get_Token());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    String res = response.body().string();
                    Log.e("TAG", "onResponse: ..." + res);
                    JSONObject object = new JSONObject(res);
                    if (object.getString("status").equalsIgnoreCase("1") && object.getString("message").equalsIgnoreCase("null")) {

                        // The three lists are cleared together so they stay matched by index.
                        if (blockNumbers != null && blockNumbers.size() > 0) {
                            blockNumbers.clear();
                            blockNumbersSpinner.clear();
                            blockNumbersUsersId.clear();
                        }
                        JSONArray jsonArray = object.getJSONArray("response");
                        // An empty array leaves the lists empty and shows a toast instead.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                BlockNumber bn = new BlockNumber();
                                bn.setBlockId(obj.getString("propertyId"));
                                bn.setBlockNumber(obj.getString("blockNo"));
                                bn.setOwnerName(obj.getString("ownerName"));
                                bn.setUserId(obj.getString("userId"));
                                blockNumbers.add(bn);

                                //storing block number and block id in array list
                                blockNumbersSpinner.add(bn.getBlockNumber());
                                // The label and id go in at the same index, so dialog row i maps
                                // to blockNumbersUsersId.get(i).
                                blockNumbersUsersId.add(bn.getBlockId());


                            }

                        } else {
                            Toast.makeText(getActivity(), "No data for Individual", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });

    }
/**
 * Posts the selected group and the message. For example, Uri.encode turns the text "Hi & bye" into
 * "Hi%20%26%20bye", so the ampersand cannot start a new query parameter.
 */
private void sendsms(){

    showProgress();

    try {

        String QUERY_STRING_SEND_EVENT;
        String url;

        // The group id and message are sent as query parameters, the message encoded as a query
        // value. The picked block ids travel separately in the body (indivialid).
        url = "https://portal.example/api/society/SendSMS?SocietyId=" + sessionManager.get_societyid() + "&ApplicableTo=" + ApplicableTo + "&MessageText=" + Uri.encode(MessageText);
        // The same path without the host is built as well, and ServiceHelper receives both, along
        // with the body text and the token.
        QUERY_STRING_SEND_EVENT = "api/society/SendSMS?SocietyId=" + sessionManager.get_societyid()+"&ApplicableTo=" + ApplicableTo+"&MessageText=" + Uri.encode(MessageText);
        new ServiceHelper(QUERY_STRING_SEND_EVENT, ServiceHelper.RequestMethod.POST, indivialid, sessionManager.get_Token(), url)
                .call(new ServiceHelper.ServiceHelperDelegate() {
                    @Override
                    public void CallFinish(ServiceResponse callServiceResponse) {
                        // A null raw response is treated as a failed send.
                        if (callServiceResponse.RawResponse != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(callServiceResponse.RawResponse);
                                String resMsg = jsonObject.getString("message");
                                // Success is recognised only by the message "Success.", compared
                                // ignoring case and including the trailing period. Any other
                                // message is shown to the user as it is.
                                if (resMsg.equalsIgnoreCase("Success.")) {

                                    Toast.makeText(getActivity(), "SMS Send Successfully",Toast.LENGTH_LONG).show();
                                    hideprogress();

                                    /*after calling api clearing data*/
                                    spinner.setSelection(0);
                                    edtsms.setText("");
                                    // Clearing the block lists together with individualList leaves
                                    // the picker and the selection empty until blocks are fetched
                                    // again.
                                    blockNumbersSpinner.clear();
                                    blockNumbers.clear();
                                    blockNumbersUsersId.clear();
                                    individualList.clear();
                                    ((TextView)localView.findViewById(R.id.text)).setText("Select Block Number ");
                                } else {
                                    Toast.makeText(getActivity(),jsonObject.getString("message").toString(),Toast.LENGTH_LONG).show();
                                    hideprogress();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Unable to send SMS", Toast.LENGTH_LONG).show();
                                hideprogress();
                            }

                        } else {
                            Toast.makeText(getActivity(), "Unable to send SMS", Toast.LENGTH_LONG).show();
                            hideprogress();
                        }
                    }

                    @Override
                    public void CallFailure(String message) {
                        // The failure text from ServiceHelper is shown as given, and the progress
                        // indicator is hidden.
                        Toast.makeText(getActivity(), message,Toast.LENGTH_LONG).show();
                        hideprogress();

                    }
                });
    } catch (Exception ex) {
        // An exception while building the request ends here.
        ex.printStackTrace();

    }

}

}
