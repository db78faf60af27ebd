/*
 * Opens the maker's own auto-start settings screen when the device maker matches a row of a fixed
 * table and that screen exists on the device. getInstance hands out one lazily created instance.
 * getAutoStartPermission lower-cases Build.MANUFACTURER and checks it against the first column of
 * each row. For each match it builds an explicit intent from the row's package and activity class
 * and starts it only if the package manager resolves it. The session flag is written only after
 * the launch returns normally.
 */
package com.rallerel.esadmin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.rallerel.esadmin.common.Utils.SessionManager;

/**
 * Opens the phone maker's auto-start settings, where there is one, so pushes still arrive when
 * the app is closed. Asked once: the session then remembers it.
 */
public class AutoStartHelper {

    private static AutoStartHelper instance;

    /**
     * Each row is {maker in lower case, package, activity class}. honor and huawei share one
     * package but point at different activities.
     */
    private static final String[][] AUTO_START_SCREENS = {
            {"xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"oppo", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"vivo", "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"letv", "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"honor", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"asus", "com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"},
    };

    /**
     * Created on the first call and reused afterwards; the helper has no instance fields.
     */
    public static AutoStartHelper getInstance() {
        if (instance == null) {
            instance = new AutoStartHelper();
        }
        return instance;
    }

    public void getAutoStartPermission(Context context) {
        // For example, a maker string of "Xiaomi" becomes "xiaomi" and matches the first row. A
        // maker with no row starts nothing and leaves the flag unset.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        for (String[] screen : AUTO_START_SCREENS) {
            if (!manufacturer.equals(screen[0])) {
                continue;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(screen[1], screen[2]));
            // resolveActivity returns null when this firmware lacks the screen, so nothing is
            // started and the flag is not written.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    context.startActivity(intent);
                    // Reached only if startActivity did not throw. A thrown exception skips this
                    // line and is only logged.
                    new SessionManager(context).set_autostart(true);
                } catch (Exception e) {
                    Log.e("AutoStartHelper", "getAutoStartPermission: " + e.getMessage());
                }
            }
        }
    }
}
