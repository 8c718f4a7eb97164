/*
 * Decodes a bitmap off the main thread and shows it in an ImageView once decoding finishes. The
 * source is either a file path or a content Uri, fixed by which constructor is used. The Uri
 * constructor is the only one that stores a context, which the Uri branch needs for its
 * ContentResolver. Both sources are scaled by ImageHelper to a maximum dimension given as the
 * first execute argument. The view and context are held weakly, and nothing is set if decoding
 * failed or the view is gone.
 */
package com.obleto.asyncTasks;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.obleto.utils.ImageHelper;

import java.lang.ref.WeakReference;

public class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
    private final WeakReference<ImageView> imageViewReference;
    private final WeakReference<Context> contextReference;
    private Uri mUri;
    private String mBitmapPath;
    private int mMaxDim;

    public BitmapWorkerTask(ImageView imageView, String bitmapPath) {
        // Use a WeakReference to ensure the ImageView can be garbage collected
        imageViewReference = new WeakReference<>(imageView);
        mBitmapPath = bitmapPath;
        contextReference = null;
    }

    public BitmapWorkerTask(ImageView imageView, Context context, Uri uri) {
        // Use a WeakReference to ensure the ImageView can be garbage collected
        imageViewReference = new WeakReference<>(imageView);
        contextReference = new WeakReference<>(context);
        mUri = uri;
    }

    // Decode image in background.
    @Override
    protected Bitmap doInBackground(Integer... params) {
        // Callers must pass the maximum dimension as the first execute argument; it is the only
        // parameter read.
        mMaxDim = params[0];
        Bitmap bitmap = null;

        try {
            // A path is checked first, so it wins whenever it is set; the Uri branch runs only
            // after the Uri constructor, which sets both the Uri and the context.
            if (mBitmapPath != null) {
                bitmap = ImageHelper.resampleImage(mBitmapPath, mMaxDim);
            } else if (mUri != null && contextReference != null) {
                ContentResolver contentResolver = contextReference.get().getContentResolver();
                Bitmap rawImage = MediaStore.Images.Media.getBitmap(contentResolver, mUri);
                bitmap = ImageHelper.resampleImage(rawImage, mMaxDim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    // Once complete, see if ImageView is still around and set bitmap.
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (imageViewReference != null && bitmap != null) {
            final ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
