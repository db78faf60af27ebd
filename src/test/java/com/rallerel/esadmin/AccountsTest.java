/*
 * Robolectric tests that drive the login, forgot-password, main screen and drawer flows through
 * real views, against a local backend that is reset before each test. They check the outcome
 * through toasts, started intents, session values and backend rows. Helpers build the common
 * steps: drawer opens the navigation list and taps a label, the OTP helpers read the code from the
 * log, and signsIn tries a fresh login screen. Several tests share state within one run, namely
 * the static MainActivity.alertdialog, SessionManager values, ShadowLog entries and the backend
 * data. The order of steps inside a test therefore matters.
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.tabs.TabLayout;
import com.rallerel.esadmin.activity.ForgotActivity;
import com.rallerel.esadmin.activity.LoginActivity;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.WebviewActivity;
import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.fragment.MainMenuFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.FormElement;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Account and drawer jobs: passwords, re-login, update check, device setup, logout, language, drawer pages, home, help videos. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void backend() {
        // Each test starts from the same backend data, so rows one test writes or deletes never
        // reach another test.
        Host.backend();
    }

    /**
     * The drawer swaps pages into container_body, so this returns whichever page is current, or
     * null before any is attached.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * The item must be the label as the current language shows it, because the index is looked up
     * in the localized nav_drawer_labels array. The drawer opens without animation (false), so no
     * animation has to be waited on.
     */
    private static void drawer(MainActivity main, String item) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // scrolls the list to the item, as the screen shows only the first nine
        ((ListView) main.findViewById(R.id.fragment_navigation_drawer))
                .setSelection(Arrays.asList(main.getResources().getStringArray(R.array.nav_drawer_labels)).indexOf(item));
        // The ListView only creates the row after a layout pass following setSelection, so the tap
        // waits until a view with that text exists.
        Host.waitFor(() -> Host.find(main.getWindow().getDecorView(), item) != null);
        Host.tap(main, item);
    }

    /**
     * setText is called directly, with no key events, so only listeners on the text itself see the
     * change.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String password() {
        // Reads the first user's stored password. Tests compare it with Host.PASSWORD to prove
        // that a refused change left it untouched.
        return Host.db().withArray("users").get(0).path("password").asText();
    }

    /** Sends the OTP to the mobile and types the code the firebase-auth stand-in logged. */
    private static void verifyOtp(View v, String mobile) {
        // Order matters: the mobile must be set before Send OTP, and the verify section must be
        // showing before a code can be typed.
        type(v, R.id.edtMobile, mobile);
        Host.tap(v, "Send OTP");
        Host.waitFor(() -> v.findViewById(R.id.ll_verify_OTP).isShown());
        typeOtp(v);
    }

    private static void typeOtp(View v) {
        // ShadowLog keeps every entry for the test, so the last entry under the tag is the most
        // recent send. At least one send must have been logged first.
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("FirebaseAuthStub");
        String msg = sent.get(sent.size() - 1).msg;
        // The code is taken as the last six characters of the message, so a message ending in
        // 123456 types 123456.
        type(v, R.id.edt_otpe, msg.substring(msg.length() - 6));
        Host.tap(v, "Verify OTP");
        // The change-password section appears only once a code is accepted, so returning here
        // means verification passed.
        Host.waitFor(() -> v.findViewById(R.id.ll_change_pswd).isShown());
    }

    /**
     * Nothing here waits; each caller either reads the immediate toast or waits for the server's
     * reply.
     */
    private static void submit(View v, String password, String confirm) {
        type(v, R.id.edtnewpswd, password);
        type(v, R.id.edt_confirm_passwd, confirm);
        Host.tap(v, "Submit");
    }

    /** Signs in on the login screen; true when it opened MainActivity. */
    private static boolean signsIn(String password) {
        // A new login screen each time, so nothing typed or shown in an earlier attempt affects
        // this one.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.edt_username, Host.USER);
        type(login.getWindow().getDecorView(), R.id.edt_password, password);
        // The toast count is taken before the click, so the wait ends on either outcome. If the
        // count was 3, a failed login ends it by showing the fourth toast.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btnLogin).performClick();
        Host.waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        // False means a toast was shown instead, and callers read its text through Host.toast.
        return login.isFinishing();
    }

    @Test
    public void forgotPasswordResetsItWithTheOtp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.tap(login, "Forgot password?");
        // ForgotActivity is built from the exact intent the login screen started, so any extras it
        // passes arrive as they would on a device.
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        View v = forgot.getWindow().getDecorView();
        type(v, R.id.edt_username, Host.USER);
        verifyOtp(v, "9820011001");
        submit(v, "fresh@456", "fresh@456");
        Host.waitFor(forgot::isFinishing);
        assertEquals("Password changed successfully", Host.toast());
        // Once the reset has gone through, the old password is refused and only the new one opens
        // the main screen.
        assertFalse(signsIn(Host.PASSWORD));
        assertEquals("Invalid username or password", Host.toast());
        assertTrue(signsIn("fresh@456"));
    }

    @Test
    public void forgotPasswordRefusesEmptyFieldsAWrongOtpAndAnUnknownUser() {
        // Built without an intent, since this test needs no link to the login screen.
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        View v = forgot.getWindow().getDecorView();
        type(v, R.id.edt_username, "nobody");
        Host.tap(v, "Send OTP");
        // With the mobile still empty, Send OTP stops at once with this message, so no wait is
        // needed.
        assertEquals("Please enter registered userName address", Host.toast());
        type(v, R.id.edtMobile, "9820011001");
        Host.tap(v, "Send OTP");
        // Once a mobile is typed, an OTP is sent even though the user name is unknown; the name is
        // only checked at the final submit.
        Host.waitFor(() -> v.findViewById(R.id.ll_verify_OTP).isShown());
        Host.tap(v, "Verify OTP");
        // An empty code is refused on the spot, whereas a typed but wrong code goes to the
        // verifier, which is why the next check waits.
        assertEquals("Wrong OTP!!", Host.toast());
        type(v, R.id.edt_otpe, "000000");
        Host.tap(v, "Verify OTP");
        Host.waitFor(() -> "Invalid OTP ! Please enter correct OTP".equals(Host.toast()));
        // After a refused code, the change-password section stays hidden.
        assertFalse(v.findViewById(R.id.ll_change_pswd).isShown());
        typeOtp(v);
        // The fields are checked in a fixed order. ("","") fails on the confirm field first,
        // ("","x") then fails on the password, and ("a","b") fails the match.
        submit(v, "", "");
        assertEquals("Please Enter Confirm Password!!!", Host.toast());
        submit(v, "", "x");
        assertEquals("Please Enter Password!!!", Host.toast());
        submit(v, "a", "b");
        assertEquals("Please Correct Confirm Password!!", Host.toast());
        submit(v, "a", "a");
        // Matching fields reach the server, which refuses the unknown name; the screen stays open
        // and the stored password is unchanged.
        Host.waitFor(() -> "No user with this user name".equals(Host.toast()));
        assertFalse(forgot.isFinishing());
        assertEquals(Host.PASSWORD, password());
    }

    @Test
    public void staleLoginDateSignsInAgain() {
        ActivityController<MainActivity> c = Host.signIn();
        MainActivity main = c.get();
        SessionManager session = new SessionManager(main);
        // The token from the first sign-in, used later to detect that a re-login replaced it.
        String old = session.get_Token();
        // Formatted the way the session stores its login date, so the two strings can be compared
        // directly.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // offline: nothing is tried, and the next resume tries again
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A login date in the past is what makes the next resume attempt a re-login.
        session.set_logindate("01/01/2000");
        c.pause().resume();
        assertEquals("Please check your internet connection", Host.toast());
        // The offline attempt leaves the stale date as it is, which is why the later resume tries
        // again.
        assertEquals("01/01/2000", session.get_logindate());
        shadowOf(cm).setActiveNetworkInfo(online);
        // the stand-in restarts and forgets every token; the re-login gets a new one
        Host.backend();
        // Moving away from home first lets the wait below prove that the re-login brings the home
        // page back.
        drawer(main, "About Us");
        c.pause().resume();
        // Both conditions together show that a new token was stored and that the app returned to
        // home.
        Host.waitFor(() -> !old.equals(session.get_Token()) && shown(main) instanceof MainMenuFragment);
        assertEquals(today, session.get_logindate());
        assertTrue(session.get_Token().startsWith("bearer "));
        // An authenticated page loads its pending rows with the new token, showing the token is
        // accepted.
        drawer(main, "Owner Approve");
        Host.waitFor(() -> shadowOf((WebView) shown(main).getView()).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) shown(main).getView()).getLastLoadDataWithBaseURL().data.contains("Kunal Shah"));
        // a rejected login shows the app's message
        session.set_login_pass("wrong");
        session.set_logindate("01/01/2000");
        c.pause().resume();
        Host.waitFor(() -> "Invalid Grant".equals(Host.toast()));
    }

    @Test
    public void updateDialogOnlyWhenTheStoreVersionDiffers() {
        Host.signIn();
        // The first start compares the store version with the app's own; they match, so no dialog
        // appears.
        Host.waitFor(() -> storeChecks() == 1);
        assertFalse(MainActivity.alertdialog.isShowing());
        // Changing the first storeApps row makes the store version differ for the next start.
        with("storeApps", 0).put("version", "1.0.13");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the second logged comparison ties the dialog check to this start and not the
        // first.
        Host.waitFor(() -> storeChecks() == 2);
        assertTrue(MainActivity.alertdialog.isShowing());
        View dialog = MainActivity.alertdialog.getWindow().getDecorView();
        assertNotNull(Host.find(dialog, "Update is available to download from Google Play.Downloading the latest update you will get the latest features."));
        Host.tap(dialog, "Update");
        // Update opens the store's details page for this package.
        assertEquals("https://play.google.com/store/apps/details?id=com.rallerel.esadmin", shadowOf(main).getNextStartedActivity().getDataString());
        // the server's switch off: no store check at all
        with("appSettings", 0).put("status", "0");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The third settings log marks the third start as far enough along that its dialog state
        // can be checked.
        Host.waitFor(() -> ShadowLog.getLogsForTag("getBus").size() == 3);
        assertFalse(MainActivity.alertdialog.isShowing());
    }

    /** The store version is fetched in the background; each finished comparison logs once. */
    private static long storeChecks() {
        // Counts log lines under MainActivity that start with the response marker. Since ShadowLog
        // accumulates for the whole test, counts of 1 and then 2 single out the first and second
        // start.
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(l -> l.msg.startsWith("onResponse:==>")).count();
    }

    @Test
    public void startAsksPermissionsOverlayAndAutoStartOnce() {
        // The manufacturer value decides whether the app opens a vendor auto-start screen.
        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Registering that activity lets the app's explicit intent resolve inside Robolectric.
        shadowOf(pm).addActivityIfNotPresent(autoStart);
        MainActivity main = Host.signIn().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        // containsAll allows further permissions to be requested in the same call with request
        // code 1.
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS, Manifest.permission.FOREGROUND_SERVICE)));
        assertEquals(autoStart, shadowOf(main).getNextStartedActivity().getComponent());
        // The stored flag is what keeps later starts from opening the auto-start screen again.
        assertTrue(new SessionManager(main).get_autostart());
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                main.getSystemService(NotificationManager.class).getNotificationChannel("Residence Admin").getImportance());
        assertNotNull(Host.find(Host.dialog(), "Allow Residence Admin to display over other app?"));
        Host.tap(Host.dialog(), "Deny");
        assertEquals("you choose no action for alertbox", Host.toast());
        // the next start asks no auto-start again; Allow opens the overlay settings of this app
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.tap(Host.dialog(), "Allow");
        Intent overlay = shadowOf(again).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The settings screen is aimed at this app's own package.
        assertEquals(Uri.parse("package:com.rallerel.esadmin"), overlay.getData());
    }

    @Test
    public void logoutFromTheDrawerEndsTheSession() {
        MainActivity main = Host.signIn().get();
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Offline, Logout shows a dialog instead of calling the server, and the user's device row
        // stays in place.
        shadowOf(cm).setActiveNetworkInfo(null);
        drawer(main, "Logout");
        assertNotNull(Host.find(Host.dialog(), "No internet Connection"));
        Host.tap(Host.dialog(), "close");
        assertEquals(1, Host.db().withArray("users").get(0).withArray("devices").size());
        shadowOf(cm).setActiveNetworkInfo(online);
        drawer(main, "Logout");
        // Back online, Logout removes the device row, clears the token to an empty string and
        // opens the login screen.
        Host.waitFor(main::isFinishing);
        assertEquals(0, Host.db().withArray("users").get(0).withArray("devices").size());
        assertEquals("", new SessionManager(main).get_Token());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordWithOtpEndsTheSession() {
        MainActivity main = Host.signIn().get();
        drawer(main, "Change Password");
        View v = shown(main).getView();
        // an unknown user name: the server refuses it
        type(v, R.id.edt_username, "nobody");
        Host.tap(v, "Send OTP");
        assertEquals("Please enter registered userName address", Host.toast());
        // The name field still holds "nobody" here, so the OTP is verified but the server refuses
        // the change and the password stays unchanged.
        verifyOtp(v, "9820011001");
        submit(v, "fresh@456", "fresh@456");
        Host.waitFor(() -> "Invalid Grant".equals(Host.toast()));
        assertEquals(Host.PASSWORD, password());
        // Going home and back gives a fresh form, which is filled with the signed-in user's name.
        drawer(main, "Home");
        drawer(main, "Change Password");
        View form = shown(main).getView();
        assertEquals(Host.USER, ((TextView) form.findViewById(R.id.edt_username)).getText().toString());
        verifyOtp(form, "9820011001");
        submit(form, "fresh@456", "fresh@456");
        Host.waitFor(() -> "Password Changed Successfully".equals(Host.toast()));
        // A successful change ends the session: the token is cleared and the login screen opens,
        // where only the new password works.
        assertEquals("", new SessionManager(main).get_Token());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(signsIn(Host.PASSWORD));
        assertEquals("Invalid username or password", Host.toast());
        assertTrue(signsIn("fresh@456"));
    }

    /**
     * Picks a language in the drawer's Language Setting, reached by its label in the language shown
     * now, whose switch is the checked one; the home restarts with its tabs and tiles in the new one.
     */
    private static MainActivity language(MainActivity main, String setting, int checked, String pick, String code,
            String tab, String tile) {
        // The setting label must be given in the language currently shown, because drawer looks it
        // up in the localized labels.
        drawer(main, setting);
        View v = shown(main).getView();
        assertTrue(((SwitchCompat) v.findViewById(checked)).isChecked());
        Host.tap(v, pick);
        assertEquals(code, new SessionManager(main).get_Language());
        assertTrue(main.isFinishing());
        // The activity finishes after the pick, so the check continues in the one built from the
        // intent it started.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Host.waitFor(() -> shown(again) instanceof MainMenuFragment);
        // The first tab and a home tile are checked in the new language to show the restart picked
        // up the stored code.
        assertEquals(tab, ((TabLayout) again.findViewById(R.id.tabLayout)).getTabAt(0).getText().toString());
        assertNotNull(Host.find(again.getWindow().getDecorView(), tile));
        return again;
    }

    @Test
    public void languageIsStoredAndTheRestartedHomeUsesIt() {
        MainActivity main = Host.signIn().get();
        // The three calls cycle English, Hindi, Gujarati and back to English, each time confirming
        // that the previous choice's switch was the checked one.
        main = language(main, "Language Setting", R.id.sc_english, "Hindi", "hi", "गतिविधि", "डैशबोर्ड");
        main = language(main, "भाषा सेटिंग", R.id.sc_hindi, "Gujarati", "gu", "પ્રવૃત્તિ", "ડેશબોર્ડ");
        main = language(main, "ભાષા સેટિંગ", R.id.sc_gujarati, "English", "en", "Activity", "Dashboard");
        drawer(main, "Language Setting");
        assertTrue(((SwitchCompat) shown(main).getView().findViewById(R.id.sc_english)).isChecked());

        // nothing stored means Gujarati
        new SessionManager(main).set_Language("");
        MainActivity unset = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        Host.waitFor(() -> shown(unset) instanceof MainMenuFragment);
        assertNotNull(Host.find(unset.getWindow().getDecorView(), "ડેશબોર્ડ"));
    }

    @Test
    public void drawerPagesRateAndFeedback() throws Exception {
        MainActivity main = Host.signIn().get();
        drawer(main, "Privacy Policy");
        // The page's address is read from the WebView and then fetched, so the test shows it
        // points at a real page with that title.
        String policy = shadowOf((WebView) shown(main).getView()).getLastLoadedUrl();
        assertEquals("https://society-portal.example/PrivacyPolicy.aspx", policy);
        assertEquals("Privacy Policy", Jsoup.connect(policy).get().title());
        drawer(main, "About Us");
        String about = shadowOf((WebView) shown(main).getView()).getLastLoadedUrl();
        // The About page text includes the society's address and its count of wings and flats.
        assertTrue(Jsoup.connect(about).get().text().contains("Green Meadows Co-operative Housing Society Plot 12, Sector 4, Kharghar, Navi Mumbai 410210 2 wings, 8 flats"));
        drawer(main, "Rate Us");
        assertEquals("market://details?id=com.rallerel.esadmin", shadowOf(main).getNextStartedActivity().getDataString());
        drawer(main, "Feedback");
        // Feedback opens no page, only this toast.
        assertEquals("Functionality under development", Host.toast());
    }

    /** Opens the approval page from the drawer and taps Approve on the person's row, as the WebView posts it. */
    private static void approve(MainActivity main, String item, String flat, String name) throws Exception {
        drawer(main, item);
        WebView web = (WebView) shown(main).getView();
        // The page arrives as data with a base URL, so the wait is on that load and not on a URL.
        Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        // Parsing with the base URL lets the form's action resolve the same way it would in the
        // WebView.
        Document doc = Jsoup.parse(page.data, page.baseUrl);
        assertTrue(doc.text().contains(flat + " " + name));
        // The row must exist and hold a form; submit().post() sends its fields as the page would,
        // and the returned page no longer lists the person.
        Document after = ((FormElement) doc.selectFirst("tr:contains(" + name + ") form")).submit().post();
        assertFalse(after.text().contains(name));
        assertTrue(after.text().contains("No pending requests"));
    }

    private static ObjectNode with(String collection, int i) {
        // Cast to ObjectNode so callers can put fields into the stored row and change what the
        // backend returns next.
        return (ObjectNode) Host.db().withArray(collection).get(i);
    }

    private static JsonNode last(String collection) {
        // The newest row in the collection, which approve's post appends.
        JsonNode rows = Host.db().withArray(collection);
        return rows.get(rows.size() - 1);
    }

    @Test
    public void ownerAndTenantApprovalsAreStored() throws Exception {
        MainActivity main = Host.signIn().get();
        approve(main, "Owner Approve", "A-102", "Kunal Shah");
        assertEquals("Kunal Shah", last("owners").path("name").asText());
        // Each approval stores the approved person together with the flat id of that flat.
        assertEquals(2, last("owners").path("flatId").asInt());
        approve(main, "Tenant Approve", "B-202", "Pooja Rao");
        assertEquals("Pooja Rao", last("tenants").path("name").asText());
        assertEquals(8, last("tenants").path("flatId").asInt());
        // The second approvals row is marked Approved after the two approvals.
        assertEquals("Approved", Host.db().withArray("approvals").get(1).path("status").asText());
    }

    @Test
    public void homeWelcomesAndContactsSupport() {
        // The static flag lasts across tests in the same runtime, so it is reset before signing in
        // to let the welcome toast appear.
        MainMenuFragment.isShowMessage = false;
        MainActivity main = Host.signIn().get();
        assertTrue(ShadowToast.showedToast("Welcome Rajesh Mehta"));
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount());
        Host.tap(main, "Contact Support");
        // Without the chat app installed, the first tap shows this toast and asks only for the
        // contacts permission.
        assertEquals("WhatsApp not Installed", Host.toast());
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Once contacts permission is granted, the tap dials the support number.
        Host.tap(main, "Contact Support");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9999999999", dial.getDataString());
        // with WhatsApp installed, a chat to support with the user's details
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        PackageManager pm = main.getPackageManager();
        shadowOf(pm).installPackage(whatsapp);
        ComponentName chat = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(pm).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // The package, its activity and a VIEW filter for https together let the app's chat intent
        // resolve to an installed app.
        shadowOf(pm).addIntentFilterForActivity(chat, filter);
        Host.tap(main, "Contact Support");
        Uri sent = shadowOf(main).getNextStartedActivity().getData();
        // The number gets a 91 prefix, so 9999999999 becomes 919999999999, and the message carries
        // the user's name, flat and registered mobile.
        assertEquals("919999999999", sent.getQueryParameter("phone"));
        assertEquals("Name : Rajesh Mehta\nFlate No. : A-101\n Registerd Mobile No. : 9820011001", sent.getQueryParameter("text"));
    }

    @Test
    public void helpVideoOpensTheSectionsLink() {
        MainActivity main = Host.signIn().get();
        // Each section label paired with the video id its help button should open.
        String[][] sections = {{"Notice", "ZKJSI0j8xYk"}, {"Poll", "WJ1s0mohSNs"}};
        for (String[] s : sections) {
            // Going back to home each round makes the section tile visible again before it is
            // tapped.
            drawer(main, "Home");
            Host.tap(main, s[0]);
            main.findViewById(R.id.video).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), open.getComponent().getClassName());
            WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
            // The help page loads the watch URL built from the section's video id.
            assertEquals("https://www.youtube.com/watch?v=" + s[1], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }
}
