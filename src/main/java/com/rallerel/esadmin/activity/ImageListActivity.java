/*
 * Shows the images of one gallery folder in a four-column grid and lets the user add or delete
 * images. onCreate reads the folder id and title from the intent and attaches a CustomAdapter that
 * holds the same list object as arr, so loadImages only has to refill arr and notify the adapter.
 * onResume calls loadImages each time the screen comes back, so images added through GellaryFolder
 * show up on return. A delete goes through DeleteImage, which reloads the whole list after any
 * server answer. The raw JSON of the last load is kept in imageres for the full-screen viewer.
 */
package com.rallerel.esadmin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.MarshMallowHelper;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.gallaryimage.GallaryImageInfo;
import com.rallerel.esadmin.model.gallaryimage.Response;
import com.rallerel.esadmin.simpleimagegallery.GellaryFolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class ImageListActivity extends BaseActivity {

    Button btnAdd;
    RecyclerView lstImages;
    /**
     * Static, so it outlives this instance; onDestroy drops it only when it still belongs to the
     * instance being destroyed.
     */
    public static CustomAdapter mAdapter;
    private MarshMallowHelper mPermissionUtils;
    /**
     * Backing list for the grid; it is cleared and refilled but never reassigned, so the adapter,
     * which keeps this same reference, always sees the current items.
     */
    ArrayList<Response> arr = new ArrayList<>();
    /**
     * Kept as the string from the intent; loadImages parses it to an int for the request, and the
     * add button passes it on unchanged as the "id" extra.
     */
    String foldr_id;
    /**
     * Holds at most the one parsed GallaryImageInfo of the latest load; only its first element is
     * read.
     */
    ArrayList<GallaryImageInfo> gallaryList = new ArrayList<>();
    String name;
    /**
     * Raw body of the latest gallery response, handed to FullScreenViewActivity so it can rebuild
     * the same item list.
     */
    String imageres;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_list);
        hidenotification();
        mPermissionUtils = new MarshMallowHelper();
        // Without extras foldr_id stays null; the parseInt in loadImages then throws, and its
        // catch only hides the progress.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            foldr_id = bundle.getString("folder");
            name = bundle.getString("name");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Concatenating with an empty string shows the text "null" when no name extra was given,
        // instead of throwing.
        toolbar.setTitle(name + "");
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
        setSupportActionBar(toolbar);
        // A toolbar keeps only one navigation listener, so this one replaces the listener above
        // and the back arrow finishes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lstImages = findViewById(R.id.lstImages);
        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setVisibility(View.VISIBLE);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), GellaryFolder.class);
                i.putExtra("id", foldr_id);
                startActivity(i);
            }
        });

        // Tiles do not change the grid's own size, and four tiles go in each row.
        lstImages.setHasFixedSize(true);
        lstImages.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new CustomAdapter(ImageListActivity.this, arr);
        lstImages.setAdapter(mAdapter);
    }

    public void loadImages() {
        // Emptying both lists before the request makes the grid go blank at once while the new
        // data loads.
        arr.clear();
        gallaryList.clear();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        try {
            showProgress();
            final Retrofit retrofit;
            final ServiceAPI service;
            // A new client with 120-second connect, read and write timeouts and a new Retrofit
            // instance are built on every load.
            OkHttpClient okHttpClient = new OkHttpClient()
                    .newBuilder().connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS).build();
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl("https://admin-portal.example/").client(okHttpClient);
            retrofit = builder.build();
            service = retrofit.create(ServiceAPI.class);
            // The session token authorises the call; a null or non-numeric folder id makes
            // parseInt throw, which the outer catch handles by hiding the progress.
            Call<ResponseBody> call = service.getGallaryImages(sessionManager.get_Token(), Integer.parseInt(foldr_id));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    // The dialog cannot be cancelled, so the user has to press Ok, which closes
                    // this screen.
                    if (response.code() == 401) {
                        hideprogress();
                        AlertDialog.Builder builder = new AlertDialog.Builder(ImageListActivity.this);
                        builder.setMessage("You Are Not Authorize For This Action");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alert.dismiss();
                                finish();
                            }
                        });
                        builder.create().show();
                    } else if (response != null) {
                        try {
                            if (response.code() == 401) {
                                hideprogress();
                                AlertDialog.Builder builder = new AlertDialog.Builder(ImageListActivity.this);
                                builder.setMessage("You Are Not Authorize For This Action");
                                builder.setCancelable(false);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alert.dismiss();
                                        finish();
                                    }
                                });
                                builder.create().show();
                            } else if (response != null) {
                                try {
                                    // The body can be read only once, so the string is kept in
                                    // imageres before it is parsed. Retrofit gives a null body for
                                    // a non-2xx answer, so such an answer throws here and only the
                                    // progress is hidden.
                                    String res = response.body().string();
                                    imageres = res;
                                    JSONObject jsonObject = new JSONObject(res);
                                    // The text goes through a JSONObject and back to a string,
                                    // then Jackson maps it onto GallaryImageInfo.
                                    GallaryImageInfo info = new ObjectMapper().readValue(jsonObject.toString(), GallaryImageInfo.class);
                                    arr.clear();
                                    gallaryList.clear();
                                    if (info != null)
                                        gallaryList.add(info);
                                    // Copies each element of the response list into arr in server
                                    // order, e.g. five items give five tiles, whose positions
                                    // match the indexes the full-screen viewer reads from
                                    // imageres.
                                    for (int i = 0; i < gallaryList.get(0).getResponse().size(); i++) {
                                        ArrayList<Response> arrayList = (ArrayList<Response>) gallaryList.get(0).getResponse();
                                        arr.add(arrayList.get(i));
                                    }

                                    // Clearing the recycled pool stops holders bound to the old
                                    // list from being reused for the new one.
                                    lstImages.getRecycledViewPool().clear();
                                    mAdapter.notifyDataSetChanged();
                                    hideprogress();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    hideprogress();
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            hideprogress();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a network failure only the progress is hidden, and the grid stays empty
                    // from the clear at the start of loadImages.
                    hideprogress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideprogress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the grid after returning from the add or
        // full-screen screens.
        if (Utils.isNetworkAvailable(this)) {
            loadImages();
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's adapter in the static field when an older
        // instance is destroyed later.
        if (mAdapter != null && mAdapter.activity == this) {
            mAdapter = null;
        }
    }

    /**
     * Binds each Response item to a custom_image_list tile with a thumbnail, a click that opens
     * the full-screen viewer and a delete icon.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

        Activity activity;
        /**
         * The list passed in by the activity, i.e. arr itself, so notifyDataSetChanged reflects
         * every refill.
         */
        ArrayList<Response> mlist;
        CheckBox chkb;

        public CustomAdapter(Activity a, ArrayList<Response> list) {
            this.mlist = list;
            this.activity = a;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_image_list, parent, false);
            MyViewHolder holder = new MyViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            Log.e("id", "onBindViewHolder: " + mlist.get(position).getId().intValue());
            // Backslashes become forward slashes so the stored file path can be loaded as a URL;
            // an empty result skips loading and leaves the tile's image as it was.
            String image_path = mlist.get(position).getFile().replace("\\", "/");
            if (image_path != null) {
                if (image_path.length() > 0) {
                    // Picasso loads the image off the main thread and sets it into the tile when
                    // it arrives.
                    Picasso.get()
                            .load(image_path)
                            .into(holder.imgData);
                }
            }
            holder.iv_delete.setVisibility(View.VISIBLE);

            // The position is captured at bind time and sent with the whole raw JSON, so the
            // viewer picks the same item by index.
            holder.card_view.setOnClickListener(v -> {
                Intent i = new Intent(getApplicationContext(), FullScreenViewActivity.class);
                i.putExtra("imageres", imageres);
                i.putExtra("position", position);
                startActivity(i);
            });

            // Deletes by the server id of the item at the bound position; without a network only a
            // toast is shown.
            holder.iv_delete.setOnClickListener(v -> {
                Log.e("getId", "onClick: " + mlist.get(position).getId());
                if (Utils.isNetworkAvailable(ImageListActivity.this)) {
                    DeleteImage(mlist.get(position).getId());
                } else {
                    Toast.makeText(ImageListActivity.this, "Please check internet connection", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero tiles.
            return (mlist == null) ? 0 : mlist.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtTitle;
            TextView txtDescription;
            ImageView imgData, iv_delete;
            LinearLayout linear;
            CardView card_view;

            public MyViewHolder(View itemView) {
                super(itemView);
                linear = itemView.findViewById(R.id.ll);
                imgData = itemView.findViewById(R.id.imgData);
                iv_delete = itemView.findViewById(R.id.iv_delete);
                card_view = itemView.findViewById(R.id.card_view);
            }
        }

    }

    /**
     * Sends a delete request for the image id with the session token, using a new client with
     * 120-second timeouts.
     */
    public void DeleteImage(Integer id) {
        showProgress();
        final Retrofit retrofit;
        final ServiceAPI service;

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS).build();
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl("https://admin-portal.example/").client(okHttpClient);
        retrofit = builder.build();
        service = retrofit.create(ServiceAPI.class);
        Log.e("TAG", "onResponse: " + "....login");
        Call<ResponseBody> callableData = service.DeleteImage(sessionManager.get_Token(), id);
        callableData.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> responseBodyCall, retrofit2.Response<ResponseBody> normalResponse) {
                Log.e("Called", "onResponse: ");
                hideprogress();
                if (Utils.isNetworkAvailable(ImageListActivity.this)) {
                    loadImages();
                } else {
                    Toast.makeText(ImageListActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> responseBodyCall, Throwable t) {
                // A network failure only hides the progress; the grid keeps the image.
                Log.e("Called", "onFailure: ");
                hideprogress();
            }
        });
    }
}
