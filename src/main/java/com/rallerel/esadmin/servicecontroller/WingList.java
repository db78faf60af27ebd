/*
 * Registers the current device with the backend. SendDeviceData posts the caller's JSON with the
 * session token and maps the ServiceHelper callbacks onto a UniversalDelegate.
 */
package com.rallerel.esadmin.servicecontroller;

import android.content.Context;
import android.util.Log;

import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.model.event.EventInfo;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

import java.util.ArrayList;

public class WingList {

    private static volatile WingList _instance = null;

    protected ArrayList<EventInfo> m_modelList = null;
    public ModelDelegates.ModelDelegate<EventInfo> m_delegate = null;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static WingList Instance() {
        if (_instance == null) {
            synchronized (EventInfo.class) {
                _instance = new WingList();
            }
        }
        return _instance;
    }
    // Post device data
    public void SendDeviceData(final Context context, String post_data, final ModelDelegates.UniversalDelegate delegate) {

        SessionManager sessionManager = new SessionManager(context);
        // The token is read once per call from a new SessionManager and passed to ServiceHelper
        // along with the body.
        String Token = sessionManager.get_Token();

        String url = "https://admin-backend.example/api/accounts/PostDevice";

        Log.e("Url", url);
        Log.e("post_data", post_data);

        ServiceHelper helper = new ServiceHelper("api/accounts/PostDevice", ServiceHelper.RequestMethod.POST,post_data, Token, url);
        helper.call(new ServiceHelper.ServiceHelperDelegate() {
            @Override
            public void CallFinish(ServiceResponse response) {

                Log.e("Result", "CallFinish: " + response.RawResponse);

                // A non-null body gives a fixed success message, the same text the inventory calls
                // use. The server body is only logged, and a null body fires no callback.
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
