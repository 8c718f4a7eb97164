/*
 * Holds a single editable message field that the host reads through getMessage. The text can be
 * read only after onCreateView has found the field.
 */
package com.obleto.fragments;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obleto.R;

/**
 * The "Message" page: a personal note sent with the invites.
 */
public class InviteeMessageFragment extends Fragment {

    private EditText mMessageText;

    public InviteeMessageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invitee_message, container, false);
        // Kept for getMessage, and never cleared, so after the view is destroyed getMessage still
        // returns the old field's text.
        mMessageText = view.findViewById(R.id.invite_message);
        return view;
    }

    /**
     * Null until the page's view exists.
     */
    public String getMessage() {
        if (mMessageText == null) {
            return null;
        }
        // A blank field gives an empty string, not null.
        return mMessageText.getText().toString();
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
