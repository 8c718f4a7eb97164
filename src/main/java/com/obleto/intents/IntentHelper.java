/*
 * Builds the intents that open the system document picker for photos or videos and the intents
 * that hand picked content URIs to AddMomentActivity. All picker intents come from one private
 * builder. A picker's result intent is turned into a list of URIs by getUrisFromResultData, which
 * getAddMomentIntentFromResultData then wraps under the "selectedUris" extra.
 */
package com.obleto.intents;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obleto.activity.AddMomentActivity;

import java.util.ArrayList;

public class IntentHelper {

    /**
     * ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE limits the picker to documents that can be
     * opened as a stream; the context argument is not used.
     */
    private static Intent getMediaIntent(Context context, String dataType) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(dataType);
        return intent;
    }

    public static Intent getVideoIntent(Context context) {
        return getMediaIntent(context, "video/*");
    }

    public static Intent getPhotoIntent(Context context) {
        return getMediaIntent(context, "image/*");
    }

    public static Intent getMultiplePhotoIntent(Context context) {
        Intent intent = getMediaIntent(context, "image/*");
        // With EXTRA_ALLOW_MULTIPLE the picker can return its picks as ClipData instead of a
        // single data URI.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    /**
     * Returns null when the result holds no URIs, so callers must check before starting it.
     */
    public static Intent getAddMomentIntentFromResultData(Context context, Intent resultData) {
        Intent addMomentIntent = null;
        ArrayList<Uri> uris = getUrisFromResultData(resultData);
        if (uris.size() > 0) {
            addMomentIntent = new Intent(context, AddMomentActivity.class);
            addMomentIntent.putExtra("selectedUris", uris);
        }
        return addMomentIntent;
    }

    public static ArrayList<Uri> getUrisFromResultData(Intent fromIntent) {
        // A single pick arrives through getData; when that is null the URIs are read from
        // ClipData, item by item in order.
        Uri uri = fromIntent.getData();
        ArrayList<Uri> uris = new ArrayList<>();
        if (uri != null) {
            uris.add(uri);
        } else {
            ClipData clipData = fromIntent.getClipData();
            int itemCount = clipData.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                uri = clipData.getItemAt(i).getUri();
                uris.add(uri);
            }
        }
        return uris;
    }

    public static Intent getAddMomentIntentWithUris(Context context, ArrayList<Uri> uris) {
        Intent addMomentIntent = new Intent(context, AddMomentActivity.class);
        // Same extra key as getAddMomentIntentFromResultData, so the activity reads both lists the
        // same way.
        addMomentIntent.putExtra("selectedUris", uris);
        return addMomentIntent;
    }
}
