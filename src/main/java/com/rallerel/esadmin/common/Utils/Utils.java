/*
 * Stateless helpers shared by the screens. They check connectivity, save or load JPEG images under
 * external storage, and renew the access token. Token renewal builds its own Retrofit client,
 * sends the stored login as a password grant, and on success writes the token both to
 * Constants.TOKEN and to the session.
 */
package com.rallerel.esadmin.common.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.rallerel.esadmin.common.Constants;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Static helpers: network check, image files and token renewal.
 */
public final class Utils {

    /**
     * The private constructor blocks instances; every member is static.
     */
    private Utils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check maps
        // to false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Writes the bitmap as JPEG into appimages under external storage and returns the path, even
     * when the write failed.
     */
    public static String SaveImage(Context context, Bitmap finalBitmap) {
        File myDir = new File(Environment.getExternalStorageDirectory() + "/appimages");
        myDir.mkdirs();
        // Names run from Image-0 to Image-9999; the loop draws again until it finds an unused
        // name.
        File file = new File(myDir, "Image-" + new Random().nextInt(10000) + ".jpg");
        while (file.exists()) {
            file = new File(myDir, "Image-" + new Random().nextInt(10000) + ".jpg");
        }
        // try-with-resources closes the stream even when compress throws; JPEG quality 90 trades
        // some size for little visible loss.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    public static Bitmap getBitmapFromFile(File file) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Asks oauth/token for a new token with the stored login and stores it as "bearer ...". The
     * answer arrives later, so a request repeated right after still carries the old token.
     */
    public static void Generate_Token(Activity activity) {
        // Renewal depends on the login email and password stored in the session; if they are
        // unset, empty strings are sent.
        final SessionManager sessionManager = new SessionManager(activity);
        // A 120-second limit applies to connecting, writing and reading alike.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://residence-admin.example/")
                .client(okHttpClient)
                .build();
        Call<ResponseBody> call = retrofit.create(ServiceAPI.class)
                .GenerateToken("password", sessionManager.get_login_email(), sessionManager.get_login_pass());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for non-success responses; the resulting
                    // exception is caught, so the old token stays.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // The same "bearer "-prefixed value goes to the process-wide constant and the
                    // stored session, so both sources agree.
                    Constants.TOKEN = "bearer " + jsonObject.getString("access_token");
                    sessionManager.set_Token(Constants.TOKEN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure only a log entry is written; neither token changes.
                Log.e("TAG", "Generate_Token: ....failure" + t.getMessage());
            }
        });
    }
}
