/*
 * Checks screens reached from a signed-in MainActivity: the drawer, the bell, two main-menu tiles,
 * and a set of add forms started on their own. Each form test builds the activity with an "id"
 * extra, lets its start-up loading finish through Host.settle, and presses save or upload with the
 * form empty. It then expects a toast naming the first required field, with the activity still
 * open.
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.rallerel.esadmin.activity.AddPollActivity;
import com.rallerel.esadmin.activity.AddQuotationsActivity;
import com.rallerel.esadmin.activity.AddVendorActivity;
import com.rallerel.esadmin.activity.CreateNoticeActivity;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.SetReminderActivity;
import com.rallerel.esadmin.fragment.AboutFragment;
import com.rallerel.esadmin.fragment.DownloadUploadMenuFragment;
import com.rallerel.esadmin.fragment.NotificationListFragment;
import com.rallerel.esadmin.fragment.SecurityFragment;
import com.rallerel.esadmin.simpleimagegallery.GellaryFolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens the first commit navigates to but did not hold: they open, and refuse empty forms. */
@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {
    /**
     * A new signed-in activity is created before every test.
     */
    private MainActivity main;

    @Before
    public void signIn() {
        Host.backend();
        main = Host.signIn().get();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    @Test
    public void drawerListsItsTenItemsAndOpensThem() {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Host.waitFor(() -> true);
        // the drawer fragment's list takes the id of its <fragment> tag
        ListView list = main.findViewById(R.id.fragment_navigation_drawer);
        // The drawer lists ten entries.
        assertEquals(10, list.getAdapter().getCount());
        // Tapping an entry by its text replaces the container's fragment.
        Host.tap(main, "About Us");
        assertTrue(shown() instanceof AboutFragment);
    }

    @Test
    public void bellOpensTheNotificationList() {
        // R.id.rl is the bell, which opens the notification list.
        main.findViewById(R.id.rl).performClick();
        Host.waitFor(() -> shown() instanceof NotificationListFragment);
        // The notification list shows its clear action.
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtclear).getVisibility());
    }

    @Test
    public void guardPatrollingTileOpensTheGuardList() {
        Host.tap(main, "Guard Patrolling");
        assertTrue(shown() instanceof SecurityFragment);
    }

    @Test
    public void galleryRefusesAFolderWithoutAName() {
        Host.tap(main, "Gallery");
        assertTrue(shown() instanceof DownloadUploadMenuFragment);
        // The add-folder button opens a dialog whose Save refuses an empty name.
        shown().getView().findViewById(R.id.btnaddfolder).performClick();
        Host.waitFor(() -> true);
        Host.tap(Host.dialog(), "Save");
        assertEquals("Please Enter Folder Name", Host.toast());
    }

    private void refusesEmpty(Class<? extends Activity> screen, String message) {
        // Each form starts with the extra "id" set to "1".
        Activity form = Robolectric.buildActivity(screen, new Intent().putExtra("id", "1")).setup().get();
        // Finding the toolbar shows that the activity set its layout.
        assertNotNull(form.findViewById(R.id.toolbar));
        // what the form loads at its start is in before the user taps
        Host.settle();
        // GellaryFolder submits through its upload button; the other forms use btn_save.
        form.findViewById(screen == GellaryFolder.class ? R.id.btnupload : R.id.btn_save).performClick();
        Host.waitFor(() -> true);
        assertEquals(message, Host.toast());
        // A refusal keeps the form open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void addFormsRefuseEmptyRequiredFields() {
        refusesEmpty(CreateNoticeActivity.class, "Please Enter Subject");
        refusesEmpty(AddPollActivity.class, "Please Enter Question");
        refusesEmpty(AddVendorActivity.class, "Please Vendor Name");
        refusesEmpty(AddQuotationsActivity.class, "Please Enter Subject");
        // with no asset to pick, the asset is the first field it names
        Host.db().withArray("assets").removeAll();
        refusesEmpty(SetReminderActivity.class, "Please Select Asset");
        // With nothing picked, GellaryFolder refuses with a request for an image.
        refusesEmpty(GellaryFolder.class, "Please Select Image");
    }
}
