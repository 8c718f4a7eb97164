/*
 * Shows invitees in a list whose adapter is made once in onCreate. The host activity pushes rows
 * in through updateList and gets tapped rows back through OnFragmentInteractionListener, which
 * onAttach requires the activity to implement. The listener is held only from onAttach to
 * onDetach, so a tap outside that span is dropped.
 */
package com.obleto.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obleto.R;
import com.obleto.adapters.InviteeListArrayAdapter;
import com.obleto.data.InviteContributor;

import java.util.List;

/**
 * The "Invite List" page: the invitees gathered so far. A tap on a row hands the invitee to the
 * activity for editing.
 */
public class InviteeFragment extends Fragment implements AdapterView.OnItemClickListener {

    private OnFragmentInteractionListener mListener;
    private InviteeListArrayAdapter mAdapter;
    private TextView mEmptyView;

    public InviteeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate rather than onCreateView, so the adapter and its rows outlive the
        // fragment's view being destroyed and rebuilt.
        mAdapter = new InviteeListArrayAdapter(getActivity(), R.layout.invitee_list_item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invitee_list, container, false);
        ListView listView = view.findViewById(android.R.id.list);
        mEmptyView = view.findViewById(android.R.id.empty);
        // The ListView shows this view instead of rows whenever the adapter is empty.
        listView.setEmptyView(mEmptyView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * Replaces all rows at once, and works before the view exists because it touches only the
     * adapter; called before onCreate it throws NullPointerException, since mAdapter is still
     * null.
     */
    public void updateList(List<InviteContributor> invitees) {
        mAdapter.clear();
        mAdapter.addAll(invitees);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that lacks the interface fails here at attach time rather than on the
        // first tap.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Null after onDetach, so a tap then does nothing.
        if (null != mListener) {
            mListener.onFragmentInteraction(mAdapter.getItem(position));
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(InviteContributor invitee);
    }
}
