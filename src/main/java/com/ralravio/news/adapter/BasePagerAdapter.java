/*
 * Creates the pager's fragments from a list of tab entries and connects a TabLayout to the pager.
 * The constructor sets itself as the ViewPager's adapter and wires the tab strip, so callers only
 * need to call addTab afterwards. Each entry holds a fragment class and its argument bundle.
 * getItem builds a fresh fragment from these when the pager requests that position.
 */
package com.ralravio.news.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BasePagerAdapter extends FragmentStatePagerAdapter {

    List<FragmentTab> tabs = new ArrayList<>();
    private final Context mContext;
    private TabLayout mTabStrip;


    public BasePagerAdapter(ViewPager mViewPager, TabLayout mTabStrip, FragmentManager fm) {
        super(fm);
        mContext = mViewPager.getContext();
        this.mTabStrip = mTabStrip;
        // The adapter must be set before setupWithViewPager, so the tab strip can read titles from
        // getPageTitle.
        mViewPager.setAdapter(this);
        mTabStrip.setupWithViewPager(mViewPager);
    }


    public void addTab(String title, Class<?> clazz, Bundle bundle) {
        tabs.add(new FragmentTab(title, clazz, bundle));
        // The notify call updates the pager and the linked tab strip with the new tab.
        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {
        FragmentTab fragmentTab = tabs.get(position);
        // Creates the fragment by class name with the stored bundle as its arguments, so the class
        // needs a public no-argument constructor.
        return Fragment.instantiate(mContext, fragmentTab.clazz.getName(), fragmentTab.bundle);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    class FragmentTab {
        String title;
        Class<?> clazz;
        Bundle bundle;

        public FragmentTab(String title, Class<?> clazz, Bundle bundle) {
            this.title = title;
            this.clazz = clazz;
            this.bundle = bundle;
        }

    }
}
