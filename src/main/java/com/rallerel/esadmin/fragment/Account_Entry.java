/*
 * Builds a ledger entry screen. Picking an entry kind in spinac sets call and entrytype, decides
 * which form rows show, and starts the server lookups that fill the other spinners: account types,
 * properties, maintenance bills, ledgers, and preset GST or advance lines. Debit and credit lines
 * are staged in the local AccountDB; setdata copies them into AccList, and displayData draws them
 * in the RecyclerView and sums the Dr and Cr totals. Row edits and deletions in Home_Adapter write
 * straight back to the database. On save, a validation chain keyed to the visible rows runs first,
 * then call picks one of four submit paths, each closing the screen when it judges the response a
 * success.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.AccountDB;
import com.rallerel.esadmin.DateMonthYearPicker;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.AccountDb_get_set;
import com.rallerel.esadmin.model.GST_get_set;
import com.rallerel.esadmin.model.ReverseMaintenanceList_get_set;
import com.rallerel.esadmin.servicecontroller.ModelDelegates;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Uses sessionManager, showProgress and hideprogress, which are not declared in this class and so
 * come from BaseFragment. Every lookup runs asynchronously and writes its result into the shared
 * fields below when it returns. The order in which responses arrive therefore decides what the
 * spinners and the staged list show at any moment.
 */
public class Account_Entry extends BaseFragment
{
    /**
     * Shows the staged lines of AccList. displayData gives it a new Home_Adapter and layout
     * manager on every refresh.
     */
    RecyclerView  recyclerView ;
    /**
     * In-memory copy of the lines staged in AccountDB. setdata rebuilds it, and the totals, the
     * save checks and every submit builder read from it. After any database change, call setdata
     * before reading it.
     */
    ArrayList<AccountDb_get_set> AccList = new ArrayList<>();
    /**
     * Ledgers from the last getLedgerData or getInterestLedgerData response. Its indexes match the
     * rows of spinlname, and the preset-line loaders look ledger names up in it by id.
     */
    ArrayList<GST_get_set> LadgerList = new ArrayList<>();
    ArrayList<String> ladgernamelist = new ArrayList<>();
    ArrayList<String> ladgeridlist = new ArrayList<>();
    ArrayList<String> jsonarray = new ArrayList<>();
    /**
     * Account entry types shown in spinatype. The id of the chosen item becomes Acctype.
     */
    ArrayList<GST_get_set> ATypeList = new ArrayList<>();
    ArrayList<String> anamelist = new ArrayList<>();
    ArrayList<String> aidlist = new ArrayList<>();
    /**
     * Properties for spinproperty, indexed like its rows; each item stores the owner id through
     * setOtherId.
     */
    ArrayList<GST_get_set> propertylist = new ArrayList<>();
    ArrayList<String> pnamrlist = new ArrayList<>();
    ArrayList<String> pidlist = new ArrayList<>();
    /**
     * Bills for the chosen property and date, indexed like the rows of spinmaintenance.
     */
    ArrayList<ReverseMaintenanceList_get_set> MaintenanceList = new ArrayList<>();
    ArrayList<String> mnamelist = new ArrayList<>();
    ArrayList<String> midlist = new ArrayList<>();
    Button btnsave,btncancel,btnadd;
    TextView txttotaldr,txttotalcr,txtamount,txtdue,txtsdate,txtedate,txtcgst,txtsgst,txtigst,txtdamt,txtpamt,txtiamt;
    CardView carddetail,cardpayment;
    EditText edtamt;
    /**
     * Id of the chosen bill. It is 0 until a bill is picked, which the save check for the bill row
     * depends on.
     */
    int maintenanceid;
    /**
     * Both are copied from the due label and the reverse amount field just before Addreverse sends
     * them.
     */
    String dueamt,reversetxt;
    RelativeLayout ratype,rdate,rproperty,rmaint,rpay,reverse,rcdate,rbank,rchecknum,rremark,rtno;
    LinearLayout lmaint;
    /**
     * Ledger filter string sent with the ledger request. spintype or spinatype set it before each
     * getLedgerData or getInterestLedgerData call, and the value is read when the request is
     * built.
     */
    String Ltype;

    Spinner spintype,spinlname,spinatype,spinac;
    EditText edtdate,edtchequedate,Edtreverseamt,Edtremark,edtchecknumber,edtbankname,edttransactionnumber;
    Home_Adapter adapter;
    Spinner spinproperty,spinmaintenance,spinpayment;
    /**
     * type, name and paymenttype start null and are filled by their spinner listeners.
     * transactiondate starts empty, so the property listener can tell that no date was picked.
     */
    String name, ledgerid, type, paymenttype,transactiondate = "";
    /**
     * amt holds the last amount added through btnadd, as text; empty input is stored as "0".
     * cheqdate stays null until the cheque date picker is used.
     */
    String amt = "0",cheqnum,bankname,cheqdate,transactionnum;
    AccountDB db;
    /**
     * call is the spinac position and drives both the form layout and the submit path. entrytype
     * is that position plus one and is sent as EntryType. Acctype is reset to 0 on each spinac
     * change and then set from spinatype. amount is the debit total plus the credit total from
     * displayData.
     */
    int propertyid, Acctype, call, entrytype, amount,ownerid;
    Activity activity;
    /**
     * Parsed start and end dates of the chosen bill. Both are reset to null for each bill, so a
     * failed or "null" date shows as empty text.
     */
    Date sdate,edate;
    String remark;

    /**
     * Creates the fragment with the no-argument constructor and stores the passed Activity on it.
     * No arguments bundle is set.
     */
    public static Account_Entry newInstance(Activity activity) {
        Account_Entry balancemaintfragment = new Account_Entry();

        balancemaintfragment.activity = activity;
        return balancemaintfragment;
    }


