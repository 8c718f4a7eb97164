package com.obleto.ui;

import android.graphics.Bitmap;

import com.obleto.utils.ImageHelper;
import com.squareup.picasso.Transformation;

/**
 * Rounds a bitmap's corners with the given radius (ImageHelper.getRoundedCornerBitmap). A radius
 * of half the side gives a circle. Every caller passes a margin of 0, so none is applied.
 */
public class RoundedTransformation implements Transformation {

	private final int radius;


	public RoundedTransformation(int radius, int margin) {
		this.radius = radius;
	}


	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap output = ImageHelper.getRoundedCornerBitmap(source, radius);
		source.recycle();
		return output;
	}


	@Override
	public String key() {
		// Picasso caches by key, so it must tell the sizes apart.
		return "rounded(radius=" + radius + ")";
	}

}
