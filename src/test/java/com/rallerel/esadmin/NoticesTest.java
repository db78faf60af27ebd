/*
 * Drives the signed-in main activity through the notice list, the form that creates a notice, the
 * reply screen and the detail dialog of who replied. Each test checks what the screens show and
 * what lands in the arrays of Host.db(). signIn leaves the main activity with no queued started
 * intents, so started() sees only intents the test itself causes. Screens opened from the list are
 * built separately from the captured intent. backToList stands for returning to the app by pausing
 * and resuming the main activity and opening the list again. Most steps poll with Host.waitFor
 * because the screens load their data asynchronously.
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.activity.CreateNoticeActivity;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.NoticeReplayActivity;
import com.rallerel.esadmin.activity.ZoomImageActivity;
import com.rallerel.esadmin.fragment.NoticeMenuFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J23-J26: the notice and event list, creating one, answering an event, and who answered with its report. */
// a tall screen, so that every row is laid out
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    /**
     * Subjects of three stored notices; rows are found by these exact texts, so they must match
     * the data the backend holds.
     */
    private static final String WATER = "Water tank cleaning on Saturday", AGM = "Annual general meeting",
            HOLI = "Holi celebration in the garden";
    /**
     * Kept so tests can pause and resume the main activity and hand it new intents, as a push
     * would.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void signIn() {
        Host.backend();
        controller = Host.signIn();
        main = controller.get();
        // past the permission requests of the main activity
        Host.waitFor(() -> true);
        // The empty body is deliberate: each call removes one queued intent, and the loop ends
        // when none is left.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * Null while any other fragment is shown, so waits can tell that the list has not opened yet
     * or has been left.
     */
    private RecyclerView list() {
        return shown() instanceof NoticeMenuFragment ? shown().getView().findViewById(R.id.listNotice) : null;
    }

    /**
     * Waiting for an exact child count, not just a non-null list, makes sure the rows have loaded;
     * the tall screen qualifier lets every row be laid out as a child.
     */
    private void openList(int rows) {
        Host.waitFor(() -> Host.find(main.getWindow().getDecorView(), "Notice") != null);
        Host.tap(main, "Notice");
        Host.waitFor(() -> list() != null && list().getChildCount() == rows);
    }

    /**
     * Returns the first laid-out row whose subtree holds the subject text, or null when none does.
     */
    private View row(String subject) {
        for (int i = 0; i < list().getChildCount(); i++) {
            if (Host.find(list().getChildAt(i), subject) != null) {
                return list().getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** yes, no, maybe, total and the label of a row. */
    private String counts(String subject) {
        View row = row(subject);
        // The parts are joined with no separator, so "1102 Detail" reads as yes 1, no 1, maybe 0,
        // total 2, with the row button labelled Detail.
        return text(row, R.id.yescount) + text(row, R.id.nocount) + text(row, R.id.maycount) + text(row, R.id.totalcount) + " " + text(row, R.id.btn_reply);
    }

    private static void pickDate(View field, LocalDate day) {
        // The click opens the picker, which is then taken as the latest dialog; this holds only if
        // no other dialog opens in between.
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 to 11 while java.time months run from 1 to 12, hence the
        // minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> !picker.isShowing());
    }

    private Intent started() {
        // peek leaves the intent queued until it is known to exist; get then removes it, so the
        // next call waits for a new one.
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Back from a screen on top: the main activity resumes on its home, where the list is opened again. */
    private void backToList(int rows) {
        // After the resume the main activity goes back to its home fragment, so the list is gone
        // until it is opened again.
        controller.pause().resume();
        Host.waitFor(() -> list() == null);
        openList(rows);
    }

    @Test
    public void listShowsLastWeekThenDatesAndSubjectAndOpensAttachments() {
        openList(3);
        // newest first; the notice of 20 days ago is not in the last week
        assertEquals(HOLI, text(list().getChildAt(0), R.id.tvSubject));
        // An event with replies shows its counts and Detail; one with none yet shows zeros and
        // Reply.
        assertEquals("1102 Detail", counts(AGM));
        assertEquals("0000 Reply", counts(HOLI));
        // The water notice gets no count block, and its button reads View instead of Reply or
        // Detail.
        assertEquals(View.GONE, row(WATER).findViewById(R.id.relativecount).getVisibility());
        assertEquals("View", text(row(WATER), R.id.btn_reply));

        TextView search = shown().getView().findViewById(R.id.editText_search);
        // typed again while a reload still in flight may put the whole list back
        Host.waitFor(() -> {
            search.setText("HOLI");
            Host.waitFor(() -> true);
            return list().getChildCount() == 1 && row(HOLI) != null;
        });
        Host.waitFor(() -> {
            search.setText("");
            Host.waitFor(() -> true);
            return list().getChildCount() == 3;
        });

        ((Spinner) shown().getView().findViewById(R.id.spinfilter)).setSelection(1);
        Host.waitFor(() -> shown().getView().findViewById(R.id.ldate).isShown());
        pickDate(shown().getView().findViewById(R.id.edt_from_date), LocalDate.now().minusDays(25));
        pickDate(shown().getView().findViewById(R.id.edt_to_date), LocalDate.now().minusDays(2));
        Host.tap(main, "Search");
        // A range of 25 to 2 days ago brings in the older parking notice and leaves out the holi
        // notice, still giving three rows.
        Host.waitFor(() -> list().getChildCount() == 3 && row("New parking stickers") != null && row(HOLI) == null);

        // An image attachment opens the zoom screen with its url extra, a PDF goes to a viewer
        // through ACTION_VIEW, and a notice with no attachment only shows a toast.
        row(WATER).findViewById(R.id.imageComplain).performClick();
        Intent zoom = started();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("https://noticeportal.example/noticefiles/1/schedule.png", zoom.getStringExtra("url"));
        row(AGM).findViewById(R.id.imageComplain).performClick();
        Intent viewer = started();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(viewer.getDataString().endsWith("agenda.pdf"));
        row("New parking stickers").findViewById(R.id.imageComplain).performClick();
        assertEquals("No data Available!!!", Host.toast());
    }

    @Test
    public void pushOpensTheListWhichSaysWhenItIsEmpty() {
        // Removing every recipient row leaves nothing for the list to show.
        Host.db().withArray("noticeRecipients").removeAll();
        // A new intent whose data extra is NOTICE plays the part of a notice push.
        controller.newIntent(new Intent().putExtra("data", "NOTICE"));
        Host.waitFor(() -> "No Notice found.".equals(Host.toast()));
        assertEquals(0, list().getChildCount());
    }

    @Test
    public void listRenewsAStaleTokenAndAsksAgain() {
        SessionManager session = new SessionManager(main);
        session.set_Token("bearer stale");
        openList(3);
        // The list still loads all three rows, and the stored token is no longer the stale one.
        assertNotEquals("bearer stale", session.get_Token());
    }

    @Test
    public void createdEventShowsInTheList() {
        openList(3);
        shown().getView().findViewById(R.id.btn_add_notice111).performClick();
        CreateNoticeActivity form = Robolectric.buildActivity(CreateNoticeActivity.class, started()).setup().get();
        ((TextView) form.findViewById(R.id.edt_subject)).setText("Swimming pool reopening");
        ((TextView) form.findViewById(R.id.edt_description)).setText("Join us at the pool on Friday evening.");
        // Ticking RSVP makes the notice an event, which needs a last date for replies.
        form.findViewById(R.id.chk_rsvp).performClick();
        LocalDate last = LocalDate.now().plusDays(3);
        pickDate(form.findViewById(R.id.edt_last_date), last);
        form.findViewById(R.id.btn_save).performClick();
        Host.waitFor(form::isFinishing);
        assertEquals("Notice Created Successfully", Host.toast());
        // Index 4 is the fifth notice, appended after the four stored before; the other form test
        // shows four before its save.
        JsonNode stored = Host.db().withArray("notices").get(4);
        assertEquals(3, stored.get("type").asInt());
        // The picked day is stored as an ISO date at midnight.
        assertEquals(last + "T00:00:00", stored.get("fordate").asText());
        // all members: 8 owners (the admin among them) and 2 tenants
        assertEquals(10, Host.db().withArray("noticeRecipients").size() - 11);

        backToList(4);
        assertEquals("0000 Reply", counts("Swimming pool reopening"));
        // The list shows the last date formatted as day, short month name and year.
        assertEquals(last.format(DateTimeFormatter.ofPattern("dd MMM yyyy")), text(row("Swimming pool reopening"), R.id.tveDate));
    }

    @Test
    public void createFormRefusesMissingFieldsAndSendsToChosenFlats() {
        CreateNoticeActivity form = Robolectric.buildActivity(CreateNoticeActivity.class).setup().get();
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(4);
        Host.waitFor(() -> form.findViewById(R.id.openDialog).isShown());
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Select Individual Block", Host.toast());

        form.findViewById(R.id.openDialog).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && Host.find(Host.dialog(), "A-102") != null);
        Host.tap(Host.dialog(), "A-102");
        Host.tap(Host.dialog(), "OK");
        assertEquals("A-102", text(form.getWindow().getDecorView(), R.id.text));

        // Each save stops at the first missing field, in this order: block, subject, description,
        // then last date while RSVP is ticked.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Enter Subject", Host.toast());
        ((TextView) form.findViewById(R.id.edt_subject)).setText("Lift repair");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Enter Description", Host.toast());
        ((TextView) form.findViewById(R.id.edt_description)).setText("The lift of wing A is repaired on Monday.");
        CheckBox rsvp = form.findViewById(R.id.chk_rsvp);
        rsvp.performClick();
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Select Last Date For Reply", Host.toast());
        // None of the refused saves stored a notice.
        assertEquals(4, Host.db().withArray("notices").size());

        // Unticking RSVP drops the last-date check, so the notice is stored as type 2 with a null
        // fordate.
        rsvp.performClick();
        form.findViewById(R.id.btn_save).performClick();
        Host.waitFor(form::isFinishing);
        JsonNode stored = Host.db().withArray("notices").get(4);
        assertEquals("5", stored.get("applicableTo").asText());
        assertEquals(2, stored.get("type").asInt());
        assertTrue(stored.get("fordate").isNull());
        // the author and the owner of A-102
        assertEquals("[7d3c9a52-4e1b-4f0a-9c6d-000000000101, 7d3c9a52-4e1b-4f0a-9c6d-000000000102]",
                Host.db().withArray("noticeRecipients").findValuesAsText("userId").subList(11, 13).toString());
    }

    @Test
    public void answeringAnEventBeforeItsLastDateCountsInTheList() {
        openList(3);
        Host.tap(row(HOLI), "Reply");
        NoticeReplayActivity reply = Robolectric.buildActivity(NoticeReplayActivity.class, started()).setup().get();
        // The reply screen is built from the intent that the Reply tap started.
        assertTrue(text(reply.getWindow().getDecorView(), R.id.lastdate).startsWith("Last date for reply: "));
        // open until the last date (the Save button was hidden before it)
        assertTrue(reply.findViewById(R.id.ADMakeNoticeBtnSave).isShown());
        reply.findViewById(R.id.RadioYes).performClick();
        ((TextView) reply.findViewById(R.id.edtInput)).setText("3");
        Host.tap(reply, "Send");
        Host.waitFor(reply::isFinishing);
        assertEquals("Your notice reply is submitted successfully", Host.toast());
        // The recipient row at index 6 is expected to hold this answer: rsvp 1 for yes and a count
        // of 3.
        JsonNode answer = Host.db().withArray("noticeRecipients").get(6);
        assertEquals(1, answer.get("rsvp").asInt());
        assertEquals(3, answer.get("count").asInt());

        backToList(3);
        // "1001 Detail" reads as one yes and a total of one, and the button changes from Reply to
        // Detail.
        assertEquals("1001 Detail", counts(HOLI));
    }

    @Test
    public void replyIsClosedWithoutOrAfterTheLastDate() {
        openList(3);
        Host.tap(row(WATER), "View");
        Intent notice = started();
        NoticeReplayActivity reply = Robolectric.buildActivity(NoticeReplayActivity.class, notice).setup().get();
        // A plain notice hides both the RSVP block and the Save button.
        assertFalse(reply.findViewById(R.id.lrsvp).isShown());
        assertFalse(reply.findViewById(R.id.ADMakeNoticeBtnSave).isShown());
        Host.tap(reply, "View Attachment");
        assertEquals(ZoomImageActivity.class.getName(), shadowOf(reply).getNextStartedActivity().getComponent().getClassName());

        // Yesterday and today, each at midnight; the reply screen is rebuilt with each one as its
        // date extra.
        String[] days = {LocalDate.now().minusDays(1) + "T00:00:00", LocalDate.now() + "T00:00:00"};
        for (String day : days) {
            reply = Robolectric.buildActivity(NoticeReplayActivity.class, new Intent(notice).putExtra("date", day)).setup().get();
            // The day serves as the assertion message; Save should be shown only when the date is
            // today.
            assertEquals(day, day.startsWith(LocalDate.now().toString()), reply.findViewById(R.id.ADMakeNoticeBtnSave).isShown());
        }
        // The last screen built is the one for today, where choosing No hides the count field.
        reply.findViewById(R.id.RadioNo).performClick();
        assertFalse(reply.findViewById(R.id.edtInput).isShown());
    }

    @Test
    public void detailListsWhoRepliedAndOpensTheReportPdf() throws Exception {
        openList(3);
        Host.tap(row(AGM), "Detail");
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && Host.find(Host.dialog(), "Priya Shah") != null);
        // The detail dialog is expected to span the full width of the window.
        assertEquals(main.getWindow().getDecorView().getWidth(), Host.dialog().getWidth());
        for (String shown : new String[]{"A-102", "Yes", "Neha Kapoor", "A-201", "No"}) {
            assertTrue(shown, Host.find(Host.dialog(), shown) != null);
        }
        Host.tap(Host.dialog(), "Download");
        Intent viewer = started();
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content", viewer.getData().getScheme());
        // The report is read back from external storage; US-ASCII is enough because the expected
        // content is plain ASCII.
        String pdf = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "EasySociety/Notice2.pdf").toPath()),
                StandardCharsets.US_ASCII);
        assertTrue(pdf.startsWith("%PDF-1.4") && pdf.endsWith("%%EOF\n"));
        // The checked line is the PDF text operator for one reply: flat, name, answer and count.
        assertTrue(pdf.contains("(A-102 - Priya Shah - Yes - 2) Tj"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a notice gone from the server gives the app's error
        Host.tap(row(AGM), "Detail");
        Host.waitFor(() -> Host.find(Host.dialog(), "Priya Shah") != null);
        // The dialog is already open, so only the Download request runs against the altered data.
        Host.db().withArray("notices").remove(1);
        Host.tap(Host.dialog(), "Download");
        Host.waitFor(() -> "Error ".equals(Host.toast()));
        // A failed download starts no viewer.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
