/*
 * Shows one inventory category's stock movements, a purchase entry plus its usage history, fetched
 * from a backend and listed in reversed order in a RecyclerView. onCreate reads the category id
 * and display name from the launching Intent and wires the views. Each onResume clears the shared
 * lists and, when a network is available, GetData fetches a JSON array. It flattens every item and
 * its history into inventoryDetails_, reverses it, and refreshes the adapter and the two total
 * labels. The add and minus buttons open AddInventoryActivity in mode 0 or 1, and parsed rows are
 * also copied into static lists on AddInventoryActivity, so that screen reads what this one last
 * loaded.
 */
package com.rallerel.esadmin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.InventoryDataModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PetrolDieselActivity extends BaseActivity {

    private Toolbar toolbar;
    RecyclerView lst_inventory;
    private RecyclerView.LayoutManager layoutManager;
    private TextView tv_total_unit, tv_total_cost;
    /**
     * Backing list shared with mAdapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced. It holds purchase rows first, then all history
     * rows, until GetData reverses it.
     */
    public ArrayList<InventoryDataModel> inventoryDetails_ = new ArrayList<>();
    /**
     * Staging list for the history rows of every item in one response; it is appended to
     * inventoryDetails_ only after all purchase rows are in.
     */
    public ArrayList<InventoryDataModel> inventoryDetails_1 = new ArrayList<>();
    private CustomAdapter mAdapter;
    /**
     * Reset to zero in onResume before each fetch so values from an earlier load do not carry into
     * the new pass.
     */
    Double total_cost = 0.0, total_unit = 0.0;
    private FloatingActionButton btnAdd, btnMinus;
    /**
     * Category id parsed from the "id" extra; null when the activity starts without extras, in
     * which case GetData sends the text "null" as the id.
     */
    private Integer ID;
    private String fuel;
    RelativeLayout rv_main;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_petrol_diesel);
        setToolbar();
        hidenotification();

        // When extras exist, "id" must be a decimal string: Integer.parseInt throws
        // NumberFormatException for a missing or non-numeric value, and onCreate does not
        // complete.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            ID = null;
            fuel = null;
        } else {
            Log.e("TAG", "onCreate: " + extras.getString("id"));
            ID = Integer.parseInt(extras.getString("id"));
            fuel = extras.getString("getName");
        }
        ((TextView) toolbar.findViewById(R.id.txtTitle)).setText(fuel);
        Log.e("ID", "onCreate: " + ID);
        initView();
        initViewAction();
    }

    private void initViewAction() {

        // Mode 0 passes data 0 and hands no row over through the static list.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PetrolDieselActivity.this, AddInventoryActivity.class);
                // ID is an Integer, so Java picks the Serializable overload of putExtra and the
                // receiver gets a boxed value, not the string form this activity reads for "id".
                intent.putExtra("id", ID);
                intent.putExtra("data", 0);
                intent.putExtra("getName", fuel);
                startActivity(intent);
            }
        });
        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the index 0 read below; with an empty list nothing is launched.
                if (inventoryDetails_.isEmpty()) {
                    return;
                }
                // Cleared first so the static list holds exactly one row when mode 1 starts.
                AddInventoryActivity.inventory_Details.clear();
                // Does nothing until GetData has filled the list. After
                // the reversal in GetData, index 0 is the last usage row read, or the purchase row
                // when there is no history.
                AddInventoryActivity.inventory_Details.add(inventoryDetails_.get(0));
                Intent intent = new Intent(PetrolDieselActivity.this, AddInventoryActivity.class);
                intent.putExtra("id", ID);
                intent.putExtra("data", 1);
                intent.putExtra("getName", fuel);
                startActivity(intent);
            }
        });
    }

    private void setToolbar() {
        toolbar = findViewById (R.id.toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.txtTitle);
        toolbar_title.setText(fuel);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        // Navigation starts MainActivity with a plain Intent rather than calling finish() on this
        // activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
    }

    private void initView() {
        tv_total_unit = findViewById(R.id.tv_total_unit);
        tv_total_cost = findViewById(R.id.tv_total_cost);
        btnAdd = findViewById(R.id.btnAdd);
        btnMinus = findViewById(R.id.btnMinus);
        lst_inventory = (RecyclerView) findViewById(R.id.lst_inventory);
        lst_inventory.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lst_inventory.setLayoutManager(layoutManager);
        // The adapter keeps a reference to inventoryDetails_, not a copy, which is why clearing
        // and refilling that list is enough to change what is shown.
        mAdapter = new CustomAdapter(this, inventoryDetails_);
        lst_inventory.setAdapter(mAdapter);
        rv_main = findViewById(R.id.rv_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        total_cost = 0.0;
        total_unit = 0.0;
        // Both lists are emptied and the adapter notified before the fetch, so the RecyclerView
        // never binds positions from the previous load while the request is in flight. Returning
        // from AddInventoryActivity resumes this activity and so triggers a fresh load.
        inventoryDetails_.clear();
        inventoryDetails_1.clear();
        mAdapter.notifyDataSetChanged();
        if (Utils.isNetworkAvailable(PetrolDieselActivity.this)) {
            GetData();

        } else {
            Toast.makeText(PetrolDieselActivity.this, "Please check internet connection", Toast.LENGTH_LONG).show();
        }
    }

    private void GetData() {

        showProgress();
        ServiceAPI apiService;
        // No converter factory is added, so the service can only hand back a raw ResponseBody,
        // which is why the JSON is parsed by hand with org.json below.
        Retrofit rest_adapter = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .build();
        apiService = rest_adapter.create(ServiceAPI.class);
        String ids = String.valueOf(ID);
        Log.e("Ids", "GetData: " + ids);
        Call<ResponseBody> call = apiService.getListInventoryByCategoryid(sessionManager.get_Token(), ids, sessionManager.get_societyid());
        // On Android, enqueue runs the request in the background and delivers onResponse or
        // onFailure on the main thread, so both callbacks touch views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // body() is null for a non-2xx response; the resulting NullPointerException
                    // lands in the catch and shows "Please try again".
                    String Response = response.body().string();
                    if (Response == null) {
                        Toast.makeText(PetrolDieselActivity.this, "No data Available!!!", Toast.LENGTH_LONG).show();
                    } else {
                        Log.e("getInventory", "onResponse" + Response);
                        // The payload must be a top-level JSON array; an object or malformed text
                        // throws JSONException, which the catch turns into the "Please try again"
                        // toast.
                        JSONArray jInvenory = new JSONArray(Response);
                        if (jInvenory.length() > 0) {
                            for (int i = 0; i < jInvenory.length(); i++) {
                                JSONObject jInvenoryObj = jInvenory.getJSONObject(i);
                                // Each array element becomes one purchase row; its quantity fills
                                // quantity, main total and total alike.
                                InventoryDataModel model = new InventoryDataModel();
                                model.setId(jInvenoryObj.getString("id"));
                                model.setInventoryId(jInvenoryObj.getString("id"));
                                model.setName(jInvenoryObj.getString("name"));
                                model.setDate(jInvenoryObj.getString("date"));
                                model.setQuantity(jInvenoryObj.getString("quantity"));
                                model.setMain_total_qty(jInvenoryObj.getString("quantity"));
                                model.setTotal_qty(jInvenoryObj.getString("quantity"));
                                model.setAvailableInventory(jInvenoryObj.getString("availableInventory"));


                                // Android's org.json getString renders a JSON null as the text
                                // "null", so the check compares against that string and falls back
                                // to the purchased quantity. Each element and history entry
                                // overwrites this label, and the value set after the reversal
                                // replaces it.
                                if (jInvenoryObj.getString("availableInventory").equals("null")) {
                                    tv_total_unit.setText("T. Unit : " + jInvenoryObj.getString("quantity"));
                                } else {
                                    tv_total_unit.setText("T. Unit : " + jInvenoryObj.getString("availableInventory"));
                                }
                                model.setAmount(jInvenoryObj.getString("amount"));
                                model.setInvoiceNo(jInvenoryObj.getString("invoiceNo"));
                                model.setPartyName(jInvenoryObj.getString("partyName"));
                                model.setComment(jInvenoryObj.getString("comment"));
                                model.setTotalUsed(jInvenoryObj.getString("totalUsed"));
                                // getString followed by new JSONArray accepts the category either
                                // as a nested array or as a string holding JSON. Each entry
                                // overwrites category and unit, so the last entry's values are
                                // kept.
                                JSONArray jcategoryarry = new JSONArray(jInvenoryObj.getString("inventoryCategory"));
                                for (int j = 0; j < jcategoryarry.length(); j++) {
                                    JSONObject jsonObject12 = jcategoryarry.getJSONObject(j);
                                    JSONObject jInventoryCat = jsonObject12.getJSONObject("inc");
                                    model.setCategory(jInventoryCat.getString("category"));
                                    model.setUnit(jInventoryCat.getString("unit"));
                                }

                                // History rows take main total, total and availability from the
                                // parent item, so every usage row of an item carries the same
                                // stock figures as its purchase row.
                                JSONArray jhistoryarray = new JSONArray(jInvenoryObj.getString("inventoryHistory"));
                                for (int j = 0; j < jhistoryarray.length(); j++) {
                                    JSONObject jsonObject = jhistoryarray.getJSONObject(j);
                                    // The loop runs once per key of the history wrapper and reads
                                    // "inh" each time, so a wrapper with n keys adds its "inh"
                                    // entry n times; a wrapper whose only key is "inh" yields one
                                    // row.
                                    for (int k = 0; k < jsonObject.length(); k++) {
                                        JSONObject jhistoryobj = jsonObject.getJSONObject("inh");
                                        InventoryDataModel inventoryDataModel = new InventoryDataModel();
                                        inventoryDataModel.setId(jhistoryobj.getString("id"));
                                        inventoryDataModel.setUse(jhistoryobj.getString("use"));
                                        Log.e("id", "onResponse: " + jInvenoryObj.getString("name"));
                                        inventoryDataModel.setPartyName(jhistoryobj.getString("partyName"));

                                        inventoryDataModel.setMain_total_qty(jInvenoryObj.getString("quantity"));
                                        tv_total_unit.setText("T. Unit : " + jhistoryobj.getString("quantity"));
                                        if (jInvenoryObj.getString("availableInventory").equals("null")) {
                                            inventoryDataModel.setTotal_qty(jInvenoryObj.getString("quantity"));
                                        } else {
                                            inventoryDataModel.setTotal_qty(jInvenoryObj.getString("availableInventory"));
                                        }

                                        inventoryDataModel.setQuantity(jhistoryobj.getString("quantity"));
                                        inventoryDataModel.setInventoryId(jhistoryobj.getString("inventoryId"));
                                        // Same walk as for the parent: the last category entry's
                                        // category and unit win.
                                        for (int j1 = 0; j1 < jcategoryarry.length(); j1++) {
                                            JSONObject jsonObject12 = jcategoryarry.getJSONObject(j1);
                                            JSONObject jInventoryCat = jsonObject12.getJSONObject("inc");
                                            inventoryDataModel.setCategory(jInventoryCat.getString("category"));
                                            inventoryDataModel.setUnit(jInventoryCat.getString("unit"));
                                        }

                                        inventoryDataModel.setAmount(jhistoryobj.getString("amount"));
                                        inventoryDataModel.setAvailableInventory(jInvenoryObj.getString("availableInventory"));


                                        inventoryDataModel.setComment(jhistoryobj.getString("comment"));
                                        inventoryDataModel.setDate(jhistoryobj.getString("date"));
                                        inventoryDetails_1.add(inventoryDataModel);
                                    }
                                }
                                inventoryDetails_.add(model);
                            } // end for
                            // The list is now all purchase rows in response order followed by all
                            // history rows in response order. Items A (history a1, a2) and B
                            // (history b1) give A, B, a1, a2, b1.
                            inventoryDetails_.addAll(inventoryDetails_1);

                            // total_unit is overwritten on each pass, so it ends as the last row's
                            // available inventory, or its quantity when that is missing or "null".
                            // total_cost becomes the absolute difference between each amount and
                            // the running value: amounts 100 then 30 give 100 - 0 = 100, then 100
                            // - 30 = 70. A non-numeric amount or quantity makes parseDouble throw
                            // into the catch.
                            for (int i = 0; i < inventoryDetails_.size(); i++) {
                                if (inventoryDetails_.get(i).getAvailableInventory() == null) {
                                    total_unit = Double.parseDouble(inventoryDetails_.get(i).getQuantity());
                                } else if (inventoryDetails_.get(i).getAvailableInventory().equals("null")) {
                                    total_unit = Double.parseDouble(inventoryDetails_.get(i).getQuantity());
                                } else {
                                    total_unit = Double.parseDouble(inventoryDetails_.get(i).getAvailableInventory());
                                }

                                Log.e("getAmount", "onResponse: " + inventoryDetails_.get(i).getAmount());
                                if (Double.parseDouble(inventoryDetails_.get(i).getAmount()) < total_cost) {
                                    total_cost = total_cost - Double.parseDouble(inventoryDetails_.get(i).getAmount());
                                } else {
                                    total_cost = Double.parseDouble(inventoryDetails_.get(i).getAmount()) - total_cost;
                                }
                            }

                            // Reversal puts history rows first, backwards, and purchase rows last;
                            // the example becomes b1, a2, a1, B, A. With a single item, its
                            // purchase row lands on the last position, which the adapter treats as
                            // the purchase entry.
                            Collections.reverse(inventoryDetails_);
                            // addAll copies references into the static list, so
                            // AddInventoryActivity sees the same model objects in this reversed
                            // order.
                            AddInventoryActivity.inventory_Details_Amount.clear();
                            AddInventoryActivity.inventory_Details_Amount.addAll(inventoryDetails_);
                            // The header shows index 0's amount and quantity. For a history row,
                            // quantity is that entry's own quantity, not the item's remaining
                            // stock.
                            tv_total_cost.setText("T. Cost : " + inventoryDetails_.get(0).getAmount());
                            tv_total_unit.setText("T. Unit : " + inventoryDetails_.get(0).getQuantity());
                            mAdapter.notifyDataSetChanged();
                            // The add button is shown only when the response array is empty and
                            // hidden once any item is loaded.
                            btnAdd.setVisibility(View.GONE);
                        } else {
                            btnAdd.setVisibility(View.VISIBLE);
                            Toast.makeText(PetrolDieselActivity.this, "No Data Available!!!", Toast.LENGTH_LONG).show();
                            hideprogress();
                        }
                    }
                    hideprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PetrolDieselActivity.this, "Please try again", Toast.LENGTH_LONG).show();
                    hideprogress();
                }
                hideprogress();
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toast.makeText(PetrolDieselActivity.this, "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
            }
        });

    }


    @Override
    public void printMessage(String message) {
        Log.e("TAG", "printMessage: " + message);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();


    }

    /**
     * Binds the shared row list to custom_addinventory cards; which texts and colour a card gets
     * depends only on whether its row is at the last position.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {
        ArrayList<InventoryDataModel> mlist;
        Activity activity;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv_by, tv_qty, tv_date, tv_comment, tv_unit;
            CardView card_view;
            ImageView iv_remove;

            public MyViewHolder(View view) {
                super(view);
                tv_by = (TextView) view.findViewById(R.id.tv_by);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                tv_qty = (TextView) view.findViewById(R.id.tv_qty);
                tv_unit = (TextView) view.findViewById(R.id.tv_unit);
                card_view = (CardView) view.findViewById(R.id.card_view);
            }
        }


        public CustomAdapter(Activity activity, ArrayList<InventoryDataModel> horizontalList) {
            this.mlist = horizontalList;
            this.activity = activity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_addinventory, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            Log.e("Size", "onBindViewHolder: " + mlist.size());
            // The last row is the purchase entry, the others are usage entries
            if (position == mlist.size() - 1) {
                holder.card_view.setCardBackgroundColor(Color.LTGRAY);
            } else {
                holder.card_view.setCardBackgroundColor(Color.WHITE);
            }
            holder.tv_by.setText("Name : " + mlist.get(position).getPartyName());
            if (position == mlist.size() - 1) {
                holder.tv_by.setText("Purchase By : " + mlist.get(position).getPartyName());
            } else {
                holder.tv_by.setText("Used By : " + mlist.get(position).getPartyName());
            }

            // Usage rows show the "use" value from the history entry, while the purchase row shows
            // its quantity.
            if (position == mlist.size() - 1) {
                holder.tv_qty.setText(mlist.get(position).getQuantity());
            } else {
                holder.tv_qty.setText(mlist.get(position).getUse());
            }
            // SimpleDateFormat.parse reads from the start of the text and ignores anything after
            // the seconds, such as fractions or a zone suffix. If parsing fails, the exception is
            // printed and tv_date is cleared.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Both formatters use the device's default locale, so the month abbreviation follows
            // the device language.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
            try {
                // A row whose date was JSON null holds the text "null", not null, so it reaches
                // parse, fails, and is shown blank through the catch.
                if (mlist.get(position).getDate() == null) {
                    holder.tv_date.setText("");
                } else {
                    Date date = sdf.parse(mlist.get(position).getDate());
                    String strDate = dateFormat.format(date);
                    holder.tv_date.setText(strDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                holder.tv_date.setText("");
            }

            holder.tv_comment.setText("Comment : " + mlist.get(position).getComment());
            holder.tv_unit.setText(mlist.get(position).getUnit());

        }

        @Override
        public int getItemCount() {
            // Guards against a null list passed to the constructor; this activity always passes
            // inventoryDetails_, which is never null.
            return mlist == null ? 0 : mlist.size();
        }
    }
}
