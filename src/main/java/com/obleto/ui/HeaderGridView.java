package com.obleto.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// SKELETON: to be written (full-width header rows).
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
