/*
 * Robolectric tests that drive a signed-in MainActivity against the backend prepared by Host and a
 * Firebase Realtime Database reference, covering gate pushes, the visitor popup, tray
 * notifications, the visitor log, staff attendance and guard patrolling. Before each test, signIn
 * clears the visitor node, signs in again and empties the started-activity queue. Later
 * getNextStartedActivity checks therefore see only what the test itself starts. Helpers fake the
 * gate record (atGate), an FCM delivery (push), a popup launch, date picking, downloads and finger
 * scrolling. Assertions read the server's JSON back through Host.db().
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.database.FirebaseDatabase;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.NotificationPopup;
import com.rallerel.esadmin.activity.ZoomImageActivity;
import com.rallerel.esadmin.fragment.ComplaintFragment;
import com.rallerel.esadmin.fragment.NoticeMenuFragment;
import com.rallerel.esadmin.fragment.NotificationListFragment;
import com.rallerel.esadmin.fragment.PollFragment;
import com.rallerel.esadmin.fragment.QuotationsFragment;
import com.rallerel.esadmin.fragment.ServiceReminderFragment;
import com.rallerel.esadmin.fragment.SlocationFragment;
import com.rallerel.esadmin.fragment.StaffAttendanceFragment;
import com.rallerel.esadmin.fragment.VisitorsMenuFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J6, J7, J17, J21, J22, J35, J73: pushes, the gate popup, notifications, visitors, staff attendance, guard patrolling. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class VisitorsTest {
    /**
     * The application of the current test: it sends the push broadcasts, holds the shared
     * preferences and records every activity started outside an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept beside main so a test can pause, hand a new intent to and resume the running
     * MainActivity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Runs before every test, so each one starts signed in with no visitor answers left from
     * another test.
     */
    @Before
    public void signIn() {
        // Called before Host.signIn so the backend is in place when sign-in runs.
        Host.backend();
        // the host's part of the ring: how long the ring tone plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.callring),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Writing null removes the whole visitor node, so gate records from an earlier test cannot
        // close or suppress a popup here.
        FirebaseDatabase.getInstance().getReference().child("visitor").setValue(null);
        controller = Host.signIn();
        main = controller.get();
        // Each getNextStartedActivity call pops one intent, so this empty loop drains the queue; a
        // later assertNull then means the test started nothing.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission requests at start
        }
    }

    /**
     * The fragment now in the main container, used to check which screen a navigation landed on.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * Ids are 1-based and the array is 0-based: visitor(6) reads element 5, so this relies on
     * visitor n sitting at position n-1.
     */
    private JsonNode visitor(int id) {
        return Host.db().withArray("visitors").get(id - 1);
    }

    /** The record the gate app keeps while a visitor waits for resident 1. */
    private static void atGate(String visitorId, String allow) {
        Map<String, Object> answer = new HashMap<>();
        // Allow "0" marks the visitor as still waiting; the tests show "1" suppressing a new popup
        // and "2" closing an open one.
        answer.put("Allow", allow);
        answer.put("IVRCall", "false");
        answer.put("LeaveAtGate", "false");
        answer.put("HandOver", "false");
        // setValue replaces the whole node under manager/1, the resident this app is signed in as,
        // so each call overwrites the previous answer.
        FirebaseDatabase.getInstance().getReference().child("visitor/1/" + visitorId + "/manager/1").setValue(answer);
        Host.waitFor(() -> true);
    }

    /** The broadcast FCM delivers for a push. */
    private void push(String shortDesc, String description, String visitorId) {
        // The action FCM uses for an incoming message; broadcasting it hands these extras to the
        // app's messaging receiver as a real push would.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("ShortDesc", shortDesc);
        push.putExtra("Description", description);
        // ProductId carries the visitor id, which the popup and the later answer use to find the
        // gate record.
        push.putExtra("ProductId", visitorId);
        push.putExtra("OwnerId", "1");
        push.putExtra("Photo", "https://visitors-backend.example/api/visitor/photo/" + visitorId + "/photo.png");
        push.putExtra("Mobile", "9812345606");
        push.putExtra("VisitorName", "Vikram Singh");
        push.putExtra("Purpose", "Guest");
        push.putExtra("CompanyName", "Zomato");
        push.putExtra("Mask", "true");
        // The receiver's reaction, a popup, a tray notification or nothing, is checked after the
        // wait below.
        app.sendBroadcast(push);
        Host.waitFor(() -> true);
    }

    /** The popup as the receiver starts it for a waiting visitor. */
    private NotificationPopup popup(String type, String visitorId, String name) {
        // Returns the popup already created, started and resumed, so its buttons can be clicked at
        // once.
        return popupController(type, visitorId, name).get();
    }

    /**
     * The mobile extra is "98123456" plus the visitor id, so visitor 4 gets 981234564, the number
     * the call test expects after "tel:".
     */
    private ActivityController<NotificationPopup> popupController(String type, String visitorId, String name) {
        Intent i = new Intent(app, NotificationPopup.class).putExtra("username", type).putExtra("photo", "")
                .putExtra("mobile", "98123456" + visitorId).putExtra("ownerid", "1").putExtra("visitorid", visitorId)
                .putExtra("visitorname", name).putExtra("purpose", "Guest").putExtra("company", "Zomato").putExtra("mask", "false");
        // setup() runs the lifecycle up to resumed, which also starts the popup's 30 s timer.
        return Robolectric.buildActivity(NotificationPopup.class, i).setup();
    }

    /**
     * The month argument is 1-based; DatePickerDialog counts from 0, so pickDate(…, 2024, 5, 3)
     * sets month 4, that is 3 May.
     */
    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        // The click must open a DatePickerDialog; any other dialog type makes this cast fail.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        // The positive button hands the date to the app's listener, which writes it into the
        // field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> true);
    }

    /**
     * Reads the whole response and decodes it as UTF-8; try-with-resources closes the stream even
     * if reading throws.
     */
    private static String download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String openedUrl() {
        // Pops the intent, so the same export cannot be read twice; callers first wait with
        // peekNextStartedActivity, which leaves it queued.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    /** The text a list row shows in the view with this id. */
    private static String rowText(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // wait for the row first; the h1280dp qualifier gives a tall screen that lays out more
        // rows.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** Drags the list up slowly, as a finger does, until it can go no further, and lets go. */
    private static void scrollToEnd(RecyclerView list) {
        // Every event shares down time t. Arguments are evaluated left to right, so the first move
        // has down time t0 and event time t0+100.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        // 220 moves of 20 px, each 100 ms apart, carry the finger from 380 to -4000, far past any
        // list height.
        for (int y = 380; y >= -4000; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // The 1000 ms pause before release leaves no recent movement, so letting go adds no fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t += 1000, MotionEvent.ACTION_UP, 50, -4000, 0));
        Host.waitFor(() -> true);
    }

    /**
     * A guest push for a waiting visitor rings the popup; accepting writes status "3" with the
     * user's id, and the log then shows the row as Accepted.
     */
    @Test
    public void guestPushRingsAndTheAcceptShowsInTheVisitorLog() {
        atGate("6", "0");
        // a second resident of the flat is asked too; the push for resident 1 still rings
        FirebaseDatabase.getInstance().getReference().child("visitor/1/6/manager/2")
                .setValue(Map.of("Allow", "0", "IVRCall", "false", "LeaveAtGate", "false", "HandOver", "false"));
        push("Guest", "Vikram Singh is at the gate", "6");
        // The popup intent started by the push receiver; building the activity from that exact
        // intent carries the push extras into it.
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationPopup.class.getName(), ring.getComponent().getClassName());
        NotificationPopup popup = Robolectric.buildActivity(NotificationPopup.class, ring).setup().get();
        // A guest shows as name plus purpose in parentheses; the delivery popup further down shows
        // the company instead.
        assertEquals("Vikram Singh ( Guest )", ((TextView) popup.findViewById(R.id.txtname)).getText().toString());
        // The leave-at-gate button is hidden for a guest, and the push's Mask "true" shows the
        // masked view.
        assertEquals(View.GONE, popup.findViewById(R.id.btnleave).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.masktrue).getVisibility());
        popup.findViewById(R.id.btnaccept).performClick();
        // The answer is written to the server before the popup finishes, so the reads below see
        // it.
        Host.waitFor(popup::isFinishing);
        assertEquals("3", visitor(6).path("status").asText());
        // The answer's userId matches that of the first entry in users.
        assertEquals(Host.db().withArray("users").get(0).path("userId").asText(), visitor(6).path("answers").get(0).path("userId").asText());

        Host.tap(main, "Visitors");
        RecyclerView list = main.findViewById(R.id.lstVendor);
        // Five rows is the first page of the log; row 1 is the visitor just accepted.
        Host.waitFor(() -> list.getChildCount() == 5);
        assertEquals("Vikram Singh", rowText(list, 1, R.id.txtVisitorName));
        assertEquals("Accepted", rowText(list, 1, R.id.txtstts));
    }

    /**
     * Delivery pushes follow the gate record and the session settings. Each other push type posts
     * a tray notification whose tap opens its own screen, whether MainActivity is closed or
     * running.
     */
    @Test
    public void pushesFollowTheirSettingsAndTrayTapsOpenTheirScreens() {
        NotificationManager tray = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        atGate("7", "0");
        push("DeliveryBoy", "Manoj Gupta is at the gate", "7");
        // The push's ShortDesc reaches the popup as its username extra.
        assertEquals("DeliveryBoy", shadowOf(app).getNextStartedActivity().getStringExtra("username"));
        // answered already, or the setting off: no popup
        atGate("7", "1");
        push("DeliveryBoy", "Manoj Gupta is at the gate", "7");
        assertNull(shadowOf(app).getNextStartedActivity());
        // commit writes synchronously, so the next push already sees both settings off.
        app.getSharedPreferences("EsAdminSession", Context.MODE_PRIVATE).edit().putBoolean("delivery", false).putBoolean("guest", false).commit();
        atGate("7", "0");
        push("DeliveryBoy", "Manoj Gupta is at the gate", "7");
        assertNull(shadowOf(app).getNextStartedActivity());
        // None of the three DeliveryBoy pushes above posted anything to the tray.
        assertEquals(0, tray.getActiveNotifications().length);

        // Pairs of ShortDesc and Description; screens holds, at the same index, the fragment each
        // push's tap must open.
        String[][] pushes = {{"POLL", "New poll"}, {"COMPLAINT", "New complaint"}, {"QUOTATION", "New quotation"},
                {"REMINDER", "This is to remind you that your current maintenance outstanding is 1500"},
                {"Guest", "Vikram Singh is at the gate"}, {"NOTICE", "New notice"}, {"Staff", "Sunil Jadhav is in"}, {"Welcome", "Hello"}};
        Class<?>[] screens = {PollFragment.class, ComplaintFragment.class, QuotationsFragment.class, ServiceReminderFragment.class,
                VisitorsMenuFragment.class, NoticeMenuFragment.class, StaffAttendanceFragment.class, NotificationListFragment.class};
        for (int i = 0; i < pushes.length; i++) {
            // Clearing first makes index 0 of the active notifications the one this push posts.
            tray.cancelAll();
            push(pushes[i][0], pushes[i][1], "7");
            Notification n = tray.getActiveNotifications()[0].getNotification();
            // The title comes from Description and the text from ShortDesc.
            assertEquals(pushes[i][1], shadowOf(n).getContentTitle().toString());
            assertEquals(pushes[i][0], shadowOf(n).getContentText().toString());
            // a tap on the tray with the app closed starts MainActivity with the screen to show
            MainActivity opened = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
            Host.waitFor(() -> true);
            // The push type is the failure message, naming which screen was wrong.
            assertEquals(pushes[i][0], screens[i], opened.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());
        }
        // with MainActivity running the tap is delivered to it, which pauses and resumes around it
        tray.cancelAll();
        push("Staff", "Sunil Jadhav is in", "7");
        // Pausing, giving the intent through newIntent and resuming matches how Android delivers
        // onNewIntent to a running activity.
        controller.pause().newIntent(shadowOf(tray.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent()).resume();
        Host.waitFor(() -> shown() instanceof StaffAttendanceFragment);
    }

    /**
     * Each way out of the popup, timeout, reject, leave at gate, call, back, close or an answer
     * from elsewhere, either sends its allow value or sends nothing.
     */
    @Test
    public void popupAnswersSendTheirAllowValues() {
        // 30 s without an answer sends "3"
        NotificationPopup silent = popup("Guest", "5", "Kiran Desai");
        // Advancing the main looper clock 31 s fires the 30 s timer without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Host.waitFor(silent::isFinishing);
        assertEquals("3", visitor(5).path("answers").get(0).path("allow").asText());
        // After a timeout the status is "1"; accept gave "3" and reject gives "0".
        assertEquals("1", visitor(5).path("status").asText());

        // The controller is kept so the rejected popup can be destroyed before its timer would
        // fire.
        ActivityController<NotificationPopup> rejected = popupController("Guest", "6", "Vikram Singh");
        NotificationPopup reject = rejected.get();
        reject.findViewById(R.id.btnreject).performClick();
        Host.waitFor(reject::isFinishing);
        assertEquals("0", visitor(6).path("status").asText());
        assertEquals("2", visitor(6).path("answers").get(0).path("allow").asText());
        // once the answered popup is gone its 30 s timer sends nothing more (checked after the next answer)
        rejected.pause().stop().destroy();
        // Idles past the old timer; the check that visitor 6 still has one answer comes at the
        // next popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        NotificationPopup delivery = popup("DeliveryBoy", "7", "Manoj Gupta");
        assertEquals("Manoj Gupta ( Zomato )", ((TextView) delivery.findViewById(R.id.txtname)).getText().toString());
        // The mask extra is "false" here, so the unmasked view shows.
        assertEquals(View.VISIBLE, delivery.findViewById(R.id.maskfalse).getVisibility());
        Host.tap(delivery, "Leave at Gate");
        Host.waitFor(delivery::isFinishing);
        assertEquals(1, visitor(6).path("answers").size());
        // Leave at gate gives status "4" and sets leaveAtGate on the answer.
        assertEquals("4", visitor(7).path("status").asText());
        assertTrue(visitor(7).path("answers").get(0).path("leaveAtGate").asBoolean());

        NotificationPopup call = popup("Guest", "4", "Suresh Patil");
        // The call button dials the mobile extra, then closes the popup with allow "3".
        call.findViewById(R.id.btncall).performClick();
        assertEquals("tel:981234564", shadowOf(call).getNextStartedActivity().getDataString());
        Host.waitFor(call::isFinishing);
        assertEquals("3", visitor(4).path("answers").get(0).path("allow").asText());
        // a visitor answered before keeps the status of that answer
        assertEquals("0", visitor(4).path("status").asText());

        NotificationPopup back = popup("Guest", "2", "Ravi Kumar");
        // Back sends allow "3" too, the same as a timeout.
        back.onBackPressed();
        Host.waitFor(back::isFinishing);
        assertEquals("3", visitor(2).path("answers").get(0).path("allow").asText());

        NotificationPopup close = popup("Guest", "3", "Pooja Nair");
        Host.tap(close, "Close");
        // Close finishes at once with no wait, and the missing answers checked below show it sent
        // nothing.
        assertTrue(close.isFinishing());
        // answered on another phone: the record changes and the popup closes without sending
        atGate("3", "0");
        NotificationPopup elsewhere = popup("Guest", "3", "Pooja Nair");
        // The popup stays open while the record still says "0".
        assertFalse(elsewhere.isFinishing());
        atGate("3", "2");
        // Setting Allow to "2" closes the open popup through its listener on the gate record.
        assertTrue(elsewhere.isFinishing());
        // Neither Close nor the remote answer created an answers array for visitor 3.
        assertTrue(visitor(3).path("answers").isMissingNode());

        // a visitor the server does not know: the popup stays open
        NotificationPopup unknown = popup("Guest", "99", "Nobody");
        unknown.findViewById(R.id.btnaccept).performClick();
        Host.waitFor(() -> true);
        assertFalse(unknown.isFinishing());
    }

    /**
     * The notification list shows three entries and a badge of 3; tapping one deletes it on the
     * server, clear-all empties it, and a second clear-all fails with a toast.
     */
    @Test
    public void notificationsListDeleteOneAndClearAll() {
        // The rl view opens the notification list.
        main.findViewById(R.id.rl).performClick();
        Host.waitFor(() -> main.findViewById(R.id.rv_notification) != null);
        RecyclerView list = main.findViewById(R.id.rv_notification);
        Host.waitFor(() -> list.getChildCount() == 3);
        // txtnotcount is a static field of MainActivity, so it is read without a fragment.
        assertEquals("3", MainActivity.txtnotcount.getText().toString());
        assertEquals("Visitor", rowText(list, 0, R.id.txtsubject));
        assertEquals("06/05/2024 06:05 PM", rowText(list, 0, R.id.txtdate));

        Host.tap(main, "The lift complaint of A-202 is closed.");
        // Waits on the server first, then on the badge, since the badge may update after the
        // delete call returns.
        Host.waitFor(() -> Host.db().withArray("notifications").size() == 2);
        Host.waitFor(() -> "2".contentEquals(MainActivity.txtnotcount.getText()));
        RecyclerView reloaded = main.findViewById(R.id.rv_notification);
        assertEquals(2, reloaded.getChildCount());
        assertNull(Host.find(reloaded, "The lift complaint of A-202 is closed."));

        main.findViewById(R.id.txtclear).performClick();
        Host.waitFor(() -> Host.db().withArray("notifications").isEmpty());
        Host.waitFor(() -> reloaded.getChildCount() == 0);
        assertEquals("0", MainActivity.txtnotcount.getText().toString());
        // nothing left to clear: the server refuses and the app says so
        main.findViewById(R.id.txtclear).performClick();
        // Host.toast() returns the latest toast text, compared after the refused request.
        Host.waitFor(() -> "Please try again".equals(Host.toast()));
    }

    /**
     * The visitor log loads five rows, pages on scroll, refreshes back to the first page, dials a
     * row's number, and opens a row's photo zoomed.
     */
    @Test
    public void visitorLogPagesRefreshesZoomsAndCalls() throws Exception {
        Host.tap(main, "Visitors");
        RecyclerView list = main.findViewById(R.id.lstVendor);
        // Counts adapter items rather than laid-out children, since paging grows the adapter.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Manoj Gupta", rowText(list, 0, R.id.txtVisitorName));
        assertEquals("Zomato", rowText(list, 0, R.id.txtResident));
        assertEquals("A-101", rowText(list, 0, R.id.txtBlockno));
        // Rows 0, 3 and 4 show the status labels Missed, Reject and Pre-Approved.
        assertEquals("Missed", rowText(list, 0, R.id.txtstts));
        assertEquals("Reject", rowText(list, 3, R.id.txtstts));
        assertEquals("Pre-Approved", rowText(list, 4, R.id.txtstts));
        // A row with a temperature shows it after the "Temp. : " prefix.
        assertEquals("Temp. : 97.9", rowText(list, 1, R.id.txttemp));

        // The first drag to the end loads the second page (5 to 7 items); the second finds no
        // more, shows a toast and leaves the count at 7.
        scrollToEnd(list);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 7);
        scrollToEnd(list);
        Host.waitFor(() -> "No More Data".equals(Host.toast()));
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Leave At Gate", rowText(list, 5, R.id.txtstts));
        assertEquals("Accepted", rowText(list, 6, R.id.txtstts));

        // pull to refresh starts again from the first page
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // Opens SwipeRefreshLayout's private mListener so onRefresh runs as a finished pull would.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.visitorfragment))).onRefresh();
        Host.waitFor(() -> list.getAdapter().getItemCount() == 5);

        list.getChildAt(0).findViewById(R.id.call).performClick();
        // Row 0's call button dials that visitor's number.
        assertEquals("tel:9812345607", shadowOf(main).getNextStartedActivity().getDataString());
        list.getChildAt(4).findViewById(R.id.imgProfile).performClick();
        // Row 4 has no photo, so tapping it only shows a toast.
        assertEquals("No data Available!!!", Host.toast());

        // J73: the photo opens zoomed, downloaded from the stand-in
        list.getChildAt(0).findViewById(R.id.imgProfile).performClick();
        Intent zoom = shadowOf(main).getNextStartedActivity();
        // The zoom screen gets the photo URL for visitor 7 in its "url" extra.
        assertEquals("https://visitors-backend.example/api/visitor/photo/7/photo.png", zoom.getStringExtra("url"));
        ZoomImageActivity viewer = Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get();
        ImageView image = viewer.findViewById(R.id.imageView);
        // Waits until the downloaded image is decoded into a bitmap; 48 is the served image's
        // width.
        Host.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Staff attendance lists the society, switches to one flat chosen by wing and number, and
     * exports a date range as CSV; a range with no attendance opens nothing.
     */
    @Test
    public void staffAttendanceBySocietyOrFlatAndExport() throws Exception {
        Host.tap(main, "Staff Attendance");
        RecyclerView list = main.findViewById(R.id.lststaff_attendace);
        Host.waitFor(() -> list.getChildCount() == 3);
        assertEquals("Sunil Jadhav", rowText(list, 0, R.id.txt_name));
        assertEquals("03 May 2024", rowText(list, 0, R.id.txt_workingstartdate));
        assertEquals("08:05 AM", rowText(list, 0, R.id.txt_workingstarttime));
        // A shift with no out time shows "-".
        assertEquals("-", rowText(list, 0, R.id.txt_workingendtime));

        main.findViewById(R.id.rb_Flate).performClick();
        // Both views have three rows, so the new first name tells the flat list has replaced the
        // society list.
        Host.waitFor(() -> list.getChildCount() == 3 && "Meena Pawar".equals(rowText(list, 0, R.id.txt_name)));
        // the wings come in a call of their own after the list; the picker shows what has come
        java.lang.reflect.Field wings = StaffAttendanceFragment.class.getDeclaredField("deptList");
        // deptList is private, so it is read by reflection; the lambda cannot throw the checked
        // exception, so it is wrapped in an AssertionError.
        wings.setAccessible(true);
        Host.waitFor(() -> {
            try {
                return ((java.util.List<?>) wings.get(shown())).size() == 2;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The field opens a wing picker and then a flat picker; choosing A and then 101 filters
        // the list to two rows.
        main.findViewById(R.id.ed_search_box1).performClick();
        Host.waitFor(() -> true);
        Host.tap(Host.dialog(), "A");
        Host.tap(Host.dialog(), "101");
        Host.waitFor(() -> list.getChildCount() == 2);
        assertEquals("A-101", ((TextView) main.findViewById(R.id.ed_search_box1)).getText().toString());
        assertEquals("Meena Pawar", rowText(list, 1, R.id.txt_name));

        main.findViewById(R.id.btndownload).performClick();
        View export = Host.dialog();
        pickDate(export.findViewById(R.id.fromdate), 2024, 5, 3);
        pickDate(export.findViewById(R.id.todate), 2024, 5, 3);
        // The field shows month-day-year without padding: 3 May 2024 reads "5-3-2024".
        assertEquals("5-3-2024", ((TextView) export.findViewById(R.id.fromdate)).getText().toString());
        Host.tap(export, "Download");
        // Peek leaves the intent queued for openedUrl to pop and check.
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The export has the In time but an empty Out column, as the list row had no out time.
        assertEquals("Name,Flat,In,Out\nMeena Pawar,A-101,2024-05-03T09:10:00,\n", download(openedUrl()));
        // no attendance in the range: the server refuses and nothing opens
        pickDate(export.findViewById(R.id.fromdate), 2024, 6, 1);
        pickDate(export.findViewById(R.id.todate), 2024, 6, 2);
        Host.tap(export, "Download");
        Host.waitFor(() -> true);
        // A null here means the refused export started no view intent.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Guard patrolling reports a guard's scans for a date range, and a tap on the name opens that
     * guard's scan list.
     */
    @Test
    public void guardPatrollingListsScansAndReports() throws Exception {
        Host.tap(main, "Guard Patrolling");
        // Waits until the guard list has loaded before picking dates.
        Host.waitFor(() -> Host.find(main.findViewById(R.id.lstguard), "Prakash Gite") != null);
        pickDate(main.findViewById(R.id.fromdate), 2024, 5, 3);
        pickDate(main.findViewById(R.id.todate), 2024, 5, 4);
        // Goes up from the name's text view to the row that holds the report button, so the name
        // must sit directly in that row.
        View ramesh = (View) Host.find(main.findViewById(R.id.lstguard), "Ramesh Yadav").getParent();
        ramesh.findViewById(R.id.btnreport).performClick();
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The range 3 to 4 May takes in scans from both days.
        assertEquals("Location,Date,Time\nMain Gate,2024-05-03,22:05:09\nWing A Lobby,2024-05-03,22:20:41\nParking,2024-05-04,01:10:00\n",
                download(openedUrl()));
        // Only the from date moves, to 5 May; the to date stays 4 May, and this report request
        // fails with the retry toast.
        pickDate(main.findViewById(R.id.fromdate), 2024, 5, 5);
        View prakash = (View) Host.find(main.findViewById(R.id.lstguard), "Prakash Gite").getParent();
        prakash.findViewById(R.id.btnreport).performClick();
        Host.waitFor(() -> "Please try again".equals(Host.toast()));

        Host.tap(main, "Ramesh Yadav");
        Host.waitFor(() -> shown() instanceof SlocationFragment);
        // The scan screen's title carries the guard's name.
        assertEquals("Ramesh Yadav", ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());
        pickDate(main.findViewById(R.id.fromdate), 2024, 5, 4);
        Host.tap(main, "Go");
        RecyclerView scans = main.findViewById(R.id.recyclerlocation);
        Host.waitFor(() -> scans.getChildCount() == 2);
        assertEquals("Parking", rowText(scans, 0, R.id.txtlocation));
        // Rows show day-month-year, so the Parking scan of 2024-05-04 reads "04-05-2024", and it
        // comes before the Main Gate scan.
        assertEquals("04-05-2024", rowText(scans, 0, R.id.txtsdate));
        assertEquals("01:10:00", rowText(scans, 0, R.id.txtstime));
        assertEquals("Main Gate", rowText(scans, 1, R.id.txtlocation));
    }
}
