/*
 * Tests sign-in on LoginActivity against the backend that Host prepares before each test, and then
 * the drawer and logout of the MainActivity it leads to. Some tests build LoginActivity themselves
 * and click its login button; the others take an already signed-in MainActivity from Host.signIn.
 * Each outcome is judged by the toast Host records, by the activity the shadow reports as started
 * next, or by the users' device list in Host.db.
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.rallerel.esadmin.activity.ForgotActivity;
import com.rallerel.esadmin.activity.LoginActivity;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.fragment.AboutFragment;
import com.rallerel.esadmin.fragment.ChangePassFragment;
import com.rallerel.esadmin.fragment.LanguageSettingsFragment;
import com.rallerel.esadmin.fragment.MainMenuFragment;
import com.rallerel.esadmin.fragment.OwnerApproveFragment;
import com.rallerel.esadmin.fragment.PrivacyPolicyFragment;
import com.rallerel.esadmin.fragment.TenantApproveFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1 sign-in through the launcher, and the drawer it leads to. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void backend() {
        // This runs before every test, so each test signs in against the same prepared users.
        Host.backend();
    }

    /**
     * Each call builds, starts and shows a new LoginActivity, fills both fields and taps login.
     * The returned activity is the one to inspect afterwards.
     */
    private LoginActivity typeAndLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edt_username)).setText(user);
        ((TextView) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void signInOpensTheMainMenuOfTheSociety() {
        MainActivity main = Host.signIn().get();
        // The title and tabs are read only after MainMenuFragment has replaced the container's
        // content.
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof MainMenuFragment);
        assertEquals("Green Meadows Co-operative Housing Society", ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Activity", tabs.getTabAt(0).getText().toString());
        assertEquals("Community", tabs.getTabAt(1).getText().toString());
        assertEquals("Maintenance", tabs.getTabAt(2).getText().toString());
        // the device was registered under the signed-in user
        assertEquals(1, Host.db().withArray("users").get(0).withArray("devices").size());
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() {
        LoginActivity login = typeAndLogin(Host.USER, "wrong");
        // This message comes back from the backend, so the test waits for it. The empty-field test
        // below can read its toast at once.
        Host.waitFor(() -> "Invalid username or password".equals(Host.toast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        LoginActivity login = typeAndLogin("", "x");
        // The refusal toast is already there straight after the click, with no wait.
        assertEquals("Please Enter Username", Host.toast());
        login = typeAndLogin(Host.USER, "");
        assertEquals("Please Enter Password", Host.toast());
        // The second login screen started nothing, so empty fields never got past the form.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordLinkOpensForgotActivity() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgot).performClick();
        assertEquals(ForgotActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachDrawerPositionOpensItsScreen() {
        MainActivity main = Host.signIn().get();
        // Each index is a drawer position. A null entry is not checked as a fragment: position 2
        // starts the store intent checked after the loop, and position 3 is left out. Position 9
        // is logout, which the next test covers.
        Class<?>[] screens = {MainMenuFragment.class, AboutFragment.class, null, null, ChangePassFragment.class,
                LanguageSettingsFragment.class, PrivacyPolicyFragment.class, OwnerApproveFragment.class, TenantApproveFragment.class};
        for (int position = 0; position < screens.length; position++) {
            if (screens[position] == null) {
                continue;
            }
            // The drawer callback is called directly, with null for the view.
            main.onDrawerItemSelected(null, position);
            // The condition is already true, so the call is made only for the work that
            // Host.waitFor lets run before the container is read.
            Host.waitFor(() -> true);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
            assertEquals("position " + position, screens[position], shown.getClass());
        }
        main.onDrawerItemSelected(null, 2);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertTrue(rate.getDataString().startsWith("market://details?id=com.rallerel.esadmin"));
    }

    @Test
    public void logoutRemovesTheDeviceAndReturnsToSignIn() {
        MainActivity main = Host.signIn().get();
        // Position 9 logs out. The checks below run only once MainActivity is finishing.
        main.onDrawerItemSelected(null, 9);
        Host.waitFor(main::isFinishing);
        assertEquals(0, Host.db().withArray("users").get(0).withArray("devices").size());
        // The login screen is started from the application and not from the activity, so it is
        // read from the application's shadow.
        assertEquals(LoginActivity.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