    /**
     * Inflates the layout, finds every view and wires all listeners. No request starts in this
     * method itself; lookups begin from the spinner listeners as selections are reported.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_account__entry, container, false);

        // One AccountDB per view creation. It holds the staged lines between listener calls until
        // deletealldata clears them.
        db = new AccountDB(getActivity());

        // Besides holding input, the spinners, cards and row containers found below act as state.
        // The listeners set their visibility, and the save handler reads that visibility back to
        // decide which inputs are required.
        spintype = (Spinner) view.findViewById(R.id.spintype);
        spinlname = (Spinner) view.findViewById(R.id.spinlname);
        edtamt = (EditText) view.findViewById(R.id.edt_amt);
        txttotaldr = (TextView)view.findViewById(R.id.totaldr);
        txttotalcr = (TextView)view.findViewById(R.id.totalcr);
        spinac = (Spinner) view.findViewById(R.id.spinacc);
        spinatype = (Spinner) view.findViewById(R.id.spinacctype);
        spinmaintenance = (Spinner) view.findViewById(R.id.spinmaintenance);
        spinproperty = (Spinner) view.findViewById(R.id.spinproperty);
        spinpayment = (Spinner) view.findViewById(R.id.spinpaymenttype);
        edtdate = (EditText) view.findViewById(R.id.edt_normal_date);
        Edtremark = (EditText) view.findViewById(R.id.edt_remark);
        Edtreverseamt = (EditText) view.findViewById(R.id.edt_Reverse_amt);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerdb);
        carddetail = (CardView) view.findViewById(R.id.carddetail);
        cardpayment = (CardView) view.findViewById(R.id.cardpayment);
        edtchecknumber = (EditText) view.findViewById(R.id.edt_Check_number);
        edtbankname = (EditText) view.findViewById(R.id.edt_bank_name);
        edttransactionnumber = (EditText) view.findViewById(R.id.edt_trans_number);
        txtamount = (TextView)view.findViewById(R.id.txtamount);
        txtdue = (TextView)view.findViewById(R.id.txtdue);
        txtsdate = (TextView)view.findViewById(R.id.txtstartdate);
        txtedate = (TextView)view.findViewById(R.id.txtenddate);
        txtcgst = (TextView)view.findViewById(R.id.txtcgst);
        txtsgst= (TextView)view.findViewById(R.id.txtsgst);
        txtigst = (TextView)view.findViewById(R.id.txtigst);
        txtdamt = (TextView)view.findViewById(R.id.txtdiscount);
        txtpamt = (TextView)view.findViewById(R.id.txtpenalty);
        txtiamt = (TextView)view.findViewById(R.id.txtinterest);

        // Bill detail block, shown once a bill is chosen in spinmaintenance.
        lmaint = (LinearLayout)view.findViewById(R.id.maintenancedetail);

        // Each row container below is hidden or shown per entry kind. A hidden row is skipped by
        // the save checks even when its field is empty.
        rdate = (RelativeLayout)view.findViewById(R.id.rdate);
        ratype = (RelativeLayout)view.findViewById(R.id.atype);
        rproperty = (RelativeLayout)view.findViewById(R.id.property);
        rmaint = (RelativeLayout)view.findViewById(R.id.maint);
        rpay = (RelativeLayout)view.findViewById(R.id.ptype);
        rremark = (RelativeLayout)view.findViewById(R.id.remark);

        // The reverse amount row shows only for entry kind 2, and Addreverse sends the typed
        // amount as it stands.
        reverse = (RelativeLayout)view.findViewById(R.id.reverse);
        rcdate = (RelativeLayout)view.findViewById(R.id.checkdate);
        rbank = (RelativeLayout)view.findViewById(R.id.bnkname);
        rtno = (RelativeLayout)view.findViewById(R.id.trans);
        rchecknum = (RelativeLayout)view.findViewById(R.id.checkno);

        edtchequedate = (EditText) view.findViewById(R.id.edt_check_date);
        btnsave =(Button)view.findViewById(R.id.btnasave);
        btncancel =(Button)view.findViewById(R.id.btnacancel);


        //Date Format
        final SimpleDateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // inSDF reads the dates the server returns for a bill, and outSDF formats them for
        // display; the bill listener below uses both.
        final SimpleDateFormat outSDF = new SimpleDateFormat("dd/MM/yyyy");

        // The ledger type filter depends on Dr/Cr and on the selected entry kind
        spintype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Position 0 is Dr and position 1 is Cr. The ledger filter then depends on
                // Acctype, set from spinatype, or on call, set from spinac. The conditions are
                // separate ifs, so when an Acctype condition and a call condition both hold, two
                // requests go out and the last response to arrive fills the ledger list.
                if (position == 0) {
                    type = "Dr";
                    // Acctype 3 and entry kind 3 share one mapping: Dr loads filter "1" here, and
                    // Cr loads "2,3" below.
                    if (Acctype == 3 || call == 3) {
                        Ltype = "1";
                        getLedgerData();
                    }
                    // Acctype 4, 5 and 6 use the opposite mapping to Acctype 3: Dr loads "2,3" and
                    // Cr loads "1".
                    if (Acctype == 4 || Acctype == 5 || Acctype == 6) {
                        Ltype = "2,3";
                        getLedgerData();
                    }

                    // Entry kinds 4 and 6 both load filter "3" for debit. On credit they differ:
                    // kind 4 loads "2", and kind 6 loads "3" through the interest request.
                    if (call == 4 || call == 6) {
                        Ltype = "3";
                        getLedgerData();
                    }

                    // Entry kind 5 loads filter "2" for debit and "3" for credit.
                    if (call == 5) {
                        Ltype = "2";
                        getLedgerData();
                    }
                } else if (position == 1) {
                    type = "Cr";

                    if (Acctype == 3 || call == 3) {
                        Ltype = "2,3";
                        getLedgerData();
                    }
                    if (Acctype == 4 || Acctype == 5 || Acctype == 6) {
                        Ltype = "1";
                        getLedgerData();
                    }

                    if (call == 4) {
                        Ltype = "2";
                        getLedgerData();
                    }
                    // Only credit on entry kind 6 uses the interest ledger request. That request
                    // reads its list from a response wrapper and sends no society id.
                    if (call == 6) {
                        Ltype = "3";
                        getInterestLedgerData();
                    }
                    if (call == 5) {
                        Ltype = "3";
                        getLedgerData();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinlname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Reads LadgerList at the same position as the spinner row. This holds because
                // displayladger builds the spinner names from LadgerList in order. name and
                // ledgerid keep the last choice until btnadd stages them.
                name = LadgerList.get(position).getName();
                ledgerid = String.valueOf(LadgerList.get(position).getId());

                Log.d("Ladger ID............", ledgerid + "   " + name);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinac.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Switching entry kind drops every staged line from the database and redraws the
                // empty list, so lines never carry over from one kind to another.
                db.deletealldata();
                setdata();

                // call and entrytype both come from the position; position 4 gives call 4 and
                // entrytype 5. Acctype returns to 0, so an account type picked under an earlier
                // kind cannot pass the save check.
                call = position;
                entrytype = position + 1;
                Acctype = 0;
                // Kind 0 shows only the account-type row and the date at first. The lines card,
                // payment type and remark appear once spinatype reports a type, and that listener
                // also triggers the ledger load.
                if(position == 0)
                {
                    getatypeData();
                    lmaint.setVisibility(View.GONE);
                    ratype.setVisibility(View.VISIBLE);
                    rdate.setVisibility(View.VISIBLE);
                    rmaint.setVisibility(View.GONE);
                    rproperty.setVisibility(View.GONE);
                    rpay.setVisibility(View.GONE);
                    rremark.setVisibility(View.GONE);
                    reverse.setVisibility(View.GONE);
                    carddetail.setVisibility(View.GONE);
                    cardpayment.setVisibility(View.GONE);
                }
                // Kinds 1, 5 and 6 show the lines card, payment type and remark. Kind 1 loads
                // preset lines through getGSTData. Kinds 5 and 6 reset the Dr/Cr spinner, and its
                // listener then loads the ledgers for that call.
                if(position == 1 || position == 5 || position == 6)
                {
                    if(position == 1)
                    {
                        getGSTData();
                    }
                    if(position == 5 || position == 6)
                    {
                        displaytype();
                    }
                    lmaint.setVisibility(View.GONE);
                    ratype.setVisibility(View.GONE);
                    rdate.setVisibility(View.VISIBLE);
                    rmaint.setVisibility(View.GONE);
                    rproperty.setVisibility(View.GONE);
                    rpay.setVisibility(View.VISIBLE);
                    rremark.setVisibility(View.VISIBLE);
                    reverse.setVisibility(View.GONE);
                    carddetail.setVisibility(View.VISIBLE);
                    cardpayment.setVisibility(View.GONE);
                }
                // Kinds 2 and 3 start from the property list; the bill row appears only after a
                // property is chosen. Kind 2 asks for a reverse amount, while kind 3 takes payment
                // type and remark instead and resets the Dr/Cr spinner.
                if(position == 2 || position == 3)
                {
                    getProperty();
                    lmaint.setVisibility(View.GONE);
                    ratype.setVisibility(View.GONE);
                    rdate.setVisibility(View.VISIBLE);
                    rmaint.setVisibility(View.GONE);
                    rproperty.setVisibility(View.VISIBLE);
                    rpay.setVisibility(View.GONE);
                    rremark.setVisibility(View.GONE);
                    carddetail.setVisibility(View.GONE);
                    cardpayment.setVisibility(View.GONE);
                    reverse.setVisibility(View.VISIBLE);
                    if(position == 3)
                    {
                        displaytype();
                        rpay.setVisibility(View.VISIBLE);
                        rremark.setVisibility(View.VISIBLE);
                        reverse.setVisibility(View.GONE);
                    }

                }
                // Kind 4 shows the lines card and remark but no payment type. The save handler
                // later forces paymenttype to "1" for this kind.
                if(position == 4)
                {
                    displaytype();
                    lmaint.setVisibility(View.GONE);
                    ratype.setVisibility(View.GONE);
                    rdate.setVisibility(View.VISIBLE);
                    rmaint.setVisibility(View.GONE);
                    rproperty.setVisibility(View.GONE);
                    rpay.setVisibility(View.GONE);
                    rremark.setVisibility(View.VISIBLE);
                    reverse.setVisibility(View.GONE);
                    carddetail.setVisibility(View.VISIBLE);
                    cardpayment.setVisibility(View.GONE);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinproperty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Both ids come from propertylist at the spinner's index, which matches because
                // displayproperty adds names in list order.
                propertyid = propertylist.get(position).getId();
                ownerid = propertylist.get(position).getOtherId();
                rmaint.setVisibility(View.VISIBLE);

                // Only calls 2 and 3 fetch bills. An empty transactiondate is replaced with
                // today's date in MM/dd/yyyy, so the bill query always carries a date. A date
                // picked after this is not sent for bills until a property is chosen again.
                if(call == 2)
                {
                    carddetail.setVisibility(View.GONE);
                    if(transactiondate.equals(""))
                    {
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                        transactiondate = sdf.format(cal.getTime());
                    }
                    Log.d("Date....","" + transactiondate );
                    getmaintenance();
                }
                else if(call == 3)
                {
                    if(transactiondate.equals(""))
                    {
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                        transactiondate = sdf.format(cal.getTime());
                    }
                    Log.d("Date....","" + transactiondate );
                    getmaintenance();
                    // For call 3 the lines card is shown, because the bill's advance lines are
                    // staged there for editing and saving.
                    carddetail.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });
        spinmaintenance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {

                // The bill id is stored as text in the model and must be numeric text to parse
                // here.
                maintenanceid = Integer.parseInt(MaintenanceList.get(position).getId());
                lmaint.setVisibility(View.VISIBLE);
                txtamount.setText(MaintenanceList.get(position).getAmount());
                txtdue.setText(MaintenanceList.get(position).getDue());
                txtcgst.setText(MaintenanceList.get(position).getCGST());
                txtsgst.setText(MaintenanceList.get(position).getSGST());
                txtigst.setText(MaintenanceList.get(position).getIGSt());
                txtdamt.setText(MaintenanceList.get(position).getDiscount());
                txtpamt.setText(MaintenanceList.get(position).getPenalty());
                txtiamt.setText(MaintenanceList.get(position).getInterest());
                // The dates are cleared before parsing, so a bill without dates never shows the
                // previous bill's dates.
                sdate = null;
                edate = null;
                try {
                    // org.json returns the text "null" for a JSON null, so that value is skipped
                    // rather than parsed. One try covers both dates, so a start date that fails to
                    // parse also leaves the end date unparsed and empty.
                    if(!"null".equals(MaintenanceList.get(position).getStartDate()))
                    {
                        sdate = inSDF.parse(MaintenanceList.get(position).getStartDate());
                    }
                    if(!"null".equals(MaintenanceList.get(position).getEndDate()))
                    {
                        edate = inSDF.parse(MaintenanceList.get(position).getEndDate());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A value shaped like yyyy-MM-ddTHH:mm:ss is shown as dd/MM/yyyy. A date left null
                // shows as empty text.
                txtsdate.setText(sdate != null ? outSDF.format(sdate) : "");
                txtedate.setText(edate != null ? outSDF.format(edate) : "");
                // For call 2, saving is offered only while the bill still has an amount due above
                // zero; a due of "0.00" hides the save button. The due text must parse as a
                // double.
                if(call == 2)
                {
                    if(Double.parseDouble(MaintenanceList.get(position).getDue()) > 0)
                    {
                        btnsave.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        btnsave.setVisibility(View.GONE);
                    }
                }

                // Every bill selection, for any call, replaces the staged lines with the advance
                // lines the server returns for that bill.
                getAdvanceMaintenance();

            }



            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinatype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Choosing an account type clears the staged lines, as changing the entry kind
                // does.
                db.deletealldata();
                // Acctype is the server id of the chosen type, not its spinner position.
                Acctype = ATypeList.get(position).getId();
                Log.d("AType.....","AType....." + ATypeList.get(position).getName() );
                displaytype();
                // Types 1 and 2 load their ledgers directly with a fixed filter, and spintype's
                // listener has no branch for them. Types 3 to 6 only reset the Dr/Cr spinner, and
                // spintype's listener then picks the filter from Acctype.
                if(Acctype == 1)
                {
                    Ltype = "1";
                    getLedgerData();
                    ratype.setVisibility(View.VISIBLE);
                    rdate.setVisibility(View.VISIBLE);
                    rmaint.setVisibility(View.GONE);
                    rproperty.setVisibility(View.GONE);
                    rpay.setVisibility(View.VISIBLE);
                    rremark.setVisibility(View.VISIBLE);
                    reverse.setVisibility(View.GONE);
                    carddetail.setVisibility(View.VISIBLE);
                    cardpayment.setVisibility(View.GONE);
                }
                else if(Acctype == 2)
                {
                    Ltype = "2,3";
                    getLedgerData();
                    ratype.setVisibility(View.VISIBLE);
                    rdate.setVisibility(View.VISIBLE);
                    rmaint.setVisibility(View.GONE);
                    rproperty.setVisibility(View.GONE);
                    rpay.setVisibility(View.VISIBLE);
                    rremark.setVisibility(View.VISIBLE);
                    reverse.setVisibility(View.GONE);
                    carddetail.setVisibility(View.VISIBLE);
                    cardpayment.setVisibility(View.GONE);
                }
                else if(Acctype == 3)
                {
                    displaytype();
                    ratype.setVisibility(View.VISIBLE);
                    rdate.setVisibility(View.VISIBLE);
                    rmaint.setVisibility(View.GONE);
                    rproperty.setVisibility(View.GONE);
                    rpay.setVisibility(View.VISIBLE);
                    rremark.setVisibility(View.VISIBLE);
                    reverse.setVisibility(View.GONE);
                    carddetail.setVisibility(View.VISIBLE);
                    cardpayment.setVisibility(View.GONE);
                }
                else if(Acctype == 4 || Acctype == 5 || Acctype == 6)
                {
                    displaytype();
                    ratype.setVisibility(View.VISIBLE);
                    rdate.setVisibility(View.VISIBLE);
                    rmaint.setVisibility(View.GONE);
                    rproperty.setVisibility(View.GONE);
                    rpay.setVisibility(View.VISIBLE);
                    rremark.setVisibility(View.VISIBLE);
                    reverse.setVisibility(View.GONE);
                    carddetail.setVisibility(View.VISIBLE);
                    cardpayment.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spinpayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                // paymenttype is the position as text and is later sent as modeOfPayment. Position
                // 0 is rejected on save while the payment row shows. Position 2 opens cheque date,
                // bank and cheque number; position 3 opens the transaction number.
                paymenttype = String.valueOf(position);
                Log.d("Payment Type....", "Payment Type..." + paymenttype);
                if(position == 0 || position == 1)
                {
                    cardpayment.setVisibility(View.GONE);
                }
                if(position == 2 )
                {
                    cardpayment.setVisibility(View.VISIBLE);
                    rcdate.setVisibility(View.VISIBLE);
                    rbank.setVisibility(View.VISIBLE);
                    rtno.setVisibility(View.GONE);
                    rchecknum.setVisibility(View.VISIBLE);
                }
                if(position == 3)
                {
                    cardpayment.setVisibility(View.VISIBLE);
                    rcdate.setVisibility(View.GONE);
                    rbank.setVisibility(View.GONE);
                    rtno.setVisibility(View.VISIBLE);
                    rchecknum.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        btnadd = (Button)view.findViewById(R.id.btnadd);
        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Staging needs a Dr/Cr choice and a ledger. The checks compare against "", so
                // they expect spintype and spinlname to have already reported a selection.
                if (type.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(),"Select Type" , Toast.LENGTH_LONG).show();
                }
                else if (name.equalsIgnoreCase("")) {

                    Toast.makeText(getActivity(),"Select Ladger Name" , Toast.LENGTH_LONG).show();
                }
                else {
                    // An empty amount is stored as "0". The line goes to the database first, and
                    // setdata then rebuilds AccList and the totals from it, so the list on screen
                    // mirrors the database.
                    amt = edtamt.getText().toString().equals("") ? "0" : edtamt.getText().toString();
                    db.AddAccData(new AccountDb_get_set(type, name, ledgerid, amt));
                    edtamt.setText("");
                    setdata();
                }
            }
        });
        // Picking a cheque date puts one value from the picker in the visible field and stores
        // another, from getLeaveDate, in cheqdate. The stored value is the one sent as ChequeDate.
        edtchequedate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                closekeyboard();
                DateMonthYearPicker afterDate = new DateMonthYearPicker(getActivity());
                afterDate.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        edtchequedate.setText(afterDate.getCurrentDate());
                        cheqdate = afterDate.getLeaveDate();


                    }
                });
                afterDate.show();
            }
        });
        // As with the cheque date, the field shows getCurrentDate and transactiondate takes
        // getLeaveDate. Bill lookups and every submit path send transactiondate.
        edtdate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                closekeyboard();
                DateMonthYearPicker afterDate = new DateMonthYearPicker(getActivity());
                afterDate.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        edtdate.setText(afterDate.getCurrentDate());
                        transactiondate = afterDate.getLeaveDate();



                    }
                });
                afterDate.show();
            }
        });
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reloading first makes AccList and the totals reflect amounts typed into the list
                // rows. Those edits reach the database but not AccList until setdata runs.
                setdata();

                // Checks run in order and stop at the first failure, showing one toast. Each rule
                // applies only while its row or card is visible, so the listeners' visibility
                // choices decide what is required for each entry kind.
                if(rdate.getVisibility() == View.VISIBLE && edtdate.getText().toString().equalsIgnoreCase(""))
                {
                    Toast.makeText(getActivity(),"Enter Transaction Date" , Toast.LENGTH_LONG).show();
                }
                else if(ratype.getVisibility() == View.VISIBLE && Acctype == 0)
                {
                    Toast.makeText(getActivity(),"Please Select Account Entry Type" , Toast.LENGTH_LONG).show();
                }
                else if(rproperty.getVisibility() == View.VISIBLE && propertyid == 0)
                {
                    Toast.makeText(getActivity(),"Please Select Property" , Toast.LENGTH_LONG).show();
                }
                else if(rmaint.getVisibility() == View.VISIBLE && maintenanceid == 0)
                {
                    Toast.makeText(getActivity(),"Please Select Maintenance Bill" , Toast.LENGTH_LONG).show();
                }
                else if(carddetail.getVisibility() == View.VISIBLE && AccList.size() == 0 )
                {
                    Toast.makeText(getActivity(),"Please Add Data" , Toast.LENGTH_LONG).show();
                }
                else if(carddetail.getVisibility() == View.VISIBLE && txttotaldr.getText().toString().equals("0"))
                {
                    Toast.makeText(getActivity(),"Please Add Debit Amount" , Toast.LENGTH_LONG).show();
                }
                else if(carddetail.getVisibility() == View.VISIBLE && txttotalcr.getText().toString().equals("0"))
                {
                    Toast.makeText(getActivity(),"Please Add Credit Amount" , Toast.LENGTH_LONG).show();
                }
                else if(rpay.getVisibility() == View.VISIBLE && paymenttype.equalsIgnoreCase("0"))
                {
                    Toast.makeText(getActivity(),"Please Select Payment Type" , Toast.LENGTH_LONG).show();
                }
                else if(cardpayment.getVisibility() == View.VISIBLE && rcdate.getVisibility() == View.VISIBLE && edtchequedate.getText().toString().equalsIgnoreCase(""))
                {
                    Toast.makeText(getActivity(),"Selcet Cheque Date" , Toast.LENGTH_LONG).show();
                }
                else if(cardpayment.getVisibility() == View.VISIBLE && rbank.getVisibility() == View.VISIBLE &&  edtbankname.getText().toString().equalsIgnoreCase(""))
                {
                    Toast.makeText(getActivity(),"Enter Bank Name" , Toast.LENGTH_LONG).show();
                }
                else if(cardpayment.getVisibility() == View.VISIBLE && rchecknum.getVisibility() == View.VISIBLE && edtchecknumber.getText().toString().equalsIgnoreCase(""))
                {
                    Toast.makeText(getActivity(),"Enter Cheque Number" , Toast.LENGTH_LONG).show();
                }
                else if(cardpayment.getVisibility() == View.VISIBLE && rtno.getVisibility() == View.VISIBLE && edttransactionnumber.getText().toString().equalsIgnoreCase(""))
                {
                    Toast.makeText(getActivity(),"Enter Transaction Number" , Toast.LENGTH_LONG).show();
                }
                else if(rremark.getVisibility() == View.VISIBLE && Edtremark.getText().toString().equalsIgnoreCase("") )
                {
                    Toast.makeText(getActivity(),"Please Add Remark" , Toast.LENGTH_LONG).show();
                }
                else if(reverse.getVisibility() == View.VISIBLE && Edtreverseamt.getText().toString().equalsIgnoreCase("") )
                {
                    Toast.makeText(getActivity(),"Please Enter Reverse Amount" , Toast.LENGTH_LONG).show();
                }
                else
                {
                    // call picks the submit path: 0, 4, 5 and 6 use Addnormal, 1 uses AddGst, 2
                    // uses Addreverse and 3 uses AddAdvancereverse. call holds one value, so only
                    // one branch runs.
                    if(call == 0 || call == 5 || call == 6)
                    {
                        setdata();
                        Addnormal();
                    }
                    if(call == 4)
                    {
                        // Kind 4 has no payment row, so the mode is fixed before the body is
                        // built, which Integer.parseInt in Addnormal needs.
                        paymenttype = "1";
                        setdata();
                        Addnormal();
                    }
                    if(call == 1)
                    {
                        setdata();
                        AddGst();
                    }

                    if(call == 2)
                    {
                        // Addreverse sends the due label text and the reverse amount as typed,
                        // with no numeric parsing here.
                        dueamt = txtdue.getText().toString();
                        reversetxt = Edtreverseamt.getText().toString();

                        Addreverse();
                    }
                    if(call == 3)
                    {
                        setdata();
                        AddAdvancereverse();
                    }

                }


            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Leaves the screen by popping the back stack. Staged lines are not cleared here.
                getFragmentManager().popBackStack();



            }
        });

        return view;
    }

    /**
     * Builds the ledger entry body from the form and AccList, then posts it through addNormal.
     * Every LedgerDetails item repeats the header's date, payment mode and remark. For example, Dr
     * 500 on ledger 7 and Cr 500 on ledger 9 give two items, debit 500 credit 0 and debit 0 credit
     * 500, with Amount 1000 from displayData.
     */
    public void Addnormal() {

        showProgress();

        // Form fields are read now, at submit time, into the shared fields the JSON uses.
        cheqnum = edtchecknumber.getText().toString();
        bankname = edtbankname.getText().toString();
        remark = Edtremark.getText().toString();
        transactionnum = edttransactionnumber.getText().toString();

        JSONArray array = new JSONArray();

        for (AccountDb_get_set item : AccList)
        {
            int debitamt = 0;
            int creditamt = 0;

            // Only types equal to Dr or Cr, ignoring case, set an amount; any other type is sent
            // with both amounts 0. Amounts must be integer text, and setdata has already turned
            // empty ones into "0".
            if (item.getType().equalsIgnoreCase("Dr")) {
                debitamt = Integer.parseInt(item.getAmmount());
            }

            if (item.getType().equalsIgnoreCase("Cr")) {
                creditamt = Integer.parseInt(item.getAmmount());
            }



            JSONObject obj = new JSONObject();

            try {


                obj.put("transactionDate", transactiondate); //normal date
                // modeOfPayment needs paymenttype to be numeric text. The save checks or the call
                // 4 branch set it before this runs.
                obj.put("modeOfPayment", Integer.parseInt(paymenttype));
                obj.put("remark", remark); //normal remark
                obj.put("ledgerId", Integer.parseInt(item.getLadgerid()));
                obj.put("debitAmount", debitamt);
                obj.put("creditAmount", creditamt);

                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        Log.d("Array.............", "" + array);
        Log.d("Json String ..........", "" + array.toString());

        // If any put throws, including a parse of a non-numeric society id or payment mode, the
        // exception is caught. obj is then sent with only the keys put before the failure.
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("transactionDate", transactiondate); //normal date
            obj.put("modeOfPayment", Integer.parseInt(paymenttype));
            obj.put("remark", remark); //normal remark
            // Amount is debit total plus credit total, so a balanced entry of 500 on each side
            // sends 1000.
            obj.put("Amount", amount);
            obj.put("EntryType", entrytype);
            obj.put("SocietyId", Integer.parseInt(sessionManager.get_societyid()));
            obj.put("accountentryid", Acctype);
            // cheqdate is null unless the cheque picker was used, and org.json's put removes a key
            // whose value is null, so ChequeDate is then left out.
            obj.put("ChequeDate", cheqdate);
            obj.put("BankName", bankname);
            obj.put("ChequeNo", cheqnum);
            obj.put("TransactionNo", transactionnum);
            // LedgerDetails carries the per-line array built in the loop above.
            obj.put("LedgerDetails", array);


        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("Abc==>", obj.toString());

        // The delegate only hides progress. The toast and closing the screen happen inside
        // addNormal.
        addNormal(getActivity(), obj.toString(),  new ModelDelegates.UniversalDelegate() {
            @Override
            public void CallDidSuccess(String serverMessage) {
                hideprogress();

            }

            @Override
            public void CallFailedWithError(String error) {
                hideprogress();
            }
        });

    }

    /**
     * HTTP 200, the only code ServiceHelper hands to CallFinish, counts as success; the screen then
     * closes. Any other status or failure goes to the delegate with the raw response or error.
     */
    public void addNormal(Context context, String bodyString, ModelDelegates.UniversalDelegate delegate) {
        // The body is the JSON string from Addnormal, and the session token goes with the request.
        ServiceHelper helper = new ServiceHelper("api/ledgerentry/post", ServiceHelper.RequestMethod.POST, bodyString, sessionManager.get_Token(), "https://ledger-portal.example/api/ledgerentry/post");
        helper.call(new ServiceHelper.ServiceHelperDelegate() {
            @Override
            public void CallFinish(ServiceResponse response) {

                if (response.statuscode == 200) {

                    hideprogress();
                    Toast.makeText(getContext(),"Created" , Toast.LENGTH_LONG).show();
                    delegate.CallDidSuccess(response.RawResponse);
                    getFragmentManager().popBackStack();

                } else {
                    hideprogress();
                    delegate.CallFailedWithError(response.RawResponse);
                }
            }

            @Override
            public void CallFailure(String error) {
                hideprogress();
                delegate.CallFailedWithError(error);
            }
        });
    }

    /**
     * Builds the same body as Addnormal and posts it to the GST entry path. Here any type other
     * than Dr counts as credit, so a staged line of type "x" with 200 is sent as credit 200. For
     * kind 1 the lines usually come from getGSTData's preset list.
     */
    public void AddGst() {

        showProgress();

        cheqnum = edtchecknumber.getText().toString();
        bankname = edtbankname.getText().toString();
        remark = Edtremark.getText().toString();
        transactionnum = edttransactionnumber.getText().toString();

        JSONArray array = new JSONArray();

        for (AccountDb_get_set item : AccList)
        {
            int debitamt = 0;
            int creditamt = 0;

            if (item.getType().equalsIgnoreCase("Dr")) {
                debitamt = Integer.parseInt(item.getAmmount());
            }
            else {
                creditamt = Integer.parseInt(item.getAmmount());
            }



            JSONObject obj = new JSONObject();

            try {


                obj.put("transactionDate", transactiondate); //normal date
                obj.put("modeOfPayment", Integer.parseInt(paymenttype));
                obj.put("remark", remark); //normal remark
                obj.put("ledgerId", Integer.parseInt(item.getLadgerid()));
                obj.put("debitAmount", debitamt);
                obj.put("creditAmount", creditamt);

                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        Log.d("Array.............", "" + array);
        Log.d("Json String ..........", "" + array.toString());

        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("transactionDate", transactiondate); //normal date
            obj.put("modeOfPayment", Integer.parseInt(paymenttype));
            obj.put("remark", remark); //normal remark
            obj.put("Amount", amount);
            obj.put("EntryType", entrytype);
            obj.put("SocietyId", Integer.parseInt(sessionManager.get_societyid()));
            obj.put("accountentryid", Acctype);
            obj.put("ChequeDate", cheqdate);
            obj.put("BankName", bankname);
            obj.put("ChequeNo", cheqnum);
            obj.put("TransactionNo", transactionnum);
            obj.put("LedgerDetails", array);


        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("Abc==>", obj.toString());

        addGST(getActivity(), obj.toString(),  new ModelDelegates.UniversalDelegate() {
            @Override
            public void CallDidSuccess(String serverMessage) {
                hideprogress();

            }

            @Override
            public void CallFailedWithError(String error) {
                hideprogress();
            }
        });

    }

    /**
     * Success is read from the body's message field: "Save successfully." shows that text and
     * closes the screen. Separately, response.Message picks the delegate method, CallDidSuccess
     * for "Loaded Successfully" and CallFailedWithError otherwise, so a save can both close the
     * screen and report failure. When response.Message is null the body is not examined and no
     * delegate method runs.
     */
    public void addGST(Context context, String bodyString, ModelDelegates.UniversalDelegate delegate) {


        ServiceHelper helper = new ServiceHelper("api/ledgerentry/PostGSTEntry", ServiceHelper.RequestMethod.POST, bodyString, sessionManager.get_Token(), "https://ledger-portal.example/api/ledgerentry/PostGSTEntry");
        helper.call(new ServiceHelper.ServiceHelperDelegate() {
            @Override
            public void CallFinish(ServiceResponse response) {
                String message = null;
                if (response.Message != null) {
                    message = response.Message;
                    JSONObject json;
                    try {
                        json = new JSONObject(response.RawResponse);
                        String serverMassage = json.getString("message");
                        if(serverMassage.equals("Save successfully."))
                        {
                            hideprogress();
                            Toast.makeText(getContext(), serverMassage, Toast.LENGTH_LONG).show();
                            getFragmentManager().popBackStack();
                        }

                        Log.d("res...", "Res...." + response.RawResponse);
                        if (message != null) {
                            if (message.equals("Loaded Successfully")) {
                                hideprogress();
                                delegate.CallDidSuccess(response.RawResponse);
                            } else {
                                hideprogress();
                                delegate.CallFailedWithError(response.RawResponse);
                            }
                        }
                    } catch (Exception exception) {
                        // A body that is not JSON or has no message field lands here, and
                        // response.Message is reported as the error. The caller's delegate hides
                        // progress in response.
                        exception.printStackTrace();
                        delegate.CallFailedWithError(response.Message);
                    }
                }
            }

            @Override
            public void CallFailure(String error) {
                // Transport failures go straight to the delegate, which hides progress.
                delegate.CallFailedWithError(error);
            }
        });
    }


    /**
     * Sends the bill id, due text, reverse amount and transaction date as arguments of the
     * ServiceAPI reverse call, not as a JSON body. Any response whose body parses as a JSON object
     * counts as success, and the object's content is not read further.
     */
    private void Addreverse()
    {

        showProgress();
        // Retrofit is built with no converter factory. That works here because the call returns
        // the raw ResponseBody, which Retrofit handles without one.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://ledger-portal.example/").build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);

        // How the token and values are placed in the request is declared on the ServiceAPI method.
        Call<ResponseBody> responseBodyCall = service.AddReverse(sessionManager.get_Token(),maintenanceid,dueamt,reversetxt,transactiondate);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // For a non-2xx response Retrofit's body() is null, so this ends in the catch
                    // with the progress hidden and an error shown.
                    String responded = response.body().string();
                    Log.e("TAG", "onResponse: ..." + responded );
                    JSONObject object = new JSONObject(responded);

                    hideprogress();
                    Toast.makeText(getActivity(),"Success" , Toast.LENGTH_LONG).show();
                    getFragmentManager().popBackStack();



                } catch (Exception e) {
                    hideprogress();
                    Toast.makeText(getActivity(),"Failed" , Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                // Progress is hidden again after either branch, so it ends hidden whatever the
                // outcome.
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });



    }

    /**
     * Builds the same body as AddGst, with every non-Dr line sent as credit. It is posted to the
     * advance reverse path, and addAdvanceReverse attaches the bill id. For call 3 the staged
     * lines come from getAdvanceMaintenance for the chosen bill, with any edits made in the rows.
     */
    public void AddAdvancereverse() {

        showProgress();

        cheqnum = edtchecknumber.getText().toString();
        bankname = edtbankname.getText().toString();
        remark = Edtremark.getText().toString();
        transactionnum = edttransactionnumber.getText().toString();

        JSONArray array = new JSONArray();

        for (AccountDb_get_set item : AccList)
        {
            int debitamt = 0;
            int creditamt = 0;

            if (item.getType().equalsIgnoreCase("Dr")) {
                debitamt = Integer.parseInt(item.getAmmount());
            }

            else {
                creditamt = Integer.parseInt(item.getAmmount());
            }





            JSONObject obj = new JSONObject();

            try {


                obj.put("transactionDate", transactiondate); //normal date
                obj.put("modeOfPayment", Integer.parseInt(paymenttype));
                obj.put("remark", remark); //normal remark
                obj.put("ledgerId", Integer.parseInt(item.getLadgerid()));
                obj.put("debitAmount", debitamt);
                obj.put("creditAmount", creditamt);

                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        Log.d("Array.............", "" + array);
        Log.d("Json String ..........", "" + array.toString());

        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("transactionDate", transactiondate); //normal date
            obj.put("modeOfPayment", Integer.parseInt(paymenttype));
            obj.put("remark", remark); //normal remark
            obj.put("Amount", amount);
            obj.put("EntryType", entrytype);
            obj.put("SocietyId", Integer.parseInt(sessionManager.get_societyid()));
            obj.put("accountentryid", Acctype);
            obj.put("ChequeDate", cheqdate);
            obj.put("BankName", bankname);
            obj.put("ChequeNo", cheqnum);
            obj.put("TransactionNo", transactionnum);
            obj.put("LedgerDetails", array);


        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("Abc==>", obj.toString());

        addAdvanceReverse(getActivity(), obj.toString(),  new ModelDelegates.UniversalDelegate() {
            @Override
            public void CallDidSuccess(String serverMessage) {
                hideprogress();

            }

            @Override
            public void CallFailedWithError(String error) {
                hideprogress();
            }
        });



    }

    /**
     * The bill id goes in the MaintenanceDetailsId query parameter on both the path and the full
     * URL given to ServiceHelper. Unlike addGST, a message other than "Save successfully." is
     * shown as a toast, and the screen stays open.
     */
    public void addAdvanceReverse(Context context, String bodyString, ModelDelegates.UniversalDelegate delegate)
    {

        String url  = "https://ledger-portal.example/api/ledgerentry/AdvanceReverse" + "?MaintenanceDetailsId=" + maintenanceid;
        Log.d("Url...","" +url);
        ServiceHelper helper = new ServiceHelper("api/ledgerentry/AdvanceReverse" + "?MaintenanceDetailsId=" + maintenanceid, ServiceHelper.RequestMethod.POST, bodyString, sessionManager.get_Token(), url);
        helper.call(new ServiceHelper.ServiceHelperDelegate() {
            @Override
            public void CallFinish(ServiceResponse response) {
                String message = null;
                if (response.Message != null) {
                    message = response.Message;
                    JSONObject json;
                    try {
                        json = new JSONObject(response.RawResponse);
                        String serverMassage = json.getString("message");
                        if(serverMassage.equals("Save successfully."))
                        {
                            hideprogress();
                            Toast.makeText(getContext(), serverMassage, Toast.LENGTH_LONG).show();
                            getFragmentManager().popBackStack();
                        }
                        else
                        {
                            hideprogress();
                            Toast.makeText(getContext(), serverMassage, Toast.LENGTH_LONG).show();
                        }

                        Log.d("res...", "Res...." + response.RawResponse);
                        // As in addGST, response.Message alone decides which delegate method runs,
                        // independent of the save message above.
                        if (message != null) {
                            if (message.equals("Loaded Successfully")) {
                                hideprogress();
                                delegate.CallDidSuccess(response.RawResponse);
                            } else {
                                hideprogress();
                                delegate.CallFailedWithError(response.RawResponse);
                            }
                        }
                    } catch (Exception exception) {
                        // Parse failures hide progress here and report response.Message as the
                        // error.
                        hideprogress();
                        exception.printStackTrace();
                        delegate.CallFailedWithError(response.Message);
                    }
                }
            }

            @Override
            public void CallFailure(String error) {
                // Progress is hidden both here and in the delegate's failure handler.
                hideprogress();
                delegate.CallFailedWithError(error);
            }
        });
    }

    /**
     * Loads the preset lines for the chosen bill. The body must be an object whose response object
     * holds a ledgerDetails array; each entry becomes a staged line of type Dr or Cr. Progress is
     * hidden as soon as any response arrives, before parsing.
     */
    private void getAdvanceMaintenance()
    {

        showProgress();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://ledger-portal.example/").build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);

        Call<ResponseBody> responseBodyCall = service.getAdvanceMaintenance(sessionManager.get_Token(),maintenanceid);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                hideprogress();

                try {
                    String responded = response.body().string();
                    Log.e("TAG", "onResponse:5 ..." + responded );
                    Log.e("TAG", "onResponse: 5..." + responded );
                    JSONObject object5 = new JSONObject(responded);

                    JSONObject object = object5.getJSONObject("response");

                    Log.i("Response....","" + object);

                    JSONArray array = object.getJSONArray("ledgerDetails");
                    // Staged lines are cleared only after the body has parsed. With an empty array
                    // the database stays empty, but setdata is not called, so the list on screen
                    // keeps its previous rows until the next refresh.
                    db.deletealldata();

                    if (array.length() > 0) {

                        // Amounts and type carry over from the previous row when a row leaves them unset
                        String type = "";
                        String name = "";
                        int debitamt = 0;
                        int creditamt = 0;
                        int amt = 0;

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject itemObject = array.getJSONObject(i);
                            if (itemObject.getString("debitAmount")!= "null" ) {
                                debitamt = itemObject.getInt("debitAmount");
                            }
                            if (itemObject.getString("creditAmount")!= "null" ) {
                                creditamt = itemObject.getInt("creditAmount");
                            }
                            // A row with debit 0 and credit 0 becomes Dr 0, and a debit of 300
                            // gives Dr 300. When both are nonzero, credit wins because its check
                            // runs last: debit 100 and credit 250 give Cr 250.
                            if(debitamt == 0 && creditamt == 0)
                            {
                                type = "Dr";
                                amt = 0;
                            }

                            if (debitamt != 0) {
                                type = "Dr";
                                amt = debitamt;
                            }

                            if (creditamt != 0) {
                                type = "Cr";
                                amt = creditamt;
                            }
                            // name is reset for each row, so a ledgerId not found in LadgerList
                            // is staged with "".
                            // Names resolve only if the ledger list has already been loaded.
                            name = "";
                            for(int j = 0; j < LadgerList.size(); j++)
                            {
                                if(LadgerList.get(j).getId() == itemObject.getInt("ledgerId"))
                                {
                                    name = LadgerList.get(j).getName();
                                }
                            }
                            // The ledger id is kept as JSON text, which the submit builders turn
                            // back into a number with Integer.parseInt.
                            db.AddAccData(new AccountDb_get_set(type, name, itemObject.getString("ledgerId"), String.valueOf(amt)));


                        }
                        hideprogress();
                        setdata();
                    }
                }catch (Exception e) {
                    hideprogress();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });
    }

    /**
     * Fetches the society's properties. The body is a top-level array of objects with propertyId,
     * propertyName and ownerId. An empty array clears the lists and shows a toast, but leaves
     * spinproperty's adapter as it was.
     */
    private void getProperty()
    {
        showProgress();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://ledger-portal.example/").build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);

        // The society id is passed as stored in the session, without parsing.
        Call<ResponseBody> responseBodyCall = service.getPropertyList(sessionManager.get_Token(),sessionManager.get_societyid());
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String responded = response.body().string();
                    Log.i("TAG", "onResponseProperty: ..." + responded);

                    propertylist.clear();
                    pidlist.clear();
                    pnamrlist.clear();

                    JSONArray array = new JSONArray(responded);

                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject itemObject = array.getJSONObject(i);

                            GST_get_set item = new GST_get_set();
                            item.setId(itemObject.getInt("propertyId"));
                            item.setName(itemObject.getString("propertyName"));
                            item.setOtherId(itemObject.getInt("ownerId"));

                            propertylist.add(item);
                        }

                        hideprogress();
                        displayproperty();
                    }
                    else
                    {
                        hideprogress();
                        Toast.makeText(getActivity(), "No data for Individual", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    hideprogress();
                    e.printStackTrace();
                }
                hideprogress();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });
    }

