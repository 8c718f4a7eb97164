/*
 * Helpers for media files and Uris: they create timestamped temp or picture files, resolve content
 * Uris to paths, MIME types, extensions and metadata, and copy a content Uri into a local temp
 * file. They also check whether a picked item can be used and show an alert dialog when it can't.
 * Temp files share the one directory from getTempFileDirectory, which createTempFileBasedOnType
 * writes into and deleteCache empties. The static instance is set only by the constructor, so
 * deleteCache needs an instance created first. MIME lookups try the ContentResolver, then the
 * extension, and fall back to image/jpeg.
 */
package com.obleto.utils;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.obleto.MGApplication;
import com.obleto.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.LocalDateTime;

public class MGFileHelper {
    private static final String TEMP_FILE_DIR_NAME = "_temp_images";

    /**
     * The most recently constructed instance; null until the constructor has run once.
     */
    private static MGFileHelper sInstance;

    // The Keys for the UriDetails Hashmap with MGFile
    public static final Integer FILE_EXIF_DATE_TAKEN = 0;
    public static final Integer FILE_EXIF_DATE_ADDED = 1;
    public static final Integer FILE_NAME = 2;
    public static final Integer FILE_SIZE = 3;

    public MGFileHelper() {
        // Each construction replaces the shared instance that getInstance returns.
        sInstance = this;
    }

    public static MGFileHelper getInstance() {
        return sInstance;
    }

    public void galleryAddPic(Uri savedImaged, Context context) {
        // Asks the media scanner to index the given Uri; nothing is checked or returned.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(savedImaged);
        context.sendBroadcast(mediaScanIntent);
    }

    public File createTempImageFile(Context context) throws IOException {
        return createTempFileBasedOnType(context, "jpg");
    }

    public static String getTempFileNameBasedOnType(String type) {
        // The name only goes down to the second, so type "jpg" gives MG_ plus yyyyMMdd_HHmmss plus
        // .jpg, and two calls in the same second give the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return "MG_" + timeStamp + "." + type;
    }

    public File createTempFileBasedOnType(Context context, String extension) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "MG_" + timeStamp + "_";

