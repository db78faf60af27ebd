/*
 * Receives broadcast intents carrying push data, copies the payload extras into instance fields
 * and picks an action from the "ShortDesc" value. For "Guest" and "DeliveryBoy" payloads it reads
 * the society's node under "visitor" once from Firebase Realtime Database. It flattens the manager
 * entries found there, and when one matches the visitor and owner ids with the required flags and
 * no phone call is running, it opens NotificationPopup. Other titles, when the staff flag is set,
 * are mapped to a section name and posted as a system notification that opens MainActivity on that
 * section. The fields are filled in onReceive and read later by the listener callbacks and
 * showNotificationSystemTray, so each broadcast overwrites what the previous one left.
 */
package com.rallerel.esadmin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.NotificationPopup;
import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.model.firebase_get_set;

import java.util.ArrayList;
import java.util.List;

/**
 * The Firebase reads are asynchronous: their callbacks run after onReceive has already returned,
 * still reading the instance fields set during that call.
 */
public class FirebaseDataReceiver extends WakefulBroadcastReceiver {
  /**
   * Context of the current broadcast, used by the listener callbacks and
   * showNotificationSystemTray after onReceive has stored it.
   */
  Context activity;
  /**
   * Public no-argument constructor so the framework can instantiate the receiver.
   */
  public FirebaseDataReceiver() { }
  SessionManager sessionManager;
   private final String TAG = "FirebaseDataReceiver";
    private static LinearLayout ly1;
    private WindowManager.LayoutParams params1;
    private WindowManager wm;

    private NotificationManager notifManager;
  /**
   * Payload values copied from the extras on each broadcast; any of them is null when its extra is
   * absent.
   */
  String title, message, visitorid, ownerid, fragment, Photo, Mobile, dcontact, societyId;
    List<String> blocknumber = new ArrayList<>();

    String mask, visitorname, purpose, company, emobile;

