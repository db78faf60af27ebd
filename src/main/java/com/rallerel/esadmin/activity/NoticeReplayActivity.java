/*
 * Shows a notice and collects an RSVP reply: yes, no or maybe and, for yes and maybe, a member
 * count. onCreate reads the notice from intent extras, binds views through setComponents, restores
 * an earlier answer from the rsvp extra, and hides the save button once the reply deadline has
 * passed or when the notice has no deadline. The chosen answer lives in status, which the radio
 * listeners update. postCompliant turns status and the count field into a JSON body, and
 * postNoticeReplay posts it through ServiceHelper and reports back through a UniversalDelegate.
 */
package com.rallerel.esadmin.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.servicecontroller.ModelDelegates;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class NoticeReplayActivity extends BaseActivity {
    private Toolbar toolbar;
    EditText editInput, ReplyEdtMessage;
    RadioButton rdoButtonYes, rdoButtonNo, rdoButtonMaybe;
    TextView viewattechment, lastdate;
    LinearLayout linear, lrsvp;
    private Button btn_save, btn_cancel;
    /**
     * status is 0 until an answer is chosen, then 1 for yes, 2 for no, 3 for maybe; reply holds
     * the parsed member count.
     */
    int count = 0, reply = 0, status = 0;
    String date;
    /**
     * Server id of the notice, sent as "id" in the reply.
     */
    long complainId;
    ProgressDialog dialog;
    String membercount, rsvp, attechment, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_notice);
        attechment = getIntent().getStringExtra("attechment");
        // Every extra arrives as a string; parseLong throws if the notice id extra is missing or
        // not numeric.
        complainId = Long.parseLong(getIntent().getStringExtra("usercomplain_id"));
        message = getIntent().getStringExtra("usercomplain_message");
        date = getIntent().getStringExtra("date");
        membercount = getIntent().getStringExtra("membercount");
        rsvp = getIntent().getStringExtra("rsvp");
        // input reads the deadline as the server sends it, output formats it for display; both use
        // the device's default locale.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy");
        Log.d("comaplain_di", Long.toString(complainId) + "----Rsvp:--" + date);
        // setComponents has to run before the answer and deadline code below, which use the views
        // it binds.
        setComponents();
        setToolbar();
        hidenotification();
        Calendar.getInstance().getTime();
        try {
            // An unparseable deadline leaves the last-date label as laid out.
            if (date != null && !date.equals("")) {
                Date oneWayTripDate = input.parse(date); // parse input
                String finalDate = output.format(oneWayTripDate);
                lastdate.setText(getResources().getString(R.string.last_date_for_reply) + finalDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            // The count field is prefilled only with a positive number; a null or non-numeric
            // value lands in the empty catch and the field stays blank.
            if (Integer.parseInt(membercount) > 0) {
                editInput.setText(membercount);
            }
        } catch (Exception e) {

        }
        // The literal text "null" marks a notice with no earlier answer; values other than 1, 2
        // and 3 leave every button unchecked.
        if (!rsvp.equalsIgnoreCase("null")) {
            if (Integer.parseInt(rsvp) == 1) {
                status = 1;
                rdoButtonYes.setChecked(true);
            } else if (Integer.parseInt(rsvp) == 2) {
                status = 2;
                rdoButtonNo.setChecked(true);
            } else if (Integer.parseInt(rsvp) == 3) {
                status = 3;
                rdoButtonMaybe.setChecked(true);
            }
        }

        // Sets status and the visibility of the count row from whichever button is checked; with
        // none checked, status stays 0 and the row stays as laid out.
        if (rdoButtonYes.isChecked()) {
            status = 1;
            linear.setVisibility(View.VISIBLE);
            editInput.setVisibility(View.VISIBLE);
        } else if (rdoButtonNo.isChecked()) {
            status = 2;
            linear.setVisibility(View.GONE);
            editInput.setVisibility(View.GONE);
        } else if (rdoButtonMaybe.isChecked()) {
            status = 3;
            linear.setVisibility(View.VISIBLE);
            editInput.setVisibility(View.VISIBLE);
        }
        if (date != null && !date.equals("")) {
            try {
                Date oneWayTripDate = input.parse(date); // parse input
                String finalDate = output.format(oneWayTripDate);
                // Both sides are parsed from the day-only pattern, so time of day is dropped and
                // the result is above zero only when today is a later day than the deadline.
                // Replies stay open on the deadline day itself.
                if ((output.parse(todayDate()).compareTo(output.parse(finalDate))) > 0) {
                    Log.e("if Called", "onClick: ");
                    btn_save.setVisibility(View.GONE);
                    Log.e("else Called", "onClick: ");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // A notice without a deadline takes no RSVP, so the answer section and the save button
            // are hidden.
            lrsvp.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
            Log.e("else Called", "onClick: ");
        }

        // These listeners replace the ones set in setComponents with the same actions.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postCompliant();
            }
        });
    }

    /**
     * Formats the current date in the same day-only pattern as the displayed deadline, so the two
     * can be parsed back and compared by day.
     */
    public String todayDate() {
        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c);
        return formattedDate;
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txtTitle = toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("Send Reply");
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        // The back arrow starts MainActivity instead of finishing this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
    }

    private void setComponents() {
        editInput = (EditText) findViewById(R.id.edtInput);
        ReplyEdtMessage = (EditText) findViewById(R.id.ReplyEdtMessage);
        rdoButtonYes = (RadioButton) findViewById(R.id.RadioYes);
        rdoButtonNo = (RadioButton) findViewById(R.id.RadioNo);
        rdoButtonMaybe = (RadioButton) findViewById(R.id.radioMaybe);
        linear = (LinearLayout) findViewById(R.id.linear12);
        lrsvp = (LinearLayout) findViewById(R.id.lrsvp);
        lastdate = (TextView) findViewById(R.id.lastdate);
        btn_save = (Button) findViewById(R.id.ADMakeNoticeBtnSave);

        // The link movement method and Linkify make web addresses in the notice text tappable.
        ReplyEdtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        ReplyEdtMessage.setText(message);
        Linkify.addLinks(ReplyEdtMessage, Linkify.WEB_URLS);

        btn_cancel = (Button) findViewById(R.id.ADMakeNoticeBtnCancel);
        viewattechment = (TextView) findViewById(R.id.viewattechment);
        if (membercount != null && membercount.equalsIgnoreCase("")) {

        }
        String img_path = attechment;
        // The attachment link is shown only when the path is non-null and non-empty.
        if (img_path == null || img_path.equals("") || attechment.length() == 0) {
            viewattechment.setVisibility(View.GONE);
        } else {
            viewattechment.setVisibility(View.VISIBLE);
        }

        viewattechment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("TAG", "onClick:===> " + img_path);
                // The extension test looks anywhere in the path: a path ending in .png opens in
                // ZoomImageActivity, while one ending in .pdf goes to whatever app handles
                // ACTION_VIEW for it.
                if (img_path.toString().contains(".jpg") || img_path.toString().contains(".jpeg") || img_path.toString().contains(".png")) {
                    Intent intent = new Intent(NoticeReplayActivity.this, ZoomImageActivity.class);
                    intent.putExtra("url", (img_path));
                    startActivity(intent);
                } else {
                    if (Utils.isNetworkAvailable(NoticeReplayActivity.this)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(img_path));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(NoticeReplayActivity.this, "No app found to open this file", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(NoticeReplayActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Each radio listener acts only when its button becomes checked; No hides the count row,
        // and Yes and Maybe show it.
        rdoButtonYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    status = 1;
                    linear.setVisibility(View.VISIBLE);
                    editInput.setVisibility(View.VISIBLE);
                }
            }
        });
        rdoButtonNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    status = 2;
                    linear.setVisibility(View.GONE);
                    editInput.setVisibility(View.GONE);
                }
            }
        });
        rdoButtonMaybe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    status = 3;
                    linear.setVisibility(View.VISIBLE);
                    editInput.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postCompliant();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void postCompliant() {
        // An empty count field means a reply of 0; otherwise the text is parsed as an int.
        if (editInput.getText().toString().equals("") && editInput.getText().toString().length() == 0) {
            reply = 0;
        } else {
            reply = Integer.parseInt(editInput.getText().toString());
        }
        showProgress();
        JSONObject request = null;
        try {
            request = new JSONObject();
            // The body has the keys id, yesno and count. Only a positive count is sent as entered,
            // e.g. "3" sends 3 while "-2" sends 0.
            request.put("id", complainId);
            request.put("yesno", status);
            if (reply > 0) {
                request.put("count", reply);
            } else {
                request.put("count", 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d("Reply---->", request.toString());
        // On success a fixed toast is shown and the screen goes back; on failure the server's
        // error text is shown and the user stays on the form.
        postNoticeReplay(getApplicationContext(), request.toString(), new ModelDelegates.UniversalDelegate() {
            @Override
            public void CallDidSuccess(String responseString) {
                hideprogress();
                Toast.makeText(getApplicationContext(), "Your notice reply is submitted successfully", Toast.LENGTH_LONG).show();
                onBackPressed();
            }

            @Override
            public void CallFailedWithError(String errorString) {
                hideprogress();
                Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void postNoticeReplay(Context con, String request, final ModelDelegates.UniversalDelegate delegate) {
        Log.e("Url","https://admin-portal.example/api/complaint/replytorsvp");
        // ServiceHelper gets the relative path, the POST method, the JSON body, the session token
        // and the full URL.
        ServiceHelper helper = new ServiceHelper("api/complaint/replytorsvp", ServiceHelper.RequestMethod.POST, request,sessionManager.get_Token(),"https://admin-portal.example/api/complaint/replytorsvp");
        helper.call(new ServiceHelper.ServiceHelperDelegate() {
            @Override
            public void CallFinish(ServiceResponse response) {
                // Any non-null raw response counts as success whatever it holds; the message
                // passed on is fixed, and postCompliant shows its own text instead.
                if(response.RawResponse != null) {
                    Log.d("Response---->", response.RawResponse);
                    delegate.CallDidSuccess("Your RSVP is replied successfully");

                } else {
                    // A null raw response is taken as an unauthorised session: a toast is shown
                    // and the user is logged out through the session manager.
                    Toast.makeText(con,"unauthorized",Toast.LENGTH_LONG).show();
                    sessionManager.logoutUser();
                }
            }

            @Override
            public void CallFailure(String errorString) {
                // Transport errors go back to the caller unchanged.
                delegate.CallFailedWithError(errorString);
            }
        });
    }

}