        // File.createTempFile adds a unique part between prefix and suffix and creates the empty
        // file on disk, so names differ even within one second; a null directory makes it use the
        // default temporary directory.
        return File.createTempFile(
                imageFileName,  /* prefix */
                "." + extension,         /* suffix */
                getTempFileDirectory(context)      /* directory */
        );
    }

    public File createExternalStoragePublicPicture() throws IOException{
        // Only a path is built and no file is created; with a null parent the File constructor
        // uses the bare name as a relative path.
        return new File(getExternalStoragePublicPictureDirectory(), getTempFileNameBasedOnType("jpg"));
    }

    private File getExternalStoragePublicPictureDirectory() {
        File storeDirectory = MGApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // mkdirs returns false for a directory that already exists, so isDirectory is the second
        // test. Null comes back only when there is no external files dir or the path can't be a
        // directory.
        if (storeDirectory == null || (!storeDirectory.mkdirs() && !storeDirectory.isDirectory())) {
            storeDirectory = null;
        }

        return storeDirectory;
    }

    /* returns the directory used for temporary files */
    private File getTempFileDirectory(Context context) {
        File dir;
        // The external cache is used only while external storage is mounted; otherwise the
        // internal files dir holds temp files.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        } else {
            dir = context.getFilesDir();
        }
        return dir;
    }

    public String getAlbumName() {
        return "Moment Garden";
    }


    /**
     * Get a file path from a content or file Uri. For content Uris the _data
     * field is queried; other schemes give null.
     *
     * @param uri The Uri to query.
     * @param context The context.
     */
    public static String getRealFilePath(Uri uri, Context context) {
        String filepath = null;
        String scheme = uri.getScheme();
        if ("content".equals(scheme)) {
            filepath =  getFilePathFromContentUri(context, uri);
        } else if ("file".equals(scheme)) {
            filepath = uri.getPath();
        }
        return filepath;
    }

    /**
     * Returns true for any path FileUtils.isLocal accepts and for non-local items that match none
     * of the three provider checks. isGooglePhotosUri and isGoogleDriveUri matches always give
     * false. isGooglePlusPhotosUri matches give false only when the details query fails or the
     * name has a rejected extension.
     */
    public static boolean isShareableAndAlertIfNot(final Context context, final Uri uri, String filenamePath) {
        String path = filenamePath;
        // The Uri is resolved to a path only when the caller passes none.
        if (path == null) {
            path = FileUtils.getPath(context, uri);
        }
        if (!FileUtils.isLocal(path)) {
            if (FileUtils.isGooglePlusPhotosUri(uri)){
                HashMap<Integer, String> hmap = getUriDetails(context, uri);
                // Null means getUriDetails hit a SecurityException and has already shown its own
                // alert.
                if (hmap == null) {
                    return false;
                }
                if (hmap.containsKey(FILE_NAME)) {
                    String filename = hmap.get(FILE_NAME);
                    String extension = FileUtils.getExtension(filename);
                    // Only these two extensions are rejected, each after a dialog; any other name,
                    // or a map without FILE_NAME, falls through to true.
                    if (".mpeg".equals(extension)) {
                        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                        alertDialog.setTitle("Can not add this video");
                        alertDialog.setMessage("Sorry for the trouble, it looks like this video doesn't exist on your phone and can not be downloaded.  Please download and try to upload that version.");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //do nothing
                                    }
                                });
                        alertDialog.setIcon(R.drawable.tree_color);
                        alertDialog.show();
                        return false;
                    } else if (".gif".equals(extension)) {
                        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                        alertDialog.setTitle("Can not add this GIF");
                        alertDialog.setMessage("Sorry for the trouble, it looks like this GIF doesn't exist on your phone and can not be downloaded.  Please download and try to upload that version.");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //do nothing
                                    }
                                });
                        alertDialog.setIcon(R.drawable.tree_color);
                        alertDialog.show();
                        return false;
                    }
                }
            } else if (FileUtils.isGooglePhotosUri(uri)){
                return false;
            } else if (FileUtils.isGoogleDriveUri(uri)){
                return false;
            }
        }

        return true;
    }

    public static boolean  isLocalFileAndAlertIfNot(final Context context, Uri uri) {
        // Unlike isShareableAndAlertIfNot, any path that is unresolved or not local is rejected
        // with a dialog, whatever the provider.
        String path = FileUtils.getPath(context, uri);
        if (path == null || !FileUtils.isLocal(path)) {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("Choose a different photo");
            alertDialog.setMessage("Sorry, this photo can not be used since it doesn't physically exist on your phone.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });
            alertDialog.setIcon(R.drawable.tree_color);
            alertDialog.show();
            return false;
        }
        return true;
    }

    public static String getFilePathFromContentUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Only the MediaStore DATA column of the first row is read. The finally block closes
            // the cursor on every exit, including when getColumnIndexOrThrow throws for a provider
            // without that column.
            cursor = context.getContentResolver().query(uri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static HashMap<Integer, String> getUriDetails(Context context, Uri uri) {
        Cursor cursor = null;
        // Keys are the FILE_* constants and values are strings. A key is left out when its column
        // is absent or its value is null, and for size when the value is not positive, so callers
        // must test with containsKey.
        HashMap<Integer, String> fileProps = new HashMap<Integer, String>();
        try {
            String[] proj = { MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                // A null cursor gives an empty map, not null; null is kept to signal the security
                // failure below.
                return fileProps;
            }
            // getColumnIndex returns -1 for a column the provider does not expose, and the checks
            // below skip those.
            int column_index_date_taken = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            int column_index_date_added = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
            int column_index_display_name = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int column_size = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            // A removed item gives no row, and so an empty map.
            if (!cursor.moveToFirst()) {
                return fileProps;
            }

            if (column_index_date_taken != -1) {
                String dateTaken = cursor.getString(column_index_date_taken);
                if(dateTaken != null) {
                    fileProps.put(FILE_EXIF_DATE_TAKEN, dateTaken);
                }
            }
            if (column_index_date_added != -1 && cursor.getString(column_index_date_added) != null) {
                fileProps.put(FILE_EXIF_DATE_ADDED, cursor.getString(column_index_date_added));
            }
            if (column_index_display_name != -1 && cursor.getString(column_index_display_name) != null) {
                fileProps.put(FILE_NAME, cursor.getString(column_index_display_name));
            }
            if (column_size != -1) {
                Long size = cursor.getLong(column_size);
                // Only a positive size is stored, as decimal text: 2048 becomes "2048", and 0
                // leaves FILE_SIZE out.
                if (size > 0) {
                    fileProps.put(FILE_SIZE, String.valueOf(size));
                }
            }
        } catch (SecurityException se) {
            // This can happen due to the security lock on google photos images
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("Google Photos Security Error");
            alertDialog.setMessage("In order to retry this moment, you'll need to reselect the image or video.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });
            alertDialog.setIcon(R.drawable.tree_color);
            alertDialog.show();
            // Returning null rather than an empty map tells callers the alert has already been
            // shown.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileProps;
    }

    public static String getMimeTypeFromUriOrPathGuaranteed(Context context, Uri uri, String path) {
        String mime = null;
        // The Uri lookup runs first; the path lookup never returns null because it defaults to
        // image/jpeg.
        if (context != null && uri != null) {
            mime = getMimeType(context, uri);
        }
        if (mime != null) {
            return mime;
        }
        return getMimeType(path);
    }

    private static String getMimeType(String path) {
        String extension = null;

        //Get the extension, specify a default.
        if (path != null) {
            // lastIndexOf gives -1 when there is no dot, so the whole path becomes the extension
            // and usually leaves the default. For "a/b.MP4" the extension is "MP4", looked up as
            // "mp4".
            extension = path.substring(path.lastIndexOf('.') + 1);
        }

        String type = "image/jpeg";
        if (extension != null && !"".equals(extension)) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String temp_type = mime.getMimeTypeFromExtension(extension.toLowerCase());
            if (temp_type != null) {
                type = temp_type;
            }
        }

        return type;
    }

    public static int getMomentTypeFromMimeType(String mime_type) {
        // Any MIME type containing "video" gives 4 and all others give 2; a null argument throws
        // NullPointerException.
        if (mime_type.contains("video")) {
            return 4;
        } else {
            return 2;
        }
    }

    public static LocalDateTime getFileModifiedDate(String full_file_path) {
        LocalDateTime modified_date = null;
        try {
            File file = new File(full_file_path);
            // File.lastModified returns 0 for a missing file, so a missing path gives the epoch as
            // local time. Null comes only from an exception, such as a null path.
            modified_date = new LocalDateTime(file.lastModified());
        } catch(Exception e) {
            modified_date = null;
            e.printStackTrace();
        }
        return modified_date;
    }

    public static String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        // Content Uris ask the ContentResolver; other schemes map the extension found in the Uri
        // string. Either way the result is null for an unknown type.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    public static String getExtensionFromUriGuaranteed(Context context, Uri image_uri) {
        // There are two fallbacks: an unknown Uri type is treated as image/jpeg, and a MIME type
        // with no mapped extension gives "jpg". So video/mp4 gives "mp4", and an unknown type ends
        // as "jpg".
        String mime_type = getMimeType(context, image_uri);
        if (mime_type == null) {
            mime_type = "image/jpeg";
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime_type);
        // Both a null reference and the literal string "null" are replaced.
        if (extension == null || extension.equals("null")) {
            extension = "jpg";
        }
        return extension;
    }

    /**
     * Clear all files from the temp file directory. Better call it in AsyncTask
     *
     */
    public static void deleteCache(Context context) {
        // Every exception is swallowed, including the NullPointerException when no instance
        // exists, so the call never reports a failure.
        try {
            File dir = MGFileHelper.getInstance().getTempFileDirectory(context);
            if (dir != null && dir.isDirectory()) {
                // deleteDir removes the directory itself as well as its contents.
                deleteDir(dir);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Depth-first: each child is removed before its parent. The first failed delete stops the walk
     * and returns false, leaving the remaining entries, and a plain file is simply deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Copies the bytes behind a content Uri into a new temp file and returns that file's Uri, or
     * null when opening, guessing or copying throws before the Uri is set.
     */
    public Uri getFileUriFromContentUri(Context context, Uri image_uri) {

        Uri savedUri = null;
        try {
            InputStream in = context.getContentResolver().openInputStream(image_uri);
            // The extension of the type recognised from the bytes. Null when the stream does not
            // support mark/reset or the type cannot be recognised. The code then falls back to
            // the Uri-derived value.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(URLConnection.guessContentTypeFromStream(in));
            if (extension == null) {
                extension = getExtensionFromUriGuaranteed(context, image_uri);
            }
            // The temp name ends with the chosen extension, for example ".png" when the stream is
            // recognised as image/png.
            File outputFile = createTempFileBasedOnType(context, extension);
            BufferedOutputStream bos =  new BufferedOutputStream(new FileOutputStream(outputFile));
            // Transfer bytes from in to out
            byte[] buf = new byte[1024]; // 1k
            int len;

            // read may fill less than the buffer, so only len bytes are written each time; -1
            // marks the end of the stream.
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            savedUri = Uri.fromFile(outputFile);

            // Close resources
            bos.flush();
            bos.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DEBUG", "[IOException downloading a temp file]");
        }

        return savedUri;
    }
}
