package com.obleto.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obleto.R;
import com.obleto.asyncTasks.BitmapWorkerTask;
import com.obleto.data.MGUploadFile;

import java.util.ArrayList;

/**
* This custom view is used to display a horizontal row of small columns. The number of columns is set by the list of files
* set by the setMediaFiles method. If the files list is larger than max file count, the extra files are not displayed.
* Unless a single video is shown, an add media button is displayed after the files while there is room for more.
*/
public class AddMomentMediaView extends ViewGroup {

	/**
	 * Height of one column in pixels. onLayout resets it to 150dp and then shrinks it; onMeasure
	 * reads it on the next pass.
	 */
	private int mCurHeight;
	private int mMaxFileCount = 4;
	private int mChildPadding;
	private ArrayList<MGUploadFile> files;

	public AddMomentMediaView(Context context) {
		super(context);
		init(null, 0);
	}

	public AddMomentMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public AddMomentMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Starts each pass at 150dp, e.g. 300 px at density 2, so columns can grow back when the
		// row gets wider.
		mCurHeight = Math.round(150 * getResources().getDisplayMetrics().density);
		final int count = files == null ? 0 : files.size();
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingRight = getPaddingRight();
		final int childRight = getMeasuredWidth() - paddingRight;
		final int childTop = paddingTop;
		final int layoutWidth = childRight - paddingLeft;
		int height = mCurHeight;

		// a single video is shown alone, otherwise the files are followed by the add button
		if (count > 0) {
			int viewCount = 0;
			boolean singleVideo = (count == 1 && files.get(0).isVideo());
			if (!singleVideo) {
				// set the view count to count + 1 if displaying button
				viewCount = Math.min(count + 1, mMaxFileCount);
			}
			else {
				viewCount = count;
			}
			// Example at density 2 with three files: 4 columns and 3 gaps of 10 px. On 1000 px,
			// childSize = (1000 - 30) / 4 = 242, below 300, so height becomes 242.
			int padding = (viewCount - 1) * mChildPadding;
			int childSize = (layoutWidth - padding) / viewCount;
			// shrink the columns to fit the available width
			if (childSize <= height) {
			   height = childSize;
			}
			// Centres the row. With the numbers above, (1000 - (4 * 242 + 30)) / 2 = 1 px of left
			// offset.
			int leftOffset = Math.round((layoutWidth - (viewCount * height + padding)) / 2);
			int childLeft = leftOffset;
			// The first mMaxFileCount children must be ImageButtons. The play icon and add button
			// are looked up by id, not by index.
			for (int i = 0; i < mMaxFileCount; i++) {
				ImageButton view = (ImageButton) getChildAt(i);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Files past mMaxFileCount keep their buttons hidden and are never shown.
				if (i < count) {
					view.setVisibility(View.VISIBLE);
					if (files != null && files.size() > i) {
						MGUploadFile file = files.get(i);
						// Images are requested again on every layout pass, not only when the files
						// change.
						updateButtonImage(view, file, height);
					}
					view.layout(childLeft, childTop, childLeft + height, childTop + height);
					childLeft += height + mChildPadding;
				}
				else {
					view.setVisibility(View.GONE);
				}
			}
			ImageView playButton = (ImageView) findViewById(R.id.playButtonIcon);
			Button addButton = (Button) findViewById(R.id.addPhotoButton);
			if (singleVideo) {
				// The play icon is a third of the column. childLeft has already moved past the
				// video, so stepping back by height centres it on that column.
				int iconSize = Math.min(height, height) / 3 ;
				int iconOffset = (height - iconSize) / 2;
				int top = childTop + iconOffset;
				int left = childLeft - height + iconOffset;
				playButton.layout(left, top, left + iconSize, top + iconSize);
				playButton.setVisibility(View.VISIBLE);
				addButton.setVisibility(View.GONE);
			}
			else {
				playButton.setVisibility(View.GONE);
				if (count < mMaxFileCount) {
					addButton.setVisibility(View.VISIBLE);
					// The add button fills the next free column, capped at 300 px and centred in
					// it.
					int iconSize = Math.min(height, 300);
					int iconOffset = (height - iconSize) / 2;
					int top = childTop + iconOffset;
					int left = childLeft + iconOffset;
					addButton.layout(left, top, left + iconSize, top + iconSize);
					// Text shrinks by 2 per file: 1 file gives 16, 3 files give 12.
					float textSize = 16 - (count - 1) * 2;
					addButton.setTextSize(Math.round(textSize));
				}
				else {
					addButton.setVisibility(View.GONE);
				}
			}
			// When there are no files this is skipped, so the height stays at 150dp and no
			// children are positioned.
			mCurHeight = height;
		}
	}


	private void updateButtonImage(ImageButton button, MGUploadFile file, int desiredHeight) {
		if (file.isVideo()) {
			// Runs on the calling thread. The thumbnail can be null, which leaves the button
			// without an image.
			Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file.getFilePath(), MediaStore.Video.Thumbnails.MINI_KIND);
			button.setImageBitmap(thumb);
		}
		else {
			// Load images using async worker
			try {
				// A file path is preferred; the Uri is used only when there is no path.
				if (file.getFilePath() != null) {
					BitmapWorkerTask task = new BitmapWorkerTask(button, file.getFilePath());
					task.execute(desiredHeight);
				}
				else {
					BitmapWorkerTask task = new BitmapWorkerTask(button, getContext(), file.getUri());
					task.execute(desiredHeight);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void onMeasure(int width, int height) {
		// Forces an exact height of one column plus the padding, whatever height the parent
		// offers.
		super.onMeasure(width, MeasureSpec.makeMeasureSpec(mCurHeight + mChildPadding, MeasureSpec.EXACTLY));
	}


	private void init(AttributeSet attrs, int defStyle) {

		mChildPadding = Math.round(5 * getResources().getDisplayMetrics().density);
	}


	public void setMediaFiles(ArrayList<MGUploadFile> files) {

		this.files = files;
	}
}
