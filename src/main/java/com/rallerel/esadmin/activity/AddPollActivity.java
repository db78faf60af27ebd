/*
 * Collects a poll question, a variable list of option fields, an end date and an audience, then
 * posts the poll as JSON. onCreate wires the views, starts with two option fields and shows the
 * block-picker label only while the spinner reads "Individual". The picker fetches blocks with
 * their user ids and fills individualList, which addPoll later sends as members. Save builds the
 * option array from non-blank fields and checks the inputs in a fixed order before calling
 * addPoll. A finished request closes the screen.
 */
package com.rallerel.esadmin.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Create-poll screen: a question, its options, an end date and the members it is for.
 */
public class AddPollActivity extends BaseActivity {
    private EditText edt_subject, edt_select_date;
    private LinearLayout ll_options;
    private Spinner spinner;
    private TextView text;
    /**
     * User ids of the blocks checked in the picker. It is rebuilt on every OK and is sent only
     * when the audience is Individual.
     */
    private ArrayList<String> individualList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_poll);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView txtTitle = toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("Create Poll");
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edt_subject = findViewById(R.id.edt_subject);
        edt_select_date = findViewById(R.id.edt_select_date);
        ll_options = findViewById(R.id.ll_options);
        spinner = findViewById(R.id.spinner);
        text = findViewById(R.id.text);
        // Two empty fields at start, matching the minimum of two options that save enforces.
        addOption();
        addOption();

        findViewById(R.id.btn_add_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOption();
            }
        });
        edt_select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today, and its minimum date is the current moment, so
                // earlier days cannot be picked.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddPollActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are 0-based, hence the +1; Locale.ENGLISH keeps ASCII
                        // digits. For example, monthOfYear 2 and day 7 give "03/07/" followed by
                        // the year.
                        edt_select_date.setText(String.format(Locale.ENGLISH, "%02d/%02d/%d", monthOfYear + 1, dayOfMonth, year));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.spinner_item, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switching away from Individual only hides the label. individualList keeps
                // earlier picks, but addPoll then leaves them out.
                text.setVisibility(isIndividual() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading blocks needs the network; without it the no-connection dialog appears
                // instead.
                if (Utils.isNetworkAvailable(AddPollActivity.this)) {
                    getBlocksData();
                } else {
                    checkNetworkConnection();
                }
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only fields are skipped. For example, three fields with one
                // blank yield two options and pass the two-option check.
                JSONArray options = new JSONArray();
                try {
                    for (int i = 0; i < ll_options.getChildCount(); i++) {
                        String option = ((EditText) ll_options.getChildAt(i)).getText().toString().trim();
                        if (!option.equals("")) {
                            options.put(new JSONObject().put("pollOption", option));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The checks run in order and only the first failing one is reported; the question
                // is trimmed, so spaces alone count as empty.
                if (edt_subject.getText().toString().trim().equals("")) {
                    edt_subject.setError("Please Enter Question");
                    Toastmsg("Please Enter Question");
                } else if (options.length() < 2) {
                    Toastmsg("Please Enter At Least Two Options");
                } else if (edt_select_date.getText().toString().equals("")) {
                    Toastmsg("Please Select End Date");
                } else if (isIndividual() && individualList.size() == 0) {
                    Toastmsg("Please Select Individual Block");
                } else if (Utils.isNetworkAvailable(AddPollActivity.this)) {
                    addPoll(options);
                } else {
                    checkNetworkConnection();
                }
            }
        });
    }

    private void addOption() {
        EditText option = new EditText(this);
        // The hint number follows the current child count, so the third field added reads "Option
        // 3".
        option.setHint("Option " + (ll_options.getChildCount() + 1));
        ll_options.addView(option);
    }

    private boolean isIndividual() {
        // The selected label is compared case-insensitively, so this works only while
        // R.array.spinner_item contains an "Individual" entry.
        return spinner.getSelectedItem().toString().equalsIgnoreCase("Individual");
    }

    /**
     * Lists the blocks for a multi-choice pick; the checked rows' user ids fill individualList.
     */
    private void getBlocksData() {
        showProgress();
        provideRetrofit().getUserId(sessionManager.get_Token()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideprogress();
                try {
                    // Expects {"response":[{"blockNo":…,"userId":…},…]}. A null body, bad JSON or
                    // a missing key ends in the catch and the "Unable To Load Blocks" toast.
                    JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("response");
                    // Parallel arrays: index i in blocks and in userIds comes from the same row,
                    // which the OK handler relies on.
                    final String[] blocks = new String[jsonArray.length()];
                    final String[] userIds = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        blocks[i] = jsonArray.getJSONObject(i).getString("blockNo");
                        userIds[i] = jsonArray.getJSONObject(i).getString("userId");
                    }
                    // Each dialog starts with an all-false checked array, so earlier picks are not
                    // pre-checked. The listener is null because the OK handler reads the checks
                    // from the list view.
                    new AlertDialog.Builder(AddPollActivity.this)
                            .setTitle("Select Item")
                            .setMultiChoiceItems(blocks, new boolean[blocks.length], null)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ListView list = ((AlertDialog) dialog).getListView();
                                    StringBuilder sb = new StringBuilder();
                                    // Cleared before refilling, so pressing OK with nothing
                                    // checked empties the list and resets the label to
                                    // select_block_number.
                                    individualList.clear();
                                    for (int i = 0; i < blocks.length; i++) {
                                        if (list.isItemChecked(i)) {
                                            if (sb.length() > 0) sb.append(",");
                                            // The label joins block numbers with commas; for
                                            // example, checked "A-101" and "B-202" show
                                            // "A-101,B-202".
                                            sb.append(blocks[i]);
                                            individualList.add(userIds[i]);
                                        }
                                    }
                                    text.setText(sb.length() > 0 ? sb.toString() : getString(R.string.select_block_number));
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toastmsg("Unable To Load Blocks");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideprogress();
                Toastmsg("Unable To Load Blocks");
            }
        });
    }

    private void addPoll(JSONArray options) {
        showProgress();
        JSONObject job = new JSONObject();
        try {
            // The subject is trimmed, while endDate is sent exactly as displayed (MM/dd/yyyy).
            job.put("subject", edt_subject.getText().toString().trim());
            job.put("pollOptions", options);
            job.put("endDate", edt_select_date.getText().toString());
            // 1-based position in R.array.spinner_item, as complaints send applicableTo.
            job.put("applicableTo", String.valueOf(spinner.getSelectedItemPosition() + 1));
            if (isIndividual()) {
                // Members are sent only for the Individual audience; any other choice relies on
                // applicableTo alone.
                job.put("members", new JSONArray(individualList));
            }
            job.put("createBy", sessionManager.get_userid());
            job.put("societyId", sessionManager.get_societyid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("job-->", "AddPoll: " + job.toString());
        new ServiceHelper("api/apppoll/createpoll", ServiceHelper.RequestMethod.POST, job.toString(),
                sessionManager.get_Token(), "https://pollhub.example/api/apppoll/createpoll")
                .call(new ServiceHelper.ServiceHelperDelegate() {
                    @Override
                    public void CallFinish(ServiceResponse response) {
                        // CallFinish is treated as success without reading the response.
                        hideprogress();
                        printMessage("Poll Created Successfully.");
                        finish();
                    }

                    @Override
                    public void CallFailure(String fail) {
                        hideprogress();
                        printMessage(fail);
                    }
                });
    }
}
