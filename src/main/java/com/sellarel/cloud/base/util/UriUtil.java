/*
 * Resolves a picked content address to a file path on the device. File addresses give their path
 * directly. Document addresses from the external storage, downloads and media providers are mapped
 * to a storage path or a media query. Other content addresses are queried for their data column.
 * Every branch that cannot produce a path returns null instead of throwing.
 */
package com.sellarel.cloud.base.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File paths of content addresses, e.g. of a picture picked from the album.
 */
public class UriUtil {

    private UriUtil() {
    }

    /**
     * The file path behind a file:// or content:// address; null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Checked first, so file addresses never reach the content resolver.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document addresses exist only from KitKat on. They are checked before the general
        // content case because they also use the content scheme but need their document id mapped
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            return getDocumentPath(context, uri);
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String documentId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // "primary:DCIM/a.jpg"
            String[] parts = documentId.split(":", 2);
            // Only the primary volume is mapped: "primary:DCIM/a.jpg" becomes the external storage
            // directory plus "/DCIM/a.jpg", and other volumes fall through to null.
            if (parts.length == 2 && "primary".equalsIgnoreCase(parts[0])) {
                return Environment.getExternalStorageDirectory() + "/" + parts[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            try {
                // The document id must be a number and is appended as the row id; a non-numeric id
                // ends in null through the NumberFormatException.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                return queryData(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // "image:1234"
            String[] parts = documentId.split(":", 2);
            Uri contentUri;
            // The part before the colon picks the media table and the part after it is the row id,
            // so "image:1234" queries the images table for _id 1234; other types give null.
            if ("image".equals(parts[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(parts[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(parts[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                return null;
            }
            return queryData(context, contentUri, "_id=?", new String[]{parts.length > 1 ? parts[1] : ""});
        }
        return null;
    }

    /**
     * Reads the data column of the first row for the given address and filter. No row, no such
     * column, or a RuntimeException from the resolver all give null.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The cursor is closed on every path, including the early returns and the caught
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
