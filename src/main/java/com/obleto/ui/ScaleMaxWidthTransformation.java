/*
 * Picasso transformation that scales an image to a fixed width and keeps its aspect ratio, e.g.
 * 800 x 600 with width 400 becomes 400 x 300.
 */
package com.obleto.ui;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class ScaleMaxWidthTransformation implements Transformation {

	private final int targetWidth;


	public ScaleMaxWidthTransformation(int targetWidth) {
		this.targetWidth = targetWidth;
	}


	@Override
	public Bitmap transform(Bitmap source) {
		double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
		double targetHeight = aspectRatio * targetWidth;
		Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, (int) targetHeight, false);
		// The source is freed only when a new bitmap was made, so the bitmap returned is never
		// recycled here.
		if (result != source) {
			// Same bitmap is returned if sizes are the same
			source.recycle();
		}
		return result;
	}


	@Override
	public String key() {
		return "transformation desiredWidth=" + targetWidth;
	}

}
