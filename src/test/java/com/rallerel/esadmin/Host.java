package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallerel.esadmin.activity.LoginActivity;
import com.squareup.picasso.PicassoProvider;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.common.Utils.SessionManager;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The host's part under Robolectric, which plays the phone: the stand-in backend on this machine,
 * Retrofit answering on the main thread as it does on a device, and the user's taps and waits.
 */
public final class Host {
    public static final String USER = "admin";
    public static final String PASSWORD = "admin@123";

    private static StubServer server;

    /**
     * Starts the stand-in backend, or reseeds it, so each test begins from the seed. A backend left
     * running by another Robolectric sandbox in this JVM is stopped first.
     */
    public static StubServer backend() {
        // the tests drive the screens by their English labels, as a user who picked English would
        new SessionManager(RuntimeEnvironment.getApplication()).set_Language("en");
        // the phone creates the manifest's providers at start; Robolectric leaves that to the host
        Robolectric.setupContentProvider(PicassoProvider.class);
        // a new process starts with FileProvider's cache of roots empty; each test has new folders
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (server != null && System.getProperties().get("stub.server") == server) {
            server.reset();
            return server;
        }
        Object other = System.getProperties().get("stub.server.stop");
        if (other instanceof Runnable) {
            ((Runnable) other).run();
        }
        server = StubServer.start(443);
        final StubServer started = server;
        System.getProperties().put("stub.server", started);
        System.getProperties().put("stub.server.stop", (Runnable) started::stop);
        // Retrofit picks its platform once, from java.vm.name: on a phone ("Dalvik") callbacks run
        // on the main looper. OkHttp keeps the JVM's TLS, so it is set up first.
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        return server;
    }

    /** What the stand-in backend holds now. */
    public static ObjectNode db() {
        return server.db();
    }

    /** Runs the main looper, while background calls finish, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        StringBuilder dialogs = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            dialogs.append(' ').append(d.getClass().getSimpleName()).append(d.isShowing() ? "(showing)" : "(gone)");
        }
        throw new AssertionError("timed out waiting; last toast: " + toast() + "; dialogs:" + dialogs);
    }

    /** Waits until no call of the app is on its way (OkHttp names its thread after the call) and each answer is handled. */
    public static void settle() {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
        waitFor(() -> true);
    }

    /** The text of the newest toast, plain or built from custom_toast_layout. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.text)).getText().toString();
    }

    /** The shown view whose text is exactly this one, or null. */
    public static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text as a user would: the nearest view or list row that takes the tap. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The window of the newest dialog still showing (a screen of an earlier test may show its own between). */
    public static View dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!view.hasOnClickListeners()) {
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                waitFor(() -> true);
                return;
            }
            if (!(parent instanceof View)) {
                throw new AssertionError("nothing takes a tap on " + text);
            }
            view = (View) parent;
        }
        view.performClick();
        waitFor(() -> true);
    }

    /** Signs in through the real LoginActivity and opens the MainActivity it starts. */
    public static ActivityController<MainActivity> signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edt_username)).setText(USER);
        ((TextView) login.findViewById(R.id.edt_password)).setText(PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }
}
