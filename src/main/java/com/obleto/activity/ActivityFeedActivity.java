/*
 * Shows the activity feed in a ViewPager whose pages come from a FeedTabsAdapter, with action-bar
 * tabs kept in step with the pages. A page change selects the matching tab, and a tab selection
 * moves the pager. onCreate picks the adapter mode and the navigation style from the admin and
 * total garden counts reported by the application's GardenHelper. Tapping a moment in a feed
 * fragment opens MomentViewActivity for that one moment. Leaving the screen plays a slide-down
 * animation.
 */
package com.obleto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.obleto.MGApplication;
import com.obleto.MGConstants;
import com.obleto.R;
import com.obleto.adapters.FeedTabsAdapter;
import com.obleto.data.ActivityObject;
import com.obleto.fragments.ActivityFeedFragment;
import com.obleto.helpers.GardenHelper;

public class ActivityFeedActivity extends BaseActivity implements ActionBar.TabListener, ActivityFeedFragment.OnFragmentInteractionListener {
    private static final String TAG = "ActivityFeedActivity";

    private ViewPager mViewPager;
    private FeedTabsAdapter mTabAdapter;
    private GardenHelper mGardenHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_feed);

        mViewPager = (ViewPager) findViewById(R.id.activity_tab_pager);

        // Set true only in the mixed case. It is applied after addTabs has created the tabs and
        // the pager has its adapter, so that item 1 exists when it is selected.
        Boolean selectSecondTab = false;

        // Set up the action bar.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_downward_black_24dp);
            actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\">" + "Latest Activity" + "</font>"));
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }
        mTabAdapter = new FeedTabsAdapter(getFragmentManager());

        mGardenHelper = ((MGApplication)getApplication()).getGardenObject();
        int numAdmin = mGardenHelper.getAdminGardenCount(this);
        int numGardens = mGardenHelper.getGardensCount(this);
        boolean isGroupAdmin = getIntent().getBooleanExtra("default_admin", false);

        // Three cases. With no administered gardens the adapter shows the others' feed without
        // tabs. When every garden is administered it shows the admin feed without tabs. Otherwise
        // setMode is not called, and tabs stay on. Example: 2 admin of 3 gardens gives tabs, with
        // the second tab preselected unless the intent's default_admin extra is true.
        if (numAdmin == 0) {
            mTabAdapter.setMode(FeedTabsAdapter.STATE_FEED_OTHERS);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        } else if (numAdmin == numGardens) {
            mTabAdapter.setMode(FeedTabsAdapter.STATE_FEED_ADMIN);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        } else {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            selectSecondTab = !isGroupAdmin;
        }

        // Passing this as the listener routes tab clicks to onTabSelected.
        mTabAdapter.addTabs(actionBar, this);

        // When swiping between different sections, select the corresponding
        // tab. We can also use ActionBar.Tab#select() to do this if we have
        // a reference to the Tab.
        mViewPager.setAdapter(mTabAdapter);
        // Together with onTabSelected this keeps page and tab positions equal in both directions.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getSupportActionBar().setSelectedNavigationItem(position);
            }
        });

        if (selectSecondTab) {
            getSupportActionBar().setSelectedNavigationItem(1);
        }
    }

    // override the finish displaying animation
    @Override
    public void finish() {
        // The transition is overridden after finish so the slide-down pair replaces the default
        // exit animation.
        super.finish();
        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Tab positions map one-to-one to pager page indexes.
        int position = tab.getPosition();
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onFragmentInteraction(ActivityObject moment) {
        // The moment's string id is parsed to an int, so a non-numeric id throws
        // NumberFormatException. single_view asks the viewer to show just this moment. The result
        // returns under MGConstants.MOMENT_VIEW.
        Intent momentView = new Intent(this, MomentViewActivity.class);
        momentView.putExtra("admin", moment.isMomentAdmin());

        momentView.putExtra("moment_id", Integer.parseInt(moment.getMoment().id));
        momentView.putExtra("single_view", true);

        startActivityForResult(momentView, MGConstants.MOMENT_VIEW);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
}
