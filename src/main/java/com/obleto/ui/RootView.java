/*
 * A bare ViewGroup whose onLayout positions no children, so this class never gives any child a
 * position or size.
 */
package com.obleto.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class RootView extends ViewGroup {

	public RootView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RootView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

}
