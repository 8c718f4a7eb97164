/*
 * Intent that carries an upload job to the given component: the auth token under "token", the
 * AddMoment to send under "addMoment", and the moment's notification id under "notificationId".
 */
package com.obleto.intents;

import android.content.Context;
import android.content.Intent;

import com.obleto.data.AddMoment;

public class MomentUploadIntent extends Intent {

    public MomentUploadIntent(Context packageContext, Class<?> receivingClass, String token, AddMoment addMoment) {
        super(packageContext, receivingClass);
        addCommonExtras(packageContext, receivingClass, token, addMoment);
        putExtra("notificationId", addMoment.getNotificationId());
    }

    private void addCommonExtras(Context packageContext, Class<?> receivingClass, String token, AddMoment addMoment) {
        putExtra("token", token);
        putExtra("addMoment", addMoment);
    }
}
