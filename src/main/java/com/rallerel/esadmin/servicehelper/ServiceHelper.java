/*
 * Sends one HTTP request to the server under URL on a background AsyncTask and reports the outcome
 * to a callback. A caller picks an endpoint path from the constants and builds a helper with the
 * method, an optional JSON body, an Authorization token and an optional full url, then calls
 * call(delegate). That starts CallServiceAsync, whose doInBackground runs the private call().
 * call() resolves the address, builds an OkHttp GET, PUT or POST request and packs the result into
 * a ServiceResponse. onPostExecute then routes status 200 to CallFinish and every other status to
 * CallFailure.
 */
package com.rallerel.esadmin.servicehelper;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ServiceHelper {
    /**
     * Base address put in front of every method path; it is static and not final, so changing it
     * affects every later request from any instance.
     */
    public static String URL = "https://service.example/";

    public static final String COMMON_ERROR = "Data not found!\n Please try again.";

    public static final String PAY_MAINTAINANCE = "api/maintanance/paymaintanances";
    public static final String NOTICE_REPLY = "api/complaint/replytorsvp";

    /**
     * Paths ending in '=' end in an empty query parameter, so the URL only carries a value if one
     * is appended to the string before it is used as the method name.
     */
    public static final String SEND_SMS="api/society/SendSMS?SocietyId=";

    public static final String Add_ServiceReminder="api/servicereminder/post";
    public static final String SEND_REMINDER="api/sms/SendSelectedReminder";
    public static final String ADD_MAINTAINANCE = "api/maintanance/post";
    public static final String ADD_COMPLAINT = "api/complaint/PostComplaintMaster";

    public static final String ADD_IMAGE = "api/Gallery/UploadImages_V1?GalleryId=";
        public static final String ADD_Inventory="api/inventory/post";
        public static final String Post_Inventory="api/inventory/posthistory";
        public static final String Delete_Inventory="api/inventory/put/";
        public static final String ADD_VENDOR="api/vendor/post";
        public static final String ADD_GST="api/ledgerentry/PostGSTEntry";

        public static final String ADD_Category="api/inventory/categorypost";

    public static final String ADD_ADVANCE = "api/ledgerentry/AdvanceReverse?MaintenanceDetailsId=";
    public static final String ADD_FIXASSET = "api/voucher/AddFixedAsset";
    public static final String ADD_FOLDER = "api/Gallery/CreateFolder_V1";
    public static final String ADD_INVESTMENT = "api/voucher/AddInvestment";
    public static final String ADD_NORMAL = "api/ledgerentry/post";
    public static final String ADD_POLL = "api/apppoll/createpoll";
    public static final String ADD_Quotations = "api/QuotationMasters/AddQuotation";
    public static final String ADD_SendData = "api/accounts/PostDevice";
    public static final String ADD_Voucher = "api/voucher/AddVoucherMaster";
    public static final String ADD_VoucherDetails = "api/Voucher/AddVoucher";
    public static final String Add_Vote = "api/apppoll/vote";
    public static final String DO_REGISTRATION_OWNER = "api/Owner/postowner";
    public static final String DO_REGISTRATION_TENANT = "api/tenant/posttenant";
    public static final String PAY_VOUCHER = "api/voucher/PayVoucher";
    public static final String POST_QUOTATIONS = "api/QuotationMasters/ReplayQuotation";

    /**
     * Static, so setTAG on any instance replaces the value that all instances see.
     */
    private static String TAG = "";

    /**
     * Callback for the outcome. Both methods run on the main thread from onPostExecute, and
     * exactly one of them fires per request when a delegate is set.
     */
    public interface ServiceHelperDelegate {
        void CallFinish(ServiceResponse response);

        void CallFailure(String fail);
    }

    public enum RequestMethod {
        GET,
        POST,
        PUT,
    }

    /**
     * Set by call(delegate). A later call on the same instance replaces it, so a task still
     * running reports to the newer delegate.
     */
    private ServiceHelperDelegate m_delegate = null;
    /**
     * Query pairs that getFinalUrl appends after '?', and only for GET requests.
     */
    private ArrayList<String> m_params = new ArrayList<String>();

    private HashMap<String, String> m_hashParams = new HashMap<String, String>();

    /**
     * Chooses the branch taken in call() and callurl(); it stays GET unless a constructor sets
     * another method.
     */
    public RequestMethod RequestMethodType = RequestMethod.GET;
    String m_methodName = null;

    int REQUEST_TAG = 0;
    private static int REQUEST_TIMEOUT = 90000;
    /**
     * Request body text for POST and PUT. call() reads its length, so those methods need a
     * non-null string, and only the constructors that take a data string set one.
     */
    String post_data;

    /**
     * Sent as the Authorization header value exactly as given. Requests with an empty body send no
     * Authorization header.
     */
    String token="";
    /**
     * Full request address. When it is non-empty it replaces URL plus method name for GET and for
     * POST with a body, and PUT always uses it.
     */
    String url="";
    MultipartBody.Part multipartbody;

    /**
     * Leaves the method as GET, with an empty token and url and a null body.
     */
    public ServiceHelper(String methodName) {
        m_methodName = methodName;
    }

    public ServiceHelper(String methodName, int requestTag) {
        m_methodName = methodName;
        REQUEST_TAG = requestTag;
        RequestMethodType = RequestMethod.GET;
    }

    public void setTAG(String tag) {
        TAG = tag;
    }

    public ServiceHelper(String methodName, RequestMethod method) {
        m_methodName = methodName;
        RequestMethodType = method;

    }

    /**
     * The url stays empty, so GET and POST go to URL plus methodName.
     */
    public ServiceHelper(String methodName, RequestMethod method, String data,String token) {
        m_methodName = methodName;
        RequestMethodType = method;
        post_data = data;
        this.token=token;

    }

    /**
     * Adds a full url that overrides URL plus methodName. PUT requests need this form, because the
     * PUT branch always builds from the url field.
     */
    public ServiceHelper(String methodName, RequestMethod method, String data,String token,String url) {
        m_methodName = methodName;
        RequestMethodType = method;
        post_data = data;
        this.token=token;
        this.url=url;

    }

    /**
     * Takes a multipart part in place of a body string and leaves post_data null.
     */
    public ServiceHelper(String methodName, RequestMethod method, MultipartBody.Part data,String token,String url) {
        m_methodName = methodName;
        RequestMethodType = method;
        multipartbody=data;
        this.token=token;
        this.url=url;

    }

    /**
     * Concatenates URL, the method path and, for GET with parameters, '?' and the pairs joined
     * with '&'. For example, method 'api/apppoll/vote' with params ['a=1','b=2'] gives URL +
     * 'api/apppoll/vote?a=1&b=2'. Each call also logs the result.
     */
    public String getFinalUrl() {

        StringBuilder sb = new StringBuilder();
        sb.append(URL);
        sb.append(m_methodName.toString());
        if (RequestMethodType == RequestMethod.GET && m_params.size() > 0) {
            String p = ServiceUtils.Instance().join(m_params, "&");
            sb.append("?");
            sb.append(p);
        }
        Log.i("URL==>", sb.toString());
        return sb.toString();
    }

    /**
     * Stores the delegate and starts a task with a null url, so doInBackground takes the call()
     * path. It returns at once and the result arrives later through the delegate. As with any
     * AsyncTask, it must be started from the main thread.
     */
    public void call(ServiceHelperDelegate delegate) {
        m_delegate = delegate;

        new CallServiceAsync(null).execute();
    }

    /**
     * Runs on the worker thread and blocks until the server answers or a timeout expires. It
     * returns a response on every path, and onPostExecute picks CallFinish or CallFailure by its
     * statuscode.
     */
    private ServiceResponse call() {
        ServiceResponse response = new ServiceResponse();

        StringBuilder sbWebData = new StringBuilder();
        // A new client is built for each request, with 120-second connect, write and read
        // timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Request request = null;

        String url1="";

        // An explicit url overrides the base URL plus method name
        if (this.url != null && this.url.length() > 0) {
            url1=this.url;
        } else {
            url1=getFinalUrl();
        }

        // GET sends no body but still sends the Content-Type header together with the token.
        if (RequestMethodType == RequestMethod.GET) {

            request = new Request.Builder()
                    .url(url1)
                    .addHeader("Content-Type","application/json; charset=utf-8")
                    .addHeader("Authorization", token)

                    .build();
        }
        else if(RequestMethodType == RequestMethod.PUT){

            MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

            // PUT with a body sends the JSON and the token to the url field. An empty string sends
            // an empty body with no Authorization or extra headers.
            if (post_data.length() > 0) {
                RequestBody postData = RequestBody.create(MEDIA_TYPE, post_data);
                request = new Request.Builder()
                        .url(this.url)
                        .put(postData)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .addHeader("Accept", "application/json, text/plain, */*")
                        .addHeader("Authorization", token)
                        .build();

            } else {
                RequestBody postData = RequestBody.create(MEDIA_TYPE, "");
                request = new Request.Builder()
                        .url(this.url)
                        .put(postData)
                        .build();
            }
        }
        else  {

            // Every method other than GET and PUT lands here, which means POST.
            MediaType MEDIA_TYPE = MediaType.parse("application/json");
            if (post_data.length() > 0) {
                RequestBody postData = RequestBody.create(MEDIA_TYPE, post_data);
                request = new Request.Builder()
                        .url(url1)
                        .post(postData)
                        .addHeader("Content-Type","application/json; charset=utf-8")
                        .addHeader("Authorization", token)
                        .build();

            } else {
                // An empty body is posted to URL plus method name even when an explicit url was
                // given, and it sends no Authorization header.
                RequestBody postData = RequestBody.create(MEDIA_TYPE, "");
                request = new Request.Builder()
                        .url(getFinalUrl())
                        .post(postData)
                        .build();
            }
        }

        try {
            // execute() blocks this worker thread. Network failures and timeouts surface as the
            // IOException caught below.
            Response chainresponse = client.newCall(request).execute();

            Log.i("RESPONSE CODE==>",chainresponse.code() + "");
            // Only exactly 200 counts as success. Other 2xx codes, such as 201 or 204, take the
            // failure branch with their body as the message.
            if (chainresponse.code() == 200) {
                response.Message = "Loaded Successfully";
                response.isSuccess = true;
                response.statuscode = 200;
                // An OkHttp body can be read only once, so its text is copied into RawResponse
                // here.
                sbWebData.append(chainresponse.body().string());
                response.RawResponse = sbWebData.toString();
                Log.i("RESPONSE==>",response.RawResponse);

                return response;
            } else {
                // On any other code the server's body text becomes Message, which CallFailure
                // receives, and RawResponse stays empty.
                sbWebData.append(chainresponse.body().string());

                response.Message = sbWebData.toString();
                response.isSuccess = false;
                response.statuscode = chainresponse.code();
                response.RawResponse = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            response.Message ="Internet connection problem.\nPlease try again.";
            response.isSuccess = false;
            // Status 1 is not an HTTP code; here it marks a transport failure, and like any
            // non-200 value it routes to CallFailure with the message above.
            response.statuscode = 1;
            response.RawResponse = "";
        }
        return response;
    }

    /**
     * Sends to a given address using a default OkHttp client, so default timeouts apply instead of
     * 120 seconds. GET here sends no headers at all, while POST and PUT attach the body and token
     * as call() does, but use the url argument.
     */
    private ServiceResponse callurl(String url) {
        ServiceResponse response = new ServiceResponse();

        StringBuilder sbWebData = new StringBuilder();
        OkHttpClient client = new OkHttpClient();
        Request request = null;

        if (RequestMethodType == RequestMethod.GET) {
            MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");
            request = new Request.Builder()
                    .url(url)
                    .build();
        } else if (RequestMethodType == RequestMethod.POST) {
            MediaType MEDIA_TYPE = MediaType.parse("application/json");
            if (post_data.length() > 0) {
                RequestBody postData = RequestBody.create(MEDIA_TYPE, post_data);
                request = new Request.Builder()
                        .url(url)
                        .post(postData)
                        .addHeader("Authorization", token)
                        .build();
            } else {
                RequestBody postData = RequestBody.create(MEDIA_TYPE, "");
                request = new Request.Builder()
                        .url(url)
                        .post(postData)
                        .build();
            }
        }
        else if(RequestMethodType == RequestMethod.PUT){

            MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

            if (post_data.length() > 0) {
                RequestBody postData = RequestBody.create(MEDIA_TYPE, post_data);
                request = new Request.Builder()
                        .url(url)
                        .put(postData)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .addHeader("Accept", "application/json, text/plain, */*")
                        .addHeader("Authorization", token)
                        .build();

            } else {
                RequestBody postData = RequestBody.create(MEDIA_TYPE, "");
                request = new Request.Builder()
                        .url(url)
                        .put(postData)
                        .build();
            }
        }
        else {
            MediaType MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
            if (post_data.length() > 0) {
                RequestBody postData = RequestBody.create(MEDIA_TYPE, post_data);
                request = new Request.Builder()
                        .url(url)
                        .post(postData)
                        .addHeader("Authorization", token)
                        .build();
            } else {
                RequestBody postData = RequestBody.create(MEDIA_TYPE, "");
                request = new Request.Builder()
                        .url(url)
                        .post(postData)
                        .build();
            }
        }

        try {
            Response chainresponse = client.newCall(request).execute();
            // Result handling matches call(): only 200 succeeds, other codes copy the body into
            // Message, and an IOException gives status 1.
            if (chainresponse.code() == 200) {
                response.Message = "Loaded Successfully";
                response.isSuccess = true;
                response.statuscode = 200;
                sbWebData.append(chainresponse.body().string());
                response.RawResponse = sbWebData.toString();
                return response;
            } else {
                sbWebData.append(chainresponse.body().string());

                response.Message = sbWebData.toString();
                response.isSuccess = false;
                response.statuscode = chainresponse.code();
                response.RawResponse = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            response.Message ="Internet connection problem.\nPlease try again.";
            response.isSuccess = false;
            response.statuscode = 1;
            response.RawResponse = "";
        }

        return response;
    }

    /**
     * Runs one request off the main thread. A null url selects call() and any other value selects
     * callurl(url), and the outer helper's fields supply everything else.
     */
    class CallServiceAsync extends AsyncTask<Void, Void, ServiceResponse> {
        String m_url = null;

        public CallServiceAsync(String url) {
            m_url = url;
        }

        @Override
        protected ServiceResponse doInBackground(Void... params) {
            if (m_url == null)
                return call();
            else
                return callurl(m_url);

        }

        @Override
        protected void onPostExecute(ServiceResponse response) {
            // The response is null only if doInBackground returned null; in that case the generic
            // COMMON_ERROR text is reported.
            if (response != null) {
                // Routing checks statuscode rather than isSuccess; the two agree, because only the
                // 200 path sets isSuccess to true.
                if (response.statuscode == 200) {
                    if (m_delegate != null)
                        m_delegate.CallFinish(response);
                } else {
                    if (m_delegate != null)
                        m_delegate.CallFailure(response.Message);
                }
            } else {
                if (m_delegate != null)
                    m_delegate.CallFailure(COMMON_ERROR);
            }
            super.onPostExecute(response);
        }
    }

}
