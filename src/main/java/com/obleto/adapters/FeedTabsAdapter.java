/*
 * Decides which activity feed tabs and pages exist for a mode: both feeds, only other people's
 * gardens, or only one's own gardens. setMode must be called before addTabs and before the pager
 * first asks for pages, since all three read the current mode.
 */
package com.obleto.adapters;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.appcompat.app.ActionBar;
import androidx.legacy.app.FragmentPagerAdapter;

import com.obleto.fragments.ActivityFeedFragment;

public class FeedTabsAdapter extends FragmentPagerAdapter {

    public static final int STATE_FEED_BOTH = 0;
    public static final int STATE_FEED_OTHERS = 1;

    public static final int STATE_FEED_ADMIN = 2;
    private int currentMode = STATE_FEED_BOTH;


    public FeedTabsAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    public void setMode(int mode) {
        this.currentMode = mode;
    }

    public void addTabs(ActionBar actionBar, ActionBar.TabListener tabListener) {
        if (this.currentMode == STATE_FEED_ADMIN || this.currentMode == STATE_FEED_BOTH) {
            actionBar.addTab(actionBar.newTab().setText("Your Gardens").setTabListener(tabListener));
        }
        if (this.currentMode == STATE_FEED_OTHERS || this.currentMode == STATE_FEED_BOTH) {
            actionBar.addTab(actionBar.newTab().setText("Other Gardens").setTabListener(tabListener));
        }
    }

    @Override
    public Fragment getItem(int num) {
        ActivityFeedFragment fragment = ActivityFeedFragment.newInstance();
        // feed type 1: gardens of others, 2: own gardens
        if (num == 0 && currentMode == STATE_FEED_OTHERS || num == 1) {
            fragment.setType(ActivityFeedFragment.TYPE_OTHERS);
        } else {
            fragment.setType(ActivityFeedFragment.TYPE_ADMIN);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        if (this.currentMode == STATE_FEED_BOTH) {
            return 2;
        } else {
            return 1;
        }
    }
}
