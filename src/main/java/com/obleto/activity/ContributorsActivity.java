/*
 * Lists the family and friends who contribute to one garden, chosen by the kid_id extra, and lets
 * the user edit a contributor or invite new ones. The list adapter comes from the application's
 * GardenHelper. A refresh broadcast, received only while the activity is resumed, swaps in a
 * freshly looked-up garden and redraws the list.
 */
package com.obleto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.MGApplication;
import com.obleto.R;
import com.obleto.adapters.ContributorsAdapter;
import com.obleto.data.Contributor;
import com.obleto.data.Garden;
import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.MGAnalytics;

public class ContributorsActivity extends BaseActivity
{
	private static final String TAG = "ContributorsActivity";

	private ContributorsAdapter mContrib_adapter;
	private GardenHelper mGardenHelper;
	/**
	 * Garden id from the intent, or 0 when absent. It is passed on to the invite and edit screens
	 * and used to reload the garden on refresh.
	 */
	private int mPassedGardenId;
	private ListView mListView;

	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mGardenHelper = ((MGApplication) getApplication()).getGardenObject();
		setContentView(R.layout.activity_contributors);
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("Family and Friends");
		}

		Intent intent = getIntent();
		int gardenId = intent.getIntExtra("kid_id", 0);
		mPassedGardenId = gardenId;

		
		mContrib_adapter = mGardenHelper.getContributorsAdapterList(this, R.layout.contributor_item, gardenId);
		mListView = (ListView)findViewById(R.id.contributors_list);
		mListView.setAdapter(mContrib_adapter);
		mListView.setOnItemClickListener(mContributorClickedHandler);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.contributors_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
			case R.id.new_contributors:
				// The share is tracked before the invite screen opens, and the invite screen
				// receives the same garden id.
				MGAnalytics.Companion.getInstance().trackSharedGarden();
				Intent intent = new Intent(ContributorsActivity.this, InviteContributorsActivity.class);
				intent.putExtra("kid_id", mPassedGardenId);
				startActivity(intent);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	private AdapterView.OnItemClickListener mContributorClickedHandler = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView parent, View view, int position, long id)
		{
			Garden garden = mContrib_adapter.getGarden();
			// A position at or beyond the contributor count has no contributor to edit, so the
			// list is only redrawn.
			if (position >= garden.getContributors().size())
				mContrib_adapter.notifyDataSetChanged();
			else
			{
				Contributor contributor = garden.getContributors().get(position);
				Intent intent = new Intent(ContributorsActivity.this, EditContributorActivity.class);
				// The edit screen receives the contributor's id, the garden id and the
				// contributor's index in the garden's list.
				intent.putExtra("contributor_id", contributor.id.intValue());
				intent.putExtra("kid_id", mPassedGardenId);
				intent.putExtra("contributor_index", position);
				startActivity(intent);
			}
		}
	};


	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals("com.obleto.INTENT_ACTION_REFRESH_CONTRIBUTORS"))
			{
				// The garden is looked up again by mPassedGardenId through
				// GardenHelper.getInstance() and swapped into the adapter before the redraw.
				GardenHelper gardenHelper = GardenHelper.getInstance();
				Garden garden = gardenHelper.getGardenBasedOnId(context, mPassedGardenId);
				mContrib_adapter.switchGarden(garden);
				mContrib_adapter.notifyDataSetChanged();
			}
			else
			{
				// Any other action is reported through trackEvent with ca_error, unhandled_action
				// and the action name.
				trackEvent(context, "ca_error", "unhandled_action", action);
			}
		}
	};
	
	@Override
	protected void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registered in onResume and removed in onPause, so refreshes sent while the activity is
		// paused are missed.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("com.obleto.INTENT_ACTION_REFRESH_CONTRIBUTORS"));
	}
	
}
