/*
 * Renders a complaint's chat messages in a RecyclerView, each in one of two card layouts chosen by
 * the message's right flag, and lets the user open its attachments. Tapping either attachment icon
 * calls loaddocument. It lists the comma-separated attachment paths in a dialog. Picking one opens
 * images in ZoomImageActivity and other files through an ACTION_VIEW intent, but only when the
 * network is available. Toastmsg reports failures through a custom toast layout.
 */
package com.rallerel.esadmin.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.ZoomImageActivity;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.model.ComplaintChat;

import java.util.ArrayList;

public class CustomComplaintsDetailsAdapter extends RecyclerView.Adapter<CustomComplaintsDetailsAdapter.MyViewHolder> {
    ArrayList<ComplaintChat> mlist;
    private String role;
    Activity activity;
    public CustomComplaintsDetailsAdapter(Activity activity, ArrayList<ComplaintChat> mlist) {
        this.mlist = mlist;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_quotation_details, parent, false);
        return new MyViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int pos) {
        // A Boolean false fills card_view with the _right text views. Any other value fills
        // card_view1, the only card that shows a status line. Both cards' visibility is set on
        // every bind because holders are recycled and would otherwise keep the previous message's
        // layout.
        if (mlist.get(pos).getRight().equals(false)) {
            holder.card_view.setVisibility(View.VISIBLE);
            holder.card_view1.setVisibility(View.GONE);
            // A block number of exactly "[]" (an empty list as text) counts as no block, so only
            // the name is shown. Otherwise name and block are joined by a space, e.g. name "Admin"
            // and block "B-2" give "Admin B-2".
            if ((mlist.get(pos).getBlockNo()).equalsIgnoreCase("[]")) {
                holder.tv_from_right.setText(mlist.get(pos).getName());
            } else {
                holder.tv_from_right.setText(mlist.get(pos).getName() + " " + mlist.get(pos).getBlockNo());
            }
            holder.tv_to_right.setText("Message : " + mlist.get(pos).getMessage());


        } else {
            holder.card_view1.setVisibility(View.VISIBLE);

            holder.card_view.setVisibility(View.GONE);
            if ((mlist.get(pos).getBlockNo()).equalsIgnoreCase("[]")) {
                holder.tv_from.setText(mlist.get(pos).getName());
            } else {
                holder.tv_from.setText(mlist.get(pos).getName() + " " + mlist.get(pos).getBlockNo());
            }
            holder.tv_to.setText("Message : " + mlist.get(pos).getMessage());
            // A status of "New", in any letter case, hides the status line. Any other status shows
            // as "Status : <value>".
            if ((mlist.get(pos).getStatusName()).equalsIgnoreCase("New")) {
                holder.tv_status.setVisibility(View.GONE);
            } else {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText("Status : " + mlist.get(pos).getStatusName());
            }

        }

        // An empty attachment string hides both icons; otherwise both are shown, whichever card is
        // visible.
        if (mlist.get(pos).getAttachment().equals("")) {
            holder.img_attachment.setVisibility(View.GONE);
            holder.img_attachment_right.setVisibility(View.GONE);

        } else {
            holder.img_attachment.setVisibility(View.VISIBLE);
            holder.img_attachment_right.setVisibility(View.VISIBLE);
        }
        // Both listeners capture the position from bind time and pass it to loaddocument, so
        // either icon opens the same message's attachments.
        holder.img_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loaddocument(pos);
            }
        });

        holder.img_attachment_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loaddocument(pos);
            }
        });

    }
    private void loaddocument(int pos) {
        // The attachment field holds paths separated by commas. Each display name is the text
        // after the last backslash with every forward slash removed, e.g. "uploads\doc1.pdf" lists
        // as "doc1.pdf". A path with no backslash is kept whole, minus slashes. The raw receipt
        // entries are kept for opening.
        final String[] receipt = mlist.get(pos).getAttachment().split(",");
        final String array[] = new String[receipt.length];
        for (int i = 0; i < receipt.length; i++) {
            String s = receipt[i].substring(receipt[i].lastIndexOf("\\") + 1);
            array[i] = s.replaceAll("/", "");
        }
        // Reuses the custom_block dialog layout and hides its edit field, leaving only the list of
        // names.
        View dialogView = ((Activity) activity).getLayoutInflater().inflate(R.layout.custom_block, null);
        final EditText editText = dialogView.findViewById(R.id.edtblock);
        final ListView lv = dialogView.findViewById(R.id.listblock);
        ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, array);
        lv.setAdapter(arrayAdapter);
        editText.setVisibility(View.GONE);

        // The CLOSE button has an empty handler because AlertDialog dismisses itself after a
        // button press. With cancel and outside touch disabled, this button or picking a file are
        // the only ways to close it.
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(activity)
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

        confirmDialog.setView(dialogView);
        final AlertDialog alertDialog1 = confirmDialog.create();
        alertDialog1.setTitle("View Document");
        alertDialog1.setCanceledOnTouchOutside(false);
        alertDialog1.setCancelable(false);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int position, long l) {

                // The tapped position indexes receipt directly, since array was filled index for
                // index. Backslashes are stripped from the raw path before opening. The image test
                // is a substring match, so ".png" anywhere in the path counts. When offline, the
                // dialog stays open so the user can retry.
                if (Utils.isNetworkAvailable(activity)) {
                    String url = receipt[position];
                    String filename = url.replaceAll("\\\\", "");

                    if (filename.toString().contains(".jpg") || filename.toString().contains(".jpeg") || filename.toString().contains(".png")) {
                        Intent intent2 = new Intent(activity, ZoomImageActivity.class);
                        intent2.putExtra("url", filename);
                        activity.startActivity(intent2);
                    } else {

                        // Non-image paths go to whichever app handles the URI.
                        // ActivityNotFoundException is caught so a missing handler shows a toast
                        // instead of propagating.
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setData(Uri.parse(filename));
                        try {
                            activity.startActivity(target);
                        } catch (ActivityNotFoundException e) {
                            Toastmsg("No app found to open this file");
                        }
                    }
                    alertDialog1.dismiss();
                } else {
                    Toastmsg("Please check your internet connection");
                }

            }
        });
        alertDialog1.show();

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
    /**
     * Caches the two cards and their text and attachment views, found once per inflated item.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_to, tv_status, tv_to_right;
        public CardView card_view, card_view1;
        private TextView tv_from, tv_from_right;
        public ImageView img_attachment, img_attachment_right;

        public MyViewHolder(View itemView) {

            super(itemView);

            tv_from = itemView.findViewById(R.id.tv_from);
            tv_from_right = itemView.findViewById(R.id.tv_from_right);
            tv_to = itemView.findViewById(R.id.tv_to);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_to_right = itemView.findViewById(R.id.tv_to_right);
            card_view = itemView.findViewById(R.id.card_view);
            card_view1 = itemView.findViewById(R.id.card_view1);
            img_attachment = itemView.findViewById(R.id.img_attachment);
            img_attachment_right = itemView.findViewById(R.id.img_attachment_right);
        }
    }
    /**
     * Builds a long, vertically centred toast from custom_toast_layout with the message in its
     * text view.
     */
    public void Toastmsg(String toastmsg) {
        LayoutInflater inflater = ((Activity) activity).getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast_layout, (ViewGroup) ((Activity) activity).findViewById(R.id.custom_toast_container));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(toastmsg);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

}
