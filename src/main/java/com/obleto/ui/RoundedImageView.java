/*
 * An ImageView subclass whose draw step only calls the parent's, so it renders exactly like a
 * plain ImageView; each constructor forwards to the matching parent one.
 */
package com.obleto.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
