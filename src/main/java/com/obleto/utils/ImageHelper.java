/*
 * Bitmap helpers that mask a bitmap to rounded corners or a circle, decode files and content URIs
 * shrunk toward a size limit, re-encode them as JPEG, and build URLs for cropped server-side
 * copies. The file decoders make two passes: a bounds-only decode chooses an integer inSampleSize,
 * then a real decode runs, after which a Matrix does the remaining scale and applies the EXIF
 * rotation from ExifUtils. recodeImage chains resampleImage, a fit-to-bounds scale and a JPEG
 * write into a temp file from MGFileHelper, and can delete the source afterwards.
 */
package com.obleto.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obleto.MGApplication;
import com.obleto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageHelper {

    private static final String TAG = "ImageHelper";

    private ImageHelper() {}

    /**
     * Draws an opaque rounded rectangle, then draws the source with SRC_IN so its pixels survive
     * only inside that rectangle; the output has the source's size and transparent corners, and
     * pixels is the corner radius on both axes.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only this colour's alpha matters, because SRC_IN keeps the source colour wherever the
        // destination is opaque.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The diameter is the shorter side, centred; for a 200x100 bitmap the circle has radius 50
        // at (100,50), so both ends are cut away and left transparent.
        int r = Math.min(Math.abs(bitmap.getWidth()), Math.abs(bitmap.getHeight()));
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, r / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Caps the longer side at 640 pixels, keeps the EXIF rotation, and writes a JPEG at quality 90
     * to the target path.
     */
    public static void resampleImageAndSaveToNewLocation(String pathName, String resaveTartgetPath)
            throws IOException {
        Bitmap bmp = ImageHelper.resampleImage(pathName, 640);

        FileOutputStream out = new FileOutputStream(resaveTartgetPath);

        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /**
     * The first decode reads bounds only, so the sample factor is chosen without allocating
     * pixels. The matrix then scales the rest of the way and applies the EXIF rotation. Returns
     * null when the file cannot be decoded.
     */
    public static Bitmap resampleImage(String pathName, int maxSize) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);

        BitmapFactory.Options sampleOpts = new BitmapFactory.Options();

        // For a 3000x2000 file and maxSize 640 this gives 4, since 4 times 640 fits within 3000
        // but 5 times does not, so the decode comes out at roughly 750x500.
        sampleOpts.inSampleSize = getClosestResampleSize(opts.outWidth, opts.outHeight, maxSize);

        Bitmap bmp = BitmapFactory.decodeFile(pathName, sampleOpts);
        if (bmp == null) {
            return null;
        }
        Matrix matrix = new Matrix();

        // Continuing the example, 750x500 still exceeds 640, so getResampling targets 640x427 and
        // the matrix scales by about 0.853 on both axes.
        if (bmp.getWidth() > maxSize || bmp.getHeight() > maxSize) {
            BitmapFactory.Options resample = getResampling(bmp.getWidth(), bmp.getHeight(), maxSize);
            float scalex = (float) resample.outWidth / bmp.getWidth();
            float scaley = (float) resample.outHeight / bmp.getHeight();
            matrix.postScale(scalex, scaley);
        }

        int rotation = ExifUtils.getExifRotation(pathName);
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }

        // The scale is applied before the rotation, so a 90 or 270 degree rotation swaps the final
        // width and height.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * Works like resampleImage but limits only the width, so the height is not bounded.
     */
    public static Bitmap resampleImageForWidth(String pathName, int maxWidth) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);

        BitmapFactory.Options sampleOpts = new BitmapFactory.Options();

        sampleOpts.inSampleSize = getClosestResampleSizeWidth(opts.outWidth, maxWidth);

        Bitmap bmp = BitmapFactory.decodeFile(pathName, sampleOpts);
        Matrix matrix = new Matrix();

        if (bmp.getWidth() > maxWidth) {
            // Scaled by the width alone, so a portrait image also comes out maxWidth wide.
            float scale = (float) maxWidth / bmp.getWidth();
            matrix.postScale(scale, scale);
        }

        int rotation = ExifUtils.getExifRotation(pathName);
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }

        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * Finds the size that makes the longer side exactly max while keeping the aspect ratio,
     * rounding to the nearest pixel; only outWidth and outHeight of the returned options are set,
     * and they serve as a width and height pair.
     */
    private static BitmapFactory.Options getResampling(int cx, int cy, int max) {
        float scaleVal = -1;
        BitmapFactory.Options resample = new BitmapFactory.Options();
        if (cx > cy) {
            scaleVal = (float) max / cx;
        } else if (cy > cx) {
            scaleVal = (float) max / cy;
        } else {
            scaleVal = (float) max / cx;
        }

        resample.outWidth = (int) (cx * scaleVal + 0.5f);
        resample.outHeight = (int) (cy * scaleVal + 0.5f);

        return resample;
    }

    /**
     * Returns the longer side divided by max, rounded down, but at least 1. For a side of 1000 and
     * a max of 640 the loop stops at i = 2 and returns 1. For a side of 500 it stops at i = 1 and
     * gives 0, which is raised to 1.
     */
    private static int getClosestResampleSize(int cx, int cy, int max) {
        // Stays at the loop bound if no factor exceeds the largest dimension
        int resample = Integer.MAX_VALUE;
        int maxDim = Math.max(cx, cy);

        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            if (i * max > maxDim) {
                resample = i - 1;
                break;
            }
        }

        if (resample > 0) {
            return resample;
        }

        return 1;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 4000x3000 image with 500x500 requested has halves of 2000 and 1500; the loop
        // doubles the size to 2 and then 4, and stops once the halves reach 500 and 375, so 4 is
        // used and the decode is about 1000x750.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeBitmapFromUri(ContentResolver resolver, Uri uri, int reqWidth,
                                             int reqHeight) throws IOException {
        InputStream is = resolver.openInputStream(uri);

        // A first pass reads the bounds only, so the sample size fits the requested size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        // The bounds pass consumes the stream, so it is closed and the URI is opened again for the
        // pixel decode; the result is null if the content cannot be decoded.
        is.close();
        is = resolver.openInputStream(uri);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();

        return bitmap;
    }

    /**
     * Only the header is read: the returned options carry outWidth and outHeight, and no pixels
     * are allocated.
     */
    public static BitmapFactory.Options getBitmapDims(String filePath) throws Exception {
        // Decode image size

        BitmapFactory.Options o = new BitmapFactory.Options();

        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);

        return o;
    }

    /**
     * Paths containing /files/ go through getImageCropped. Any other URL keeps only its last path
     * segment, placed under a fixed host with a width-by-height folder, so /a/pic.jpg at 300 by
     * 200 becomes .../300x200/pic.jpg. A malformed URL gives an empty string.
     */
    public static String getImageCroppedNew(String origUrl, int width, int height) {
        try {
            URL url = new URL(origUrl);
            String path = url.getPath();

            String newURL = "";

            if (url.getPath().contains("/files/")) {
                newURL = getImageCropped(origUrl, width, height);
            } else {
                path = path.substring(path.lastIndexOf('/') + 1);

                newURL = "http://moments-full.s3-website-us-east-1.amazonaws.com/" + String.valueOf
                        (width)
                        + "x"
                        + String
                        .valueOf
                                (height) + "/" + path;
            }
            return newURL;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Appends the original URL, unencoded, as the src parameter of the crop script on the API base
     * URL, and adds w and h only when they are positive, so (u, 300, 0) yields ...?src=u&w=300.
     */
    public static String getImageCropped(String origUrl, int width, int height) {

        String apiUrl = MGApplication.getResString(R.string.api_base_url);

        origUrl = apiUrl + "/crop/timthumb.php?src=" + origUrl;

        if (width > 0) {
            origUrl = origUrl + "&w=" + String.valueOf(width);
        }

        if (height > 0) {
            origUrl = origUrl + "&h=" + String.valueOf(height);
        }

        return origUrl;
    }

    /**
     * Scales the same way as the file version but without rotation; the caller still owns the
     * input bitmap.
     */
    public static Bitmap resampleImage(Bitmap input, int maxSize) {
        Matrix matrix = new Matrix();
        if (input.getWidth() > maxSize || input.getHeight() > maxSize) {
            BitmapFactory.Options resample = getResampling(input.getWidth(), input.getHeight(), maxSize);
            float scalex = (float) resample.outWidth / input.getWidth();
            float scaley = (float) resample.outHeight / input.getHeight();
            matrix.postScale(scalex, scaley);
        }

        return Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), matrix, true);
    }

    public static Uri recodeImage(Uri uriIn, int maxWidth, int maxHeight, int quality,
                                  Activity activity, boolean delete)
            throws OutOfMemoryError, IOException {
        // resampleImage has already capped the longer side at maxWidth, so only maxHeight can
        // still bind below.
        final Bitmap decoded = resampleImage(uriIn.getPath(), maxWidth);

        if (decoded == null) {
            Log.e(TAG, "decoded bitmap was null");
            return null;
        }

        Bitmap bitmap = decoded;
        int newWidth = decoded.getWidth();
        int newHeight = decoded.getHeight();

        // Scale down to fit the bounds, keeping the aspect ratio
        if (newWidth > maxWidth || newHeight > maxHeight) {
            // Example: 640x480 with bounds of 640x400 skips the width step, then the height step
            // gives a width of 640*400/480 = 533 under integer division and a height of 400.
            if (newWidth > maxWidth) {
                newHeight = newHeight * maxWidth / newWidth;
                newWidth = maxWidth;
            }
            if (newHeight > maxHeight) {
                newWidth = newWidth * maxHeight / newHeight;
                newHeight = maxHeight;
            }

            bitmap = Bitmap.createScaledBitmap(decoded, Math.min(newWidth, maxWidth),
                    Math.min(newHeight, maxHeight),
                    true);
            // The decoded bitmap is recycled here only when a scaled copy replaced it; otherwise
            // the same bitmap is recycled after writing.
            decoded.recycle();
        }

        File newFile = MGFileHelper.getInstance()
                .createTempImageFile(activity);
        FileOutputStream fos = new FileOutputStream(newFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        fos.flush();

        fos.close();
        // The source is deleted only after the JPEG has been written and closed, so a write
        // failure throws before the source is touched.
        if (delete)
            deleteFile(uriIn.getPath());
        bitmap.recycle();
        return Uri.fromFile(newFile);
    }

    /**
     * Returns false for a null or empty path, a directory, or a missing file; otherwise returns
     * the result of File.delete.
     */
    public static boolean deleteFile(String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            return false;
        }

        File f = new File(pathName);
        if (f.isFile() && f.exists()) {
            return f.delete();
        }

        return false;
    }

    /**
     * Width-only form of getClosestResampleSize: it returns cx divided by max, rounded down, but
     * at least 1, so a 2000 pixel width with a max of 640 gives 3.
     */
    private static int getClosestResampleSizeWidth(int cx, int max) {
        // Stays at the loop bound if no factor exceeds the width
        int resample = Integer.MAX_VALUE;
        int maxDim = cx;

        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            if (i * max > maxDim) {
                resample = i - 1;
                break;
            }
        }

        if (resample > 0) {
            return resample;
        }

        return 1;
    }
}
