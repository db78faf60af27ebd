/*
 * Collects a notice's audience, subject, description and optional reply-by date, then posts them
 * as JSON through ServiceHelper to the add-complaint endpoint. The audience spinner drives most of
 * the flow. At position 4 a block chooser appears, which fetches blocks with their user ids and
 * fills individualList from the ticked entries, and the save handler then requires that list to be
 * non-empty. Ticking RSVP reveals the date field, whose picker writes both the visible text and
 * lastDate, and save demands lastDate only while RSVP is ticked. individualList and lastDate are
 * the state shared between the pickers and createNotice.
 */
package com.rallerel.esadmin.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Creates a notice (type 2) or an event asking for RSVP by a last date (type 3) for the chosen
 * members, posted as a complaint master.
 */
public class CreateNoticeActivity extends BaseActivity {
    /**
     * Audience choice. Its position plus one becomes applicableTo, and position 4 switches on
     * individual member selection.
     */
    private Spinner spinner;
    /**
     * Tap target for the block chooser, visible only while position 4 is selected.
     */
    private View openDialog;
    /**
     * Shows the comma-joined block numbers chosen, or the select_block_number string when none are
     * chosen.
     */
    private TextView text;
    private EditText edt_subject, edt_description, edt_last_date;
    private CheckBox chk_rsvp;
    /**
     * User ids from the latest OK press in the block chooser, sent as members. It is emptied when
     * a block load starts, so it stays empty after a cancel or a failed load.
     */
    private ArrayList<String> individualList = new ArrayList<>();
    /**
     * Reply-by date in yyyy-MM-dd'T'HH:mm:ss form. It stays empty until a date is picked, and save
     * checks for that emptiness only while RSVP is ticked.
     */
    private String lastDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_notice);
        setToolbar();
        setComponents();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView txtTitle = toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("Create Notice");
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setComponents() {
        spinner = findViewById(R.id.spinner);
        openDialog = findViewById(R.id.openDialog);
        text = findViewById(R.id.text);
        edt_subject = findViewById(R.id.edt_subject);
        edt_description = findViewById(R.id.edt_description);
        chk_rsvp = findViewById(R.id.chk_rsvp);
        edt_last_date = findViewById(R.id.edt_last_date);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.spinner_item, android.R.layout.simple_spinner_item);
        // Drop-down rows use the single-choice layout, so the open list marks the current entry.
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 4 is "Individual", as in AddComplaintActivity.
                openDialog.setVisibility(position == 4 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        openDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before any request. Without a connection, the inherited
                // checkNetworkConnection runs and no fetch starts.
                if (Utils.isNetworkAvailable(CreateNoticeActivity.this)) {
                    getBlocksData();
                } else {
                    checkNetworkConnection();
                }
            }
        });

        chk_rsvp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hiding the field does not clear lastDate, but createNotice only sends fordate
                // while the box is ticked.
                edt_last_date.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        edt_last_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One Calendar serves three purposes. It seeds the picker with today, is then
                // reset to today's midnight for the minimum, and is later overwritten by the
                // listener with the picked day.
                final Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(CreateNoticeActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The month is zero-based as in Calendar, and the time is forced
                                // to midnight. For example, month index 2 and day 7 format as
                                // year-03-07T00:00:00.
                                c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                                // Sent in the same form the notice list returns for fordate.
                                lastDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(c.getTime());
                                // Display form only: the month name follows the default locale,
                                // and lastDate is the value that gets sent.
                                edt_last_date.setText(new SimpleDateFormat("dd MMM yyyy").format(c.getTime()));
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // from the start of today: the picker refuses a minimum later than its own date of today
                c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                c.set(Calendar.MILLISECOND, 0);
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
            }
        });

        Button btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so each tap shows one
                // message. The individual-block check comes before the text fields.
                if (spinner.getSelectedItemPosition() == 4 && individualList.size() == 0) {
                    Toastmsg("Please Select Individual Block");
                } else if (edt_subject.getText().toString().trim().equals("")) {
                    edt_subject.setError("Please Enter Subject");
                    Toastmsg("Please Enter Subject");
                } else if (edt_description.getText().toString().trim().equals("")) {
                    edt_description.setError("Please Enter Description");
                    Toastmsg("Please Enter Description");
                } else if (chk_rsvp.isChecked() && lastDate.equals("")) {
                    Toastmsg("Please Select Last Date For Reply");
                } else if (Utils.isNetworkAvailable(CreateNoticeActivity.this)) {
                    createNotice();
                } else {
                    checkNetworkConnection();
                }
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getBlocksData() {
        // Clearing before the call means no member ids from an earlier choice survive a cancelled
        // dialog or a failed load.
        individualList.clear();
        showProgress();
        // A fresh Retrofit with no converter factory, so the call returns a raw ResponseBody that
        // is parsed by hand below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .build();
        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        serviceAPI.getUserId(sessionManager.get_Token()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideprogress();
                try {
                    // For a non-2xx answer Retrofit's body() is null. This line then throws, and
                    // the catch resets the label and reports the failure.
                    JSONObject object = new JSONObject(response.body().string());
                    // The chooser opens only for status "1" together with the literal message
                    // "null". Any other answer ends with the progress hidden and nothing shown.
                    if (object.getString("status").equalsIgnoreCase("1") && object.getString("message").equalsIgnoreCase("null")) {
                        JSONArray jsonArray = object.getJSONArray("response");
                        if (jsonArray.length() == 0) {
                            Toastmsg("No data for Individual");
                            return;
                        }
                        // Parallel arrays: index i of blocks and of usersId come from the same
                        // entry, which is how a ticked block maps back to its user id.
                        final String[] blocks = new String[jsonArray.length()];
                        final String[] usersId = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            blocks[i] = jsonArray.getJSONObject(i).getString("blockNo");
                            usersId[i] = jsonArray.getJSONObject(i).getString("userId");
                        }
                        new AlertDialog.Builder(CreateNoticeActivity.this)
                                .setTitle("Select Item")
                                .setMultiChoiceItems(blocks, new boolean[blocks.length], null)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ListView list = ((AlertDialog) dialog).getListView();
                                        StringBuilder sb = new StringBuilder();
                                        // Example: ticking entries 0 and 2 of blocks A1, A2, B1
                                        // sets the label to A1,B1 and adds those two user ids in
                                        // that order.
                                        for (int i = 0; i < blocks.length; i++) {
                                            if (list.isItemChecked(i)) {
                                                if (sb.length() > 0) sb.append(",");
                                                sb.append(blocks[i]);
                                                individualList.add(usersId[i]);
                                            }
                                        }
                                        text.setText(sb.length() > 0 ? sb.toString() : getString(R.string.select_block_number));
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel only resets the label, because individualList was
                                        // already cleared when the load began.
                                        text.setText(R.string.select_block_number);
                                    }
                                })
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    text.setText(R.string.select_block_number);
                    Toastmsg("Unable to load block list");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideprogress();
                text.setText(R.string.select_block_number);
                Toastmsg("Unable to load block list");
            }
        });
    }

    /**
     * Builds the JSON body from the form and posts it. Progress stays shown until the helper
     * reports back.
     */
    private void createNotice() {
        showProgress();
        JSONObject data = new JSONObject();
        try {
            // applicableTo is the spinner position plus one, as a string: position 0 sends "1" and
            // position 4 sends "5".
            data.put("applicableTo", String.valueOf(spinner.getSelectedItemPosition() + 1));
            if (spinner.getSelectedItemPosition() == 4) {
                // Only the individual audience carries members, a JSON array of the user ids in
                // individualList.
                data.put("members", new JSONArray(individualList));
            }
            data.put("subject", edt_subject.getText().toString());
            data.put("description", edt_description.getText().toString());
            // Type 3 marks an RSVP notice and carries fordate; type 2 is a plain notice without
            // it.
            data.put("type", chk_rsvp.isChecked() ? 3 : 2);
            if (chk_rsvp.isChecked()) {
                data.put("fordate", lastDate);
            }
        } catch (Exception e) {
            // A failed put is only logged, and the request still goes out with the fields added
            // before it.
            e.printStackTrace();
        }
        Log.e("data", data.toString());
        // The endpoint name is passed as the helper's first argument and is also appended to the
        // base address to form the full URL.
        ServiceHelper helper = new ServiceHelper(ServiceHelper.ADD_COMPLAINT, ServiceHelper.RequestMethod.POST, data.toString(),
                sessionManager.get_Token(), "https://admin-portal.example/" + ServiceHelper.ADD_COMPLAINT);
        helper.call(new ServiceHelper.ServiceHelperDelegate() {
            @Override
            public void CallFinish(ServiceResponse response) {
                hideprogress();
                Toastmsg("Notice Created Successfully");
                finish();
            }

            @Override
            public void CallFailure(String fail) {
                // On failure the screen stays open with the form intact, so the user can save
                // again.
                hideprogress();
                Toastmsg(fail);
            }
        });
    }
}