    String block;
    AlertDialog alertDialog;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "I'm in!!!");
        // Built fresh for each broadcast; it supplies the society id and the guest, delivery and
        // staff flags that gate every branch below.
        sessionManager = new SessionManager(context);

        activity = context;
        if(intent.getExtras()!=null){
            for(String key: intent.getExtras().keySet())
            {
                Log.e(TAG +"=>", "Key: " + key + " Value: " + intent.getExtras().get(key));
            }
            Bundle notification_data = intent.getExtras();
            Log.e("Extras:" , notification_data.toString());
            // The society id comes from the stored session, not from the payload, and selects the
            // child under "visitor" that is read.
            societyId = sessionManager.get_societyid();
            title = notification_data.getString("ShortDesc");
            // A broadcast without a "ShortDesc" extra is dropped: no popup and no tray
            // notification.
            if (title == null) {
                return;
            }
            message = notification_data.getString("Description");
            visitorid = notification_data.getString("ProductId");
            ownerid = notification_data.getString("OwnerId");
            Photo = notification_data.getString("Photo");
            Mobile = notification_data.getString("Mobile");
            dcontact = notification_data.getString("DeliveryBoyContact");
            visitorname = notification_data.getString("VisitorName");
            purpose = notification_data.getString("Purpose");
            company = notification_data.getString("CompanyName");
            mask = notification_data.getString("Mask");

            Log.e("notification=====>", "recieved" + title);

            System.out.println("Title=====>" + title + "Message=============>" + message);

            // "Guest" only takes this branch when the guest flag is on; with it off, "Guest" falls
            // to the last branch and, if the staff flag is on, is posted to the tray as section
            // "VISITOR".
            if (title.equals("Guest")&&sessionManager.get_guest()) {
              Log.e("Invoke===", "1");

                try {
                    Log.e("Invoke===", "2");
                    // A single-value read fetches the node once and does not keep the listener
                    // registered.
                    FirebaseDatabase.getInstance().getReference()
                            .child("visitor").child(societyId)
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    Log.e("Invoke===", "4g   ");
                                    ArrayList<firebase_get_set> list = new ArrayList<>();
                                    list.clear();

                                    // Expected shape:
                                    // visitor/<societyId>/<visitorKey>/manager/<managerKey>
                                    // holding Allow, IVRCall, LeaveAtGate and HandOver; only
                                    // children named "manager" are read.
                                    for (DataSnapshot noteDataSnapshot : dataSnapshot.getChildren()) {
                                        for (DataSnapshot post : noteDataSnapshot.getChildren()) {
                                            firebase_get_set firebase_getSet = new firebase_get_set();

                                            Log.e("managerpost", "....." + post.getKey().toString());
                                            if (post.getKey().toString().equals("manager")) {


                                                // Each manager child is added to the list as its own
                                                // entry.
                                                for (DataSnapshot mid : post.getChildren()) {
                                                    Log.e("managerpost", "....." + mid.getKey().toString());
                                                    firebase_getSet.setVid(noteDataSnapshot.getKey().toString());
                                                    firebase_getSet.setMid(mid.getKey().toString());
                                                    firebase_getSet.setOid("0");
                                                    // Each value is turned into text with toString, so
                                                    // the checks below compare strings such as "0" and
                                                    // "false" whatever type was stored.
                                                    firebase_getSet.setAllow(mid.child("Allow").getValue().toString());
                                                    firebase_getSet.setIvrcall(mid.child("IVRCall").getValue().toString());
                                                    firebase_getSet.setLeaveAtGate(mid.child("LeaveAtGate").getValue().toString());
                                                    firebase_getSet.setHandover(mid.child("HandOver").getValue().toString());
                                                    list.add(firebase_getSet);
                                                    // A new object is needed here, otherwise the next
                                                    // manager would overwrite the entry just added.
                                                    firebase_getSet = new firebase_get_set();
                                                }

                                            }


                                            // One blank entry is also added for every child,
                                            // manager or not; its vid is null, so the match below
                                            // never selects it. Example: one "manager" child with
                                            // two managers plus one other child gives 2 filled and
                                            // 2 blank entries.
                                            list.add(firebase_getSet);
                                        }

                                    }


                                    if (list.size() > 0) {

                                        for (int i = 0; i < list.size(); i++) {

                                            Log.d("call", "compare....." + list.get(i).getVid() + visitorid);
                                            Log.d("callout", "compareoid....." + list.get(i).getOid() + ownerid);
                                            // A match needs the visitor key to equal the
                                            // "ProductId" extra and the manager key to equal the
                                            // "OwnerId" extra; oid is always "0" and is only
                                            // logged.
                                            if (visitorid.equals(list.get(i).getVid()) && ownerid.equals(list.get(i).getMid())) {
                                                Log.d("callin1", "compare.....");
                                                // The popup opens only when Allow is "0",
                                                // LeaveAtGate is "false", IVRCall is "false" and the
                                                // audio mode is not MODE_IN_CALL. For example, Allow
                                                // "1" or LeaveAtGate "true" shows nothing.
                                                if(list.get(i).getAllow().equals("0")&&list.get(i).getLeaveAtGate().equals("false")&&list.get(i).getIvrcall().equals("false")&&!isCallActive(activity)) {
                                                    Intent navigationIntent = new Intent(activity, NotificationPopup.class);
                                                    navigationIntent.addCategory(Intent.CATEGORY_HOME);
                                                    navigationIntent.putExtra("username", title);
                                                    navigationIntent.putExtra("Disc", message);
                                                    navigationIntent.putExtra("photo", Photo);
                                                    navigationIntent.putExtra("mobile", Mobile);
                                                    navigationIntent.putExtra("ownerid", ownerid);
                                                    navigationIntent.putExtra("visitorid", visitorid);
                                                    navigationIntent.putExtra("visitorname", visitorname);
                                                    navigationIntent.putExtra("purpose", purpose);
                                                    navigationIntent.putExtra("company", company);
                                                    navigationIntent.putExtra("mask", mask);
                                                    // NEW_TASK is required because the activity is
                                                    // started from a non-Activity context.
                                                    navigationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    Log.e("Call", "Call...");
                                                    activity.getApplicationContext().startActivity(navigationIntent);
                                                }

                                            }
                                        }
                                    }
                                }

                                // Read errors are ignored, so the broadcast ends with neither a
                                // popup nor a notification.
                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                }
                            });
                } catch (Exception e) {
                    // Only exceptions raised while registering the read land here; the callback
                    // runs later, outside this try.
                    e.printStackTrace();
                }

            }else if (title.equals("DeliveryBoy")) {

              // With the delivery flag off, a "DeliveryBoy" payload does nothing at all; it never
              // reaches the staff branch.
              if(sessionManager.get_delivery()) {


                  Log.e("Invoke===", "1");

                  try {
                      Log.e("Invoke===", "2");
                      // Same read, flattening and matching as the Guest branch; only the popup
                      // launch context differs.
                      FirebaseDatabase.getInstance().getReference()
                              .child("visitor").child(societyId)
                              .addListenerForSingleValueEvent(new ValueEventListener() {
                                  @Override
                                  public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                      Log.e("Invoke===", "4");
                                      ArrayList<firebase_get_set> list = new ArrayList<>();
                                      list.clear();

                                      for (DataSnapshot noteDataSnapshot : dataSnapshot.getChildren()) {
                                          for (DataSnapshot post : noteDataSnapshot.getChildren()) {
                                              firebase_get_set firebase_getSet = new firebase_get_set();

                                              Log.e("managerpost", "....." + post.getKey().toString());
                                              if (post.getKey().toString().equals("manager")) {
                                                  for (DataSnapshot mid : post.getChildren()) {
                                                      Log.e("managerpost", "....." + mid.getKey().toString());
                                                      firebase_getSet.setVid(noteDataSnapshot.getKey().toString());
                                                      firebase_getSet.setMid(mid.getKey().toString());
                                                      firebase_getSet.setOid("0");
                                                      firebase_getSet.setAllow(mid.child("Allow").getValue().toString());
                                                      firebase_getSet.setIvrcall(mid.child("IVRCall").getValue().toString());
                                                      firebase_getSet.setLeaveAtGate(mid.child("LeaveAtGate").getValue().toString());
                                                      firebase_getSet.setHandover(mid.child("HandOver").getValue().toString());
                                                      list.add(firebase_getSet);
                                                      firebase_getSet = new firebase_get_set();
                                                  }

                                              }

                                              list.add(firebase_getSet);
                                          }

                                      }


                                      if (list.size() > 0) {

                                          for (int i = 0; i < list.size(); i++) {
                                              Log.d("call", "compare....." + list.get(i).getVid() + visitorid);
                                              if (visitorid.equals(list.get(i).getVid()) && ownerid.equals(list.get(i).getMid())) {
                                                  Log.d("call", "compare.....");
                                                  if(list.get(i).getAllow().equals("0")&&list.get(i).getLeaveAtGate().equals("false")&&list.get(i).getIvrcall().equals("false")&&!isCallActive(activity)) {
                                                      Intent navigationIntent = new Intent(activity, NotificationPopup.class);
                                                      navigationIntent.addCategory(Intent.CATEGORY_HOME);
                                                      navigationIntent.putExtra("username", title);
                                                      navigationIntent.putExtra("Disc", message);
                                                      navigationIntent.putExtra("photo", Photo);
                                                      navigationIntent.putExtra("mobile", Mobile);
                                                      navigationIntent.putExtra("ownerid", ownerid);
                                                      navigationIntent.putExtra("visitorid", visitorid);
                                                      navigationIntent.putExtra("visitorname", visitorname);
                                                      navigationIntent.putExtra("purpose", purpose);
                                                      navigationIntent.putExtra("company", company);
                                                      navigationIntent.putExtra("mask", mask);
                                                      navigationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                      // This branch starts the popup from the broadcast's
                                                      // context, while the Guest branch uses the
                                                      // application context; both rely on NEW_TASK.
                                                      activity.startActivity(navigationIntent);
                                                  }
                                              }
                                          }
                                      }
                                  }

                                  @Override
                                  public void onCancelled(@NonNull DatabaseError databaseError) {
                                  }
                              });
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }

            } else {
              // Every remaining title needs the staff flag; without it the broadcast is dropped.
              if(sessionManager.get_staff()) {
                  // The title becomes the section name handed to MainActivity as "data". For
                  // example, "COMPLAINT" gives "COMPLAINT", "Guest" gives "VISITOR", "Staff" gives
                  // "STAFF", and an unlisted title gives "other".
                  if (title.equals("POLL")) {
                    fragment = "POLL";
                } else if (title.equals("COMPLAINT")) {
                    fragment = "COMPLAINT";
                } else if (title.equals("EVENT")) {
                    fragment = "EVENT";

                } else if (title.equals("MAINTANANCE")) {
                    fragment = "MAINTANANCE";

                } else if (title.equals("QUOTATION")) {
                    fragment = "QUOTATION";

                } else if (title.equals("REMINDER") && message.contains("This is to remind you that your current maintenance outstanding")) {
                    fragment = "REMINDER";
                } else if (title.equals("MEETING")) {
                    fragment = "MEETING";

                } else if (title.equals("NOTICE")) {
                    fragment = "NOTICE";

                } else if (title.equals("Guest")) {
                    fragment = "VISITOR";
                } else if (title.equals("Staff")) {
                    fragment = "STAFF";
                } else {
                    fragment = "other";
                }

          // The section name is passed through the fragment field, which this broadcast has just
          // set.
          showNotificationSystemTray(title, message, fragment);
                }
            }
        }

   }

    /**
     * Returns true only when the audio mode is exactly MODE_IN_CALL; any other mode counts as no
     * call.
     */
    public static boolean isCallActive(Context context){
        AudioManager manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return manager.getMode() == AudioManager.MODE_IN_CALL;
    }



    // The description is shown as the notification title and the short text as its body.
    private void showNotificationSystemTray(String title, String message, String fragment) {
        Log.e("...", "notificatinf....");
        // The same channel id is used both for the builder and for the channel created below, so
        // the notification is posted on that channel.
        String channelId = activity.getString(R.string.default_notification_channel_id);
        String channelDescription = activity.getString(R.string.fcm_fallback_notification_channel_label);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The int cast keeps only the low 32 bits of the millisecond time, and that value is used
        // as both the notification id and the PendingIntent request code.
        long pushNotificationTime = System.currentTimeMillis();

        Intent resultIntent = new Intent(activity, MainActivity.class);
        resultIntent.putExtra("data", fragment);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity instance above which others sit
        // is brought forward and receives the intent instead of a new instance being created.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The request code is the push time, like the notification id, so each notification keeps
        // its own PendingIntent and fragment extra.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(activity, (int) pushNotificationTime, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // From Android O on, a notification must belong to a channel, so this branch creates one
        // before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(message)
                    .setContentText(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(23)
                    .setWhen(System.currentTimeMillis())
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setContentIntent(resultPendingIntent);
            // The channel is created again on every post; re-creating an existing id is allowed
            // and only updates its name and description, not settings the user changed.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "BoracNotification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            // The vibration pattern alternates wait and vibrate durations in milliseconds: no
            // delay, 1000 on, 500 off, 1000 on.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationChannel.setDescription(title);
            manager.createNotificationChannel(notificationChannel);
            manager.notify((int) pushNotificationTime, mBuilder.build());
        } else {
            // Before Android O no channel exists, so the builder is created without a channel id.
            Notification mNotification = new NotificationCompat.Builder(activity)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(message)
                    .setContentText(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(23)
                    .setWhen(System.currentTimeMillis())
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setContentIntent(resultPendingIntent)
                    .build();
            // It is posted under the same id derived from the push time, so each push gets its own
            // entry.
            manager.notify((int) pushNotificationTime, mNotification);
        }
    }


}
