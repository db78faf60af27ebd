/*
 * Records fuel or stock inventory on a server through InventoryList, in one of two modes chosen by
 * the "data" extra of the launching Intent. When data is not 1, the form adds a new purchase entry
 * through AddInventory. When data is 1, the amount field is hidden and the form records usage
 * against index 0 of the static lists inventory_Details and inventory_Details_Amount, which this
 * code reads without a size check. In that mode the entered quantity is checked against stock,
 * Reduce_inventory sends the lowered stock, and only after that call succeeds does PostInventory
 * send the usage entry. Dates are kept as MM-dd-yyyy text, and the current time is appended just
 * before sending.
 */
package com.rallerel.esadmin.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.model.InventoryDataModel;
import com.rallerel.esadmin.servicecontroller.InventoryList;
import com.rallerel.esadmin.servicecontroller.ModelDelegates;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Uses the inherited helpers showProgress, hideprogress, printMessage, Toastmsg, hidenotification
 * and sessionManager; none of them is declared in this class.
 */
public class AddInventoryActivity extends BaseActivity {

    /**
     * ID is sent as categoryid when adding; data equal to 1 selects usage mode, and any other
     * value selects add mode.
     */
    private Integer ID, data;
    private Toolbar toolbar;
    private Button btn_Save;
    private EditText edt_party_name, edt_amount, edt_quantity, edt_select_date, edt_invoice_no, edt_comment;
    RelativeLayout rv_main;
    private Calendar myCalendarForStartDate;
    private DatePickerDialog datePickerDialogOfStartDate;
    private int hour, minute;
    private String fuel;
    String Fuel;
    /**
     * Static, so the same lists are shared by every instance of this activity and outlive it; this
     * class only reads them.
     */
    public static ArrayList<InventoryDataModel> inventory_Details = new ArrayList<>();
    public static ArrayList<InventoryDataModel> inventory_Details_Amount = new ArrayList<>();
    /**
     * Text snapshots of the form fields, taken when a request is built.
     */
    String str_select_date, str_quantity, str_amount, str_invoice_no, str_party_name,
            str_comment, str_available_inventory, str_used;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_inventory);
        setToolbar();
        hidenotification();
        // Bundle.getInt returns 0 for a missing key, so extras without "data" fall back to add
        // mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            // A null ID or fuel makes org.json drop the categoryid or Name key rather than send a
            // value.
            ID = null;
            data = 0;
            fuel = null;
        } else {
            ID = bundle.getInt("id");
            data = bundle.getInt("data");
            fuel = bundle.getString("getName");
        }
        // initView must run after the extras are read, because it checks data, and before
        // initActionView, which attaches listeners to the views it finds.
        initView();
        initActionView();
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        TextView txtTitle = toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("Inventory");
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity without finishing this screen, unlike the system back
                // button, which only finishes it.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
    }

    private void initActionView() {
        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check comes before any validation, so with no connection only the
                // message is shown.
                if (Utils.isNetworkAvailable(AddInventoryActivity.this)) {
                    if (data == 1) {
                        Double stock;
                        // A missing AvailableInventory, or the literal text "null", means nothing
                        // has been used yet, so the full Quantity counts as stock; for example,
                        // Quantity "50" with AvailableInventory "null" gives a stock of 50.
                        if (inventory_Details.get(0).getAvailableInventory() == null ||
                                inventory_Details.get(0).getAvailableInventory().equals("null")) {
                            stock = Double.parseDouble(inventory_Details.get(0).getQuantity());
                        } else {
                            stock = Double.parseDouble(inventory_Details.get(0).getAvailableInventory());
                        }
                        // An empty field satisfies both tests, so this branch covers a blank
                        // quantity.
                        if (edt_quantity.getText().toString().equals("") && edt_quantity.getText().toString().length() == 0) {
                            edt_quantity.setError("Please Enter Quantity.");
                            Toastmsg("Please Enter Quantity.");
                        } else {
                            Double entryStock = Double.parseDouble(edt_quantity.getText().toString());
                            // Equal amounts pass: with a stock of 50, entering 50 is allowed and
                            // leaves 0, while entering 60 is refused here.
                            if (entryStock > stock) {
                                edt_quantity.setError("Sorry, Inventory Out of Stock.Reduce Quantity.");
                                Toastmsg("Sorry, Inventory Out of Stock.Reduce Quantity.");
                            } else {
                                Log.e("TAG", "onClick: ");
                                // The usage record is posted only after the stock update succeeds.
                                Reduce_inventory();
                            }
                        }
                    } else {
                        // In add mode, AddInventory does its own field validation.
                        AddInventory();
                    }
                } else {
                    printMessage("Internet Problem");
                }
            }
        });
        edt_select_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event is consumed, so the EditText's own touch handling never runs
                // and the date is set only through the picker opened on ACTION_UP.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                final java.util.Calendar calendar = java.util.Calendar.getInstance();
                int mYear = calendar.get(java.util.Calendar.YEAR);
                int mMonth = calendar.get(java.util.Calendar.MONTH);
                int mDay = calendar.get(java.util.Calendar.DAY_OF_MONTH);
                // Opens on today's date and sets no minimum, so earlier dates can be picked here.
                final DatePickerDialog datePickerDialog = new DatePickerDialog(AddInventoryActivity.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The picker gives months from 0, hence the +1; this path writes
                                // MM-dd-yyyy with zero padding, like the prefilled date.
                                monthOfYear = monthOfYear + 1;
                                Log.d("gfg", "onDateSet: mm/dd/yyy: " + monthOfYear + "/" + dayOfMonth + "/" + year);
                                // Locale.US keeps the digits ASCII; a picker month of 2 and a day
                                // of 5 become "03-05-" followed by the year.
                                String date = String.format(Locale.US, "%02d-%02d-%d", monthOfYear, dayOfMonth, year);
                                edt_select_date.setText(date);
                            }
                        }, mYear, mMonth, mDay);
                // Clears the window background of the Holo dialog theme, so only the picker's own
                // panel is drawn.
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
                return true;
            }
        });
    }

    private void initView() {
        btn_Save = findViewById(R.id.btn_Save);
        edt_quantity = findViewById(R.id.edt_quantity);
        edt_amount = findViewById(R.id.edt_amount);
        edt_invoice_no = findViewById(R.id.edt_invoice_no);
        edt_party_name = findViewById(R.id.edt_party_name);
        edt_comment = findViewById(R.id.edt_comment);
        edt_select_date = findViewById(R.id.edt_select_date);
        rv_main = findViewById(R.id.rv_main);

        // A single snapshot of the moment the view is built, used for the prefilled date limits
        // below.
        myCalendarForStartDate = Calendar.getInstance();
        hour = myCalendarForStartDate.get(Calendar.HOUR_OF_DAY);
        minute = myCalendarForStartDate.get(Calendar.MINUTE);

        // Prefilled with today's date, so the date check in AddInventory passes unless the user
        // clears the field.
        edt_select_date.setText(todayDate());
        // This dialog uses datePickerListener and a minimum date of the current moment, so days
        // before today cannot be chosen in it.
        datePickerDialogOfStartDate = new DatePickerDialog(AddInventoryActivity.this,
                datePickerListener,
                myCalendarForStartDate.get(Calendar.YEAR),
                myCalendarForStartDate.get(Calendar.MONTH),
                myCalendarForStartDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialogOfStartDate.getDatePicker().setMinDate(myCalendarForStartDate.getTimeInMillis());
        if (data == 1) {
            SetData();
        }
    }

    /**
     * In usage mode, the party-name field holds who used the stock and is sent as PartyName by
     * PostInventory.
     */
    private void SetData() {
        edt_amount.setVisibility(View.GONE);
        edt_party_name.setHint("Use By");
    }

    /**
     * Pads month and day by hand to two digits, so a month index of 8 gives "09"; the trailing
     * space stays in the field text and is sent with the date.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            selectedMonth += 1;
            String strDay = "";
            String strmonth = "";
            if (selectedDay < 10) {
                strDay = "0" + String.valueOf(selectedDay);
            } else {
                strDay = String.valueOf(selectedDay);
            }
            if (selectedMonth < 10) {
                strmonth = "0" + String.valueOf(selectedMonth);
            } else {
                strmonth = String.valueOf(selectedMonth);
            }
            edt_select_date.setText(strmonth + "-" + strDay + "-" + selectedYear + " ");
        }
    };

    /**
     * Checks quantity, amount, date and name in that order, and stops at the first empty one with
     * a field error and a Snackbar; invoice number and comment may be empty.
     */
    public void AddInventory() {
        str_select_date = edt_select_date.getText().toString();
        str_quantity = edt_quantity.getText().toString();
        str_amount = edt_amount.getText().toString();
        str_invoice_no = edt_invoice_no.getText().toString();
        str_party_name = edt_party_name.getText().toString();
        str_comment = edt_comment.getText().toString();

        if (TextUtils.isEmpty(str_quantity)) {
            edt_quantity.setError("Please Enter Quantity.");
            Snackbar.make(rv_main, "Please Enter Quantity.", Snackbar.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(str_amount)) {
            edt_amount.setError("Please Enter Amount.");
            Snackbar.make(rv_main, "Please Enter Amount.", Snackbar.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(str_select_date)) {
            edt_select_date.setError("Please Select Date.");
            Snackbar.make(rv_main, "Please Select Date.", Snackbar.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(str_party_name)) {
            edt_party_name.setError("Please Enter Name.");
            Snackbar.make(rv_main, "Please Enter Name.", Snackbar.LENGTH_SHORT).show();
        } else {
            // The progress indicator is shown only once validation has passed, and both callbacks
            // hide it.
            showProgress();
            JSONObject jsonObject = new JSONObject();
            try {
                // The name comes from the "getName" extra.
                jsonObject.put("Name", fuel);
                jsonObject.put("Date", str_select_date);
                jsonObject.put("Quantity", str_quantity);
                jsonObject.put("Amount", str_amount);
                jsonObject.put("InvoiceNo", str_invoice_no);
                // Reuses the "Date" key, so this date-plus-time value replaces the plain date put
                // above.
                jsonObject.put("Date", str_select_date+" "+currentTime());
                jsonObject.put("PartyName", str_party_name);
                jsonObject.put("Comment", str_comment);
                // A new entry is sent with empty AvailableInventory and TotalUsed; the stock
                // fallback in usage mode relies on a missing or "null" value there.
                jsonObject.put("AvailableInventory", "");
                jsonObject.put("TotalUsed", "");
                jsonObject.put("SocietyId", sessionManager.get_societyid());
                jsonObject.put("categoryid", ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The call is asynchronous; the screen closes only on success, and on failure it stays
            // open with the form intact.
            InventoryList.Instance().AddInventory(getApplicationContext(), String.valueOf(jsonObject), new ModelDelegates.UniversalDelegate() {
                @Override
                public void CallDidSuccess(String response) {
                    hideprogress();
                    printMessage("Inventory Saved Successfully.");
                    finish();
                }

                @Override
                public void CallFailedWithError(String string) {
                    hideprogress();
                    printMessage(string);
                }
            });
        }
    }
    private String currentTime() {
        // Uses 24-hour time with spaces around the colon in the default locale, so 14:05 becomes
        // "14 : 05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH : mm");
        Date newdate = new Date();
        String format = sdf.format(newdate);
        return format;
    }
    public String todayDate() {
        Date dNow = new Date();

        // Uses the same MM-dd-yyyy pattern as the pickers, but without the trailing space.
        SimpleDateFormat ft = new SimpleDateFormat("MM-dd-yyyy");
        String datetime = ft.format(dNow);
        return datetime;
    }
    // Reduces the available stock of the first inventory entry by the entered quantity
    private void Reduce_inventory() {
        Double stock, remainingStock;
        Double entryStock;
        Integer Value = 0;
        JSONObject jsonObject = new JSONObject();
        String ID;
        try {
            if (inventory_Details.get(Value).getAvailableInventory() == null ||
                    inventory_Details.get(Value).getAvailableInventory().equals("null")) {
                stock = Double.parseDouble(inventory_Details.get(Value).getQuantity());
            } else {
                stock = Double.parseDouble(inventory_Details.get(Value).getAvailableInventory());
            }
            entryStock = Double.parseDouble(edt_quantity.getText().toString());
            // For example, a stock of 50 and an entry of 20 give remainingStock 30 and TotalUsed
            // 20; TotalUsed carries only this entry's amount.
            remainingStock = stock - entryStock;
            // Repeats the stock check from the Save handler, so this method refuses an oversized
            // quantity on its own.
            if (entryStock > stock) {
                Log.e("Called", "Reduce_inventory: ");
                Toastmsg("Sorry, Inventory Out of Stock.Reduce Quantity.");
            } else {
                // The record is addressed by its InventoryId when one is set, otherwise by its own
                // id; the same value is passed to UpdateStock.
                if (inventory_Details_Amount.get(Value).getInventoryId() == null) {
                    ID = inventory_Details_Amount.get(Value).getId();
                    jsonObject.put("id", ID);
                } else {
                    ID = inventory_Details_Amount.get(Value).getInventoryId();
                    jsonObject.put("id", ID);
                }
                jsonObject.put("AvailableInventory", remainingStock);
                jsonObject.put("TotalUsed", entryStock);
                Log.e("loge", "Reduce_inventory: " + jsonObject.toString());
                // Sent with this activity as context and the chosen ID as the last argument; no
                // progress indicator is shown on this path.
                InventoryList.Instance().UpdateStock(AddInventoryActivity.this, String.valueOf(jsonObject), new ModelDelegates.UniversalDelegate() {
                    @Override
                    public void CallDidSuccess(String response) {
                        // The usage entry is posted only from here, after the stock update
                        // succeeds; on failure, only the message is shown.
                        printMessage("Saved Successfully.");
                        PostInventory();
                    }

                    @Override
                    public void CallFailedWithError(String string) {
                        printMessage(string);
                    }
                }, ID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the usage entry that follows a successful stock update, reading the same index-0
     * record and the same form fields as Reduce_inventory.
     */
    public void PostInventory() {
        String fuelAmount;
        Double entryStock;
        Double totalAmount, remainingQuantity;
        // The invoice number and party name are read again, because this method runs from a
        // network callback after the form may have changed.
        str_invoice_no = edt_invoice_no.getText().toString();
        str_party_name = edt_party_name.getText().toString();
        Integer Value = 0;
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < inventory_Details_Amount.size(); i++) {
                if (i <= inventory_Details_Amount.size() - 1) {
                    String Amount = inventory_Details_Amount.get(i).getAmount();
                    String Amount1 = inventory_Details.get(Value).getAmount();
                    if (Amount.equals(Amount1)) {
                        fuelAmount = inventory_Details_Amount.get(i).getAmount();
                        totalAmount = Double.parseDouble(fuelAmount);
                    } else {
                        fuelAmount = inventory_Details.get(Value).getAmount();
                        totalAmount = Double.parseDouble(fuelAmount);
                    }
                }
            }
            // The date is taken from the field as it is now, which is the date the usage is
            // recorded under.
            str_select_date = edt_select_date.getText().toString();
            // The remaining quantity is measured from the available stock used in the check,
            // falling back to the entry's full Quantity.
            String available = inventory_Details.get(Value).getAvailableInventory();
            Double Quantity = Double.parseDouble(available == null || available.equals("null")
                    ? inventory_Details.get(Value).getQuantity() : available);
            String entryStock_value = edt_quantity.getText().toString();
            entryStock = Double.parseDouble(entryStock_value);
            // For example, an available stock of 30 and an entry of 10 give a remainingQuantity of
            // 20, which is sent as Quantity.
            remainingQuantity = Quantity - entryStock;
            // The payment date is the field date plus currentTime, in the same form as
            // AddInventory uses.
            String pay_Date = str_select_date + " " + currentTime();
            Log.e("inventory_Details", "PostInventory: "+inventory_Details.get(Value).getInventoryId());
            // This inventoryId comes from inventory_Details, while the id used by UpdateStock
            // comes from inventory_Details_Amount.
            jsonObject.put("inventoryId", inventory_Details.get(Value).getInventoryId());
            jsonObject.put("Quantity", remainingQuantity);
            jsonObject.put("Date", pay_Date);
            jsonObject.put("InvoiceNo", str_invoice_no);
            jsonObject.put("PartyName", str_party_name);
            Double balanceAmount;
            // For example, Amount 1000 and Quantity 50 give 20 per unit, so 20 remaining gives a
            // balance of 400; a total quantity of 0 gives a non-finite value, which org.json
            // refuses with an exception, so nothing is sent.
            Double Amount = Double.valueOf(inventory_Details.get(Value).getAmount());
            Double TotalQuantity = Double.parseDouble(inventory_Details.get(Value).getQuantity());
            // Amount left, in proportion to the remaining quantity
            balanceAmount = Amount / TotalQuantity * remainingQuantity;

            jsonObject.put("Amount", balanceAmount);
            // "use" carries the raw text entered as the quantity used, not the parsed number.
            jsonObject.put("use", edt_quantity.getText().toString());
            jsonObject.put("Comment", edt_comment.getText().toString());
            Log.e("job", "PostInventory: " + jsonObject.toString());
            InventoryList.Instance().PostInventory(getApplicationContext(), String.valueOf(jsonObject), new ModelDelegates.UniversalDelegate() {
                @Override
                public void CallDidSuccess(String response) {
                    // On success, the screen closes after the message.
                    printMessage("Inventory Updated Successfully.");
                    finish();
                }

                @Override
                public void CallFailedWithError(String string) {
                    hideprogress();
                    printMessage(string);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
