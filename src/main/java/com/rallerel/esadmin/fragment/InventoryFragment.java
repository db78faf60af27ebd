/*
 * Shows a society's inventory categories in a vertical list and lets the user add a new category
 * through a dialog at the bottom of the screen. Each time the fragment resumes, it fetches the
 * category list over Retrofit, refills the shared inventoryDetails list in reverse server order
 * and tells the adapter to redraw. The adapter holds this same list object, so refilling it in
 * place is what updates the screen. Adding a category posts a JSON body through InventoryList and
 * fetches the list again when the post succeeds. Tapping a row opens PetrolDieselActivity for that
 * category.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.PetrolDieselActivity;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.InventoryDataModel;
import com.rallerel.esadmin.servicecontroller.InventoryList;
import com.rallerel.esadmin.servicecontroller.ModelDelegates;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class InventoryFragment extends BaseFragment {

    private ImageView btnAdd;
    private Activity activity;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Filled only by GetInventoryDetail. The adapter keeps a reference to this same list, so it is
     * cleared and refilled in place rather than replaced.
     */
    public ArrayList<InventoryDataModel> inventoryDetails = new ArrayList<>();
    RecyclerView lst_inventory;
    private CustomInventoryAdapter mAdapter;

    public static InventoryFragment newInstance(Activity activity) {
        InventoryFragment fragment = new InventoryFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new CustomInventoryAdapter(getActivity(), inventoryDetails);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory, container, false);

        hidenotification();

        initView(view);

        return view;
    }

    private void initView(View view) {
        btnAdd = view.findViewById(R.id.btnAdd);
        lst_inventory = view.findViewById(R.id.lst_inventory);
        // Item changes never resize the RecyclerView itself, so it can skip a full relayout when
        // rows change.
        lst_inventory.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lst_inventory.setLayoutManager(manager);
        // The adapter is bound to inventoryDetails by reference, so later clear and add calls on
        // that list show up after notifyDataSetChanged.
        mAdapter = new CustomInventoryAdapter(getActivity(), inventoryDetails);
        lst_inventory.setAdapter(mAdapter);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddCategory();
            }
        });

    }

    /**
     * Builds and shows a full-width dialog at the bottom with a category name field, a unit
     * spinner and add and cancel buttons. The dialog is held in the inherited dialogpop so the
     * success callback can dismiss it.
     */
    private void AddCategory() {
        dialogpop = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialogpop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogpop.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogpop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogpop.getWindow().setGravity(Gravity.BOTTOM);
        // Back presses and outside taps are ignored, so the cancel button or a successful add are
        // the only ways to close the dialog.
        dialogpop.setCancelable(false);
        dialogpop.setCanceledOnTouchOutside(false);
        dialogpop.setContentView(R.layout.custom_dialog_add_category);
        if (dialogpop != null)
            if (!dialogpop.isShowing())
                dialogpop.show();

        final EditText edt_category = (EditText) dialogpop.findViewById(R.id.edt_category);
        final Spinner spn_unit = (Spinner) dialogpop.findViewById(R.id.spn_unit);
        final Button btnadd = (Button) dialogpop.findViewById(R.id.btnadd);
        Button btnCancel = (Button) dialogpop.findViewById(R.id.btncancel);

        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled at once so repeated taps cannot send duplicate requests. It is
                // re-enabled when the request succeeds or fails, or when the input is rejected.
                btnadd.setEnabled(false);
                String category = edt_category.getText().toString();
                // Only empty text is rejected. Whitespace such as a single space has length 1 and
                // is sent as a category name.
                if (category != null && !category.equals("") && category.length() != 0) {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("Category", category);
                        jsonObject.put("Unit", spn_unit.getSelectedItem().toString());
                        // The body sent looks like {"Category":"Oil","Unit":<selected spinner
                        // text>,"SocietyId":<session society id>}.
                        jsonObject.put("SocietyId", sessionManager.get_societyid());

                        InventoryList.Instance().AddCategory(getActivity(), jsonObject.toString(), new ModelDelegates.UniversalDelegate() {
                            @Override
                            public void CallDidSuccess(String result) {
                                printMessage("Create Category Successfully.");
                                hideprogress();
                                BaseFragment.dialogpop.dismiss();
                                btnadd.setEnabled(true);
                                // Refreshes the list so the new category appears. With no network,
                                // it falls back to the inherited connection check instead.
                                if (Utils.isNetworkAvailable(getActivity())) {
                                    GetInventoryDetail();
                                } else {
                                    checkNetworkConnection();
                                }
                            }

                            @Override
                            public void CallFailedWithError(String error) {
                                printMessage("Something Wrong");
                                btnadd.setEnabled(true);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toastmsg("Please Enter Category.");
                    edt_category.setFocusable(true);
                    btnadd.setEnabled(true);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogpop.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen, for example back from
        // PetrolDieselActivity, so quantities are fetched again each time.
        if (Utils.isNetworkAvailable(getActivity())) {
            GetInventoryDetail();
        } else {
            checkNetworkConnection();
        }
    }

    @Override
    public void printMessage(String message) {
        Toastmsg(message);
    }

    /*Get Inventory detail*/
    private void GetInventoryDetail() {
        // The progress indicator is hidden on every callback path: after parsing, after a parse
        // error, and on a network failure.
        showProgress();
        // A new Retrofit instance and ServiceAPI proxy are built for each call. The response is
        // read as a raw ResponseBody and parsed by hand with org.json.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.example/").build();
        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);

        serviceAPI.getCategoryList(sessionManager.get_Token(), sessionManager.get_societyid()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cleared before parsing, so a failed parse leaves an empty list rather than stale
                // rows, and the notifyDataSetChanged in the catch then shows it empty.
                inventoryDetails.clear();
                try {
                    // A response with a non-2xx status has a null body. That throws here and lands
                    // in the catch below, which shows "Please try again".
                    String data_res = response.body().string();
                    Log.e("Category", "onResponse: " + data_res);

                    JSONArray jsonArray = new JSONArray(data_res);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        InventoryDataModel inventoryDataModel = new InventoryDataModel();
                        inventoryDataModel.setId(jsonObject.getString("id"));
                        inventoryDataModel.setCategory(jsonObject.getString("category"));
                        // The quantity is kept as a raw JSON string, and onBindViewHolder parses
                        // it for each row.
                        inventoryDataModel.setQuantity(jsonObject.getString("quantity"));
                        inventoryDataModel.setUnit(jsonObject.getString("unit"));
                        inventoryDetails.add(inventoryDataModel);
                    }

                    // Reverses the server order, so [A, B, C] is listed as C, B, A.
                    Collections.reverse(inventoryDetails);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    mAdapter.notifyDataSetChanged();
                    Toastmsg("Please try again");
                }
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toastmsg("Please try again");
                hideprogress();
            }
        });
    }


    /**
     * Renders each InventoryDataModel as a card showing its name, unit and current quantity. mlist
     * is the fragment's inventoryDetails itself, so the item count and contents follow that list.
     */
    public class CustomInventoryAdapter extends RecyclerView.Adapter<CustomInventoryAdapter.MyViewHolder> {

        ArrayList<InventoryDataModel> mlist;
        Activity activity;
        public ArrayList<InventoryDataModel> inventoryDetails_ = new ArrayList<>();
        Double total_unit = 0.0;

        public CustomInventoryAdapter(Activity activity, ArrayList<InventoryDataModel> list) {

            this.mlist = list;
            this.activity = activity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_inventory, parent, false);
            MyViewHolder vh = new MyViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int pos) {

            holder.txt_name.setText(mlist.get(pos).getCategory());

            holder.tv_unit.setText(mlist.get(pos).getUnit());

            // The text of an empty JSON array means there is no stock record, and the row shows 0.
            if (mlist.get(pos).getQuantity().equals("[]")) {
                holder.tv_quantity.setText("0");
            } else {
                try {
                    // Only the first element's "inm" object is read. For example,
                    // [{"inm":{"availableInventory":"null","quantity":"5"}}] shows 5, and the same
                    // input with availableInventory "3" shows 3. The loop runs once for each key
                    // in inm but sets the same text on every pass.
                    JSONArray jsonArray = new JSONArray(mlist.get(pos).getQuantity());
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    JSONObject inmObject = jsonObject.getJSONObject("inm");
                    for (int i = 0; i < inmObject.length(); i++) {
                        if (inmObject.getString("availableInventory").equals("null")) {
                            holder.tv_quantity.setText(inmObject.getString("quantity"));
                        } else {
                            holder.tv_quantity.setText(inmObject.getString("availableInventory"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the category detail screen with the extras data=0, id and getName,
                    // where getName holds the category name. When offline, only a toast is shown.
                    if (Utils.isNetworkAvailable(activity)) {
                        Intent intent = new Intent(activity, PetrolDieselActivity.class);
                        intent.putExtra("data", 0);
                        intent.putExtra("id", mlist.get(pos).getId());
                        intent.putExtra("getName", mlist.get(pos).getCategory());
                        activity.startActivity(intent);
                    } else {
                        Toastmsg("Internet Problem");
                    }
                }
            });
        }

        private void GetData(int i) {
            inventoryDetails_.clear();
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView txt_name, tv_unit, tv_quantity;
            private CardView cardView;

            public MyViewHolder(View itemView) {
                super(itemView);
                txt_name = itemView.findViewById(R.id.txt_name);
                tv_unit = itemView.findViewById(R.id.tv_unit);
                tv_quantity = itemView.findViewById(R.id.tv_quantity);
                cardView = itemView.findViewById(R.id.card_view);

            }
        }
    }
}
