/*
 * Builds the two pages of a pager, one per position. getItem creates a new fragment on every call,
 * and FragmentPagerAdapter calls it only when the fragment manager does not already hold a
 * fragment for that position.
 */
package com.obleto.adapters;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentPagerAdapter;

import com.obleto.fragments.InviteeFragment;
import com.obleto.fragments.InviteeMessageFragment;

/**
 * Invite pager: page 0 is the invite list, page 1 the message.
 */
public class InviteeTabsAdapter extends FragmentPagerAdapter {

    public InviteeTabsAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int num) {
        if (num == 0) {
            return new InviteeFragment();
        }
        // Every position other than 0 reaches here, so only getCount's limit of 2 keeps other
        // indexes away.
        return new InviteeMessageFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