    /**
     * Appends each property to the parallel id and name lists and sets a fresh adapter after each
     * append. The last adapter, holding every name, is the one left on the spinner. getProperty
     * clears these lists first, so repeated loads do not duplicate names.
     */
    public void displayproperty()
    {
        for (GST_get_set item : propertylist)
        {
            String id = String.valueOf(item.getId());
            String name = item.getName();

            pidlist.add(id);
            pnamrlist.add(name);

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, pnamrlist);

            // Drop down layout style - list view with radio button
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinproperty.setAdapter(spinnerArrayAdapter);
        }
    }

    /**
     * Fetches bills for the owner, property and transactiondate chosen in the property listener.
     * It starts no progress indicator itself, but hides it on every outcome.
     */
    private void getmaintenance() {



        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://ledger-portal.example/").build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);

        // transactiondate is whatever the property listener or the date picker last left in it.
        Call<ResponseBody> responseBodyCall = service.getmaintenanceList(sessionManager.get_Token(),ownerid,propertyid,transactiondate);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                hideprogress();
                try {
                    String responded = response.body().string();
                    Log.e("TAG", "onResponse:1 ..." + responded );
                    MaintenanceList.clear();
                    midlist.clear();
                    mnamelist.clear();
                    JSONObject object1 = new JSONObject(responded);

                    // Bills come under the maintanancedetails key. Every field is read with
                    // getString, so numbers arrive as text and JSON nulls as "null", which the
                    // bill listener checks for in the dates.
                    JSONArray array = object1.getJSONArray("maintanancedetails");

                    if (array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject itemObject = array.getJSONObject(i);

                            ReverseMaintenanceList_get_set item = new ReverseMaintenanceList_get_set();

                            item.setId(itemObject.getString("id"));
                            item.setMaintananceMasterName(itemObject.getString("maintananceMasterName"));
                            item.setAmount(itemObject.getString("amount"));
                            item.setCGST(itemObject.getString("cgst"));
                            item.setSGST(itemObject.getString("sgst"));
                            item.setIGSt(itemObject.getString("igst"));
                            item.setStartDate(itemObject.getString("startDate"));
                            item.setEndDate(itemObject.getString("endDate"));
                            item.setDiscount(itemObject.getString("discountAmount"));
                            item.setInterest(itemObject.getString("interestRate"));
                            item.setPenalty(itemObject.getString("penaltyAmount"));
                            item.setDue(itemObject.getString("dueAmount"));

                            MaintenanceList.add(item);
                        }

                        hideprogress();
                        // Names reach the spinner only through displaymaintenance, which appends
                        // to mnamelist in MaintenanceList order.
                        displaymaintenance();
                    }
                    else
                    {
                        hideprogress();
                        Toast.makeText(getActivity(), "No data for Individual", Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e) {
                    hideprogress();
                    e.printStackTrace();
                }
                hideprogress();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });



    }

    /**
     * Follows the same pattern as displayproperty. Ids and names are appended in MaintenanceList
     * order, so a spinner position indexes MaintenanceList directly.
     */
    public void displaymaintenance()
    {
        for (ReverseMaintenanceList_get_set item : MaintenanceList)
        {
            String id = item.getId();
            String name = item.getMaintananceMasterName();

            midlist.add(id);
            mnamelist.add(name);

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, mnamelist);

            // Drop down layout style - list view with radio button
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinmaintenance.setAdapter(spinnerArrayAdapter);
        }
    }


    /**
     * Loads preset GST lines for entry kind 1, using the same response shape as
     * getAdvanceMaintenance. Amounts are read with getInt, so a null or non-numeric amount stops
     * the loop in the catch, leaving only the rows before it staged and the list not redrawn.
     */
    private void getGSTData() {

        showProgress();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://ledger-portal.example/").build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);

        Call<ResponseBody> responseBodyCall = service.getGSTEntry(sessionManager.get_Token());
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                try {
                    String responded = response.body().string();
                    Log.i("TAG", "onResponseGST: ..." + responded );
                    JSONObject object = new JSONObject(responded);

                    JSONObject object2 = object.getJSONObject("response");

                    Log.i("Response....","" + object2);

                    JSONArray array = object2.getJSONArray("ledgerDetails");

                    db.deletealldata();

                    if (array.length() > 0) {

                        String type = "";
                        String name = "";
                        int debitamt = 0;
                        int creditamt = 0;
                        int amt = 0;

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject itemObject = array.getJSONObject(i);
                            debitamt = itemObject.getInt("debitAmount");
                            creditamt = itemObject.getInt("creditAmount");
                            if(debitamt == 0 && creditamt == 0)
                            {
                                type = "Dr";
                                amt = 0;
                            }
                            if (debitamt != 0) {

                                amt = debitamt;
                                type = "Dr";
                            }

                            if(creditamt != 0)
                            {
                                amt = creditamt;
                                type = "Cr";
                            }

                            // name is not reset for each row here. A ledgerId missing from
                            // LadgerList therefore takes the previous row's name, or "" for the
                            // first row.
                            for(int j = 0; j < LadgerList.size(); j++)
                            {
                                if(LadgerList.get(j).getId() == itemObject.getInt("ledgerId"))
                                {
                                    name = LadgerList.get(j).getName();
                                }
                            }
                            db.AddAccData(new AccountDb_get_set(type, name, itemObject.getString("ledgerId"), String.valueOf(amt)));


                        }
                        hideprogress();
                        setdata();
                    }
                    else
                    {
                        hideprogress();
                        Toast.makeText(getActivity(), "No data for Individual", Toast.LENGTH_SHORT).show();
                    }

                    hideprogress();


                } catch (Exception e) {
                    hideprogress();
                    e.printStackTrace();
                }
                hideprogress();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });



    }


    /**
     * Fetches account entry types as a top-level array of id and name objects and shows them in
     * spinatype. Its listener then sets Acctype and loads ledgers.
     */
    private void getatypeData() {

        showProgress();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://ledger-portal.example/").build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);

        Call<ResponseBody> responseBodyCall = service.getAtypeList(sessionManager.get_Token());
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String responded = response.body().string();
                    Log.i("TAG", "onResponseType:2 ..." + responded );
                    ATypeList.clear();
                    aidlist.clear();
                    anamelist.clear();

                    JSONArray array = new JSONArray(responded);

                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject itemObject = array.getJSONObject(i);

                            GST_get_set item = new GST_get_set();
                            item.setId(itemObject.getInt("id"));
                            item.setName(itemObject.getString("name"));

                            ATypeList.add(item);
                        }

                        hideprogress();
                        displayatype();
                    }
                    else
                    {
                        hideprogress();
                        Toast.makeText(getActivity(), "No data for Individual", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    hideprogress();
                    e.printStackTrace();
                }
                hideprogress();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });
    }

    /**
     * Same adapter pattern as displayproperty, with positions matching ATypeList.
     */
    public void displayatype() {

        for (GST_get_set item : ATypeList)
        {
            String id = String.valueOf(item.getId());
            String name = item.getName();

            aidlist.add(id);
            anamelist.add(name);

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, anamelist);

            // Drop down layout style - list view with radio button
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinatype.setAdapter(spinnerArrayAdapter);
        }
    }

    /**
     * Fetches the society's ledgers filtered by Ltype. Ltype is read when the request is built, so
     * a later change does not affect a request already sent. The body is a top-level array of id
     * and ledgerName objects.
     */
    private void getLedgerData() {

        showProgress();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://ledger-portal.example/").build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);

        Call<ResponseBody> responseBodyCall = service.getLadgerList(sessionManager.get_Token(),sessionManager.get_societyid(),Ltype);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responded = response.body().string();
                    Log.e("TAG", "onResponse:3 ..." + responded );
                    LadgerList.clear();
                    ladgeridlist.clear();
                    ladgernamelist.clear();


                    JSONArray array = new JSONArray(responded);

                    // Unlike the other loaders, an empty array still reaches displayladger and
                    // leaves spinlname with an empty adapter.
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject itemObject = array.getJSONObject(i);

                            GST_get_set item = new GST_get_set();
                            item.setId(itemObject.getInt("id"));
                            item.setName(itemObject.getString("ledgerName"));

                            LadgerList.add(item);
                        }
                    }

                    hideprogress();
                    displayladger();

                } catch (Exception e) {
                    hideprogress();
                    e.printStackTrace();
                }
                hideprogress();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });

    }

    /**
     * Works like getLedgerData, but the array sits under a response key and only the token and
     * Ltype are sent.
     */
    private void getInterestLedgerData() {

        showProgress();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://ledger-portal.example/").build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);

        Call<ResponseBody> responseBodyCall = service.getInterestLadgerList(sessionManager.get_Token(),Ltype);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responded = response.body().string();
                    Log.e("TAG", "onResponse:4 ..." + responded );
                    LadgerList.clear();
                    ladgeridlist.clear();
                    ladgernamelist.clear();
                    JSONObject object4 = new JSONObject(responded);

                    JSONArray array = object4.getJSONArray("response");

                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject itemObject = array.getJSONObject(i);

                            GST_get_set item = new GST_get_set();
                            item.setId(itemObject.getInt("id"));
                            item.setName(itemObject.getString("ledgerName"));

                            LadgerList.add(item);
                        }
                    }

                    hideprogress();
                    displayladger();

                } catch (Exception e) {
                    hideprogress();
                    e.printStackTrace();
                }
                hideprogress();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });

    }

    /**
     * Replaces the Dr/Cr spinner's adapter with the entries of R.array.dc. A new adapter resets
     * the selection, and the spinner then reports its first item to spintype's listener. That is
     * what loads ledgers for entry kinds 3 to 6 and account types 3 to 6.
     */
    public void displaytype() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, getActivity().getResources().getStringArray(R.array.dc));

        // Drop down layout style - list view with radio button
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spintype.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Fills the parallel id and name lists in LadgerList order and sets one adapter at the end.
     * Both ledger loaders clear these lists first, so repeated loads do not add duplicates.
     */
    public void displayladger() {

        Log.d("LadgerList.............", "" + LadgerList.size());

        for (GST_get_set item : LadgerList) {
            String id = String.valueOf(item.getId());
            String name = item.getName();
            ladgeridlist.add(id);
            ladgernamelist.add(name);
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, ladgernamelist);

        // Drop down layout style - list view with radio button
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinlname.setAdapter(spinnerArrayAdapter);
    }


    /**
     * Hides the soft keyboard before a date picker opens. When no view has focus,
     * getCurrentFocus() returns null, the exception is caught and nothing happens.
     */
    @Override
    public void closekeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds AccList from db.getdata() and redraws the list and totals. Empty amounts become "0"
     * so every later Integer.parseInt sees a number; a row whose amount was erased in the list is
     * stored as "" and then shows and sums as 0.
     */
    public void setdata() {

        if (AccList.size() > 0) {
            AccList.clear();
        }

        Log.d("Orderlist before...", "" + AccList.size());

        for (AccountDb_get_set item : db.getdata()) {
            String id = item.getId();
            String type = item.getType();
            String name = item.getLedgername();
            String qty = item.getAmmount();



            item.setId(id);
            item.setAmmount("".equals(qty) ? "0" : qty);
            item.setType(type);
            item.setLedgername(name);



            AccList.add(item);
        }
        displayData();

        Log.d("Orderlist after...", "" + AccList.size());
    }

    /**
     * Creates a new adapter and layout manager on every call and recomputes the totals by type.
     * For example, Dr 300, Dr 200 and Cr 500 give total debit 500, total credit 500 and amount
     * 1000, because amount adds both sides.
     */
    public void displayData() {

        adapter = new Home_Adapter(getContext(), AccList);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        int creditamt = 0;
        int debitamt = 0;

        for (int i = 0; i < AccList.size(); i++) {
            // Only Dr and Cr types, ignoring case, count toward the totals. The parse expects the
            // normalized amounts from setdata.
            if (AccList.get(i).getType().equalsIgnoreCase("Dr")) {
                debitamt = debitamt + Integer.parseInt(AccList.get(i).getAmmount());
            }

            if (AccList.get(i).getType().equalsIgnoreCase("Cr")) {
                creditamt = creditamt + Integer.parseInt(AccList.get(i).getAmmount());
            }
        }
        txttotalcr.setText(String.valueOf(creditamt));
        txttotaldr.setText(String.valueOf(debitamt));
        amount = creditamt + debitamt;

    }

    /**
     * Shows one row per staged line with its ledger name and an editable amount in the debit or
     * credit box. Edits and deletes go to the database, not to the list, and reach the screen
     * through setdata.
     */
    public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.MyViewHolder> {
        private ArrayList<AccountDb_get_set> albumList = new ArrayList<AccountDb_get_set>();
        private Context mContext;

        /**
         * Keeps the passed list by reference, so it is the same object as AccList.
         */
        public Home_Adapter(Context context, ArrayList<AccountDb_get_set> albumList) {

            this.mContext = context;
            this.albumList = albumList;
        }

        /**
         * Its listeners are wired once, when the holder is created. Each looks up its row through
         * getAdapterPosition every time and skips NO_POSITION, when the holder is not bound to a
         * row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView txtlname;
            EditText txtdr,txtcr;
            ImageView imgdel;

            public MyViewHolder(View view) {
                super(view);


                txtlname = (TextView) view.findViewById(R.id.lname);
                txtdr = (EditText)view.findViewById(R.id.edt_damt);
                txtdr.addTextChangedListener(new TextWatcher() {

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION)
                        {
                            Log.d("txtdr.....", "" + albumList.get(position).getId());

                            // updatamt gets the full debit text and the line's id on every
                            // keystroke. AccList and the totals catch up only at the next setdata,
                            // such as on save. An empty box sends "", which setdata later reads as
                            // 0.
                            db.updatamt(new AccountDb_get_set(txtdr.getText().toString(), albumList.get(position).getId()));
                        }

                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public void afterTextChanged(Editable s) {

                    }
                });
                txtcr= (EditText)view.findViewById(R.id.edt_camt);
                txtcr.addTextChangedListener(new TextWatcher() {

                    // Same as the debit watcher, for the credit box.
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        int position = getAdapterPosition();

                        if(position != RecyclerView.NO_POSITION)
                        {
                            Log.d("txtdr.....", "" +albumList.get(position).getId());
                            db.updatamt(new AccountDb_get_set(txtcr.getText().toString(), albumList.get(position).getId()));
                        }

                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public void afterTextChanged(Editable s) {

                    }
                });
                imgdel = (ImageView)view.findViewById(R.id.del);
                imgdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Deletes the line from the database by id, then rebuilds the list and
                        // totals through setdata.
                        int position = getAdapterPosition();

                        if (position != RecyclerView.NO_POSITION) {

                            String id = albumList.get(position).getId();
                            Log.d("Id...", "" + id);
                            db.deleteselected(id);
                            setdata();
                        }


                    }
                });

            }
        }


        /**
         * Inflates the entry_row layout for each staged line.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.entry_row, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * A Dr line fills the debit box and hides the credit box, and a Cr line does the reverse.
         * A type that is neither leaves both boxes visible and empty.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {


            final AccountDb_get_set item = albumList.get(position);



            holder.txtlname.setText(item.getLedgername());

            if(item.getType().equalsIgnoreCase("Dr"))
            {
                holder.txtdr.setText(item.getAmmount());
                holder.txtcr.setVisibility(View.INVISIBLE);
            }

            if(item.getType().equalsIgnoreCase("Cr"))
            {
                holder.txtcr.setText(item.getAmmount());
                holder.txtdr.setVisibility(View.INVISIBLE);
            }
            // Holders are never reused, so the INVISIBLE state and the text watchers of one row
            // cannot show up on another.
            holder.setIsRecyclable(false);
        }




        @Override
        public int getItemCount() {
            // The count follows the shared list, so it changes as setdata refills AccList.
            return albumList.size();
        }
    }
}
