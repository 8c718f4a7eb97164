/*
 * Turns a picked or shared Uri into something a caller can load: a local file path or, for items
 * from the photos provider, a remote URL. getPath dispatches first on the scheme and then on the
 * DocumentsProvider authority. Most branches end in getDataColumn, which queries the
 * ContentResolver for the _data column. isLocal then tells callers which kind of string they got
 * back, and the remaining predicates classify Uris by authority or scheme.
 */
package com.obleto.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.util.List;

/**
 * Resolves picked Uris to file paths and classifies them. A path that is an http(s) URL is a
 * remote item (Google Photos), which the downloaders fetch.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * The local path of a file:, MediaStore or DocumentsProvider Uri; for Google Photos items the
     * remote URL. Null when it cannot be told.
     */
    public static String getPath(Context context, Uri uri) {
        // A null Uri and any scheme other than file or content return null instead of throwing.
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file: Uri already carries the path.
            return uri.getPath();
        }
        if (!isContentProvider(uri)) {
            return null;
        }
        // Document Uris carry a provider-specific id, which is split on ':' into a kind and the
        // rest.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // e.g. primary:DCIM/Camera/IMG_1.jpg
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    // Only the primary volume is mapped: "primary:Music/a.mp3" becomes the
                    // external storage directory + "/Music/a.mp3". Ids on other volumes, or with
                    // no colon, give null.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A download id may hold the path itself after "raw:". For example,
                // "raw:/sdcard/Download/a.pdf" gives "/sdcard/Download/a.pdf".
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // Otherwise the id must parse as a number to build the public downloads Uri;
                    // any other id is caught and yields null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // Media ids look like "image:42": the kind selects the MediaStore table and 42 is
            // matched against _id. Unknown kinds, and ids without a colon, end in null.
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // Content Uris that are not documents reach this point. For the photos provider,
        // getLastPathSegment returns the decoded last segment, so callers get an http(s) string
        // that isLocal reports as remote.
        if (isGooglePhotosUri(uri)) {
            // content://com.google.android.apps.photos.content/.../<encoded remote URL>
            return uri.getLastPathSegment();
        }
        // Any other content Uri is treated as a MediaStore-style row.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * Returns the _data value of the first row. It returns null when the query returns no cursor
     * or no rows, when the column is missing, or when the provider throws. try-with-resources
     * closes the cursor on every path, including a null cursor.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 when the provider has no such column.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            // providers without a _data column
        }
        return null;
    }

    /**
     * True for a path on the device, false for null and for http(s) URLs.
     */
    public static boolean isLocal(String path) {
        // Only the two lowercase URL prefixes count as remote; any other string, including an
        // empty one, counts as local.
        return path != null && !path.startsWith("http://") && !path.startsWith("https://");
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isGooglePlusPhotosUri(Uri uri) {
        return "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority())
                || "com.google.android.apps.plus.content".equals(uri.getAuthority());
    }

    public static boolean isGoogleDriveUri(Uri uri) {
        return "com.google.android.apps.docs.storage".equals(uri.getAuthority())
                || "com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority());
    }

    /**
     * The extension with its dot, e.g. ".gif"; "" when the name has none.
     */
    public static String getExtension(String name) {
        // A null name passes through as null, unlike a name without a dot, which gives "".
        if (name == null) {
            return null;
        }
        // lastIndexOf takes the final dot, so "clip.final.mp4" gives ".mp4".
        int dot = name.lastIndexOf(".");
        return dot >= 0 ? name.substring(dot) : "";
    }

    public static boolean isContentProvider(Uri uri) {
        // The scheme comparison ignores case, and a null Uri is false.
        return uri != null && "content".equalsIgnoreCase(uri.getScheme());
    }

    /**
     * Returns true at the first content Uri found. An empty list gives false, and the list itself
     * must not be null.
     */
    public static boolean hasContentProvider(List<Uri> uris) {
        for (Uri uri : uris) {
            if (isContentProvider(uri)) {
                return true;
            }
        }
        return false;
    }
}
