/*
 * Shows web notifications as RecyclerView rows with a formatted date, message and type. Tapping a
 * card sends a delete request with the session token and notification id through Retrofit. When a
 * reply parses, the fragment in container_body is replaced by a new NotificationListFragment so
 * the list reloads, and the static counter NotificationListFragment.j is decremented. The progress
 * helpers share the alert field, and hideprogress is called on every callback path.
 */
package com.rallerel.esadmin.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.fragment.NotificationListFragment;
import com.rallerel.esadmin.model.WebNotification;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class WebNotificationAdapter extends RecyclerView.Adapter<WebNotificationAdapter.MyViewHolder> {

	Activity activity;
	public AlertDialog alert;
	ProgressBar avi_progress;
	ArrayList<WebNotification> webNotificationArrayList;
	private FragmentManager supportFragmentManager;

	/**
	 * The list may be null, in which case getItemCount returns 0.
	 */
	public WebNotificationAdapter(Activity activity, ArrayList<WebNotification> webNotificationArrayList) {
		this.webNotificationArrayList = webNotificationArrayList;
		this.activity = activity;
	}

	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_web_notification, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

		SimpleDateFormat formatterDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");


		// The date row is shown only when the value is non-null and is neither "null" nor empty,
		// ignoring case; otherwise ldate is hidden.
		if (webNotificationArrayList.get(position).getNotificationDateTime() != null && !webNotificationArrayList.get(position).getNotificationDateTime().equalsIgnoreCase("null") && !webNotificationArrayList.get(position).getNotificationDateTime().equalsIgnoreCase("")) {
			holder.ldate.setVisibility(View.VISIBLE);
			try {
				Date parse = formatterDate.parse(webNotificationArrayList.get(position).getNotificationDateTime());
				// Twelve-hour output with a marker, so a time of 14:05 is shown as 02:05 PM.
				SimpleDateFormat formatter2 = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
				String format = formatter2.format(parse);
				holder.txtdate.setText(format);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			holder.ldate.setVisibility(View.GONE);
		}

		holder.txtmessage.setText(webNotificationArrayList.get(position).getMessage());
		holder.txtsubject.setText(webNotificationArrayList.get(position).getNotificationType());

		holder.cardview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The id and position are captured when the row is bound.
				System.out.println("Id------->" + webNotificationArrayList.get(position).getId());
				if (Utils.isNetworkAvailable(activity)) {
					deleteNotification(webNotificationArrayList.get(position).getId(), position, view);
				} else {
					Toastmsg("Please check your internet connection");
				}
			}
		});

		// The holder is marked non-recyclable, so RecyclerView does not reuse it for another
		// position.
		holder.setIsRecyclable(false);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private CardView cardview;
		private TextView txtdate;
		private TextView txtmessage;
		private TextView txtsubject;
		LinearLayout ldate;

		public MyViewHolder(@NonNull View itemView) {
			super(itemView);
			cardview = itemView.findViewById(R.id.cardview);
			txtdate = itemView.findViewById(R.id.txtdate);
			txtmessage = itemView.findViewById(R.id.txtmessage);
			txtsubject = itemView.findViewById(R.id.txtsubject);
			ldate = itemView.findViewById(R.id.ldate);
		}
	}

	/**
	 * Builds a client with 120-second timeouts and sends the delete request with the token from a
	 * new SessionManager.
	 */
	private void deleteNotification(int id, int pos, View view) {
		SessionManager sessionManager = new SessionManager(activity);

		OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).build();
		Retrofit retrofitPost = new Retrofit.Builder().baseUrl("https://backend.example/").client(client).build();
		ServiceAPI service = retrofitPost.create(ServiceAPI.class);
		Call<ResponseBody> call = service.DeleteNotification(sessionManager.get_Token(), id);

		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
				try {
					ResponseBody body = response.body();
					// Retrofit gives a null body for an unsuccessful HTTP status, so only the
					// dialog is closed and the list is left as it was.
					if (body == null) {
						hideprogress();
						return;
					}
					String responseResult = body.string();
					Log.d("Delete Result---->", responseResult);

					JSONObject jsonObject = new JSONObject(responseResult);
					// A reply without a numeric status throws JSONException, which is caught
					// below, so the list is not reloaded.
					int status = jsonObject.getInt("status");
					// Both status branches run the same steps, so any reply that parses reloads
					// the list.
					if (status == 1) {
						hideprogress();
						redirection(pos, view);
					} else {
						hideprogress();
						redirection(pos, view);
					}
				} catch (IOException e) {
					e.printStackTrace();
					hideprogress();
				} catch (JSONException e) {
					e.printStackTrace();
					hideprogress();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.e("TAG", "onResponse: ....failure" + t.getMessage());
				hideprogress();
			}
		});
	}

	private void redirection(int position, View view) {
		// Needs the card's context to be an AppCompatActivity with a container_body view.
		AppCompatActivity appCompatActivity = (AppCompatActivity) view.getContext();
		NotificationListFragment notificationListFragment2 = new NotificationListFragment();
		// A new fragment replaces the current one, so the whole list is fetched again instead of
		// the row being removed in place.
		appCompatActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, notificationListFragment2).commit();

		// Decremented once for each delete reply that parses.
		NotificationListFragment.j--;
	}

	@Override
	public int getItemCount() {
		return webNotificationArrayList == null ? 0 : webNotificationArrayList.size();
	}

	/**
	 * Unlike hideprogress, this does not dismiss an earlier dialog; a second call overwrites alert
	 * and leaves the first one open.
	 */
	public void showProgress() {

		LayoutInflater li = activity.getLayoutInflater();
		final View customView = li.inflate(R.layout.customprogresslayout, null);
		avi_progress = customView.findViewById(R.id.progressBar);
		avi_progress.setVisibility(View.VISIBLE);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(customView);
		alert = builder.create();
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alert.show();
		alert.setCanceledOnTouchOutside(false);
		alert.setCancelable(false);

	}

	/**
	 * Dismisses only the dialog stored last in alert, and only while it is showing.
	 */
	public void hideprogress() {

		if (((alert != null) && alert.isShowing())) {
			alert.dismiss();
		}
		Log.d("Hide====>>>>", "");
	}

	/**
	 * Shows str in the custom toast layout, centred vertically, for the long duration.
	 */
	public void Toastmsg(String str) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast_layout, (ViewGroup) activity.findViewById(R.id.custom_toast_container));
		TextView text = layout.findViewById(R.id.text);
		text.setText(str);

		Toast toast = new Toast(activity);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}


}
