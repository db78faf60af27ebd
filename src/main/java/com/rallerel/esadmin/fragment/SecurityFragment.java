/*
 * Lists the security guards from the server and lets the user open a guard's locations or export a
 * report for a date range. onCreateView wires the two date fields to a picker, binds an
 * ArrayAdapter to guardList and loads the guards. Tapping a row's name opens SlocationFragment
 * with the guard id, replacing this screen and adding the change to the back stack. A row's Report
 * button sends the guard id with the two date fields' text. The date fields are read only when
 * Report is tapped, so a field that was never picked is sent as an empty string.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.Id_Name_get_set;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Guard patrolling: lists the security guards. A name opens that guard's scanned locations, and
 * "Report" exports the guard's report for the chosen dates.
 */
public class SecurityFragment extends BaseFragment {

    Activity activity;
    /**
     * Start and end dates; only pickDate writes them.
     */
    EditText edtsdate, edtedate;
    /**
     * Held by the adapter by reference, so it is changed in place and then notified, never
     * reassigned.
     */
    ArrayList<Id_Name_get_set> guardList = new ArrayList<>();
    ArrayAdapter<Id_Name_get_set> adapter;

    public static SecurityFragment newInstance(Activity activity) {
        SecurityFragment fragment = new SecurityFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_security_guard, container, false);
        activity = getActivity();
        hidenotification();
        edtsdate = rootView.findViewById(R.id.fromdate);
        edtedate = rootView.findViewById(R.id.todate);
        // Each field gets its own picker, which writes the result back into that same field.
        edtsdate.setOnClickListener(clickedView -> pickDate(edtsdate));
        edtedate.setOnClickListener(clickedView -> pickDate(edtedate));

        // The default binding writes the item's toString into txtguard; getView then replaces it
        // with the guard's name.
        adapter = new ArrayAdapter<Id_Name_get_set>(getActivity(), R.layout.security_guard_row, R.id.txtguard, guardList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                final Id_Name_get_set guard = getItem(position);
                TextView txtguard = row.findViewById(R.id.txtguard);
                txtguard.setText(guard.getName());
                // Listeners are set again on every getView call, so a recycled row acts on the
                // guard it now shows, not on the one it showed before.
                txtguard.setOnClickListener(v -> openLocations(guard));
                row.findViewById(R.id.btnreport).setOnClickListener(v -> {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        // Both dates go as the fields' text, either in pickDate's format or empty.
                        ExportReport(guard.getId(), edtsdate.getText().toString(), edtedate.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), "Please check internet connection", Toast.LENGTH_LONG).show();
                    }
                });
                return row;
            }
        };
        ((ListView) rootView.findViewById(R.id.lstguard)).setAdapter(adapter);

        if (Utils.isNetworkAvailable(getActivity())) {
            GetSecurity();
        } else {
            checkNetworkConnection();
        }
        return rootView;
    }

    /**
     * Writes the picked date as month-day-year without zero padding, the form the server takes.
     */
    private void pickDate(final EditText editText) {
        // The picker opens on today's date.
        Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear counts from 0, so month index 2 with day 5 gives "3-5-"
                        // followed by the year.
                        editText.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + year);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Clears the dialog window's own background, so only the themed picker content is drawn.
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        datePickerDialog.show();
    }

    private void openLocations(Id_Name_get_set guard) {
        // The guard id is passed in the new fragment's arguments under the key "id".
        SlocationFragment fragment = SlocationFragment.newInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("id", guard.getId());
        fragment.setArguments(bundle);
        // Because of addToBackStack, Back pops this transaction and brings the guard list back.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_body, fragment, "SecurityFragment")
                .addToBackStack("SecurityFragment").commit();
        // The toolbar title shows the guard whose locations are opened.
        MainActivity.setTitle(guard.getName());
    }

    private ServiceAPI service() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder().baseUrl("https://backend.example/").client(client).build().create(ServiceAPI.class);
    }

    private void GetSecurity() {
        // Clearing and notifying together removes the old rows from the screen while the request
        // runs.
        guardList.clear();
        adapter.notifyDataSetChanged();
        showProgress();
        service().getsecurity(sessionManager.get_Token()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    Log.e("getsecurity", "onResponse" + result);
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Id_Name_get_set guard = new Id_Name_get_set();
                        // The id is kept as a string, the form in which openLocations and
                        // ExportReport pass it on.
                        guard.setId(jsonObject.getString("id"));
                        guard.setName(jsonObject.getString("name"));
                        guardList.add(guard);
                    }
                    // One notify after the loop redraws every parsed guard; after a parse error,
                    // rows added before it are not redrawn until the next notify.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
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
     * On status 1, response holds the report's URL, which is handed to any app that handles
     * ACTION_VIEW.
     */
    private void ExportReport(String id, String fromDate, String toDate) {
        showProgress();
        service().exportsecurityreport(sessionManager.get_Token(), id, fromDate, toDate).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String json = response.body().string();
                    Log.e("exportsecurityreport", "onResponse" + json);
                    JSONObject jsonObject = new JSONObject(json);
                    // Any status other than 1 is shown as the retry toast and opens nothing.
                    if (jsonObject.getInt("status") == 1) {
                        // If no installed app handles the URL, startActivity throws
                        // ActivityNotFoundException, which the catch below turns into the retry
                        // toast.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("response"))));
                    } else {
                        Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                }
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure nothing opens and the list is left unchanged.
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
            }
        });
    }
}
