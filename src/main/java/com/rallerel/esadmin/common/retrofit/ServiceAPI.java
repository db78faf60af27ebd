/*
 * Declares the HTTP endpoints the app calls on its backend, covering login and OTP, complaints and
 * notices, maintenance bills and ledgers, staff, visitors, polls, gallery, inventory and society
 * structure. Retrofit builds the implementation from these annotations, and each method only
 * describes a request and returns an unexecuted Call whose body is left as raw ResponseBody for
 * the caller to parse. The interface holds no state. Most methods take the Authorization value
 * from the caller and copy it into the header unchanged, while the login, token, OTP and password
 * calls send none.
 */
package com.rallerel.esadmin.common.retrofit;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit resolves paths that start with "/" against the host root of the base URL, dropping any
 * base path, and resolves the others relative to the base URL. Each returned Call can be executed
 * or enqueued only once, so a retry needs clone(). The caller must read and close the
 * ResponseBody.
 */
public interface ServiceAPI {

    /**
     * Sends the username and new password in the URL query string of a POST, with no form or JSON
     * body and no Authorization header.
     */
    @POST("/api/accounts/forgotpasswordapp")
    Call<ResponseBody> PasswordChange(@Query("username") String username, @Query("newpassword") String newpassword);

    //Register Tenant
    @POST("/api/Owner/tenant")
    Call<ResponseBody> Tenant_Reg(@Query("Email") String email, @Query("Name") String name, @Query("ContactNumber") String contactNumber,
                                  @Query("Gender") String gender, @Query("PropertyId") String propertyId);


    /**
     * The only form-encoded call here: the three fields go in the request body as
     * application/x-www-form-urlencoded, and Retrofit leaves out any field passed as null. The
     * path has no leading slash, so it is resolved relative to the base URL.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<ResponseBody> GenerateToken(@Field("grant_type") String grant_type, @Field("username") String username, @Field("password") String password);

    /**
     * MaintenanceDetailsId is a primitive int, so it is always sent. A null remark or date is
     * dropped from the query instead.
     */
    @POST("/api/ledgerentry/DueReverse")
    Call<ResponseBody> AddReverse(@Header("Authorization") String key, @Query("MaintenanceDetailsId") int maintanaceid, @Query("DueAmount") String dueamount, @Query("Remark") String remark, @Query("TransactionDate") String Transactiondate);

    //Login
    @POST("/api/accounts/login")
    Call<ResponseBody> Login(@Query("username") String username, @Query("password") String password);

    /**
     * Takes the same arguments as Login but posts them to the Login_V1 path.
     */
    @POST("/api/accounts/Login_V1")
    Call<ResponseBody> Loginotp(@Query("username") String username, @Query("password") String password);

    //Send OTP
    @POST("/api/accounts/otp")
    Call<ResponseBody> SendOTP(@Query("username") String email, @Query("mobile") String mobile);

    /**
     * Goes by the annotations, not the argument names: searchText fills societyId and type fills
     * userid. The same vendorlist endpoint is also reached through getVendorListing with an int
     * society id.
     */
    @GET("api/vendor/vendorlist")
    Call<ResponseBody> GetVendorList(@Header("Authorization") String authorization, @Query("societyId") String searchText, @Query("userid") String type);

    /**
     * All four values are strings placed in the query as passed, so Allow and LeaveAtGate carry
     * whatever text the caller formats.
     */
    @POST("API/Visitor/NotificationResponse")
    Call<ResponseBody> notifiResponce(@Header("Authorization") String authorization, @Query("VisitorId") String VisitorId, @Query("Allow") String allow,
                                      @Query("UserId") String usrid, @Query("LeaveAtGate") String LeaveAtGate);

    //Get All Society
    @GET("api/society/societylist")
    Call<ResponseBody> getSocietiesList(@Header("Authorization") String header);

    /**
     * Query parameters are appended in parameter order. For example, type 1, status "Open", size
     * "10" and page 2 give /api/Complaint/List_V1?Type=1&Status=Open&Size=10&Page=2.
     */
    @GET("/api/Complaint/List_V1")
    Call<ResponseBody> getComplaintInBoxOutBoxList(@Header("Authorization") String authorization, @Query("Type") int type, @Query("Status") String status
            , @Query("Size") String size, @Query("Page") int page);

