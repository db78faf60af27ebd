/*
 * Turns a Uri picked from a document, media or file chooser into a file-system path.
 * External-storage documents are mapped straight to a path from their document id, while download
 * and media documents are first turned into a content Uri, with a row filter for media. Any
 * content Uri is then queried for its data column. When nothing resolves, the Uri's own path is
 * returned.
 */
package com.rallerel.esadmin.common;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.net.URISyntaxException;

/**
 * Resolves a picked content, document or file Uri to a file path; falls back to the Uri's own path.
 */
public class PathUtil {

    /**
     * selection and selectionArgs stay null unless the media-document branch sets them, so other
     * content Uris are queried with no row filter.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // A document id such as "primary:Download/a.pdf" splits into "primary" and
                // "Download/a.pdf", giving the external storage directory plus "/Download/a.pdf";
                // any other volume id goes under /storage/<id>/.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return "/storage/" + split[0] + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already holds the full path; substring(4) drops that four-character
                // prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // A numeric id becomes a public-downloads content Uri that the query below
                    // resolves; a non-numeric id keeps the document Uri.
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                } catch (NumberFormatException e) {
                    // non-numeric ids are queried through the document Uri itself
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // An id like "image:42" selects the external images table and filters it to _id =
                // 42; an unknown type keeps the document Uri but still gets the filter.
                String[] split = docId.split(":");
                if ("image".equals(split[0])) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }
        // Only content Uris are queried; a missing row or any exception falls through to the Uri's
        // path, and the finally block closes the cursor on every path, including the early return.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return uri.getPath();
    }
}
