/*
 * Wraps one private SharedPreferences file holding the login session, user profile and app
 * switches. Each typed getter and setter goes through a shared editor, and every write is
 * committed at once, so a value is readable right after its setter returns. logoutUser wipes every
 * key and restarts at the sign-in screen.
 */
package com.rallerel.esadmin.common.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Session and settings store in SharedPreferences. String getters return "" when unset; the push
 * switches default to on.
 */
public class SessionManager {

    private static final String PREF_NAME = "EsAdminSession";

    /**
     * Kept so logoutUser can start the sign-in activity.
     */
    private Context context;
    private SharedPreferences pref;
    /**
     * One editor is reused for every write; each write commits only its own change, because the
     * clear happens only in logoutUser.
     */
    private SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    private String get(String key) {
        // An unset key reads as "", so callers test for an empty string rather than null.
        return pref.getString(key, "");
    }

    private void put(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously, so the value is already on disk when the setter returns.
        editor.commit();
    }

    public String get_Token() { return get("token"); }
    public void set_Token(String token) { put("token", token); }

    public String get_Language() { return get("language"); }
    public void set_Language(String language) { put("language", language); }

    public String get_Key() { return get("key"); }
    public void set_Key(String key) { put("key", key); }

    public String get_userid() { return get("userid"); }
    public void set_userid(String userid) { put("userid", userid); }

    public String get_userroleId() { return get("userroleId"); }
    public void set_userroleId(String roleId) { put("userroleId", roleId); }

    public String get_usertype() { return get("usertype"); }
    public void set_usertype(String usertype) { put("usertype", usertype); }

    public String get_logindate() { return get("logindate"); }
    public void set_logindate(String date) { put("logindate", date); }

    /**
     * Written here with no matching getter in this class.
     */
    public void set_ownerId(String ownerId) { put("ownerId", ownerId); }

    public void set_propertyId(String propertyId) { put("propertyId", propertyId); }

    /**
     * Stored as a boolean, unlike the string-valued keys above.
     */
    public void set_IsVehicle(boolean isVehicle) {
        editor.putBoolean("isVehicle", isVehicle);
        editor.commit();
    }

    // Written by the sign-in screen.
    public String get_societyid() { return get("societyid"); }
    public void set_societyid(String societyid) { put("societyid", societyid); }

    public String get_societyname() { return get("societyname"); }
    public void set_societyname(String societyname) { put("societyname", societyname); }

    public String get_username() { return get("username"); }
    public void set_username(String username) { put("username", username); }

    public String get_userfullname() { return get("userfullname"); }
    public void set_userfullname(String fullname) { put("userfullname", fullname); }

    public String get_userphone() { return get("userphone"); }
    public void set_userphone(String phone) { put("userphone", phone); }

    public String get_userflatno() { return get("userflatno"); }
    public void set_userflatno(String flatno) { put("userflatno", flatno); }

    public String get_userrole() { return get("userrole"); }
    public void set_userrole(String role) { put("userrole", role); }

    public String get_login_email() { return get("login_email"); }
    public void set_login_email(String email) { put("login_email", email); }

    public String get_login_pass() { return get("login_pass"); }
    public void set_login_pass(String pass) { put("login_pass", pass); }

    public String get_loginurl() { return get("loginurl"); }
    public void set_loginurl(String url) { put("loginurl", url); }

    public String get_devicetoken() { return get("devicetoken"); }
    public void set_devicetoken(String devicetoken) { put("devicetoken", devicetoken); }

    /**
     * Unlike the switches below, autostart defaults to off when it has never been set.
     */
    public boolean get_autostart() { return pref.getBoolean("autostart", false); }
    public void set_autostart(boolean autostart) {
        editor.putBoolean("autostart", autostart);
        editor.commit();
    }

    /**
     * These four read with a default of true, so a fresh install has them all on.
     */
    public boolean get_guest() { return pref.getBoolean("guest", true); }
    public boolean get_delivery() { return pref.getBoolean("delivery", true); }
    public boolean get_staff() { return pref.getBoolean("staff", true); }
    public boolean get_vibrate() { return pref.getBoolean("vibrate", true); }

    /**
     * Clears the whole session and opens the sign-in screen as a new task.
     */
    public void logoutUser() {
        // Clears every key, including the token and stored login, before leaving.
        editor.clear();
        editor.commit();

        Intent i = new Intent();
        // The target activity is named by string, so renaming or moving that class breaks logout
        // without any compile error.
        i.setClassName(context, "com.rallerel.esadmin.activity.LoginActivity");
        // NEW_TASK lets this start from a non-activity context, and CLEAR_TASK removes the old
        // screens, so Back cannot return into the session.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }
}