    /**
     * The argument named type is sent as the Id query parameter.
     */
    @GET("/api/Complaint/View")
    Call<ResponseBody> getComplaintView(@Header("Authorization") String authorization,@Query("Id") String type);

    /**
     * Path values are URL-encoded and must not be null, or Retrofit throws when building the
     * request. For example, id "12" and societyId "3" give api/complaint/viewcomplaint/12/3.
     */
    @GET("api/complaint/viewcomplaint/{id}/{SocietyId}")
    Call<ResponseBody> getComplaintsChat(@Header("Authorization") String authorization, @Path("id") String id, @Path("SocietyId") String societyId);

    /**
     * Id and Rating are ints sent in the query of a PUT, so both are always present.
     */
    @PUT("/api/Complaint/Rating")
    Call<ResponseBody> ComplaintRating(@Header("Authorization") String authorization,@Query("Id") int id,
                                       @Query("Rating") int Rating);

    /**
     * The table and column names are fixed path segments, so this and geCategory differ only in
     * which lookup table the server returns.
     */
    @GET("/api/society/gettabledata/ComplaintToes/ComplaintTo")
    Call<ResponseBody> getComplainList(@Header("Authorization") String header);

    @GET("api/society/gettabledata/ComplaintCategories/ComplaintCategory")
    Call<ResponseBody> geCategory(@Header("Authorization") String header);

    /**
     * complaintMstr is a named part whose content type comes from the RequestBody. Each element of
     * files is added as its own part, so an empty list sends only the complaintMstr part.
     */
    @Multipart
    @POST("/api/Complaint/Create")
    Call<ResponseBody> createcomplaint(@Header("Authorization") String authorization,@Part("complaintMstr") RequestBody compmaster, @Part List<MultipartBody.Part> files);

    /**
     * Has the same shape as createcomplaint, with the JSON-like part named complaintreplay instead
     * of complaintMstr.
     */
    @Multipart
    @POST("/api/Complaint/Replay")
    Call<ResponseBody> createcomplaintReplay(@Header("Authorization") String authorization,@Part("complaintreplay") RequestBody compmaster, @Part List<MultipartBody.Part> files);

    @PUT("/api/Complaint/IsRead")
    Call<ResponseBody> ReadComplaint(@Header("Authorization") String authorization,@Query("Id") String compmaster);


    /**
     * Uses the same path and verb as DeleteAllNotification and differs only by the int Id query,
     * which is always sent here.
     */
    @DELETE("/api/society/Notification")
    Call<ResponseBody> DeleteNotification(@Header("Authorization") String authorization,@Query("Id") int compmaster);

    @GET("api/QuotationMasters/GetById")
    Call<ResponseBody> getViewquotation(@Header("Authorization") String authorization,@Query("Id") String id);


    /**
     * Unlike getTenantApprove, this sets no Accept header, so the request carries only what the
     * client adds by default.
     */
    @GET("/WebView/OwnerApprove")
    Call<ResponseBody> getOwnerApprove(@Header("Authorization") String header);

    /**
     * The static Accept header is added next to the caller's Authorization header.
     */
    @GET("/WebView/TenantApprove")
    @Headers("Accept: text/html")
    Call<ResponseBody> getTenantApprove(@Header("Authorization") String header);


    //Get Visitor List
    @GET("api/visitor/Visitor_V1")
    Call<ResponseBody> getVisitorList(@Header("Authorization") String header, @Query("Size") int Size, @Query("Page") int Page);

    //get Notification
    @GET("/api/society/Notification")
    Call<ResponseBody> getNotification(@Header("Authorization") String header);

    /**
     * The int is sent under the query name ExpenseHead.
     */
    @GET("/api/voucher/GetLedger")
    Call<ResponseBody> getLedger(@Header("Authorization") String header,@Query("ExpenseHead") int id);

