/*
 * Uploads images to a gallery through ServiceHelper and reports the outcome to a delegate the
 * caller supplies. AddImages builds the request URL from the gallery and society ids and sends it
 * with the session token. On a non-null response it reports a fixed success message and, if the
 * context is an ImageListActivity, asks that activity to reload its images. A failure message goes
 * to the delegate unchanged.
 */
package com.rallerel.esadmin.servicecontroller;

import android.content.Context;
import android.util.Log;

import com.rallerel.esadmin.activity.ImageListActivity;
import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.model.gallaryfolder.GallaryInfo;
import com.rallerel.esadmin.model.gallaryimage.GallaryImageInfo;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

import java.util.ArrayList;

public class GallaryList {

    private static volatile GallaryList _instance = null;

    protected ArrayList<GallaryInfo> m_modelList = null;
    public ModelDelegates.ModelDelegate<GallaryInfo> m_delegate = null;
    ArrayList<GallaryImageInfo> m_image_modelList = null;
    SessionManager sessionManager;

    public static GallaryList Instance() {
        if (_instance == null) {
            synchronized (GallaryInfo.class) {
                _instance = new GallaryList();
            }
        }
        return _instance;
    }
    public void AddImages(final Context context, String post_data, String galleryId, String societyId, final ModelDelegates.UniversalDelegate delegate) {

        sessionManager = new SessionManager(context);

        // Both ids are appended as given, so galleryId 7 and societyId 3 give a query ending
        // GalleryId=7&SocietyId=3.
        String url = "https://admin-backend.example/api/Gallery/UploadImages_V1?GalleryId=" + galleryId + "&SocietyId=" + societyId;

        Log.e("Url", url.toString());
        Log.e("post_data", post_data);

        ServiceHelper helper = new ServiceHelper("api/Gallery/UploadImages_V1?GalleryId=", ServiceHelper.RequestMethod.POST, post_data, sessionManager.get_Token(), url);
        helper.call(new ServiceHelper.ServiceHelperDelegate() {
            @Override
            public void CallFinish(ServiceResponse response) {
                Log.e("Result", "CallFinish: " + response.RawResponse);
                // A null body fires neither delegate callback, so the caller gets no answer in
                // that case.
                if (response.RawResponse != null) {
                    delegate.CallDidSuccess("Image Saved Successfully.");
                // The reload runs after the success callback, and only when the context passed in
                // is that activity.
                if (context instanceof ImageListActivity) {
                    ((ImageListActivity) context).loadImages();
                }
                }
            }

            @Override
            public void CallFailure(String error_message) {
                delegate.CallFailedWithError(error_message);
            }
        });
    }

}
