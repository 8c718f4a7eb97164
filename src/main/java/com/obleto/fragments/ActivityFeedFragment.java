/*
 * Shows the activity items of one feed type in a swipe-to-refresh list and passes a tapped item to
 * the hosting activity. Loading starts in onAttach and on each swipe through fetchFeedAsync, which
 * launches a network task with the user's token and the feed type. Results do not come back to the
 * caller; they arrive as local broadcasts caught by mMessageReceiver while the fragment is
 * resumed. A feed broadcast is used only when its feedType matches myType, and then updateList
 * parses its JSON array into the adapter and mFeedList.
 */
package com.obleto.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.adapters.FeedAdapter;
import com.obleto.data.ActivityObject;
import com.obleto.helpers.UserHelper;
import com.obleto.net.GetActivityFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFeedFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Feed types are sent to the network task and compared with the feedType extra of received
     * broadcasts. TYPE_ADMIN also turns on comment ability for every item.
     */
    public static final int TYPE_OTHERS = 1;
    public static final int TYPE_ADMIN = 2;
    protected static final int TYPE_NOT_SET = 0;

    private static final String SAVE_TAB_TYPE = "SAVE_TAB_TYPE";
    /**
     * A fetch that is not a refresh starts only from STATE_NONE, so attaching again does not
     * reload once a fetch has started.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADED = 2;

    /**
     * Goes from NONE to LOADING in fetchFeedAsync, and to LOADED when a matching feed arrives. An
     * error broadcast leaves it at LOADING, so after an error only a swipe refresh fetches again.
     */
    private int mDataLoadingState = STATE_NONE;

    private OnFragmentInteractionListener mListener;
    protected int myType = TYPE_NOT_SET;
    private AbsListView mListView;
    private FeedAdapter mAdapter;
    /**
     * Holds the same items in the same order as the adapter, so onItemClick can index it with the
     * list position. It stays null until the first feed is parsed.
     */
    private List<ActivityObject> mFeedList;
    private TextView mEmptyTextView;
    private SwipeRefreshLayout mSwipeContainer;


    public ActivityFeedFragment() {
        // Required empty public constructor
    }

    /**
     * The feed type must be set with setType after creation; it keeps it in these arguments.
     */
    public static ActivityFeedFragment newInstance() {
        ActivityFeedFragment fragment = new ActivityFeedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before the fragment is attached, because onAttach copies the type from the
     * arguments and starts the first fetch with it. A later call changes only later fetches.
     */
    public void setType(int type) {
        myType = type;
        // kept in the arguments too, which a recreated fragment has already in onAttach
        getArguments().putInt(SAVE_TAB_TYPE, type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created with an empty list so that onCreateView can bind it. updateList later refills
        // this same adapter in place.
        mAdapter = new FeedAdapter(getActivity(),
                R.layout.feed_list_item, new ArrayList<>());
    }


    /**
     * Caches the message view from the first non-null root it is given. Later calls can pass null
     * and still reach it, but before any view is cached they do nothing. A null message hides the
     * view.
     */
    private void updateEmptyMessage(View v, String message) {
        if (mEmptyTextView == null && v != null) {
            mEmptyTextView = v.findViewById(R.id.emptyListMessage);
        }
        if (mEmptyTextView != null) {
            if (message == null) {
                mEmptyTextView.setVisibility(View.INVISIBLE);
            } else {
                mEmptyTextView.setVisibility(View.VISIBLE);
                mEmptyTextView.setText(message);
            }
        }
    }

    private void hideEmptyMessage() {
        if (mEmptyTextView != null) {
            mEmptyTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        // Get a reference to the SwipeRefreshLayout
        mSwipeContainer = view.findViewById(R.id.swipeContainer);
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe passes isRefresh, so it fetches again whatever the loading state is.
                fetchFeedAsync(true);
            }
        });


        mListView = view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // This text stays until a matching feed broadcast hides it or an error broadcast replaces
        // it.
        updateEmptyMessage(view, "Loading your activity...");

        return view;
    }


    private void fetchFeedAsync(boolean isRefresh) {
        if (mDataLoadingState == STATE_NONE || isRefresh) {
            // The first fetch runs from onAttach, before onCreateView, so mSwipeContainer is still
            // null and the spinner starts only on later fetches. mMessageReceiver stops it.
            if (mSwipeContainer != null) {
                // Start the loading animation
                mSwipeContainer.setRefreshing(true);
            }
            mDataLoadingState = STATE_LOADING;
            UserHelper userHelper = UserHelper.getInstance();
            Map<String,String> params = new HashMap<>();
            params.put("token", userHelper.getToken());
            // myType picks which feed the task asks for, and it is later matched against the
            // broadcast's feedType.
            GetActivityFeed feedTask = new GetActivityFeed(
                    getActivity(), params, myType);
            feedTask.execute();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host activity does not implement the listener, the cast fails and is rethrown
            // with a message that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // A type stored by setType replaces the field; with none stored, the current myType is
        // kept. Reading it before fetchFeedAsync makes a recreated fragment fetch its own type.
        myType = getArguments().getInt(SAVE_TAB_TYPE, myType);
        fetchFeedAsync(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mListener is null after onDetach, so taps after detaching are ignored.
        if (null != mListener) {
            mListener.onFragmentInteraction(mFeedList.get(position));
        }
    }

    /**
     * The new list is applied only after the whole array has parsed. A JSONException at any
     * element is printed and leaves the adapter and mFeedList unchanged. An empty array shows the
     * empty text and clears the adapter.
     */
    public void updateList(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            ArrayList<ActivityObject>feedList = new ArrayList<>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is read with getString and parsed again, so it accepts either a
                    // JSON object or a string that holds object JSON.
                    String itemJsonString = jsonArray.getString(i);
                    JSONObject itemJson = new JSONObject(itemJsonString);
                    ActivityObject feedItem = new ActivityObject();
                    feedItem.initWithJson(itemJson);
                    // Admin feeds force comment ability on. Other feeds let refreshCommentAbility
                    // set it for each item.
                    if (myType == TYPE_ADMIN) {
                        feedItem.setCommentAbility(true);
                    } else {
                        feedItem.refreshCommentAbility();
                    }
                    feedList.add(feedItem);
                }
            } else {
                updateEmptyMessage(null, "No activity yet... stay tuned!");
            }
            // mAdapter is null only if this runs before onCreate. Otherwise the existing adapter
            // is cleared and refilled, so the list view keeps the same adapter.
            if (mAdapter == null) {
                mAdapter = new FeedAdapter(getActivity(),
                        R.layout.feed_list_item, feedList);
            } else {
                mAdapter.clear();
                mAdapter.addAll(feedList);
            }
            mFeedList = feedList;
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state overrides the type read in onAttach. If the key is missing, getInt returns
        // 0, which is TYPE_NOT_SET.
        if (savedInstanceState != null) {
            myType = savedInstanceState.getInt(SAVE_TAB_TYPE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVE_TAB_TYPE, myType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering removes the receiver from both filters added in onResume, so no broadcasts
        // are handled while paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same receiver is registered once for each action, and onReceive tells them apart by
        // action.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("com.obleto.INTENT_ACTION_FEED_RECEIVED"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("com.obleto.INTENT_ACTION_REQUEST_ERROR"));
    }

    // Handles received feed results and request errors
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            if (intent.getAction().equals("com.obleto.INTENT_ACTION_FEED_RECEIVED")) {
                int feedType = intent.getIntExtra("feedType", TYPE_NOT_SET);
                // Broadcasts for another feed type are ignored, so instances with different types
                // can listen at the same time. mSwipeContainer is set by now, because the receiver
                // is registered only in onResume, after onCreateView.
                if (feedType == myType) {
                    hideEmptyMessage();
                    mDataLoadingState = STATE_LOADED;
                    updateList(intent.getStringExtra("itemsJsonArray"));
                    mSwipeContainer.setRefreshing(false);
                }
            } else if (intent.getAction().equals("com.obleto.INTENT_ACTION_REQUEST_ERROR")) {
                // The default text covers any failure code; only REQUEST_FAIL_PARSED switches to
                // the error_details text. This broadcast carries no feed type, so it is shown by
                // every listening instance.
                int errorCode = intent.getIntExtra("failure_code", 0);
                String message = "Error loading your activity. Please check your internet connection.";
                if (MGConstants.REQUEST_FAIL_PARSED.equals(errorCode)) {
                    String details = intent.getStringExtra("error_details");
                    message = "Error retrieving your activity: " + details;
                }
                updateEmptyMessage(null, message);
                // Stop the loading icon
                mSwipeContainer.setRefreshing(false);
            }
        }
    };

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(ActivityObject activityObj);
    }

}