    @GET("api/ledgerdetails/ledgerdetailbyledger")
    Call<ResponseBody> getAccountLedgerDetail(@Header("Authorization") String header, @Query("id") int Id);

    //Get Voucher List
    @GET("/api/voucher/list/{societyid}")
    Call<ResponseBody> getVoucherList(@Header("Authorization") String header, @Path("societyid") int societyid);


    @GET("api/society/gettabledata/AccountEntryTypes/AccountEntryType")
    Call<ResponseBody> getAtypeList(@Header("Authorization") String header);

    //get ledgerList
    @GET("api/ledger/listbyaccountentry/{SocietyId}/{type}")
    Call<ResponseBody> getLadgerList(@Header("Authorization") String header, @Path("SocietyId") String SocietyId, @Path("type") String Type);

    //get Account Entry
    @GET("api/Voucher/ListByAccountEntry")
    Call<ResponseBody> getAccountEntry(@Header("Authorization") String header, @Query("TypeIds") int Id);


    /**
     * All paging values are strings, and Retrofit omits any that are null instead of sending an
     * empty value.
     */
    @GET("api/property/getpendingmaintenance")
    Call<ResponseBody> getPendingMaintanance(@Header("Authorization") String header, @Query("societyId") String societyId,
                                             @Query("pageSize") String pageSize, @Query("pageNumber") String pageNumber, @Query("maintananceId") String maintananceId);

    /**
     * Targets a single property by its int id, which is always present in the query.
     */
    @POST("api/sms/sendsinglereminder")
    Call<ResponseBody> getsendPendingReminderTo(@Header("Authorization") String header, @Query("propertyId") int propertyId);

    //get Property List
    @GET("api/ledgerentry/propertylist/{SocietyId}")
    Call<ResponseBody> getPropertyList(@Header("Authorization") String header, @Path("SocietyId") String societyId);

    //get Property List
    @GET("/api/society/propertylist/{SocietyId}/{type}")
    Call<ResponseBody> getpropertylist(@Path("SocietyId") String societyId, @Path("type") String type);

    @GET("api/maintanance/getnotes")
    Call<ResponseBody> getnote(@Header("Authorization") String authorization);

    //get Maintenance List
    @GET("api/maintanance/GetMaintananceByOwner/-1/{OwnerId}/{PropertyId}")
    Call<ResponseBody> getmaintenanceList(@Header("Authorization") String authorization, @Path("OwnerId") int OwnerId, @Path("PropertyId") int propertyId, @Query("TransactionDate") String transactionDate);

    @GET("api/maintanance/GetMaintenanceSMSes")
    Call<ResponseBody> getSms(@Header("Authorization") String authorization);

    // Get Ledger
    @GET("api/ledger/ledgerbyfilter")
    Call<ResponseBody> getAccountLedgerFilteration(@Header("Authorization") String authorization, @Query("SocietyId") int Type, @Query("Type") int Id);

    /**
     * pageNumber is an int and always sent. The other four are strings and are dropped when null.
     */
    @GET("api/maintanance/list")
    Call<ResponseBody> getMaintananceBill(@Header("Authorization") String authorization, @Query("SocietyId") String societyId,
                                          @Query("pageSize") String pageSize, @Query("pageNumber") int pageNumber, @Query("topCount") String topCount, @Query("orderBy") String orderBy);

    // Get Owner List
    @POST("api/Owner/getowners")
    Call<ResponseBody> getOwners(@Header("Authorization") String header, @Query("blockId") String blockId);


    // Check Version Code
    @GET("api/society/AppSetting")
    Call<ResponseBody> Checkforupdate(@Query("DeviceType") String authorization, @Query("AppName") String searchText);

    @GET("api/accounts/UserProfile")
    Call<ResponseBody> getProfileData(@Header("Authorization") String header);


    @GET("api/Vehicle/getVehicleAllocationData")
    Call<ResponseBody> getVehicleDetails(@Header("Authorization") String header, @Query("societyid") String Id);

    @GET("api/ledger/GetInterestLedger")
    Call<ResponseBody> getInterestLadgerList(@Header("Authorization") String header, @Query("type") String Type);

