/*
 * Opens the contact picker through the activity when READ_CONTACTS is already granted. Otherwise
 * it only asks for the permission with request code CONTACTS_READ_PERMISSION and returns, and
 * nothing here opens the picker after a grant.
 */
package com.obleto.helpers;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obleto.MGConstants;
import com.obleto.activity.BaseFragmentActivity;

public class ContactsHelper {

    public static void requestContacts(BaseFragmentActivity act) {
        // Request permission
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED) {
            act.requestContactPicker();
        } else {
            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.READ_CONTACTS},
                    MGConstants.CONTACTS_READ_PERMISSION);
        }
    }

}
