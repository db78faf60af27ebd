/*
 * Sends inventory writes to the backend, one method per endpoint, each a POST of the caller's JSON
 * body with the session token. Every method follows the same path: read the token from a new
 * SessionManager, build the absolute URL, pass both with the relative path to ServiceHelper, then
 * turn its callbacks into UniversalDelegate calls. A non-null response is reported with the same
 * fixed message whatever the endpoint. The server body is only logged, and a failure message is
 * forwarded unchanged.
 */
package com.rallerel.esadmin.servicecontroller;

import android.content.Context;
import android.util.Log;

import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.model.Staff.StaffInfo;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

import java.util.ArrayList;

public class InventoryList {

    private static volatile InventoryList _instance = null;

    protected ArrayList<StaffInfo> m_modelList = null;
    public ModelDelegates.ModelDelegate<StaffInfo> m_delegate = null;

    /**
     * Returns the shared instance, creating it on the first call. The methods keep no per-call
     * data on it, since each builds its own SessionManager.
     */
    public static InventoryList Instance() {
        if (_instance == null) {
            synchronized (StaffInfo.class) {
                _instance = new InventoryList();
            }
        }
        return _instance;
    }

    // Post Inventory Data
    public void AddInventory(final Context context, String post_data, final ModelDelegates.UniversalDelegate delegate) {

        // The token is read fresh on each call rather than kept in the instance.
        SessionManager sessionManager = new SessionManager(context);
        String url = "https://admin-backend.example/api/inventory/post";
        Log.e("Url", url);
        Log.e("post_data", post_data);

        ServiceHelper helper = new ServiceHelper("api/inventory/post", ServiceHelper.RequestMethod.POST, post_data, sessionManager.get_Token(), url);
        helper.call(new ServiceHelper.ServiceHelperDelegate() {
            @Override
            public void CallFinish(ServiceResponse response) {
                Log.e("Result", "CallFinish: " + response.RawResponse);
                // A null body fires neither callback, so the delegate hears nothing. A non-null
                // body counts as success whatever it contains, including an error payload.
                if (response.RawResponse != null) {
                    delegate.CallDidSuccess("Inventory Saved Successfully.");
                }
            }

            @Override
            public void CallFailure(String error_message) {
                delegate.CallFailedWithError(error_message);
            }
        });
    }
    // Post Inventory History Data
    public void PostInventory(final Context context, String post_data, final ModelDelegates.UniversalDelegate delegate) {

        // Same flow as AddInventory but against the history endpoint. Both report identical
        // success text, so callers cannot tell them apart by the message.
        SessionManager sessionManager = new SessionManager(context);
        String url = "https://admin-backend.example/api/inventory/posthistory";
        Log.e("Url", url);
        Log.e("post_data", post_data);

        ServiceHelper helper = new ServiceHelper("api/inventory/posthistory", ServiceHelper.RequestMethod.POST, post_data, sessionManager.get_Token(), url);
        helper.call(new ServiceHelper.ServiceHelperDelegate() {
            @Override
            public void CallFinish(ServiceResponse response) {
                Log.e("Result", "CallFinish: " + response.RawResponse);
                if (response.RawResponse != null) {
                    delegate.CallDidSuccess("Inventory Saved Successfully.");
                }
            }

            @Override
            public void CallFailure(String error_message) {
                delegate.CallFailedWithError(error_message);
            }
        });
    }
    /**
     * ID comes last, after the delegate, and is appended straight to the path, so ID 42 gives a
     * URL ending put/42.
     */
    public void UpdateStock(final Context context, String post_data, final ModelDelegates.UniversalDelegate delegate, String ID) {

        SessionManager sessionManager = new SessionManager(context);

        String url = "https://admin-backend.example/api/inventory/put/" +ID;

        Log.e("Url", url.toString());
        Log.e("post_data", post_data);

        // Sent as POST. The relative path here lacks the ID, which appears only in the full url
        // argument.
        ServiceHelper helper = new ServiceHelper("api/inventory/put/", ServiceHelper.RequestMethod.POST, post_data, sessionManager.get_Token(), url);
        helper.call(new ServiceHelper.ServiceHelperDelegate() {
            @Override
            public void CallFinish(ServiceResponse response) {
                Log.e("Result", "CallFinish: " + response.RawResponse);
                if (response.RawResponse != null) {
                    delegate.CallDidSuccess("Inventory Saved Successfully.");
                }
            }
            @Override
            public void CallFailure(String error_message) {
                delegate.CallFailedWithError(error_message);
            }
        });
    }
    // Add Category Data
    public void AddCategory(final Context context, String post_data, final ModelDelegates.UniversalDelegate delegate) {

        // Creates a category through the category endpoint, yet still reports the inventory
        // success message.
        SessionManager sessionManager = new SessionManager(context);

        String url = "https://admin-backend.example/api/inventory/categorypost";
        Log.e("Url", url);
        Log.e("post_data", post_data);

        ServiceHelper helper = new ServiceHelper("api/inventory/categorypost", ServiceHelper.RequestMethod.POST, post_data, sessionManager.get_Token(), url);
        helper.call(new ServiceHelper.ServiceHelperDelegate() {
            @Override
            public void CallFinish(ServiceResponse response) {
                Log.e("Result", "CallFinish: " + response.RawResponse);
                if (response.RawResponse != null) {
                    delegate.CallDidSuccess("Inventory Saved Successfully.");
                }
            }
            @Override
            public void CallFailure(String error_message) {
                delegate.CallFailedWithError(error_message);
            }
        });
    }

}
