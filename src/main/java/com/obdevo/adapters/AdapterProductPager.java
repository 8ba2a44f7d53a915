/*
 * Backs a ViewPager with a caller-supplied fragment list and a parallel title list, both kept by
 * reference, so later changes to them are seen here. Because the base is a
 * FragmentStatePagerAdapter, fragments for pages away from the current one can be destroyed, with
 * their state saved.
 */
package com.obdevo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages over the given fragments; page N shows fragments.get(N) under titles.get(N).
 */
public class AdapterProductPager extends FragmentStatePagerAdapter {

    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    public AdapterProductPager(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list may be null or shorter than the fragment list; such pages get a null
        // title instead of an exception.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
