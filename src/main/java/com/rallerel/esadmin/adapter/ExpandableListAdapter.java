/*
 * Adapts a list of BlockData records to an ExpandableListView in which each group is a member
 * card, and its children come from each record's member list. getGroupView binds the name, block
 * number, type label with its tint, photo, occupation and blood group, and it wires up the card,
 * call and WhatsApp controls. filter and bloodgroupfilter rebuild the shown list from a snapshot
 * copied at construction, then call notifyDataSetChanged so the list redraws.
 */
package com.rallerel.esadmin.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.WebviewActivity;
import com.rallerel.esadmin.model.BlockData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    public AlertDialog alert;

    /**
     * This is the caller's list object itself, not a copy, so when the filter methods clear and
     * refill it they also change the list the caller holds.
     */
    private List<BlockData> BlockList = new ArrayList<>();
    /**
     * Snapshot of the records taken at construction time; every filter starts from it, so records
     * added to the caller's list later never appear after filtering.
     */
    private List<BlockData> BlockListForSearch = new ArrayList<>();
    Activity activity;


    /**
     * The activity is kept twice: as a Context for inflating, intents and resources, and as an
     * Activity for the layout lookup in Toastmsg.
     */
    public ExpandableListAdapter(Activity activity,List<BlockData> blockList) {
        this.activity = activity;
        this._context = activity;
        this.BlockList = blockList;
        this.BlockListForSearch.addAll(blockList);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.BlockList.get(groupPosition).getLstMembers().get(childPosititon);
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so the list does not track items
     * across a filter change.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.BlockList.get(groupPosition).getLstMembers().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.BlockList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.BlockList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final BlockData blockData = (BlockData) getGroup(groupPosition);

        String ownerName=blockData.getOwnerName();

        // Group views are recycled, so every field below is reset on each bind and the click
        // listeners are replaced to capture this position's blockData.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custommember_expandable_list_group, null);
        }

        final CardView cardActive=(CardView) convertView.findViewById(R.id.cardactive);
        final TextView TvOwnerName = (TextView) convertView.findViewById(R.id.tv_OwnerName);
        final TextView TvOccupation = (TextView) convertView.findViewById(R.id.tv_Occupation);
        final TextView Tvbloodgroup = (TextView) convertView.findViewById(R.id.tv_blood_group);
        final LinearLayout linearbld=(LinearLayout)convertView.findViewById(R.id.linearbld);
        final TextView Ownertenant = (TextView) convertView.findViewById(R.id.txt_ownertenant);
        final LinearLayout ivcall = (LinearLayout) convertView.findViewById(R.id.ivcall);
        final TextView blockNo = (TextView) convertView.findViewById(R.id.tv_blockNo);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);

        final LinearLayout ivExpand= (LinearLayout) convertView.findViewById(R.id.ivExpand);

        TvOwnerName.setTypeface(null, Typeface.BOLD);
        TvOwnerName.setText(ownerName);


        blockNo.setText(blockData.getBlockNo());
        Ownertenant.setText(blockData.getStrType());


        // Picasso shows blankprofile until the image at getImageURL has loaded.
        Picasso.get().load(blockData.getImageURL()).placeholder(R.drawable.blankprofile).into(img);

        // Type "1" gets the pistachino tint and any other value, null included, gets yellow.
        // Background tint lists need API 21 (Lollipop), so older devices keep the layout's default
        // background.
        if (blockData.getType() != null && blockData.getType().equalsIgnoreCase("1")) {
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP)
                Ownertenant.setBackgroundTintList(ColorStateList.valueOf(_context.getResources().getColor(R.color.pistachino)));
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Ownertenant.setBackgroundTintList(ColorStateList.valueOf(_context.getResources().getColor(R.color.yellow)));
        }

        // The occupation is hidden both when it is empty and when it holds the literal text
        // "null", which the data can carry in place of a missing value.
        if (!blockData.getOccupation().equalsIgnoreCase("null") && !blockData.getOccupation().equalsIgnoreCase("")) {
            TvOccupation.setText(blockData.getOccupation());
            TvOccupation.setVisibility(View.VISIBLE);
        } else {
            TvOccupation.setText("");
            TvOccupation.setVisibility(View.GONE);
        }

        // getBloodgroup is an index into the bloodgroup string array. 0 shows "N.A", and any other
        // value, such as 3, shows the matching entry (the fourth).
        if (blockData.getBloodgroup() == 0) {
            Tvbloodgroup.setText("N.A");
        }else {
            Tvbloodgroup.setText(convertView.getResources().getStringArray(R.array.bloodgroup)[blockData.getBloodgroup()]);
            linearbld.setVisibility(View.VISIBLE);
        }

        // Tapping the card opens WebviewActivity with the portal's tenant-approval page passed in
        // the "link" extra.
        cardActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent= new Intent(_context, WebviewActivity.class);
                Bundle mybundle=new Bundle();
                mybundle.putString("link", "https://society-portal.example/Index.html#/approvetenant");
                myIntent.putExtras(mybundle);
                _context.startActivity(myIntent);
            }
        });


        ivcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);

                // A missing number is null, empty or the text "null" in any case; these show a
                // toast instead of starting the dialer.
                if (blockData.getMobile() == null || blockData.getMobile().equalsIgnoreCase("null") || blockData.getMobile().equalsIgnoreCase("")) {
                    Toastmsg("Mobile Number Not Available");
                } else {
                    intent.setData(Uri.parse("tel:" + blockData.getMobile()));
                    _context.startActivity(intent);
                }

            }
        });

        ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a number, a dialog that cannot be cancelled is shown and the listener
                // returns before any WhatsApp attempt.
                if (blockData.getMobile() == null || blockData.getMobile().equals("") || blockData.getMobile().equals("null")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(_context);
                    alertDialog.setMessage("NO any Contact Number")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = alertDialog.create();
                    alert.show();
                    return;
                }

                // The number is trimmed, then every "+91" is removed so openWhatsApp can add "91"
                // once. For example, "+9112345" becomes "12345" and then "9112345".
                openWhatsApp((blockData.getMobile().trim()).replaceAll("\\+91", ""));
                Log.e("blockdata",blockData.getMobile());
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    // Opens a WhatsApp chat for the number, prefixed with country code 91
    private void openWhatsApp(String number) {
        // getPackageInfo on the WhatsApp package name decides between opening the chat and showing
        // a toast.
        boolean isWhatsappInstalled = whatsappInstalledOrNot("com.whatsapp");

        String smsNumber= "91"+number;
        Log.e("smsnumber",smsNumber);

        if (isWhatsappInstalled) {

            Intent sendIntent = new Intent("android.intent.action.MAIN");

            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));

            sendIntent.putExtra("jid", smsNumber + "@s.whatsapp.net");
            _context.startActivity(sendIntent);
        } else {
            Toastmsg("WhatsApp not Installed");

        }
    }

    /**
     * Shows the message in the custom_toast_layout view, centred vertically, for the long
     * duration; the adapter's Activity is needed to inflate that layout.
     */
    public void Toastmsg(String msgnotify) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View toastLayout = inflater.inflate(R.layout.custom_toast_layout,
                (ViewGroup) activity.findViewById(R.id.custom_toast_container));
        TextView textView = toastLayout.findViewById(R.id.text);

        textView.setText(msgnotify);
        Toast toast = new Toast(_context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();

    }

    /**
     * Returns true when the package manager knows the package named in uri, and false when it
     * throws NameNotFoundException; no other exception is caught.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = _context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Both arguments are lowercased with the default locale, so matching ignores case, and if both
     * are empty the full snapshot is restored. Otherwise a record passes when its type contains
     * blocktype, where an empty blocktype matches every type and a null type counts as empty. If
     * charText is not empty, the record must also have a block number, mobile, occupation or owner
     * name that contains it. For example, blocktype "1" with an empty charText keeps every record
     * whose type contains "1".
     */
    public void filter(String blocktype, String charText) {
        blocktype = blocktype.toLowerCase(Locale.getDefault());
        charText = charText.toLowerCase(Locale.getDefault());
        BlockList.clear();
        if (blocktype.length() == 0 && charText.length() == 0) {
            BlockList.addAll(this.BlockListForSearch);
        } else {
            for (BlockData vo : this.BlockListForSearch) {
                String type = vo.getType() == null ? "" : vo.getType().toLowerCase(Locale.getDefault());
                if (type.contains(blocktype) && charText.length() > 0) {
                    if (vo.getBlockNo().toLowerCase(Locale.getDefault()).contains(charText) ||
                            vo.getMobile().toLowerCase(Locale.getDefault()).contains(charText) ||
                            vo.getOccupation().toLowerCase(Locale.getDefault()).contains(charText) ||
                            vo.getOwnerName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BlockList.add(vo);
                    }
                } else if (type.contains(blocktype) && charText.length() == 0) {
                    BlockList.add(vo);
                }
            }

        }
        // notifyDataSetChanged makes the ExpandableListView re-query counts and views after
        // BlockList was rebuilt in place.
        notifyDataSetChanged();
    }

    /**
     * An empty argument restores the full snapshot. Otherwise each record's blood group index is
     * turned into its bloodgroup array entry, and the record is kept when that entry contains the
     * argument. The comparison is case-sensitive, and the entry at index 0 is checked like any
     * other.
     */
    public void bloodgroupfilter(String bloodgroup) {
        BlockList.clear();
        if (bloodgroup.length() == 0) {
            BlockList.addAll(this.BlockListForSearch);
        } else {
            for (BlockData vo : this.BlockListForSearch) {
                Log.e("Blood","Group..."+  _context.getResources().getStringArray(R.array.bloodgroup)[vo.getBloodgroup()]);
                if (_context.getResources().getStringArray(R.array.bloodgroup)[vo.getBloodgroup()].contains(bloodgroup)) {
                    BlockList.add(vo);
                }
            }

        }
        notifyDataSetChanged();
    }

}
