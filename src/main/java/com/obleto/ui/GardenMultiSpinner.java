/*
 * Replaces the spinner's dropdown with a multi-choice dialog over the gardens held by its
 * GardensSelectAdapter, which owns the selection state. Opening the dialog takes a snapshot of the
 * selection. Each checkbox tap is written to the adapter at once, OK refreshes the spinner's
 * display, and cancelling rolls the adapter back to the snapshot.
 */
package com.obleto.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.obleto.adapters.GardensSelectAdapter;
import com.obleto.data.Garden;
import com.obleto.widget.listeners.MultiSpinnerListener;

import java.util.ArrayList;

public class GardenMultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener,
		DialogInterface.OnCancelListener {

	private String defaultText;
	private MultiSpinnerListener listener;


	public GardenMultiSpinner(Context context) {
		super(context);

	}


	public GardenMultiSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}


	public GardenMultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);

	}


	/**
	 * Called by the dialog for each checkbox tap; which is the tapped garden's index in the list
	 * built from the adapter.
	 */
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		GardensSelectAdapter adapter = (GardensSelectAdapter) getAdapter();
		adapter.toggleSelectedGarden(which, isChecked);
	}


	public boolean performClick() {
		GardensSelectAdapter adapter = (GardensSelectAdapter) getAdapter();
		ArrayList<Garden> gardens = adapter.getGardens();
		boolean[] selected = adapter.getSelected();
		// Taken before the dialog shows, so that cancelling can undo the toggles already applied
		// through onClick.
		adapter.saveInitialSelectedState();

		ArrayList<String> strings = new ArrayList<String>();
		for (int i = 0; i < gardens.size(); i++) {
			strings.add(gardens.get(i).toString());
		}
		String title = adapter.getSelectTitle();

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title);
		builder.setMultiChoiceItems(strings.toArray(new CharSequence[strings.size()]), selected, this);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// refresh text on spinner
				GardensSelectAdapter adapter = (GardensSelectAdapter) getAdapter();
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

				GardensSelectAdapter adapter = (GardensSelectAdapter) getAdapter();
				adapter.restoreInitialSelectedState();

			}
		});
		builder.show();
		// Returning true without calling super consumes the click, so the default spinner popup
		// never opens.
		return true;
	}


	@Override
	public void onCancel(DialogInterface dialog) {

	}

}