    /**
     * Path values fill three segments and the trailing slash is kept. For example, "5", "7" and
     * "9" give api/maintanance/GetMaintananceByOwner/5/7/9/ followed by the TransactionDate query.
     */
    @GET("api/maintanance/GetMaintananceByOwner/{maintananceid}/{ownerid}/{propertyid}/")
    Call<ResponseBody> getMaintananceByOwner(@Header("Authorization") String header, @Path("maintananceid") String period, @Path("ownerid") String blockId
            , @Path("propertyid") String propertyid, @Query("TransactionDate") String TransactionDate);

    /**
     * A POST whose only input is the MaintenanceDetailId query. The document bytes, if any, come
     * back in the raw ResponseBody for the caller to read.
     */
    @POST("/api/property/InvoicePDF")
    Call<ResponseBody> getInvoicePDF(@Header("Authorization") String header, @Query("MaintenanceDetailId") String maintenanceDetailsId);

    @GET("api/staff/list")
    Call<ResponseBody> getStaff(@Header("Authorization") String header, @Query("societyid") String Type);

    /**
     * The argument named type fills the UserId path segment.
     */
    @GET("api/servicereminder/getasset/{societyId}/{UserId}")
    Call<ResponseBody> getAssetsList(@Header("Authorization") String header, @Path("societyId") String societyId, @Path("UserId") String type);

    /**
     * LastWeek is a primitive boolean rendered as true or false. The argument named period is sent
     * as type and SocietyId as id.
     */
    @GET("api/complaint/MobGetComplaintMasterByUserByTypes")
    Call<ResponseBody> getAdminNoticeDetailByUser(@Header("Authorization") String header, @Query("id") String SocietyId, @Query("type") String period, @Query("LastWeek") boolean LastWeek, @Query("ToDate") String ToDate, @Query("FromDate") String FromDate);


    /**
     * The int argument is always sent as MaintenanceDetailsId.
     */
    @GET("api/ledgerentry/GetAdvanceMaintenance")
    Call<ResponseBody> getAdvanceMaintenance(@Header("Authorization") String header, @Query("MaintenanceDetailsId") int MaintenanceId);

    /**
     * The argument named page is sent as the type query parameter.
     */
    @GET("api/QuotationMasters/List")
    Call<ResponseBody> getQuotations(@Header("Authorization") String header, @Query("type") String page);

    /**
     * Retrofit turns the JSONObject into a query value through toString() and URL-encodes it, so
     * the whole object travels in the URL. The image part is skipped when null, and OkHttp then
     * fails to build a multipart body that has no parts.
     */
    @Multipart
    @POST("api/QuotationMasters/AddOrUpdate")
    Call<ResponseBody> AddQuatation(@Header("Authorization") String accessToken,@Query("quotation") JSONObject quotation , @Part MultipartBody.Part image);


    /**
     * Same pattern as AddQuatation: the reply object goes in the replayquotation query and the
     * file goes as the only part.
     */
    @Multipart
    @POST("api/QuotationMasters/Replay")
    Call<ResponseBody> ReplyQuatation(@Header("Authorization") String accessToken,@Query("replayquotation") JSONObject quotation , @Part MultipartBody.Part image);


    /**
     * The part carries its own name and filename from MultipartBody.Part, so the annotation gives
     * none.
     */
    @Multipart
       @POST("api/QuotationMasters/uploaddoc")
    Call<ResponseBody>  fileUpload(@Header("Authorization") String accessToken,@Part MultipartBody.Part image);


    @Multipart
    @POST("api/QuotationMasters/replayuploaddoc")
    Call<ResponseBody>fileUpload_reply(@Header("Authorization") String accessToken,@Part MultipartBody.Part image);

    /**
     * The servicereminder object goes in the URL via toString(), and the image is the only body
     * part.
     */
    @Multipart
    @POST("api/servicereminder/AddOrUpdate")
    Call<ResponseBody>Addreminder(@Header("Authorization") String accessToken,@Query("servicereminder") JSONObject servicereminder ,@Part MultipartBody.Part image);


