/*
 * Shows a message, a list of options and a Cancel button as a retained dialog fragment. The caller
 * sets the message, option labels and click listener through setCustomDetails before showing it.
 * Tapping an option reports its position to that listener as the dialog's which value. The message
 * and labels go through the saved-state bundle, while the listener survives only because the
 * instance is retained.
 */
package com.obleto.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obleto.R;
import com.obleto.adapters.PromptListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class PromptDialogFragment extends DialogFragment {

	private String mMessage;
	private List<String> mButtonListStrings;
	private int mButtonListResource;
	private DialogInterface.OnClickListener mListener;
	private static final String SAVE_BUTTONS_LIST = "add_buttons_list";
	private static final String SAVE_MESSAGE = "prompt_message";
	
	private AdapterView.OnItemClickListener mListListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView parent, View view, int position, long id) {

			// position is the tapped row's index into the option labels, so the listener can index
			// the same list it passed in.
			mListener.onClick(getDialog(), position);

		}

	};


	public void setCustomDetails(String message, List<String> strings, DialogInterface.OnClickListener listener) {

		mMessage = message;
		mButtonListStrings = strings;
		mListener = listener;

	}


	// Build the dialog box for the fragment
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = getActivity().getLayoutInflater();
		final View rootView = inflater.inflate(R.layout.prompt_dialog, null);

		// Retaining the instance keeps mListener across configuration changes, since only the
		// strings are written to the bundle.
		setRetainInstance(true);
		
		// Load values for rotation
		if (savedInstanceState != null) {
			mButtonListStrings = savedInstanceState.getStringArrayList(SAVE_BUTTONS_LIST);
			mMessage = savedInstanceState.getString(SAVE_MESSAGE);
		}
		
		// Set the prompt message
		TextView messageView = (TextView) rootView.findViewById(R.id.prompt_message);
		messageView.setText(mMessage);

		// Set up the options in the list view
		final ListView listView = (ListView) rootView.findViewById(R.id.prompt_button_options);
		ListAdapter adapter = new PromptListViewAdapter(getActivity(), R.id.prompt_button_options, mButtonListStrings);
		listView.setAdapter(adapter);

		// forward option clicks to the listener
		listView.setOnItemClickListener(mListListener);

		// Set the layout for the dialog
		builder.setView(rootView)

		// Add action buttons
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});
		return builder.create();

	}
	
	@Override
	public void onSaveInstanceState (Bundle savedInstanceState) {
		super.onSaveInstanceState (savedInstanceState);
		
		// A copy is made because the bundle stores only an ArrayList. The list must have been set,
		// since copying a null list throws.
		savedInstanceState.putStringArrayList(SAVE_BUTTONS_LIST, new ArrayList<String>(mButtonListStrings));
		savedInstanceState.putString(SAVE_MESSAGE, mMessage);
	}
	
	@Override
	public void onDestroy() {
		
		// clear all data and null references
		super.onDestroy();
		// Dropping these references lets the listener and the objects it captures be collected
		// once the fragment ends.
		mMessage = null;
		mButtonListStrings = null;
		
		mListener = null;

	}

}
