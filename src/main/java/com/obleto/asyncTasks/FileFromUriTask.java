/*
 * Turns one or more content Uris into file Uris in the background using MGFileHelper, then
 * announces the results with a local INTENT_ACTION_LOCAL_FILE_CREATED broadcast. doInBackground
 * fills mOutputUris from mInputUris. onPostExecute reads that list on the main thread only after
 * the background work has ended. The broadcast is sent even when no Uri could be converted.
 */
package com.obleto.asyncTasks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGConstants;
import com.obleto.utils.MGFileHelper;

import java.util.ArrayList;

public class FileFromUriTask extends AsyncTask<Void, Void, Void> {
    private ArrayList<Uri> mInputUris;
    private ArrayList<Uri> mOutputUris;
    private final Context mContextReference;

    @Override
    protected Void doInBackground(Void... voids) {
        // Order is kept, and Uris the helper returns null for are skipped. With three inputs of
        // which the second fails, the output holds two entries, the first and third.
        for(int i = 0; i < mInputUris.size(); i++) {
            Uri inputUri = mInputUris.get(i);

            Uri fileUri = new MGFileHelper().getFileUriFromContentUri(mContextReference, inputUri);
            if (fileUri != null) {
                mOutputUris.add(fileUri);
            }
        }

        return null;
    }

    public FileFromUriTask(Uri uri, Context context) {
        mInputUris = new ArrayList<>();
        mInputUris.add(uri);
        mOutputUris = new ArrayList<>();
        mContextReference = context;
    }

    public FileFromUriTask(ArrayList<Uri> uris, Context context) {
        // The caller's list itself is stored and iterated later in the background, so it should
        // not be changed while the task runs.
        mInputUris = uris;
        mOutputUris = new ArrayList<>();
        mContextReference = context; // Store a hard reference to the context.
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Void voids) {
        super.onPostExecute(voids);

        Intent intent = new Intent(MGConstants.INTENT_ACTION_LOCAL_FILE_CREATED);

        // With no successful conversion, the intent goes out with no extras. Otherwise "uri"
        // carries the first result and "uris" carries every result.
        if(mOutputUris.size() > 0) {
            intent.putExtra("uri", mOutputUris.get(0));
            intent.putParcelableArrayListExtra("uris", mOutputUris);
        }

        LocalBroadcastManager.getInstance(mContextReference).sendBroadcast(intent);
    }

    @Override
    protected void onProgressUpdate(Void... voids) {
        super.onProgressUpdate(voids);
    }
}