    /**
     * The value named fileName fills the {id} path segment.
     */
    @Multipart
    @POST("api/servicereminder/billimage/{id}")
    Call<ResponseBody>fileUpload_ServiceReminderMasters(@Header("Authorization") String accessToken, @Part MultipartBody.Part image,@Path("id") String fileName);

    //Committee List
    @GET("api/committee/List")
    Call<ResponseBody> getCommittee(@Header("Authorization") String authorization, @Query("Page") int Page, @Query("Size") String type);

    /**
     * Posts to the same AddOrEdit path as UpdateCommittee with the same parameters, so what
     * happens is decided by the server from the committee object's content.
     */
    @Multipart
    @POST("API/Committee/AddOrEdit")
    Call<ResponseBody> AddCommittee(@Header("Authorization") String accessToken,@Query("committee") JSONObject standardKeys , @Part MultipartBody.Part image);

    @Multipart
    @POST("API/Committee/AddOrEdit")
    Call<ResponseBody> UpdateCommittee(@Header("Authorization") String accessToken ,@Query("committee") JSONObject standardKeys , @Part MultipartBody.Part image);

    @GET("api/Committee/Designations")
    Call<ResponseBody> getsecurityDesignation(@Header("Authorization") String header);

    /**
     * The argument named filteType is sent as Type, alongside the two date strings as given.
     */
    @GET("API/StaffAttendances/Export")
    Call<ResponseBody> exportstaffatten(@Header("Authorization") String accessToken ,@Query("Type") String filteType ,
                                        @Query("FromDate") String FDate ,@Query("ToDate") String TDate);


    /**
     * Sends two optional parts. Each null part is left out, but at least one must be non-null for
     * the multipart body to build.
     */
    @Multipart
    @POST("api/staff/AddStaff")
    Call<ResponseBody> AddVisitorStaff(@Header("Authorization") String accessToken, @Query("staff") JSONObject standardKeys ,
                                       @Part MultipartBody.Part image, @Part MultipartBody.Part document);


    /**
     * Same parameters as AddVisitorStaff, but sent as a multipart PUT to UpdateStaff.
     */
    @Multipart
    @PUT("api/staff/UpdateStaff")
    Call<ResponseBody> UpdateVisitorStaff(@Header("Authorization") String accessToken, @Query("staff") JSONObject standardKeys ,
                                          @Part MultipartBody.Part image, @Part MultipartBody.Part document);

    @GET("/api/RoleRights/GetByRole")
    Call<ResponseBody> GetRole(@Header("Authorization") String authorization,@Query("RoleId") String RoleId);


    /**
     * Sends credentials in the query like Loginotp, with no Authorization header.
     */
    @POST("/api/accounts/SendLoginOTP")
    Call<ResponseBody> sendotp(@Query("username") String Userename, @Query("password") String password);

    /**
     * Adds the OTP to the same username and password query pair that sendotp uses.
     */
    @POST("/api/accounts/ConfirmOTP")
    Call<ResponseBody> verifyotp(@Query("username") String Userename, @Query("password") String password, @Query("OTP") String OTP);

    /**
     * Despite the name, this is a GET carrying the complaint id under the Id query.
     */
    @GET("API/Complaint/IsOTPVerification")
    Call<ResponseBody> getisotpverify(@Header("Authorization") String authorization,@Query("Id") String compmaster);

    @GET("api/society/GetComplaintCategory")
    Call<ResponseBody> getMemberCategory(@Header("Authorization") String authorization);

    /**
     * The category text is sent as a single query value and URL-encoded by Retrofit.
     */
    @POST("/api/society/SaveComplaintCategory")
    Call<ResponseBody> saveComplaintCategory(@Header("Authorization") String authorization,@Query("Category") String Category);


    /**
     * Both report calls POST only an Id query and return the server's bytes unchanged in
     * ResponseBody.
     */
    @POST("/API/AppPoll/VoteReport")
    Call<ResponseBody> getPollPDF(@Header("Authorization") String header,@Query("Id") String Id);

    @POST("/API/Complaint/NoticeReplayReport")
    Call<ResponseBody> getnoticePDF(@Header("Authorization") String header,@Query("Id") String Id);

