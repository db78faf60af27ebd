/*
 * Builds and submits a complaint: the user picks who it applies to from a spinner, optionally
 * ticks individual blocks fetched from the server, picks or creates a category, types a message,
 * marks it urgent and attaches photos or PDFs. Attachments from the camera, gallery or file picker
 * become files queued in parts, while ImageBitmap and mArrayUri feed the preview grid.
 * complaintCall reads the shared fields category, spinner_type, individualList and isUrgent into
 * one JSON payload and posts it with every queued part. Adding a category first lists existing
 * names to reject a case-insensitive duplicate, then saves.
 */
package com.rallerel.esadmin.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.adapter.CategoryListAdapter;
import com.rallerel.esadmin.adapter.GalleryBitmapAdapter;
import com.rallerel.esadmin.common.MarshMallowHelper;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.fragment.ComplaintFragment;
import com.rallerel.esadmin.gridview.ExpandableHeightGridView;
import com.rallerel.esadmin.model.BlockNumber;
import com.rallerel.esadmin.model.GetCategoryData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every server call here is asynchronous, and its callback updates views and the shared fields
 * directly, so a field such as category or individualList holds whatever the last finished dialog
 * or response left in it when the save button is pressed.
 */
public class AddComplaintActivity extends BaseActivity {
    private Toolbar toolbar;
    private Spinner spinner;
    private Button btn_save,btn_cancel;
    /**
     * Most recently attached file; each attachment branch in onActivityResult overwrites it, and
     * complaintCall only checks whether it is null.
     */
    private File st_file;
    private ImageView btn_add_category;
    private String message;
    private AppCompatButton btnSelectCategory;
    /**
     * Categories shown in the select-category dialog; a tapped row index is looked up straight in
     * this list, so it must stay in the order it was given to the adapter.
     */
    private ArrayList<GetCategoryData> getCategoryData;
    private AlertDialog.Builder builderDialog;
    /**
     * Tick state of the row last examined by the block dialog's OK handler; it is only read inside
     * that loop.
     */
    boolean checked;
    /**
     * blockNumbers, blockNumbersSpinner and blockNumbersUsersId are filled together in
     * getBlocksData, so index i in each refers to the same block, and the dialog's checked
     * positions are looked up in blockNumbersUsersId by that index.
     */
    private ArrayList<BlockNumber> blockNumbers = new ArrayList<>();
    private ArrayList<String> blockNumbersSpinner = new ArrayList<>();
    private ArrayList<String> blockNumbersUsersId = new ArrayList<>();
    /**
     * User ids of the blocks ticked in the block dialog; an empty list stops saving when the
     * spinner shows Individual.
     */
    private ArrayList<String> individualList = new ArrayList<>(0);
    /**
     * One-based position of the spinner selection, sent as applicableTo.
     */
    private int spinner_type;
    private CheckBox chkIsUrgent;
    private String blockIds;
    private ArrayList<String> categoryList = new ArrayList<>();
    /**
     * Id of the chosen category as text; the empty string means none chosen and stops the save.
     */
    private String category = "";
    private boolean isUrgent = false;
    private String photo;
    private GalleryBitmapAdapter galleryAdapter;
    private String fileName;
    /**
     * mArrayUri and ImageBitmap gain one entry per attachment in every branch of onActivityResult,
     * so their indices line up; a PDF adds null to ImageBitmap.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<>();
    /**
     * Request codes: camera uses REQUEST_CAMERA (0), the gallery uses this value (1), and the PDF
     * picker uses the literal 3.
     */
    int PICK_IMAGE_MULTIPLE = 1;
    /**
     * Upload parts, all under the form name ImageFile; a part is added only when the saved or
     * picked file exists, so this list can hold fewer entries than the preview.
     */
    List<MultipartBody.Part> parts = new ArrayList<>();
    private ExpandableHeightGridView gvGallery;
    LinearLayout btnPhoto;
    public MarshMallowHelper mPermissionUtils;
    ArrayList<Bitmap> ImageBitmap =new ArrayList<>();
    private Uri mImageCaptureUri;
    private String attachment;
    private int REQUEST_CAMERA = 0;
    View openDialog;
    /**
     * True only while the spinner sits at position 4; it decides whether members is sent and
     * whether the block picker is visible.
     */
    private boolean isIndividual;
    EditText tv_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setComponents looks up its views.
        setContentView(R.layout.activity_add_complaint);
        mPermissionUtils = new MarshMallowHelper();
        showvideo();
        // The shared video view from MainActivity is rewired so a tap here opens WebviewActivity
        // with a fixed video address under the extra key link.
        MainActivity.video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddComplaintActivity.this,WebviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("link","https://www.youtube.com/watch?v=7XRFbx6gW7U");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        setToolbar();
        setComponents();
        // Runs after setComponents because it uses the spinner and openDialog fields that method
        // assigns.
        setUpSpinnerAdmin();
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        TextView txtTitle = toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("Create Complaint");
    }


    /**
     * Looks up every view and attaches all click handlers; nothing is fetched until a tap, and
     * each network path first checks connectivity and otherwise calls checkNetworkConnection.
     */
    private void setComponents() {
        spinner = findViewById(R.id.spinner);
        btnSelectCategory = findViewById(R.id.btn_select_category);
        chkIsUrgent = findViewById(R.id.chk_is_urgent);
        tv_msg = findViewById(R.id.tv_msg);
        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);
        btnPhoto = findViewById(R.id.btnSelectPhoto);
        gvGallery = findViewById(R.id.gv);
        btn_add_category = findViewById(R.id.btn_add_category);
        // This early read is replaced when complaintCall reads the view again at submit time.
        message = tv_msg.getText().toString();
        openDialog = findViewById(R.id.openDialog);
        // Add-category flow: a bottom-anchored dialog that tapping outside or back cannot close,
        // only its own buttons or saveCategory.
        btn_add_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("CategoryList-------->" + categoryList.toString());
                LayoutInflater iinflater = getLayoutInflater();
                View view = iinflater.inflate(R.layout.custom_add_category, null);
                final EditText edt_category_name = view.findViewById(R.id.edt_category_name);
                Button btn_save = view.findViewById(R.id.btn_save);
                Button btn_cancel = view.findViewById(R.id.btn_cancel);
                final AlertDialog.Builder builder=new AlertDialog.Builder(AddComplaintActivity.this);
                builder.setView(view);

                final AlertDialog alert = builder.create();
                alert.show();
                alert.getWindow().setGravity(Gravity.BOTTOM);
                alert.setCanceledOnTouchOutside(false);
                alert.setCancelable(false);
                btn_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String categoryname  = "";
                        // An empty name is rejected here; a name of only spaces passes this check.
                        if (edt_category_name.getText().toString().equalsIgnoreCase("")) {
                            edt_category_name.setError("Please Enter Category Name");
                            Toast.makeText(AddComplaintActivity.this, "Please Enter Category Name",Toast.LENGTH_LONG).show();
                        } else {
                            categoryname = edt_category_name.getText().toString();
                            if (Utils.isNetworkAvailable(AddComplaintActivity.this)) {
                                // The dialog is handed on so saveCategory can close it once the
                                // server replies.
                                getCategory(categoryname,alert);
                            } else {
                                checkNetworkConnection();
                            }

                        }
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
            }
        });
        // The block picker; each tap refetches blocks and clears earlier picks.
        openDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(AddComplaintActivity.this)) {
                    getBlocksData();
                } else {
                    checkNetworkConnection();
                }
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, individual blocks, category, then message, and only the
                // first failing one is reported; the individual check compares the spinner's item
                // text.
                if (spinner.getSelectedItem().toString().equalsIgnoreCase("Individual") && individualList.size() == 0) {
                    Toast.makeText(AddComplaintActivity.this, "Please Select Individual Block",Toast.LENGTH_LONG).show();

                } else if(category.equalsIgnoreCase("")) {
                    Toast.makeText(AddComplaintActivity.this, "Please Select Category",Toast.LENGTH_LONG).show();
                } else if (tv_msg.getText().toString().equals("")) {
                    tv_msg.setError("Please Enter Message");
                    Toast.makeText(AddComplaintActivity.this, "Please Enter Message", Toast.LENGTH_LONG).show();
                } else {
                    if (Utils.isNetworkAvailable(AddComplaintActivity.this)) {

                        if(isIndividual && individualList != null && individualList.size() > 0){
                            for (String id : individualList){
                                blockIds = id;
                            }
                            blockIds = blockIds.substring(0,blockIds.length()-1);
                        }
                        complaintCall();
                    } else {
                        checkNetworkConnection();
                    }
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same flag is set on each exit path here, cancel, back and a successful
                // submit, before the activity closes.
                ComplaintFragment.isBundle = true;
                finish();
            }
        });

        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // Category picker: the dialog shows a progress row until getMemberCategory fills the list.
        btnSelectCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(AddComplaintActivity.this)) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(AddComplaintActivity.this).create();
                    LayoutInflater inflater = getLayoutInflater();
                    View dialog = inflater.inflate(R.layout.custom, null);
                    alertDialog.setView(dialog);
                    alertDialog.setTitle("Select Category");
                    final ListView lv = dialog.findViewById(R.id.list_category);
                    final LinearLayout linprogress = dialog.findViewById(R.id.linprogress);
                    linprogress.setVisibility(View.VISIBLE);
                    getMemberCategory(linprogress, lv, alertDialog);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The row index is used directly on getCategoryData, which
                            // getMemberCategory filled in the same order it gave the adapter.
                            category = String.valueOf(getCategoryData.get(i).getId());
                            btnSelectCategory.setText(getCategoryData.get(i).getName());
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else {
                    checkNetworkConnection();
                }
            }
        });

        chkIsUrgent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isUrgent mirrors the box so complaintCall reads the field rather than the view.
                isUrgent = isChecked;
            }
        });
    }

    /**
     * Fetches the blocks for the individual option and shows them as a multi-choice dialog. All
     * four lists are cleared first, so a second tap starts with nothing selected; the dialog is
     * built only when status is 1, message is the literal text null and the response array is
     * non-empty.
     */
    private void getBlocksData() {
        individualList.clear();
        blockNumbers.clear();
        blockNumbersSpinner.clear();
        blockNumbersUsersId.clear();
        showProgress();
        // Dedicated client with 120-second connect, write and read timeouts; no converter is
        // added, so the call returns the raw ResponseBody that is parsed by hand below.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .client(okClient)
                .build();
        ServiceAPI pushtask = retrofit.create(ServiceAPI.class);
        // Each entry read below must carry propertyId, blockNo, ownerName and userId, or getString
        // throws and the whole list is dropped in the catch.
        Call<ResponseBody> call = pushtask.getUserId(sessionManager.get_Token());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = response.body().string();
                    Log.e("TAG", "onResponse: ..." + str);
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.getString("status").equalsIgnoreCase("1") &&
                            jsonObject.getString("message").equalsIgnoreCase("null")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                              // Each entry fills the three parallel lists in the same step,
                              // keeping their indices aligned with the dialog rows.
                              BlockNumber blockNumber = new BlockNumber();
                                blockNumber.setBlockId(jsonObject1.getString("propertyId"));
                                blockNumber.setBlockNumber(jsonObject1.getString("blockNo"));
                                blockNumber.setOwnerName(jsonObject1.getString("ownerName"));
                                blockNumber.setUserId(jsonObject1.getString("userId"));
                                blockNumbers.add(blockNumber);
                                blockNumbersSpinner.add(blockNumber.getBlockNumber());
                                blockNumbersUsersId.add(blockNumber.getUserId());
                            }
                            CharSequence[] cs = blockNumbersSpinner.toArray(new CharSequence[blockNumbersSpinner.size()]);
                           builderDialog = new AlertDialog.Builder(AddComplaintActivity.this);
                            builderDialog.setTitle("Select Item");
                            builderDialog.setCancelable(true);
                            // All rows start unchecked; the empty item listener leaves tick state
                            // to the dialog's list view, which the OK handler reads.
                            final boolean[] checkedItems = new boolean[cs.length];
                            builderDialog.setMultiChoiceItems(cs, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which, boolean isChecked) {
                                }
                            });

                            builderDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // collect the checked block numbers and their user ids
                                    ListView list = ((AlertDialog) dialog).getListView();
                                    StringBuilder sb= new StringBuilder();
                                    sb.delete(0, sb.length());
                                    // Walks every row: a ticked row appends its block number and
                                    // adds the matching user id, an unticked row removes that id.
                                    // Example: rows A, B, C with B and C ticked give the label B,C
                                    // and the user ids of B and C.
                                    for (int i = 0; i < list.getCount(); i++) {
                                        checked = list.isItemChecked(i);
                                        if (checked) {
                                            if (sb.length() > 0)sb.append(",");
                                            sb.append(list.getItemAtPosition(i));
                                            individualList.add(blockNumbersUsersId.get(i));
                                        } else {
                                            individualList.remove(blockNumbersUsersId.get(i));
                                        }
                                    }
                                    Log.d("blocknumbers,", individualList.toString());
                                    // With nothing ticked the label keeps its previous text.
                                    if (sb.toString().trim().equals("")) {
                                        sb.setLength(0);
                                    } else {
                                        TextView text = findViewById(R.id.text);
                                        text.setText(sb.toString());
                                    }

                                }
                            });
                            // Cancel only resets the label; individualList was already cleared
                            // when this fetch began, so nothing stays selected.
                            builderDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    TextView text = findViewById(R.id.text);
                                    text.setText("Select Block Number ");
                                }
                            });
                            AlertDialog alert = builderDialog.create();
                            alert.show();

                        } else {
                            dialog.dismiss();
                            Toast.makeText(AddComplaintActivity.this, "No data for Individual", Toast.LENGTH_LONG).show();

                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    hideprogress();
                }
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideprogress();

            }
        });

    }

    /**
     * Fills the spinner from the spinner_item array resource and tracks the choice in spinner_type
     * and isIndividual.
     */
    private void setUpSpinnerAdmin() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(AddComplaintActivity.this,
                R.array.spinner_item, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Positions are zero-based, so the fifth entry gives spinner_type 5 and also
                // switches on individual mode.
                spinner_type = position + 1;
                if (position == 4) {
                    isIndividual = true;
                    openDialog.setVisibility(View.VISIBLE);
                } else {
                    isIndividual = false;
                    openDialog.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Loads categories for the select dialog into a fresh getCategoryData, then hands it to
     * CategoryListAdapter. The progress row is hidden on success, on any parse error and on
     * failure, so the dialog never stays loading; after an error the list stays empty.
     */
    private void getMemberCategory(final LinearLayout linprogress, final ListView lv, final AlertDialog alertDialog) {
        getCategoryData = new ArrayList<>();
        // Uses the shared client from provideRetrofit rather than a dedicated one.
        Call<ResponseBody> call = provideRetrofit().getMemberCategory(sessionManager.get_Token());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Log.e("Result", "...." + response);
                    String jsonResponse = response.body().string();
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            GetCategoryData getCategoryData1 = new GetCategoryData();
                            getCategoryData1.setId(jsonObject1.getInt("id"));
                            getCategoryData1.setName(jsonObject1.getString("name"));
                            getCategoryData.add(getCategoryData1);
                        }
                    }
                    linprogress.setVisibility(View.GONE);
                    CategoryListAdapter customCatListAdapter = new CategoryListAdapter(AddComplaintActivity.this, getCategoryData);
                    lv.setAdapter(customCatListAdapter);
                } catch (IOException e) {
                    linprogress.setVisibility(View.GONE);
                    e.printStackTrace();
                } catch (Exception e) {
                    linprogress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                linprogress.setVisibility(View.GONE);

            }
        });
    }


    /**
     * First half of adding a category: it downloads the existing names and calls saveCategory only
     * when none matches ignoring case, so Water and WATER count as the same. An empty server list
     * goes straight to saveCategory.
     */
    private void getCategory(final String categoryname, final AlertDialog alert) {
        showProgress();
        categoryList.clear();
        getCategoryData = new ArrayList<>();
        Call<ResponseBody> call = provideRetrofit().geCategory(sessionManager.get_Token());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // This endpoint returns a bare JSON array, so it is wrapped in an object under
                    // the key response to be read with getJSONArray.
                    String jsonResponse = "{response:" + response.body().string() + "}";
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            categoryList.add(jsonObject1.getString("name"));
                        }
                        boolean isallready = false;
                        for (String category : categoryList){
                            Log.i("TAG", "allready: " + category+"==="+categoryname);
                            if(category.equalsIgnoreCase(categoryname)){
                                isallready = true;
                            }
                        }
                        // On a duplicate the add dialog stays open so the name can be edited.
                        if(isallready){
                            Toast.makeText(AddComplaintActivity.this, "Complaint Category allready exists", Toast.LENGTH_LONG).show();
                            hideprogress();
                        }else{
                            saveCategory(categoryname,alert);
                        }
                    }else {
                        saveCategory(categoryname,alert);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    hideprogress();
                }catch (Exception e) {
                    e.printStackTrace();
                    hideprogress();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideprogress();

            }
        });
    }

    /**
     * Posts the new category name. The add dialog is dismissed on every outcome, success,
     * unexpected reply, parse error or failure, but the success toast appears only for status 1
     * with the exact message Save succesfully.
     */
    private void saveCategory(final String categoryname, final AlertDialog alert) {
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .client(okClient)
                .build();
        ServiceAPI pushtask = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> call = pushtask.saveComplaintCategory(sessionManager.get_Token(), categoryname);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String jsonpush = response.body().string();
                    JSONObject jsonObject = new JSONObject(jsonpush);
                    if (jsonObject.getString("status").equalsIgnoreCase("1") &&
                            jsonObject.getString("message").equalsIgnoreCase("Save succesfully.")) {
                        Toast.makeText(AddComplaintActivity.this, "Category Added Succcessfully", Toast.LENGTH_LONG).show();
                        alert.dismiss();

                    }
                    hideprogress();
                    alert.dismiss();

                } catch (Exception e) {
                    Toast.makeText(AddComplaintActivity.this, "Please try again", Toast.LENGTH_LONG).show();
                    hideprogress();
                    alert.dismiss();
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(AddComplaintActivity.this, "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
                alert.dismiss();
            }
        });
    }

    /**
     * Offers four choices; the chosen index passes through the permission checks unchanged, so 1
     * for gallery and 2 for document later select the branch in multipleImageSelect.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Document","Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(AddComplaintActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d("Item-->", String.valueOf(item));
                if (options[item].equals("Take Photo")) {
                    cameracheckpermission(item);

                } else if (options[item].equals("Choose from Gallery")) {
                    gallerypermissioncheck(item);
                } else if (options[item].equals("Document")) {
                    gallerypermissioncheck(item);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens the camera once all three PERMISSIONS_FOR_CAMERA entries are granted. Otherwise it
     * requests them when the system says a rationale applies, shows alertmessage when
     * permissionStatus records all three as asked before, or requests them on a first attempt.
     */
    private void cameracheckpermission(int item) {
        if (ActivityCompat.checkSelfPermission(this, PERMISSIONS_FOR_CAMERA[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, PERMISSIONS_FOR_CAMERA[1]) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, PERMISSIONS_FOR_CAMERA[2]) == PackageManager.PERMISSION_GRANTED) {
            cameraIntent();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS_FOR_CAMERA[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS_FOR_CAMERA[1]) || ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS_FOR_CAMERA[2])) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_FOR_CAMERA, 100);
            } else if (permissionStatus.getBoolean(PERMISSIONS_FOR_CAMERA[0], false) && permissionStatus.getBoolean(PERMISSIONS_FOR_CAMERA[1], false) && permissionStatus.getBoolean(PERMISSIONS_FOR_CAMERA[2], false)) {
                // permissions were asked for before
                alertmessage();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(this, PERMISSIONS_FOR_CAMERA, 100);
            }

            // Every non-granted path records the permissions as asked after the decision above, so
            // the first refusal leads to a plain request and later ones reach alertmessage unless
            // a rationale is due.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(PERMISSIONS_FOR_CAMERA[0], true);
            editor.putBoolean(PERMISSIONS_FOR_CAMERA[1], true);
            editor.putBoolean(PERMISSIONS_FOR_CAMERA[2], true);
            editor.commit();

        }
    }

    /**
     * Both version branches launch the same capture intent under REQUEST_CAMERA, so
     * onActivityResult receives only the small thumbnail in the extras under data; a missing
     * camera app is caught and only logged.
     */
    private void cameraIntent() {
        try {
            if(Build.VERSION.SDK_INT >= 19) {
                Intent imageSelectIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(imageSelectIntent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                startActivityForResult(intent, REQUEST_CAMERA);
            }

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same decision order as cameracheckpermission over the two PERMISSIONS_FOR_GALLERY entries;
     * when granted it forwards item to multipleImageSelect.
     */
    private void gallerypermissioncheck(int item) {
        if (ActivityCompat.checkSelfPermission(this, PERMISSIONS_FOR_GALLERY[0]) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, PERMISSIONS_FOR_GALLERY[1]) == PackageManager.PERMISSION_GRANTED) {
            multipleImageSelect(item);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS_FOR_GALLERY[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS_FOR_GALLERY[1])) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_FOR_GALLERY, 100);
            } else if (permissionStatus.getBoolean(PERMISSIONS_FOR_GALLERY[0], false) && permissionStatus.getBoolean(PERMISSIONS_FOR_GALLERY[1], false)) {
                // permissions were asked for before
                alertmessage();
            } else {
                //Just Request the Permission
                ActivityCompat.requestPermissions(this, PERMISSIONS_FOR_GALLERY, 100);
            }

            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(PERMISSIONS_FOR_GALLERY[0], true);
            editor.putBoolean(PERMISSIONS_FOR_GALLERY[1], true);
            editor.commit();
        }
    }

    /**
     * Item 1 opens a content chooser for images that allows several picks, answered under
     * PICK_IMAGE_MULTIPLE; item 2 opens MaterialFilePicker limited to names ending in .pdf,
     * answered under request code 3. Any other item does nothing.
     */
    private void multipleImageSelect(int item) {
        if (item == 1) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);
        } else if (item == 2) {
            new MaterialFilePicker()
                    .withActivity(this)
                    .withRequestCode(3)
                    .withHiddenFiles(true) // Show hidden files and folders
                    .withFilter(Pattern.compile(".*\\.pdf$")) // Filtering files and directories by file name using regexp
                    .withTitle("Select PDF file") // Title
                    .start();
        }


    }

    /**
     * Builds the complaint payload from the shared fields and posts it with all queued parts. id
     * is sent as 0, subject as an empty string, and members only in individual mode.
     */
    public void complaintCall() {
        showProgress();
        // Reread here because the copy taken in setComponents dates from when the views were set
        // up.
        message = tv_msg.getText().toString();
        try {
            JSONObject data = new JSONObject();
            data.put("id",0);
            data.put("applicableTo", String.valueOf(spinner_type));
            data.put("categoryId", category);
            if(isIndividual){
                // members comes from parsing the list's bracketed toString form, so ids 12 and 15
                // give the JSON array [12,15].
                data.put("members",new JSONArray(individualList.toString()));
            }
            data.put("subject","");
            data.put("message", message);
            data.put("isUrgent", isUrgent);

            Log.e("data",data.toString());

            OkHttpClient okClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/")
                    .client(okClient)
                    .build();
            ServiceAPI pushtask = retrofit.create(ServiceAPI.class);

            // The JSON text goes out as a RequestBody labelled with the multipart form type.
            RequestBody jsonData = RequestBody.create(MultipartBody.FORM, data.toString());

            // Both branches post the token, the JSON body and the full parts list, so st_file only
            // decides which branch runs.
            if (st_file != null) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), st_file);
                Call<ResponseBody> call = pushtask.createcomplaint(sessionManager.get_Token(), jsonData, parts);

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A reply with a body counts as success: progress is hidden, the files
                        // under appimages are deleted and the activity closes. A reply without a
                        // body, as Retrofit gives for error statuses, throws at string() and
                        // leaves the screen open with progress already hidden.
                        try {
                            hideprogress();
                            Log.d("ResponseUpload", "Response: " + response.body().string());
                            Toast.makeText(AddComplaintActivity.this, "Complaint Applied Successfully", Toast.LENGTH_LONG).show();
                            deleletefile();
                            ComplaintFragment.isBundle = true;
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("", "onFailure: ");
                        hideprogress();
                    }
                });
            } else {
                Call<ResponseBody> call = pushtask.createcomplaint(sessionManager.get_Token(), jsonData, parts);

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Same success handling as the branch above.
                        try {
                            hideprogress();
                            Log.d("ResponseUpload", "Response: " + response.body().string());
                            Toast.makeText(AddComplaintActivity.this, "Complaint Applied Successfully", Toast.LENGTH_LONG).show();
                            deleletefile();
                            ComplaintFragment.isBundle = true;
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        hideprogress();
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the JSON calls hidenotification rather than hideprogress.
            hidenotification();
        }


    }

    /**
     * Adds the returned attachment to parts, the preview lists and the grid. Any result other than
     * RESULT_OK returns at once, so a cancelled pick changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != RESULT_OK) {
            return;
        }
        try {

            if (requestCode == REQUEST_CAMERA) {
                if (data != null) {
                    // The camera result carries only a thumbnail bitmap, which Utils.SaveImage
                    // writes to a file so it can be sent as a part.
                    Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                    String path = Utils.SaveImage(AddComplaintActivity.this, thumbnail);
                    File compreimage = new File(path);
                    if (compreimage.exists()) {
                        st_file = compreimage;
                        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), st_file);
                        final MultipartBody.Part partImage = MultipartBody.Part.createFormData("ImageFile", st_file.getName(), requestFile);
                        parts.add(partImage);
                    }
                   mArrayUri.add(mImageCaptureUri);
                   ImageBitmap.add(thumbnail);
                    // After each attachment the adapter is rebuilt over the whole bitmap list and
                    // the grid reset to three columns, with vertical spacing and top margin equal
                    // to the horizontal spacing.
                    galleryAdapter = new GalleryBitmapAdapter(AddComplaintActivity.this, ImageBitmap);
                    gvGallery.setNumColumns(3);
                    gvGallery.setAdapter(galleryAdapter);
                    gvGallery.setExpanded(true);
                    gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
                    ((ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams()).setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);

                }

            } else if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK && null != data) {

                // a single image comes back as data, several as clip data
                if (data.getData() != null) {
                    Uri selectedUri = data.getData();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedUri);
                    // Gallery images are re-encoded to JPEG through this class's SaveImage, not
                    // the Utils version the camera branch uses.
                    String path = SaveImage(bitmap);
                    File compreimage = new File(path);
                    if (compreimage.exists()) {
                        st_file = compreimage;
                        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), st_file);
                        final MultipartBody.Part partImage = MultipartBody.Part.createFormData("ImageFile", st_file.getName(), requestFile);
                        parts.add(partImage);
                    }
                    mArrayUri.add(selectedUri);
                    ImageBitmap.add(bitmap);
                    galleryAdapter = new GalleryBitmapAdapter(AddComplaintActivity.this, ImageBitmap);
                    gvGallery.setNumColumns(3);
                    gvGallery.setAdapter(galleryAdapter);
                    gvGallery.setExpanded(true);
                    gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
                    ((ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams()).setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);
                } else if (data.getClipData() != null) {
                    ClipData mClipData = data.getClipData();

                    // Each clip item goes through the same save, part and preview steps, and the
                    // adapter is rebuilt after each one.
                    for (int i = 0; i < mClipData.getItemCount(); i++) {

                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();
                        mArrayUri.add(uri);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        String path = SaveImage(bitmap);
                        File compreimage = new File(path);
                        if (compreimage.exists()) {
                            st_file = compreimage;
                            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), st_file);
                            final MultipartBody.Part partImage = MultipartBody.Part.createFormData("ImageFile", st_file.getName(), requestFile);
                            parts.add(partImage);
                        }
                        ImageBitmap.add(bitmap);
                        galleryAdapter = new GalleryBitmapAdapter(AddComplaintActivity.this, ImageBitmap);
                        gvGallery.setNumColumns(3);
                        gvGallery.setAdapter(galleryAdapter);
                        gvGallery.setExpanded(true);
                        gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
                        ((ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams()).setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);
                    }
                }

            } else if (requestCode == 3) {
                // The file picker returns a path string rather than a bitmap; the PDF is sent as
                // application/pdf, and null is added to ImageBitmap so the preview list stays
                // aligned with mArrayUri.
                String filePath = data.getStringExtra("result_file_path");
                if (filePath != null) {
                    // Keeps the last path segment, e.g. /docs/report.pdf gives report.pdf.
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1).toString();
                    File compreimage = new File(filePath);
                    Uri mImageCaptureUri = Uri.fromFile(new File(compreimage.getAbsolutePath()));
                    if (compreimage.exists()) {
                        st_file = compreimage;
                        RequestBody requestFile = RequestBody.create(MediaType.parse("application/pdf"), st_file);
                        final MultipartBody.Part partImage = MultipartBody.Part.createFormData("ImageFile", st_file.getName(), requestFile);
                        parts.add(partImage);
                    }
                    mArrayUri.add(mImageCaptureUri);
                    ImageBitmap.add(null);
                    galleryAdapter = new GalleryBitmapAdapter(AddComplaintActivity.this, ImageBitmap);
                    gvGallery.setNumColumns(3);
                    gvGallery.setAdapter(galleryAdapter);
                    gvGallery.setExpanded(true);
                    gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
                    ((ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams()).setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);
                }
            } else {
                Toast.makeText(AddComplaintActivity.this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(AddComplaintActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        // Reached only for RESULT_OK results because of the early return.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the bitmap as JPEG at quality 90 into appimages under external storage, creating the
     * folder if needed. The name uses a random number below 10000, e.g. 4821 gives Image-4821.jpg,
     * and an existing file of that name is deleted first. The path is taken before writing, so it
     * is returned even when the write fails; callers check exists() before using it.
     */
    public static String SaveImage(Bitmap finalBitmap) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/appimages");
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        String fname = "Image-" + n + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists()) file.delete();
        String mPath = null;
        try {
            mPath = file.getPath();
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPath;
    }

    /**
     * Deletes each entry listed directly in appimages, clearing the copies SaveImage wrote; it
     * runs after a successful submit, and any error is only logged.
     */
    public static void  deleletefile(){
        try{
            // remove the images saved for upload
            String path = Environment.getExternalStorageDirectory() + "/appimages/";
            File dir = new File(path);
            if (dir.isDirectory())
            {
                String[] children = dir.list();
                if(children!=null){
                    for (int i = 0; i < children.length; i++)
                    {
                        new File(dir, children[i]).delete();
                    }
                }

            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super returns, as on the other exit paths.
        ComplaintFragment.isBundle = true;
    }
}
