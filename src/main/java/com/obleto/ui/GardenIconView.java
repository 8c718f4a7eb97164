/*
 * Shows a garden's picture, first name and a premium star as one icon. The Garden constructor
 * inflates the layout and shows the launcher icon. renderGarden refreshes the text and star and
 * resets the picture when it changes. onLayout then loads the picture with Picasso once a size is
 * known, resized, center-cropped and rounded. Only views created from a Garden inflate child
 * views, so renderGarden and the picture load rely on that constructor.
 */
package com.obleto.ui;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obleto.R;
import com.obleto.data.Garden;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class GardenIconView extends RelativeLayout {

	private String mGardenPath;
	private String mGardenName;
	private TextPaint mTextPaint;
	private float mTextWidth;
	private float mTextHeight;
	private ImageView mImageView;
	private TextView mTextView;
	private ImageView mStarView;
	/**
	 * Stays zero until the first layout that changes bounds, and is kept after that, so later size
	 * changes don't alter the requested image size.
	 */
	private int mIconSize = 0;
	private boolean imageRendered;


	public GardenIconView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(attrs, 0, null);
	}


	public GardenIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(attrs, defStyle, null);
	}


	public GardenIconView(Context context, Garden garden) {
		super(context);

		init(null, 0, garden);
	}


	private void init(AttributeSet attrs, int defStyle, Garden garden) {

		// Only views created for a garden inflate their content
		if (garden != null) {
			mGardenPath = garden.pic;
			mGardenName = garden.first_name;

			LayoutInflater inflater = LayoutInflater.from(getContext());
			inflater.inflate(R.layout.garden_icon_view, this);

			mImageView = (ImageView) findViewById(R.id.gardenIconViewIcon);
			mTextView = (TextView) findViewById(R.id.gardenIconText);
			mStarView = (ImageView) findViewById(R.id.gardenIconViewStar);

			mImageView.setImageResource(R.drawable.ic_launcher);
			imageRendered = false;

		}
	}


	public void renderGarden(Garden garden) {

		// The placeholder is restored when no picture path was recorded yet, or when the new
		// garden has a different picture. If a path is already recorded and the new garden has no
		// picture, the current image stays.
		if (mGardenPath == null || (garden.hasPic() && !mGardenPath.equals(garden.pic))) {
			mImageView.setImageResource(R.drawable.ic_launcher);
			imageRendered = false;
		}
		mGardenPath = garden.pic;
		mGardenName = garden.first_name;
		mTextView.setTextColor(getResources().getColor(R.color.white));
		mTextView.setShadowLayer(1, 1, 1, getResources().getColor(R.color.text_very_dark));
		mTextView.setText(mGardenName);
		if (garden.premium) {
			mStarView.setVisibility(View.VISIBLE);
		}
		else {
			mStarView.setVisibility(View.GONE);
		}


	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);

		if (changed) {
			if (mIconSize == 0) {
				int paddingL = getPaddingLeft();
				int paddingR = getPaddingRight();
				int width = getWidth() - paddingL - paddingR;
				// The padded width scaled by display density, e.g. a width of 100 px at density 2
				// requests a 200 px square.
				mIconSize = Math.round(width * getResources().getDisplayMetrics().density);
			}
			if (!imageRendered && mGardenPath != null && mIconSize > 0) {
				RoundedTransformation transformation = new RoundedTransformation(10, 0);

				RequestCreator picRequest = Picasso.get().load(mGardenPath).placeholder(R.drawable.ic_launcher);
				picRequest.resize(mIconSize, mIconSize).centerCrop().transform(transformation).into(mImageView);
			}


		}

	}
}