    @GET("API/Complaint/GetNoticeReplay")
    Call<ResponseBody> getnoticereplay(@Header("Authorization") String header,@Query("Id") String Id);

    /**
     * Has no Id, so the DELETE goes to the bare Notification path used by DeleteNotification.
     */
    @DELETE("/api/society/Notification")
    Call<ResponseBody> DeleteAllNotification(@Header("Authorization") String authorization);


    /**
     * The arguments named SocietyId and period are sent as id and type.
     */
    @GET("api/complaint/GetUserComplaintToMeByTypes")
    Call<ResponseBody> getAdminNoticeDetailByMe(@Header("Authorization") String header, @Query("id") String SocietyId, @Query("type") String period);

    @GET("/api/servicereminder/List")
    Call<ResponseBody> getReminderDetails(@Header("Authorization") String header);

    /**
     * The asset name is the only input, sent in the query of a POST.
     */
    @POST("api/servicereminder/AddAsset")
    Call<ResponseBody> addasset(@Header("Authorization") String authorization,@Query("AssetName") String comes);

    /**
     * Hits the same vendorlist path as GetVendorList, but with an always-present int societyid and
     * a userId value.
     */
    @GET("/api/vendor/vendorlist")
    Call<ResponseBody> getVendorListing(@Header("Authorization") String authorization,@Query("societyid") int Id,@Query("userId") String searchText);


    /**
     * The poll id fills the single path segment. A null value throws before any request is sent.
     */
    @GET("api/apppoll/getvote/{pollid}")
    Call<ResponseBody> getPollVoteCount(@Header("Authorization") String header, @Path("pollid") String pollId);

    @GET("api/apppoll/list/{SocietyId}")
    Call<ResponseBody> getPollList(@Header("Authorization") String header, @Path("SocietyId") String societyId);

    @GET("api/staff/StaffByUniqueNo")
    Call<ResponseBody> getStaffbyuniqueno(@Header("Authorization") String header,@Query("UniqueNo") String UniqueNo);

    @GET("api/staff/OwnerStaff")
    Call<ResponseBody> getMyStaff(@Header("Authorization") String header);

    /**
     * Page is an int and always sent, while Type and Size are strings dropped when null.
     */
    @GET("API/StaffAttendances/StaffAttendanceByType")
    Call<ResponseBody> getStaffAttendancebytype(@Header("Authorization") String header,@Query("Type") String type,
                                                @Query("Page") int Page,@Query("Size") String Size);
    @GET("api/Gallery/GalleryList_V1")
    Call<ResponseBody>getGallaryFolderList(@Header("Authorization") String header,@Query("societyId") String Id);

    /**
     * Reuses the SecurityId and date-range query shape of getsecuritylocation, but as a POST to
     * the report path.
     */
    @POST("/api/Security/GetReport")
    Call<ResponseBody>exportsecurityreport(@Header("Authorization") String header,@Query("SecurityId") String SecurityId,
                                           @Query("FromDate") String FromDate,@Query("ToDate") String ToDate);

    @GET("/api/Gallery/GalleryImages_V1")
    Call<ResponseBody> getGallaryImages(@Header("Authorization") String header, @Query("GalleryId") int galleryId);

    /**
     * Takes a boxed Integer for the path, so passing null throws instead of producing a request.
     */
    @DELETE("api/Gallery/DeleteImage_V1/{id}")
    Call<ResponseBody> DeleteImage(@Header("Authorization") String authorization, @Path("id") Integer id);

    @GET("api/inventory/listcategory/{societyId}")
    Call<ResponseBody> getCategoryList(@Header("Authorization") String header, @Path("societyId") String societyId);

    /**
     * Categoryid and SocietyId are both path segments, and their order matches the path template,
     * not the argument names.
     */
    @GET("api/inventory/getcategorywise/{Categoryid}/{SocietyId}")
    Call<ResponseBody>getListInventoryByCategoryid(@Header("Authorization") String header, @Path("Categoryid") String categoryid,
                                                   @Path("SocietyId") String societyId);

