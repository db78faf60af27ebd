/*
 * Lists quotation records in a RecyclerView with subject, yes/no/maybe/total counts and a
 * formatted creation date. The reply button opens QuotationReplyAdminActivity with the record's
 * ids, subject, suggestion, sender, recipient and recipient name as extras. Tapping the image
 * opens the attachment: images go to ZoomImageActivity, other files go through ACTION_VIEW.
 * openFile picks a MIME type from a local file's extension, and Toastmsg shows messages in a
 * custom toast layout.
 */
package com.rallerel.esadmin.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.QuotationReplyAdminActivity;
import com.rallerel.esadmin.activity.ZoomImageActivity;
import com.rallerel.esadmin.model.QuotationDataModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CustomQuotationAdapter extends RecyclerView.Adapter<CustomQuotationAdapter.MyViewHolder> {
    ArrayList<QuotationDataModel> mlist;
    Bitmap bm;
    Activity activity;

    public CustomQuotationAdapter(Activity activity, ArrayList<QuotationDataModel> mlist) {
        this.mlist = mlist;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_quotation_list, parent, false);
        return new MyViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int pos) {

        // The count row is made visible on every bind because holders are recycled.
        holder.relativeCount.setVisibility(View.VISIBLE);

        if (mlist.size() > 0) {
            holder.tvSubject.setText(mlist.get(pos).getSubject());
            Log.d("ImageUrl--->", "onBindViewHolder: " + mlist.get(pos).getAttachment().toString().replace("\\", "/"));
        }
        holder.txtyes.setText(mlist.get(pos).getYes());
        holder.txtno.setText(mlist.get(pos).getNo());
        holder.txtmaybe.setText(mlist.get(pos).getMaybe());
        holder.txtcount.setText(mlist.get(pos).getTotal());

        // The creation date is read as "yyyy-MM-dd'T'HH:mm:ss" and shown as day, short month name
        // and year. parse stops after the seconds, so trailing text such as fractional seconds is
        // ignored. On a parse failure the date view keeps whatever text it already had.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy");
        try {
            String date = output.format(input.parse(mlist.get(pos).getCreatedDate()));
            holder.tvDate.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The listener reads mlist at the captured position only when clicked, so the extras
        // reflect the list's contents at click time.
        holder.btn_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, QuotationReplyAdminActivity.class);
                intent.putExtra("getId", mlist.get(pos).getId());
                intent.putExtra("getUserId", mlist.get(pos).getUserId());
                intent.putExtra("getSubject", mlist.get(pos).getSubject());
                intent.putExtra("getSuggestion", mlist.get(pos).getSuggestion());
                intent.putExtra("getTo", mlist.get(pos).getTo());
                intent.putExtra("getFrom", mlist.get(pos).getFrom());
                intent.putExtra("tofullname", mlist.get(pos).getTofullname());
                activity.startActivity(intent);
            }
        });

        holder.imageNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backslashes become forward slashes before use, e.g. "uploads\q1.png" becomes
                // "uploads/q1.png". An empty path shows a toast. Otherwise a substring test for
                // ".jpg", ".jpeg" or ".png" sends the path to the zoom viewer.
                String path = mlist.get(pos).getAttachment().toString().replace("\\", "/");
                Log.e("img_path", "onClick: " + path);

                if (path == null || path.equals("")) {
                    Toastmsg("No Data Found!!!");
                } else if (!(path.equals(""))) {
                    if (path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png")) {
                        Intent intent2 = new Intent(activity, ZoomImageActivity.class);
                        intent2.putExtra("url", path);
                        intent2.putExtra("bitmap", bm);
                        activity.startActivity(intent2);
                    } else {

                        // Any other path is handed to whichever app handles the parsed URI. A
                        // missing handler is caught and shown as a toast.
                        Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setData(Uri.parse(path));
                        try {
                            activity.startActivity(target);
                        } catch (ActivityNotFoundException e) {
                            Toastmsg("No application found which can open the file");
                        }
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * Caches the date, subject, count, reply and attachment views, found once per inflated item.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_main, lreplay;
        private TextView tvDate;
        public TextView tvSubject;
        public TextView txtyes;
        public TextView txtno;
        public TextView txtmaybe;
        public TextView txtcount;
        TextView btn_reply;
        public CircleImageView imageNotice;
        public LinearLayout relativeCount;

        public MyViewHolder(View itemView) {
            super(itemView);

            relativeCount = (LinearLayout) itemView.findViewById(R.id.relativecount);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvSubject = itemView.findViewById(R.id.tvSubject);
            imageNotice = (CircleImageView) itemView.findViewById(R.id.imageComplain);
            txtyes = itemView.findViewById(R.id.txtyescount);
            txtno = itemView.findViewById(R.id.txtnocount);
            txtmaybe = itemView.findViewById(R.id.txtmaycount);
            txtcount = itemView.findViewById(R.id.txttotalcount);
            btn_reply = itemView.findViewById(R.id.btn_reply);
        }
    }


    /**
     * Branches on extension substrings in a fixed order: .doc/.docx, .pdf, .xls/.xlsx, images,
     * then anything else. Because contains is used and .doc is tested first, "a.docx" takes the
     * first branch, and "a.xlsx" is caught by the ".xls" test. Image paths start no activity here.
     */
    private void openFile(File url, int pos) {


        try {
            Uri uri = Uri.fromFile(url);

            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                // Word document
                File filepath = new File(Environment.getExternalStorageDirectory() + "/EasySocietiy");
                File file = null;
                // The EasySocietiy folder on external storage is created if missing. mkdir creates
                // only that last level, and file is set only when the folder exists or was
                // created.
                boolean isDirectoryCreated = filepath.exists();
                if (!isDirectoryCreated) {
                    isDirectoryCreated = filepath.mkdir();
                }
                if (isDirectoryCreated) {
                    file = new File(filepath.getAbsolutePath(), "test" + ".xlsx");
                }
                uri = Uri.fromFile(file);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(uri, "application/msword");
                // FLAG_ACTIVITY_NEW_TASK is added in this branch and the catch-all branch, but not
                // for PDF or Excel.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);

            } else if (url.toString().contains(".pdf")) {
                // PDF file
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                // Excel file
                Log.e("url", "openFile: " + url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.ms-excel");
                activity.startActivity(intent);
            } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                // Images are not opened here
            } else {
                // Unknown extension: let the user choose an app for any type
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The wildcard type lets any installed viewer offer to open a file whose extension
                // is not recognised.
                intent.setDataAndType(uri, "*/*");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

        } catch (ActivityNotFoundException e) {
            Toastmsg("No application found which can open the file");
        }
    }


    /**
     * Inflates custom_toast_layout against the activity's custom_toast_container, puts the message
     * in its text view and shows it centred vertically for the long duration.
     */
    public void Toastmsg(String toastmsg) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast_layout, (ViewGroup) activity.findViewById(R.id.custom_toast_container));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(toastmsg);
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

    }
}
