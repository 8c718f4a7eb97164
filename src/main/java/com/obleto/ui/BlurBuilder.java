/*
 * Produces a blurred, downscaled copy of a bitmap, or of what a view currently draws, using the
 * RenderScript blur intrinsic. The view overload first renders the view into a bitmap, then both
 * paths shrink the image and blur it.
 */
package com.obleto.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class BlurBuilder {
	// The blur radius accepts a value between 0 - 25.0f.
	private static final float BLUR_RADIUS = 7.5f;
	/**
	 * Fraction of the source size used before blurring. The returned bitmap keeps this smaller
	 * size, e.g. a 1000 x 500 image comes back as 400 x 200.
	 */
	private static final float BITMAP_SCALE = 0.4f;


	public static Bitmap blur(View v) {
		return blur(v.getContext(), getScreenshot(v));
	}


	public static Bitmap blur(Context ctx, Bitmap image) {
		int width = Math.round(image.getWidth() * BITMAP_SCALE);
		int height = Math.round(image.getHeight() * BITMAP_SCALE);

		Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
		Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

		RenderScript rs = RenderScript.create(ctx);
		ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
		Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
		theIntrinsic.setRadius(BLUR_RADIUS);
		theIntrinsic.setInput(tmpIn);
		theIntrinsic.forEach(tmpOut);
		tmpOut.copyTo(outputBitmap);
		// releases the context with the script and allocations made in it
		rs.destroy();

		return outputBitmap;
	}


	private static Bitmap getScreenshot(View v) {
		// The view must already be laid out, since a zero width or height makes
		// Bitmap.createBitmap throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}


}