    /**
     * Sends the device token as a query value on a POST with the caller's Authorization header.
     */
    @POST("api/accounts/DeleteDevice")
    Call<ResponseBody> DeleteDevice(@Header("Authorization") String header, @Query("DeviceToken") String DeviceToken);

    @GET("api/Security/GetScanedList")
    Call<ResponseBody>getsecuritylocation(@Header("Authorization") String header,@Query("SecurityId") String SecurityId,
                                          @Query("StartDate") String StartDate,@Query("EndDate") String EndDate);



    /**
     * The argument named searchText is sent as societyId.
     */
    @GET("api/TermsAndCondition/gettermsandconditionweb")
    Call<ResponseBody> getRulesRegulation(@Header("Authorization") String header, @Query("societyId") String searchText);



    @GET("api/property/GetSocietyStructure")
    Call<ResponseBody>getsocityAll(@Header("Authorization") String header);

    @GET("api/staff/StaffDesignation")/*Staff_Designation*/
    Call<ResponseBody>getstaffDesignation(@Header("Authorization") String header);

    /**
     * Unlike the other structure lookups, this one is a POST with no parameters beyond the header.
     */
    @POST("api/property/GetWingWiseBlock")
    Call<ResponseBody>getwingBlockNumbers(@Header("Authorization") String header);

    /**
     * The argument named searchText is sent as DesignationId, and Page is always present.
     */
    @GET("api/staff/DesignationWise")
    Call<ResponseBody>getdesignationStaff(@Header("Authorization") String header, @Query("DesignationId") String searchText,
                                          @Query("Page") int Page,@Query("Size") String Size);

    @GET("api/Security/GetSecurityList")
    Call<ResponseBody>getsecurity(@Header("Authorization") String header);

    @GET("api/property/OwnerProperty")
    Call<ResponseBody> getownerproperty(@Header("Authorization") String header);

    /**
     * searchType and searchText are both optional strings, and each is dropped when null.
     */
    @GET("/api/member/memberdirectory")
    Call<ResponseBody> MemberData(@Header("Authorization") String header,@Query("searchType") String alltype,
                                  @Query("searchText") String search);

    /**
     * IsSociety is a string, so the caller supplies its text form.
     */
    @POST("api/staff/StaffDesignation")
    Call<ResponseBody> addstaffdesignation(@Header("Authorization") String authorization,@Query("Designation") String comes,@Query("IsSociety") String value);

    @POST("api/Committee/Designation")
    Call<ResponseBody> addcommitteedesignation(@Header("Authorization") String authorization,@Query("Name") String comes);

    @GET("api/society/my_v1")
    Call<ResponseBody> getCurrentSocitiety(@Header("Authorization") String header);

    @GET ("api/ledger/GetGstEntry")
    Call<ResponseBody> getGSTEntry(@Header("Authorization") String header);

    /**
     * The owner, tenant and deactivated-owner structure calls share this shape and differ only in
     * the path prefix. Each puts the society id into the single path segment.
     */
    @GET("api/property/GetSocietyStructureForOwner/{societyid}")
    Call<ResponseBody>getsocityOwner(@Header("Authorization") String header,@Path("societyid") String searchText);

    @GET("api/property/GetPropertiesWithUserId")
    Call<ResponseBody> getUserId(@Header("Authorization") String header);

    @GET("api/property/GetSocietyStructureForTenant/{societyid}")
    Call<ResponseBody>getsocityTenent(@Header("Authorization") String header,@Path("societyid") String searchText);

    @GET("api/property/GetSocietyStructureForDeActiveOwner/{societyid}")
    Call<ResponseBody>getsocitydeactive(@Header("Authorization") String header,@Path("societyid") String searchText);

    @GET("api/society/Dashboard")
    Call<ResponseBody> getDashboardData(@Header("Authorization") String authorization);

    /**
     * Deletes by StaffId as a PUT with a query value, not through a DELETE verb.
     */
    @PUT("api/staff/Delete")
    Call<ResponseBody>DeleteStaffbyadmin(@Header("Authorization") String accessToken,@Query("StaffId") String StaffId);

}
