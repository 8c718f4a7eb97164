package com.obleto.utils;

import android.view.View;

/**
 * Ids for views built in code, which must not collide with the ids aapt gives.
 */
public class ViewIdGenerator {

    private ViewIdGenerator() {
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
